/*
 * Checks that MScanXMLFileReaderSAX gathers the whole text of an element into mCurrentValue even
 * when an entity splits it into several character chunks. The anonymous subclass clears the field
 * at each start tag and records it at each end tag. The inner b closes first, so values.get(0) is
 * its text.
 */
package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;

class MScanXMLFileReaderSAXTest
{
	@Test
	void elementTextWithAnEntityIsReadWhole(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("a.xml");
		Files.writeString(file, "<a><b>x &amp; y</b></a>");
		List<String> values = new ArrayList<String>();

		new MScanXMLFileReaderSAX(file.toString(), false)
		{
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
			{
				mCurrentValue = "";
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				values.add(mCurrentValue);
			}
		}.readFile();

		assertEquals("x & y", values.get(0));
	}
}
