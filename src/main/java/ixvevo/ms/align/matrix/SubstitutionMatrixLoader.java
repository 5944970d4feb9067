package ixvevo.ms.align.matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;

/**
 <p><b>Substitution matrix loader</b></p>
 <p>Reads the substitution matrices shipped as resources, in the usual text layout: '#' comment
    lines, a line of the column symbols, then one line per row symbol with its scores.</p>
**/
public final class SubstitutionMatrixLoader
{
    /**
     Resource folders of the amino acid and of the nucleotide matrices
    **/
    public static final String PROTEIN_MATRICES_HOME = "ixvevo/ms/align/matrix/protein/";
    public static final String NUCLEOTIDE_MATRICES_HOME = "ixvevo/ms/align/matrix/nucleotide/";

    /**
     Scores are indexed by the symbols' char codes
    **/
    private static final int SIZE = 128;

    private SubstitutionMatrixLoader()
    {
    }

    /**
     Loads a matrix by name, from the amino acid matrices first.

     @param name matrix name (e.g. BLOSUM62)
     @return the substitution matrix
     @throws SubstitutionMatrixLoaderException if no matrix has that name or it cannot be read
    **/
    public static SubstitutionMatrix load(String name) throws SubstitutionMatrixLoaderException
    {
        InputStream is = null;
        boolean nucleotide = false;

        if (name != null)
        {
            is = SubstitutionMatrixLoader.class.getClassLoader().getResourceAsStream(PROTEIN_MATRICES_HOME + name);
            if (is == null)
            {
                is = SubstitutionMatrixLoader.class.getClassLoader().getResourceAsStream(NUCLEOTIDE_MATRICES_HOME + name);
                nucleotide = true;
            }
        }
        if (is == null)
            throw new SubstitutionMatrixLoaderException("Substitution matrix not found: " + name);

        try
        {
            SubstitutionMatrix matrix = read(name, is);
            matrix.setType(nucleotide ? 1 : 0);
            return matrix;
        }
        catch (IOException | RuntimeException e)
        {
            throw new SubstitutionMatrixLoaderException("Error while reading substitution matrix " + name + ": " + e.getMessage());
        }
    }

    /**
     Lists the names of the available matrices.

     @param sort sort the names (SubstitutionMatrixCompartor)
     @param nucleotide list the nucleotide matrices instead of the amino acid ones
     @return the matrix names
     @throws SubstitutionMatrixLoaderException if the matrices cannot be listed
    **/
    public static List<String> list(boolean sort, boolean nucleotide) throws SubstitutionMatrixLoaderException
    {
        List<String> names = null;

        try
        {
            names = new ArrayList<String>(MScanSystemTools.listDirectory(nucleotide ? NUCLEOTIDE_MATRICES_HOME : PROTEIN_MATRICES_HOME));
        }
        catch (MScanException e)
        {
            throw new SubstitutionMatrixLoaderException("Error while listing substitution matrices: " + e.getMessage());
        }
        if (sort)
            Collections.sort(names, new SubstitutionMatrixCompartor());

        return names;
    }

    private static SubstitutionMatrix read(String name, InputStream is) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer description = new StringBuffer();
        float[][] scores = new float[SIZE][SIZE];
        char[] symbols = null;
        String line = null;

        try
        {
            while ((line = reader.readLine()) != null)
            {
                String trimmed = line.trim();

                if (trimmed.length() == 0)
                    continue;
                if (trimmed.startsWith("#"))
                {
                    description.append(trimmed.substring(1).trim()).append('\n');
                    continue;
                }

                StringTokenizer st = new StringTokenizer(trimmed);
                if (symbols == null)
                {
                    // header: the column symbols
                    symbols = new char[st.countTokens()];
                    for (int i = 0; i < symbols.length; i++)
                        symbols[i] = st.nextToken().charAt(0);
                }
                else
                {
                    char row = st.nextToken().charAt(0);
                    for (int i = 0; i < symbols.length; i++)
                        scores[row][symbols[i]] = Float.parseFloat(st.nextToken());
                }
            }
        }
        finally
        {
            reader.close();
        }

        SubstitutionMatrix matrix = new SubstitutionMatrix(name, scores, symbols);
        matrix.setDescription(description.toString());
        return matrix;
    }
}
