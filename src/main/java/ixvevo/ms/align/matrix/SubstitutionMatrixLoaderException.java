package ixvevo.ms.align.matrix;

/**
 <p><b>Substitution matrix loader exception</b></p>
 
 @see ixvevo.ms.align.matrix.SubstitutionMatrixLoader
**/

public class SubstitutionMatrixLoaderException
       extends
       Exception
{
    /**
     Serial UID
    **/    
    private static final long serialVersionUID = 3906364935142586680L;

    /**
     Sole SubstitutionMatrixLoaderException constructor
     
     @param message user message
    **/
    public SubstitutionMatrixLoaderException(String message)
    {
        // The message is later returned by getMessage().
        super(message);
    }
}
