/*
 * Reads an XML configuration file into one flat parameter map whose keys are dotted paths built
 * from "name" attributes. parse lets the DOM base class load the document first. It then merges
 * the parameters of each <include> file, each read by a fresh reader of this class, and after that
 * walks every <section> whose parent is a <configuration> element. Childless elements become
 * entries, and nested sections add their name as a prefix. getParameters returns the map that
 * parse fills, so it is empty until parse has run.
 */
package ixvevo.io;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.system.MScanSystemTools;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class
	MScanXMLConfigFileReader extends MScanXMLFileReaderDOM
{
	private MScanParameters				mParametersMap = null;

	//
	// Constructor
	//
	public
	MScanXMLConfigFileReader(String filename)
		throws
			MScanException
	{
		super(filename);

		// The map starts empty and parse only adds to it, so a second call to parse adds into the
		// same map.
		mParametersMap = new MScanParameters();	
	}

	//
	// (Re)defined methods
	//
	public void
	parse()
		throws
			MScanException
	{
		super.parse();

		if (mDocument != null &&
			mDocument.hasChildNodes())
		{
			NodeList			includeNodeList = null, sectionNodeList = null;

			//
			// Get <include> tags if present
			//
			if ((includeNodeList = mDocument.getElementsByTagName("include")) != null &&
				includeNodeList.getLength() > 0)
			{
				for (int i=0; i<includeNodeList.getLength(); i++)
					parseInclude(includeNodeList.item(i));
			}

			//
			// Get the section nodes that are child of a
			// 'configuration' tag
			//
			if ((sectionNodeList = mDocument.getElementsByTagName("section")) != null &&
				sectionNodeList.getLength() > 0)
			{
				// The parent name is compared in lower case, so <Configuration> also matches;
				// sections nested in other sections are skipped here and reached through
				// parseNode's recursion.
				for (int i=0; i<sectionNodeList.getLength(); i++)
					if (sectionNodeList.item(i).getParentNode() != null &&
						((sectionNodeList.item(i)).getParentNode()).getNodeName().toLowerCase().equals("configuration"))
						parseNode(sectionNodeList.item(i), "");
			}
		}
	}

	//
	// Public methods
	//
	public MScanParameters
	getParameters()
	{
		return mParametersMap;
	}

	//
	// Private methods
	//
	private void
	parseNode(Node			node, 
						String		parent)
	{
		String				sectionName = "", parameterName = "", parameterValue = "";
		NodeList			nodeList = null;
		
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (node.hasChildNodes())
			{
				nodeList = node.getChildNodes();
				for (int i=0; i<nodeList.getLength(); i++)
				{
					// The prefix is rebuilt on each pass. Whitespace text children are passed down
					// too but dropped by the element-type check. For <section name="a"><p name="b"
					// value="c"/></section>, the child gets parent "a" and is stored as "a.b" =
					// "c".
					sectionName = (parent.length() == 0 ? "" : parent.trim() + ".");
					sectionName += node.getAttributes().getNamedItem("name").getNodeValue().trim();
					parseNode(nodeList.item(i), sectionName);
				}
			}
			else
			{
				// A childless section called with parent "" gets "." here, so <section name="x"/>
				// is stored under ".x".
				if (!parent.endsWith("."))
					parent += ".";
				
				parameterName = parent + node.getAttributes().getNamedItem("name").getNodeValue().trim();
				// Without a "value" attribute the parameter is stored with "".
				if (node.getAttributes().getNamedItem("value") != null)
				{
					parameterValue = node.getAttributes().getNamedItem("value").getNodeValue().trim();
				}
				
				mParametersMap.setValue(parameterName, parameterValue);
			}
		}
	}
	
	private void
	parseInclude(Node				node)
		throws
			MScanException
	{
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			String include = node.getAttributes().getNamedItem("file").getNodeValue();
			
			// A path not found as given is resolved against the directory of this file, so
			// includes may be relative to the including file.
			if (!MScanSystemTools.checkFile(include))
				include = MScanSystemTools.getFilePath(MScanSystemTools.getFileParent(getPath()), include);

			// If the file is still not found, the include is skipped without an error.
			if (MScanSystemTools.checkFile(include))
			{
				MScanXMLConfigFileReader		reader = null;
				
				reader = new MScanXMLConfigFileReader(include);
				reader.parse();
				mParametersMap.setValues(reader.getParameters());
			}
		}
	}

}


/*
 * End of file
 */
