/*
 * Selection sort over [m/z, intensity] pairs, ascending by element 0. It takes each minimum out of
 * the given list, so the input ends up empty, or shortened in the bounded version.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

import java.util.ArrayList;

public class Sort {
    
    public static double[][] increase( ArrayList<double[]> s_list )
    {
        int size = s_list.size();
        double[][] sorted = new double[size][2];
        int m = 0;
        for( int i = 0; i < size; i++)
        {
            m = 0;
            for(int j = 0; j < s_list.size(); ++j)
            {
                // Strict comparison keeps the earliest of equal m/z values, so ties keep their
                // input order.
                if(s_list.get(j)[0] < s_list.get(m)[0])
                    m = j;
            }
            sorted[i] = s_list.get(m);
            s_list.remove(m);
        }
        return sorted;
    }
    
    public static double[][] increase( ArrayList<double[]> s_list, int size )
    {
        int idx = size;
        if(size > s_list.size()) idx = s_list.size();
        // When size exceeds the list length, the remaining rows stay as freshly allocated {0, 0}
        // pairs at the end.
        double[][] sorted = new double[size][2];
        int m = 0;
        for( int i = 0; i < idx; i++)
        {
            m = 0;
            for(int j = 0; j < s_list.size(); ++j)
            {
                if(s_list.get(j)[0] < s_list.get(m)[0])
                    m = j;
            }
            sorted[i] = s_list.get(m);
            s_list.remove(m);
        }
        return sorted;
    }
    
    public static void main(String args[])
    {
        ArrayList<Double> first = new ArrayList<Double>();
        ArrayList<Double> second = new ArrayList<Double>();
    }
}
