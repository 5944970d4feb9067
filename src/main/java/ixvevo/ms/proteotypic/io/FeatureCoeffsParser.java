/*
 * Reads feature normalization coefficients from an XML file into a map supplied by the caller,
 * keyed by feature name. The base SAX reader drives the callbacks. startElement clears the text
 * buffer and, on a "feature" tag, starts a new FeatureCoeffs. characters appends text to the
 * buffer. endElement parses the trimmed text into the field of the current object that the tag
 * names. On the closing "feature" tag, endElement stores the finished object. Tag names are
 * matched case-insensitively. Child tags are handled only after a "feature" tag has opened.
 */
package ixvevo.ms.proteotypic.io;

import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.io.MScanXMLFileReaderSAX;
import ixvevo.ms.proteotypic.FeatureCoeffs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeatureCoeffsParser extends MScanXMLFileReaderSAX {

   // feature normalization coefficients to be read, in a format of a map
   // with feature names as keys
   private LinkedHashMap<String,FeatureCoeffs> mMap = null;

   // current FeatureCoeffs element holding the read coefficients
   private FeatureCoeffs mCurrentElement = null;

   public FeatureCoeffsParser(String fileName, boolean commonFile, LinkedHashMap<String,FeatureCoeffs> mapCoeffs)
   {
      super(fileName,commonFile);

      // The map is filled in place, so the caller keeps its own reference and reads the results
      // from it after readFile returns.
      mMap = mapCoeffs;
   }

   public void readFile() throws MScanException
   {
      readFile("feature normalization ");
   }

   public void startElement(String uri, String localName, String qName, Attributes attributes)
         throws SAXException
   {
      // Resetting on every start tag keeps text from an outer or earlier element out of the next
      // leaf value.
      mCurrentValue = "";

      if (qName.equalsIgnoreCase("feature"))
      {
          mCurrentElement = new FeatureCoeffs();
      }

   }

   public void characters(char[] ch, int start, int length) throws SAXException
   {
      // Appends, as the parser may deliver one text run in several chunks.
      mCurrentValue += new String(ch, start, length);
   }

   public void endElement(String uri, String localName, String qName)
         throws SAXException
   {
      if (qName.equalsIgnoreCase("feature"))
      {
         // A repeated feature name replaces the earlier entry, and the LinkedHashMap keeps the
         // key's original position.
         mMap.put(mCurrentElement.getName(),mCurrentElement);
      }

      else if (qName.equalsIgnoreCase("id"))
      {
         // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and the
         // double fields below behave the same way.
         mCurrentElement.setId(Integer.parseInt(mCurrentValue.trim()));
      }

      else if (qName.equalsIgnoreCase("name"))
      {
         mCurrentElement.setName(mCurrentValue.trim());
      }

      else if (qName.equalsIgnoreCase("xmin"))
      {
         mCurrentElement.setXMin(Double.parseDouble(mCurrentValue.trim()));
      }

      else if (qName.equalsIgnoreCase("xrange"))
      {
         mCurrentElement.setXRange(Double.parseDouble(mCurrentValue.trim()));
      }

      else if (qName.equalsIgnoreCase("ymin"))
      {
         mCurrentElement.setYMin(Double.parseDouble(mCurrentValue.trim()));
      }

      else if (qName.equalsIgnoreCase("yrange"))
      {
         mCurrentElement.setYRange(Double.parseDouble(mCurrentValue.trim()));
      }

   }
   
}
