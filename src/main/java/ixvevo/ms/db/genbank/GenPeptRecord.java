/*
 * Builds annotated GenPept-style records for a protein, with features derived from MS/MS peptide
 * hits (matched positions, coverage runs and modified residues) and from enzyme cleavage sites.
 * Every feature goes through the inherited addFeature with duplicate rejection on, so exact
 * repeats are dropped. Each feature builder reads the sequence the record holds, so it must be set
 * first, by the Protein constructor or the inherited setters. writeRecord then produces LOCUS,
 * DEFINITION and ACCESSION lines from the id, name and sequence fields, followed by the collected
 * features, the ORIGIN sequence block and the closing //.
 */
package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.text.MScanTextTools;

/**
 * Generic class for handling 'classic' NCBI file
 * ('GenBank' flat file format.
 * Beware on feature tables - they are here:)) and they are linked to 'ORIGIN'!
 */
public class GenPeptRecord extends GenBankRecord
{
  public GenPeptRecord()
  {
     super();
  }
  
  /**
   * Initializes record with id, name, organism and sequence of the given protein.
   * 
   * @param prot source protein
   */

  public GenPeptRecord( Protein prot)
  {
     super();
     // Spaces in the trimmed id become underscores so the id stays one token in the tab-separated
     // LOCUS and ACCESSION lines.
     mId = prot.getId().trim().replace(" ", "_");
     mName = prot.getName();
     mTaxonomy = prot.getOrganism();
     setSequence(prot.getSequence());
  }
  
  public void setPeptideFeatures( Vector<MsMsPeptideHit> hits )
  {
   Vector<int[]> pep = null;
   if( getSequence() != null && hits != null )
   {
      for(int i = 0; i < hits.size(); i++)
      {
         MsMsPeptideHit hit = hits.get(i);
         // Each position returned for the hit's sequence yields a separate Peptide feature
         // labelled with that sequence. When no positions are returned, the hit adds nothing.
         if( (pep = AminoAcidSequenceTools.getPeptidePosition( hit.getSequence(), getSequence() )) != null )
         {
            for( int j = 0; j < pep.size(); j++)
            {
               addFeature(
                     "Peptide",
                     AminoAcidSequenceTools.getPeptidePositionString(pep.get(j), ".."),
                     new String[]{
                           "label=" + hit.getSequence()});
            }
         }
      }
   }
}
  
  /**
   * Annotates the record with contiguous ranges covered by the given peptides.
   * 
   * @param hits peptide hits
   */
  
  public void setCoverageFeatures( Vector<MsMsPeptideHit> hits )
  {
     byte[] presence = null;
     int index = 0;
     int tmpIndex = 0;
     // Each maximal run of nonzero entries in the presence array becomes one Coverage feature. Its
     // bounds are the run's first and last index plus one.
     presence = AminoAcidSequenceTools.getCoverage(getSequence(), hits);
     //detects contiguous covered ranges
     for(int i = 0; i < presence.length; i++)
        if( presence[i] != 0 )
        {
           index = i;
           tmpIndex = i;
           // The pre-increment moves i through the run, so when the run ends on a zero the outer
           // i++ steps past that zero too. Example: presence {0,1,1,0,1} gives 2..3, then i stops
           // at 3, the loop resumes at 4 and gives 5..5.
           while( ( i < presence.length - 1 ) && ( presence[++i] != 0 ) )
              tmpIndex++;
           addFeature(
                 "Coverage", 
                 String.valueOf(index + 1) + ".." + String.valueOf(tmpIndex + 1),
                 new String[]{"label=aa"});
        }
  }
  
  public void setPtmFeatures( Vector<MsMsPeptideHit> hits, PTMSymbolsMap ptmMap, boolean shortName, boolean group )
  {
     String ptmString = null;
     Vector<int[]> pep = null;
     PTM ptm = null;
     String name = null;
     String label = null;
     if( getSequence() != null && hits != null )
     {
        for(int i = 0; i < hits.size(); i++)
        {
           MsMsPeptideHit hit = hits.get(i);
           if( hit.isModified() && (ptmString = hit.getPTMsString()) != null && ptmString.length() != 0 )
           {
              if( (pep = AminoAcidSequenceTools.getPeptidePosition( hit.getSequence(), getSequence() )) != null )
              {
                 // Each character of the PTM string is paired with offset k from the peptide
                 // start. A '0' adds nothing; any other character is looked up in ptmMap, and a
                 // symbol the map does not resolve also adds nothing.
                 for( int k = 0; k < ptmString.length(); k++)
                    if( ptmString.charAt(k) != '0' )
                    {
                       for( int j = 0; j < pep.size(); j++)
                       {
                          name = null;
                          label = null;
                          if( (ptm = ptmMap.getPTM(ptmString.charAt(k))) != null )
                          {
                             name = ptm.getName();
                             label = null;
                             // With shortName set, the label is the PTM's short name, falling back
                             // to the full name when the short name is null; otherwise the full
                             // name is used.
                             if( shortName )
                                if( (label = ptm.getShortName()) == null )
                                   label = name;
                                else;
                             else
                                label = name;
                             // Grouping makes the PTM name itself the feature key, after
                             // removeWhiteSpaces and with parentheses turned into square brackets;
                             // without grouping every modification shares the key PTM. The
                             // location is the occurrence start plus k.
                             if( group )
                                addFeature(
                                      MScanTextTools.removeWhiteSpaces(name).replace("(", "[").replace(")","]"),
                                      String.valueOf(pep.get(j)[0] + k),
                                      new String[]{
                                            "label=" + label},
                                      true );
                             else
                                addFeature(
                                      "PTM",
                                      String.valueOf(pep.get(j)[0] + k),
                                      new String[]{
                                            "label=" + label},
                                      true );
                          }
                       }
                    }
              }
           }
        }
     }
  }
  
  /**
   * Detects cleavage point and annotates protein record with relevant annotations.
   * 
   * @param enzymes enzymes to detect cleavage sites for
   */
  
  public void setCleavageFeatures( Enzyme[] enzymes )
  {
     Vector[] cleavage = null;
     Vector site = null;
     // The i-th vector of the result is read as the sites for enzymes[i], each an Integer
     // position.
     cleavage = EnzymeTools.getCleavageSites(getSequence(), enzymes);
     for(int i = 0; i < enzymes.length; i++)
     {
       site = cleavage[i];
       // A site value p is written as (p+1)^(p+2), so site 4 gives 5^6.
       for(int j = 0; j < site.size(); j++)
          addFeature(
                "Protease",
                String.valueOf(((Integer)site.get(j))+1) + "^" + String.valueOf(((Integer)site.get(j))+2),
                new String[]{"label=" + enzymes[i].getName()});
     }
  }

  /**
   * Writes NCBI record section by section.
   * 
   * @param recWriter record writer
   */
  
  public void writeRecord( MScanTextFileWriter recWriter, int lineLength ) throws MScanException
  {
     String s = null;
     StringBuffer buff = null;
     int i = 0;
     try
     {
        // Unlike the inherited writer, which copies the header from the stored full text, this
        // rebuilds the header from fields. The LOCUS line carries the id, the sequence length
        // followed by aa, and linear, separated by tabs.
        buff = new StringBuffer("LOCUS\t");
        buff.append(mId);
        buff.append("\t");
        buff.append(mSequence.length());
        buff.append(" ");
        buff.append("aa");
        buff.append("\t");
        buff.append("linear");
        s = buff.toString();
        recWriter.writeLine(s);
        
        buff = new StringBuffer("DEFINITION\t");
        buff.append(mName);
        s = buff.toString();
        recWriter.writeLine(s);
        
        buff = new StringBuffer("ACCESSION\t");
        buff.append(mId);
        s = buff.toString();
        recWriter.writeLine(s);
        
        if(mFeatures != null && mFeatures.size() != 0)
        {
           // The FEATURES header is written only when at least one feature exists.
           recWriter.writeLine("FEATURES\tLocation/Qualifiers");
           for(i = 0; i < mFeatures.size(); i++)
              mFeatures.get(i).write(recWriter);
        }
        recWriter.writeLine("ORIGIN");
        writeSequence( recWriter, lineLength, true); 
        recWriter.writeLine("//");

     }catch(IOException e)
     {
        throw new MScanException("Error while writing GenPept record " + mId);
     }
  }
}
