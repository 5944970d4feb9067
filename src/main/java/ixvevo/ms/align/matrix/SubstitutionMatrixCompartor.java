package ixvevo.ms.align.matrix;

import java.util.Comparator;

/**
 <p><b>Substitution matrix name comparator</b></p>
 <p>Compares two substrings representing substitution matrix names according to 
    first digits standing in each string.</p>
**/
public class SubstitutionMatrixCompartor
       implements Comparator
{
    /**
     Compares two substitution matrix names given as an input parameters.
     
     @return  a negative integer, zero, or a positive integer as the first 
                      argument is less than, equal to, or greater than the second
     
     @param o1 substitution matrix name
     @param o2 substitution matrix name
    **/    
    public int compare(Object o1, Object o2)
    {
        String n1 = (String)o1, n2 = (String)o2;
        
        // Names are compared by the text before the first digit. When that matches ignoring case,
        // the rest is compared as an integer, so "PAM30" sorts before "PAM250". The rest must be
        // all digits, or new Integer throws NumberFormatException.
        int index1 = this.firstDigitIndex(n1);
        int index2 = this.firstDigitIndex(n2);
        
        // A name without digits falls back to plain case-insensitive order.
        if ((index1 == -1) || (index2 == -1)) return n1.compareToIgnoreCase(n2);
        
        /* compares text part only*/
        if (n1.substring(0, index1).equalsIgnoreCase(n2.substring(0, index2)))
          /* compares text and number part*/
          return (new Integer(n1.substring(index1)).compareTo(new Integer(n2.substring(index2))));
        else
          return n1.compareToIgnoreCase(n2);
    }
          
    /**
     Returns index of first digit in input string.
    **/
    private int firstDigitIndex(String name)
    {
        // Only ASCII '0'..'9' count as digits.
        for (int i = 0; i < name.length(); i++)
          if (name.charAt(i) >= '0' && name.charAt(i) <= '9') return i;

        return -1;
    }


}
