/*
 * Collects the results of matching one file's peaks: a running sum of matched intensity plus lists
 * of mass errors, ppm errors and matched peak numbers. Callers fill it through the add methods and
 * read it through the getters, which return the stored lists themselves rather than copies.
 */
package apps.percolator;

import java.util.ArrayList;

/**
 *
 * Save the results matching for all the file.
 */
class MatchingResults {

    /**
     * the matched intensity
     */
    private double intensity;

    /**
     * the mass error values
     */
    private ArrayList<Double> massError;

    /**
     * the errors ppm values
     */
    private ArrayList<Double> massErrorPPM;

    /**
     * The list of matched peak.
     */
    private ArrayList<Integer> matchedPeaks;

    /**
     * Starts at zero intensity with empty lists, so no getter returns null.
     */
    public MatchingResults()
    {
        intensity = 0.0;

        massError = new ArrayList<>();
        massErrorPPM = new ArrayList<>();

        matchedPeaks = new ArrayList<>();
    }

    public double getIntensity()
    {
        return intensity;
    }

    public ArrayList<Double> getMassError()
    {
        return massError;
    }

    public ArrayList<Double> getMassErrorPPM()
    {
        return massErrorPPM;
    }

    public ArrayList<Integer> getMatchedPeaks()
    {
        return matchedPeaks;
    }

    /**
     * Intensities are summed, not kept individually: adding 10.5 then 4.5 leaves 15.0.
     */
    public void addIntensity(final double intens)
    {
        intensity += intens;
    }

    public void addMassError(final double error)
    {
        massError.add(error);
    }

    public void addMassErrorPPM(final double error)
    {
        massErrorPPM.add(error);
    }

    public void addMatchedPeak(final int peak)
    {
        matchedPeaks.add(peak);
    }
}
