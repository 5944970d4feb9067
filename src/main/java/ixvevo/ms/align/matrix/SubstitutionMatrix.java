package ixvevo.ms.align.matrix;

import java.io.Serializable;

/**
 <p><b>Substitution matrix class</b></p>
 <p>Keeps data needed by all substitution matrix based algorithms.</p>
 
 @see ixvevo.ms.align.matrix.SubstitutionMatrixLoader
*/

public class SubstitutionMatrix
       implements Serializable
{   
    /**
     Serial UID
    **/    
    private static final long serialVersionUID = 3833742170619524400L;
    
    /**
     Substitution matrix ID (name)
    **/    
    private String id = null;
    /**
     Substitution matrix scores
    **/
    private float[][] scores = null;
    /**
     Alphabet (symbols used in sequences)
    **/
    private char[] symbols = null;
    /**
     Substitution matrix type
    **/    
    private int type = 1;
    /**
     Substitution matrix description
    **/
    private String description = ""; 
    
    /**
     Sole SubstitutionMatrix constructor
     
     @param id ID of the substitution matrix
     @param scores substitution values
     @param symbols alphabet used (set of all symbols 
            that can appear in processed sequences)
    **/
    public SubstitutionMatrix(String id, float[][] scores, char[] symbols)
    {
        // The arrays are kept as given, not copied, so later changes by the caller show up in this
        // matrix.
        this.id = id;
        this.scores = scores;
        this.symbols = symbols;
    }
    
    /**
     @return substitution matrix id
    **/
    public String getId()
    {
        return this.id;
    }
    
    /**
     @return substitution matrix values
    **/
    public float[][] getScores()
    {
        // This is the internal array, and writing to it changes the matrix.
        return this.scores;
    }
    
    /**
     @return substitution matrix alphabet (symbols used in sequences)
    **/
    public char[] getSymbols()
    {
        return this.symbols;
    }
    
    /**
     @return substitution value of two given symbols
     
     @param a symbol a
     @param b symbol b
    **/
    public float getScore(char a, char b)
    {
        // Scores are looked up by raw char code, not by position in symbols. The array must
        // therefore cover the highest code used, e.g. 90 rows for 'Y' (89).
        return this.scores[a][b];
    }
    
    /**
     @return substitution matrix type
    **/
    public int getType()
    {
        return this.type;
    }
    
    /**
     Sets substitution matrix type.
     
     @param type substitution matrix type
    **/
    public void setType(int type)
    {
        // Any int is accepted; the default is 1.
        this.type = type;
    }
    
    /**
     @return substitution matrix description
    **/
    public String getDescription()
    {
        return this.description;
    }
    
    /**
     Sets substitution matrix description
     
     @param desc substitution matrix description
    **/
    public void setDescription(String desc)
    {
        // The value is stored as given; the default is the empty string.
        this.description = desc;
    }
}
