/*
 * Holds one GenBank feature table entry (a key, a location and an ordered list of qualifier
 * strings) and renders it in two ways. getText builds the fixed-width text that
 * GenBankRecord.getFullText splices in before ORIGIN, while write emits tab-indented lines through
 * an MScanTextFileWriter. equals compares location, then the qualifiers element by element in
 * order, then the key, so GenBankRecord.addFeature can reject a feature whose three parts all
 * match one it already holds.
 */
package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.io.MScanTextFileWriter;

/**
 * Annotation implementation.
 * Just a class with few stringies.
 */
public final class GenPeptFeature
{
  private String mType = null; //feature's key
  private String mLocation = null;
  /**
   * Starts empty so getText and write work on a feature whose qualifiers were never set.
   */
  private Vector<String> mQualifiers = new Vector<String>();

  public GenPeptFeature( String type, String loc )
  {
    mType = type;
    mLocation = loc;
  }

  public void setType( String type )
  {
    mType = type;
  }

  public void setLocation( String location )
  {
    mLocation = location;
  }

  public void setQualifier( Vector<String> qualifiers )
  {
    // Replaces rather than appends: the list is rebuilt with the given elements copied in order,
    // so later additions to or removals from the caller's vector do not reach this feature.
    mQualifiers = new Vector<String>( qualifiers.size() );
    for( int i = 0; i < qualifiers.size(); i++)
      mQualifiers.add(qualifiers.get(i));
  }

  public void setQualifier( String[] qualifiers )
  {
    mQualifiers = new Vector<String>( qualifiers.length );
    for( int i = 0; i < qualifiers.length; i++)
      mQualifiers.add(qualifiers[i]);
  }

  /**
   * Builds a GenBank-style feature line: the key is indented by 5 spaces and followed by the
   * location. Each qualifier goes on its own line, indented by 21 spaces and prefixed with '/'.
   * Every qualifier is emitted, starting at index 0.
   */
  public String getText()
  {
    StringBuffer buff = new StringBuffer("     ");
    buff.append(mType);
    buff.append("           ");
    buff.append(mLocation);
    buff.append("\n");
    for( int i = 0; i < mQualifiers.size(); i++)
    {
       buff.append("                     /");
       buff.append(mQualifiers.get(i));
       buff.append("\n");
    }
    return buff.toString();
  }

  public void write( MScanTextFileWriter recWriter ) throws IOException
  {
     String s = null;
     // Key and location each follow a tab on one line, and each qualifier then gets its own line
     // of a tab and '/'. For example, type Peptide, location 3..9 and qualifier label=ACDK give a
     // tab, Peptide, a tab and 3..9 on one line, then a tab and /label=ACDK on the next.
     StringBuffer buff = new StringBuffer("\t");
     buff.append(mType);
     buff.append("\t");
     buff.append(mLocation);
     s = buff.toString();
     recWriter.writeLine(s);
     if(mQualifiers != null )
        for(int i = 0; i < mQualifiers.size(); i++)
        {
           buff = new StringBuffer("\t/");
           buff.append(mQualifiers.get(i));
           recWriter.writeLine(buff.toString());
        }
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
       return true;
    if (obj == null)
       return false;
    // An exact class match is required; because the class is final, this behaves like an
    // instanceof check.
    if (getClass() != obj.getClass())
       return false;
    final GenPeptFeature other = (GenPeptFeature) obj;
    if (mLocation == null)
    {
       if (other.mLocation != null)
          return false;
    }
    else if (!mLocation.equals(other.mLocation))
       return false;

    if (mQualifiers == null)
    {
       if (other.mQualifiers != null)
          return false;
    }
    else if (mQualifiers.size() != other.mQualifiers.size() )
       return false;
    else
    {
       for ( int i = 0; i < mQualifiers.size(); i++)
          if( ((mQualifiers.get(i) == null) && (other.mQualifiers.get(i) != null)) || ((mQualifiers.get(i) != null) && (other.mQualifiers.get(i) == null)) )
             return false;
          else if( !mQualifiers.get(i).equals(other.mQualifiers.get(i)) )
             return false;
    }
    
    if (mType == null)
    {
       if (other.mType != null)
          return false;
    }
    else if (!mType.equals(other.mType))
       return false;
    return true;
  }
}
