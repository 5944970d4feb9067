/*
 * Reads the header sections of an mzML file into an MsFileHeader using a StAX cursor. readFile
 * walks the start elements and hands the referenceableParamGroupList, softwareList and
 * instrumentConfigurationList sections to their parse methods, stopping at the run element or at
 * the end of the document. Each parse method advances the same shared stream reader to the closing
 * tag of its section, so control returns to readFile just past that section. parseCvParam and
 * getAttribValue are the helpers that pull a cvParam's name and value, or one attribute, from the
 * current position. The header stays empty until readFile has been called.
 */
package ixvevo.ms.msms.io.mzml;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import ixvevo.io.MScanXMLFileReaderStAX;
import ixvevo.ms.model.MsFileHeader;
import ixvevo.ms.model.MsParam;
import ixvevo.ms.model.MsSoftware;

public class MzmlFileReaderStAX extends MScanXMLFileReaderStAX
{
    /**
     * Created in the constructor and filled in place by readFile, so it is never null.
     */
    private MsFileHeader mHeader = null;

    /**
     * Only records the file name in a new header; nothing is read from disk until readFile runs.
     */
    public MzmlFileReaderStAX(String pFilename)
    {
        mHeader = new MsFileHeader(pFilename);
    }


    /**
     * Returns the same object that readFile fills, so its fields are populated only after readFile
     * has been called.
     */
    public MsFileHeader getHeader()
    {
        return mHeader;
    }


    public void readFile()
    {
        FileInputStream fis = null;
        XMLInputFactory factory = null;
        XMLStreamReader streamReader = null;
        String nodeName = "";

        try
        {
            // The path is read back from the header, the only place the constructor stored it.
            fis = new FileInputStream(mHeader.getFilename());
            factory = XMLInputFactory.newInstance();
            // Turns off resolution of external entity references, so the parser does not load
            // content referenced from outside the file.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            streamReader = factory.createXMLStreamReader(fis);
            while(true)
            {
                int eventType = streamReader.next();
                // Only start elements and the end of the document are acted on; stopping at the
                // run element means spectra and chromatograms are never read.
                if (eventType == XMLEvent.START_ELEMENT)
                {
                    nodeName = streamReader.getLocalName();
                    if (nodeName.equals("referenceableParamGroupList"))
                    {
                        parseInstrumentName(streamReader);
                    }
                    else if (nodeName.equals("softwareList"))
                    {
                        parseSoftwareList(streamReader);
                    }
                    else if (nodeName.equals("instrumentConfigurationList"))
                    {
                        parseInstrumentConfigurationList(streamReader);
                    }
                    else if (nodeName.equals("run"))
                        break;
                }
                else if (eventType == XMLEvent.END_DOCUMENT)
                    break;
            }
            // Closing the XMLStreamReader does not close the underlying stream, which is why the
            // finally block closes fis separately.
            streamReader.close();
        }
        catch (XMLStreamException pEx)
        {
            // Parse and I/O errors are printed rather than rethrown, so the caller gets whatever
            // header fields were filled before the failure.
            System.out.println(pEx);
        }
        catch (IOException pEx)
        {
            System.out.println(pEx);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException pEx)
                {
                    System.out.println(pEx);
                }
            }
        }
    }


    /**
     * The loop ends at the first closing referenceableParamGroup, so only the first group in the
     * list is examined for the instrument name.
     */
    private void parseInstrumentName(XMLStreamReader pStreamReader)
            throws XMLStreamException
    {
        MsParam param = null;
        int type = 0;

        while (true)
        {
            type = pStreamReader.next();

            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("referenceableParamGroup"))
            {
                String id = getAttribValue(pStreamReader, "id");
                if (id.equals("CommonInstrumentParams"))
                {
                    // The instrument name comes from the first cvParam inside the group whose id
                    // is exactly CommonInstrumentParams; other groups are skipped.
                    param = parseCvParam(pStreamReader);
                    mHeader.getInstrument().setName(param.getName());
                }
            }
            else if ((type == XMLEvent.END_ELEMENT) && pStreamReader.getLocalName().equals("referenceableParamGroup"))
                break;
        }
    }


    /*
     <softwareList count="3">
      <software id="Bioworks" version="3.3.1 sp1">
       <cvParam cvRef="MS" accession="MS:1001557" name="Bioworks" value=""/>
      </software>
      <software id="Percolator" version="1.16">
       <cvParam cvRef="MS" accession="MS:1001207" name="Percolator" value=""/>
      </software>
      <software id="pwiz" version="3.0.3764">
       <cvParam cvRef="MS" accession="MS:1000615" name="ProteoWizard" value=""/>
      </software>
     </softwareList>
     */
    private void parseSoftwareList(XMLStreamReader pStreamReader)
            throws XMLStreamException
    {
        // Reads until the closing softwareList tag, adding one MsSoftware per software element in
        // document order; repeated entries are appended, not merged.
        MsSoftware software = null;
        QName qName = null;
        int type = 0;
        int attribCount = 0;

        while (true)
        {
            type = pStreamReader.next();

            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("software"))
            {
                software = new MsSoftware();

                attribCount = pStreamReader.getAttributeCount();
                for (int i = 0; i < attribCount; i++)
                {
                    qName = pStreamReader.getAttributeName(i);
                    // The id attribute, not the cvParam name, becomes the software name, so the
                    // pwiz entry above yields name pwiz and version 3.0.3764, not ProteoWizard.
                    if (qName.getLocalPart().equals("id"))
                        software.setName(pStreamReader.getAttributeValue(qName.getNamespaceURI(), qName.getLocalPart()));
                    else if (qName.getLocalPart().equals("version"))
                        software.setVersion(pStreamReader.getAttributeValue(qName.getNamespaceURI(), qName.getLocalPart()));
                }
                mHeader.getSoftwareList().add(software);
            }
            else if ((type == XMLEvent.END_ELEMENT) && pStreamReader.getLocalName().equals("softwareList"))
                break;
        }
    }


    private void parseInstrumentConfigurationList(
            XMLStreamReader pStreamReader) throws XMLStreamException
    {
        // Stores the first cvParam after each source, analyzer or detector element under that key,
        // and stops at the first closing componentList, so only one component list is read.
        int type = 0;

        while (true)
        {
            type = pStreamReader.next();

            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("source"))
                mHeader.getInstrument().addParam("source", parseCvParam(pStreamReader));
            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("analyzer"))
                mHeader.getInstrument().addParam("analyzer", parseCvParam(pStreamReader));
            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("detector"))
                mHeader.getInstrument().addParam("detector", parseCvParam(pStreamReader));
            else if ((type == XMLEvent.END_ELEMENT) && pStreamReader.getLocalName().equals("componentList"))
                break;
        }
    }


    private MsParam parseCvParam(XMLStreamReader pStreamReader)
            throws XMLStreamException
    {
        // Reads forward to the first closing cvParam, keeping the name and value of the cvParam
        // opened just before it; a missing attribute leaves that MsParam field unset.
        MsParam param = null;
        QName qName = null;
        int type = 0;
        int attribCount = 0;

        while (true)
        {
            type = pStreamReader.next();

            if ((type == XMLEvent.START_ELEMENT) && pStreamReader.getLocalName().equals("cvParam"))
            {
                param = new MsParam();

                attribCount = pStreamReader.getAttributeCount();
                for (int i = 0; i < attribCount; i++)
                {
                    qName = pStreamReader.getAttributeName(i);
                    if (qName.getLocalPart().equals("name"))
                        param.setName(pStreamReader.getAttributeValue(qName.getNamespaceURI(), qName.getLocalPart()));
                    else if (qName.getLocalPart().equals("value"))
                        param.setValue(pStreamReader.getAttributeValue(qName.getNamespaceURI(), qName.getLocalPart()));
                }
            }
            else if ((type == XMLEvent.END_ELEMENT) && pStreamReader.getLocalName().equals("cvParam"))
                break;
        }

        return param;
    }


    private int getListCount(XMLStreamReader pStreamReader)
    {
        String value = "";
        int count = 0;

        value = getAttribValue(pStreamReader, "count");
        if (value != null)
            count = Integer.parseInt(value);

        return count;
    }


    private boolean isAttribId(XMLStreamReader pStreamReader, String pId)
    {
        QName qName = null;
        int attribCount = 0;
        boolean isAttrId = false;

        attribCount = pStreamReader.getAttributeCount();
        if (attribCount > 0)
        {
            for (int i = 0; i < attribCount; i++)
            {
                qName = pStreamReader.getAttributeName(i);
                if (qName.getLocalPart().equals(pId))
                    return true;
            }
        }

        return isAttrId;
    }


    private String getAttribValue(XMLStreamReader pStreamReader, String pId)
    {
        // Matches on the local name only, ignoring the namespace, returns the first match and
        // gives null when the element has no such attribute.
        QName qName = null;
        int attribCount = 0;
        String attribVal = null;

        attribCount = pStreamReader.getAttributeCount();
        if (attribCount > 0)
        {
            for (int i = 0; i < attribCount; i++)
            {
                qName = pStreamReader.getAttributeName(i);
                if (qName.getLocalPart().equals(pId))
                {
                    attribVal = pStreamReader.getAttributeValue(qName.getNamespaceURI(), qName.getLocalPart());
                    return attribVal;
                }
            }
        }

        return attribVal;
    }
}
