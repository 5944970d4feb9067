/*
 * Writes a dataset as a tab-separated text file: an optional header row, then one row per instance
 * holding its spectrum ID, class label, every feature value, peptide and proteins. Each instance's
 * user data string is split on '#' to get the ID, peptide and proteins. The file is opened before
 * any row is written and closed in a finally block, and IO errors are rethrown as MScanException.
 */
package ixvevo.ms.fdr.ml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;

public class PercolatorInFileWriter extends MScanTextFileWriter
{
    public PercolatorInFileWriter(String fileName) throws MScanException
    {
        super(fileName);
    }

    public void writeDataset(BasicDataset dataset) throws MScanException
    {
        try
        {
            openFile(false);

            // Write header line first.
            ArrayList<String> featuresNames = dataset.getFeaturesNames();
            // The header is written only when feature names exist, so a dataset without names
            // gives rows with no header.
            if(featuresNames != null && featuresNames.size() > 0)
            {
                StringBuilder headerLine = new StringBuilder();
                headerLine.append("SpecId\tLabel");
                for(String fN : featuresNames)
                    headerLine.append("\t").append(fN);

                headerLine.append("\tPeptide\tProteins");

                writeLine(headerLine.toString());
            }

            // Iterate over all data set instances.
            for(int i = 0; i<dataset.size(); i++)
            {
                BasicInstance instance = (BasicInstance) dataset.getInstance(i);

                // Spectrum ID.
                StringTokenizer st = new StringTokenizer((String) instance.getUserData(), "#");
                // The user data must hold at least three '#'-separated tokens, for example
                // "q12a0#PEPTIDE#P1", or nextToken throws an unchecked NoSuchElementException that
                // is not caught here.
                String specID = st.nextToken();
                String peptide = st.nextToken();
                String proteins = st.nextToken();

                StringBuilder line = new StringBuilder();
                line.append(specID)
                    .append("\t")
                    .append(instance.getClassValue());

                // Write features and values.
                double[] featuresValues = instance.allFeaturesValues();
                // Values are written in the order allFeaturesValues returns them, which must match
                // the order of the header names.
                for(double fV : featuresValues)
                    line.append("\t").append(fV);

                // Peptide sequence and protein names.
                line.append("\t").append(peptide).append("\t").append(proteins);

                writeLine(line.toString());
            }
        }
        catch(MScanException rE)
        {
            // MScanException passes through unchanged, so only other IO errors are wrapped.
            throw rE;
        }
        catch(IOException e)
        {
            throw new MScanException(e.getMessage());
        }
        finally
        {
            // The file is closed here even when a row fails partway through.
            closeFile();
        }
    }

    public static void savePercolatorData(String filename, Dataset data, ArrayList<String> features) throws FileNotFoundException
    {
        PrintStream previousOut = System.out;

        // Open the output file.
        PrintStream out = new PrintStream(new File(filename));

        System.setOut(out);

        System.setOut(previousOut);
        out.close();
    }
}
