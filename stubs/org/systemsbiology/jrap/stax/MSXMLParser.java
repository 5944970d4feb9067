/*
 * Stand-in for the JRAP library (org.systemsbiology.jrap.stax), which Maven Central does not
 * serve: reads one scan of an mzXML file with a StAX parser, decoding its base64 peaks (32 or
 * 64 bit, network byte order, optionally zlib compressed).
 */
package org.systemsbiology.jrap.stax;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.zip.Inflater;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class MSXMLParser
{
	private final String mFilename;

	public MSXMLParser(String filename)
	{
		mFilename = filename;
	}

	/**
	 * @param scanNumber the num attribute of the scan
	 * @return the scan, or null when the file has no such scan
	 */
	public Scan rap(int scanNumber)
	{
		Scan scan = null;
		XMLStreamReader reader = null;

		// Each call parses the file from its start up to the scan asked for, so a late scan costs
		// a read of most of the file, whereas JRAP reaches a scan through the file's offset index.
		try (InputStream in = new FileInputStream(mFilename))
		{
			reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
			while (reader.hasNext())
			{
				if (reader.next() != XMLStreamConstants.START_ELEMENT)
					continue;
				String name = reader.getLocalName();
				if (name.equals("scan"))
				{
					if (scan != null)
						break;
					if (Integer.parseInt(reader.getAttributeValue(null, "num").trim()) == scanNumber)
					{
						scan = new Scan();
						String rt = reader.getAttributeValue(null, "retentionTime");
						if (rt != null)
							scan.mHeader.mRetentionTime = Double.parseDouble(rt.replace("PT", "").replace("S", ""));
					}
				}
				else if (scan != null && name.equals("precursorMz"))
				{
					String charge = reader.getAttributeValue(null, "precursorCharge");
					String intensity = reader.getAttributeValue(null, "precursorIntensity");
					if (charge != null)
						scan.mHeader.mPrecursorCharge = Integer.parseInt(charge.trim());
					if (intensity != null)
						scan.mHeader.mPrecursorIntensity = Double.parseDouble(intensity.trim());
					scan.mHeader.mPrecursorMz = Double.parseDouble(reader.getElementText().trim());
				}
				else if (scan != null && name.equals("peaks"))
				{
					String precision = reader.getAttributeValue(null, "precision");
					String compression = reader.getAttributeValue(null, "compressionType");
					scan.mPeaks = decode(reader.getElementText().trim(),
							"64".equals(precision), "zlib".equals(compression));
					break;
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read scan " + scanNumber + " of " + mFilename + ": " + e, e);
		}
		return scan;
	}

	private static double[][] decode(String text, boolean doubles, boolean zlib) throws Exception
	{
		byte[] bytes = Base64.getMimeDecoder().decode(text);
		if (zlib)
		{
			Inflater inflater = new Inflater();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			inflater.setInput(bytes);
			while (!inflater.finished())
			{
				int n = inflater.inflate(buf);
				if (n == 0 && inflater.needsInput())
					break;
				out.write(buf, 0, n);
			}
			bytes = out.toByteArray();
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int count = bytes.length / (doubles ? 16 : 8);
		double[][] peaks = new double[2][count];
		for (int i = 0; i < count; i++)
		{
			peaks[0][i] = doubles ? buffer.getDouble() : buffer.getFloat();
			peaks[1][i] = doubles ? buffer.getDouble() : buffer.getFloat();
		}
		return peaks;
	}
}
