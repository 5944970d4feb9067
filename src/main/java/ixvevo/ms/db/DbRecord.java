/*
 * Abstract base for one protein database entry, storing identifiers, names, taxonomy, sequence,
 * description and full text. Subclasses supply writeRecord for a given line length, and the shared
 * writeSequence splits the stored sequence into fixed-width lines for those writers. getProtein
 * and setProtein convert to and from Protein, pairing taxonomy with organism and symbol with gene.
 */
package ixvevo.ms.db;

import java.io.IOException;
import java.io.Serializable;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Protein;

public abstract class DbRecord implements Serializable {


    private static final long serialVersionUID = 1760469752040112682L;
	protected int mDb;
    protected String mId, mAcc, mSymbol, mName, mTaxonomy, mSequence, mDescription, mFullText;

    public DbRecord(){
        // Every text field starts as null and the database code starts at -1.
        mDb=-1;
        mId=null;
        mAcc=null;
        mSymbol=null;
        mName=null;
        mTaxonomy=null;
        mSequence=null;
        mDescription=null;
        mFullText=null;
    }

    public void setDb(int db){mDb=db;}
    public void setId(String id){mId=id;}
    public void setAcc(String acc){mAcc=acc;}
    public void setName(String name){mName=name;}
    public void setSymbol(String symbol){mSymbol=symbol;}
    public void setDescription(String description){mDescription=description;}
    public void setTaxonomy(String taxonomy){mTaxonomy=taxonomy;}
    public void setSequence(String sequence){mSequence=sequence;}
    public void setSequence(String sequence, boolean formatted){
        // Formatted input keeps only letters, so line numbers, spaces and line breaks drop out,
        // e.g. 1 MKV LL followed by a newline becomes MKVLL.
        if(formatted){
            StringBuffer sb=new StringBuffer("");
            for(int j=0;j<sequence.length();j++){
                if (Character.isLetter(sequence.charAt(j))) {
                    sb.append(sequence.charAt(j));
                }
            }
            mSequence = sb.toString();
        }
        else{
            setSequence(sequence);
        }
    }
    public void setFullText(String fullText){mFullText=fullText;}

    public void setProtein(Protein prot){
        // Copies only ID, name, organism, gene and sequence; mDb, mAcc, mDescription and mFullText
        // keep their previous values, though getProtein does pass mDb back out.
        mId=prot.getId();
        mName=prot.getName();
        mTaxonomy=prot.getOrganism();
        mSymbol=prot.getGene();
        mSequence=prot.getSequence();
    }

    public int getDb(){return mDb;}
    public String getId(){return mId;}
    public String getAcc(){return mAcc;}
    public String getName(){return mName;}
    public String getSymbol(){return mSymbol;}
    public String getDescription(){return mDescription;}
    public String getTaxonomy(){return mTaxonomy;}
    public String getSequence(){return mSequence;}
    public int getSequenceLength(){return (mSequence==null?0:mSequence.length());}
    /**
     * Return formatted protein sequence.
     *
     * @param lineLength length of sequence line to use.
     * @param numbered whether to use numbered sequence lines or not.
     * @return Formatted sequence string.
     */
    public String getSequenceText(int lineLength, boolean numbered){
        return AminoAcidSequenceTools.formatSequence(mSequence, lineLength, numbered);
    }

    public String getFullText(){return mFullText;}
    public Protein getProtein(){
        Protein prot=null;
        prot=new Protein();
        prot.setDb(mDb);
        prot.setId(mId);
        prot.setName(mName);
        prot.setOrganism(mTaxonomy);
        prot.setGene(mSymbol);
        prot.setSequence(mSequence);
        return prot;
    }

    public void writeRecord(MScanTextFileWriter file) throws MScanException{
        // The default width is 80 residues per line.
        writeRecord(file, 80);
    }
    public abstract void writeRecord(MScanTextFileWriter file, int lineLength)
        throws MScanException;
    public void writeSequence(MScanTextFileWriter file, int lineLength, boolean numbered) throws MScanException{
        StringBuffer sb=null;
        int m=0, n=0, ln=0, pos=0;

        // A null or empty sequence writes nothing.
        if(mSequence!=null && mSequence.length()!=0){
            // -1 writes the whole sequence on a single line
            if(lineLength==-1){
                ln=mSequence.length();
            }
            else{
                ln=lineLength;
            }
            // Clamping the width to the sequence length puts a short sequence on one line, and m
            // counts the full-width lines, e.g. 200 residues at width 80 give two lines starting
            // at 0 and 80, then the remainder from 160 is written, numbered 161.
            ln=Math.min(ln, mSequence.length());
            m=mSequence.length()/ln;
            if(m==0) m=1;
            try{
                for(int i=0;i<m;i++){
                    pos=i*ln;
                    // Numbered lines start with the 1-based position of their first residue and a
                    // space.
                    sb=new StringBuffer((numbered ? (pos+1)+" " : "")); //$NON-NLS-1$ //$NON-NLS-2$
                    sb.append(mSequence.substring(pos, pos+ln));
                    file.writeLine(sb.toString());
                }
                n=pos+ln;
                if(n<mSequence.length()){
                    sb=new StringBuffer((numbered ? (n+1)+" " : "")); //$NON-NLS-1$ //$NON-NLS-2$
                    sb.append(mSequence.substring(n, mSequence.length()));
                    file.writeLine(sb.toString());
                }
            }catch(IOException ioe){
                // Write failures surface as MScanException, and the IOException is not attached to
                // it.
                throw new MScanException("Error while writing record (write sequence)");
            }

        }
    }

    /**
     * Returns the bare ID, which is null until one is set.
     */
    public String toString(){
        return mId;
    }


}/* end class DbRecord */
