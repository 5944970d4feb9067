package ixvevo.ms.msms.spectrum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.spectrum.MsLabelledPeak;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Pre-processing of MS/MS spectra (sorting, peak picking, cleaning, normalization) and matching
 * of theoretical ions with the spectrum peaks.
 */
public final class MsMsSpectrumProcessing
{
	/** Proton mass (Da). */
	private static final double PROTON = 1.00727646688;

	/** Mass difference between the first two isotopes of a peptide (13C - 12C, Da). */
	private static final double ISOTOPE_DELTA = 1.00335;

	private static final Comparator<MsPeak> BY_INTENSITY_DESC = (a, b) -> Double.compare(b.getIntensity(), a.getIntensity());

	private MsMsSpectrumProcessing()
	{
	}

	private static void setPeaks(MsMsSpectrum spectrum, List<MsPeak> peaks)
	{
		if (peaks.isEmpty())
			spectrum.setPeaksCount(0);
		else
			spectrum.setPeaks(peaks);
	}

	/**
	 * Sorts the peaks by ascending m/z.
	 */
	public static void sortSpectrumMz(MsMsSpectrum spectrum)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		Collections.sort(peaks);
		setPeaks(spectrum, peaks);
	}

	/**
	 * Sorts the peaks by descending intensity.
	 */
	public static void sortSpectrumIntensity(MsMsSpectrum spectrum)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		Collections.sort(peaks, BY_INTENSITY_DESC);
		setPeaks(spectrum, peaks);
	}

	/**
	 * Merges peaks closer than 0.95 Da (a m/z sorted spectrum): of two such peaks the more
	 * intense one is kept.
	 */
	public static void removeIsotopes(MsMsSpectrum spectrum)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		List<MsPeak> result = new ArrayList<MsPeak>();
		MsPeak last = null;

		for (MsPeak peak : peaks)
		{
			if (last != null && peak.getMz() - last.getMz() < 0.95)
			{
				if (peak.getIntensity() > last.getIntensity())
				{
					result.set(result.size() - 1, peak);
					last = peak;
				}
			}
			else
			{
				result.add(peak);
				last = peak;
			}
		}

		setPeaks(spectrum, result);
	}

	/**
	 * Removes the peaks that are the second isotope (+1.00335 Da, singly charged) of a more
	 * intense peak (a m/z sorted spectrum).
	 */
	public static void cleanIsotopes(MsMsSpectrum spectrum)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		List<MsPeak> result = new ArrayList<MsPeak>();
		boolean isotope = false;

		for (int i = 0; i < peaks.size(); i++)
		{
			isotope = false;

			for (int j = i - 1; j >= 0 && peaks.get(i).getMz() - peaks.get(j).getMz() <= ISOTOPE_DELTA + 0.05; j--)
			{
				if (Math.abs(peaks.get(i).getMz() - peaks.get(j).getMz() - ISOTOPE_DELTA) <= 0.05 &&
					peaks.get(j).getIntensity() > peaks.get(i).getIntensity())
				{
					isotope = true;
					break;
				}
			}

			if (!isotope)
				result.add(peaks.get(i));
		}

		setPeaks(spectrum, result);
	}

	/**
	 * Removes the peaks of the unfragmented precursor: those within 2 Da (in m/z) of the
	 * precursor ion and of its water loss.
	 * @param precursorMass Neutral precursor mass.
	 * @param charge Precursor charge.
	 */
	public static void useParent(MsMsSpectrum spectrum, double precursorMass, int charge)
	{
		List<MsPeak> result = new ArrayList<MsPeak>();
		int z = Math.max(charge, 1);
		double precursorMz = (precursorMass + z * PROTON) / z;
		double waterLossMz = precursorMz - 18.0105647 / z;

		for (MsPeak peak : spectrum.getPeaks())
		{
			if (Math.abs(peak.getMz() - precursorMz) > 2.0 / z && Math.abs(peak.getMz() - waterLossMz) > 2.0 / z)
				result.add(peak);
		}

		setPeaks(spectrum, result);
	}

	/**
	 * Removes the peaks below the given m/z.
	 */
	public static void removeLowMasses(MsMsSpectrum spectrum, double minMz)
	{
		List<MsPeak> result = new ArrayList<MsPeak>();

		for (MsPeak peak : spectrum.getPeaks())
			if (peak.getMz() >= minMz)
				result.add(peak);

		setPeaks(spectrum, result);
	}

	/**
	 * Scales the intensities so that the most intense peak gets the given value.
	 */
	public static void normalizeIntensities(MsMsSpectrum spectrum, double normIntensity)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		double max = 0;

		for (MsPeak peak : peaks)
			max = Math.max(max, peak.getIntensity());

		if (max > 0)
		{
			for (MsPeak peak : peaks)
				peak.setIntensity(peak.getIntensity() * normIntensity / max);
			setPeaks(spectrum, peaks);
		}
	}

	/**
	 * Keeps the given number of most intense peaks, in their current order.
	 */
	public static void useMaxPeaks(MsMsSpectrum spectrum, int maxPeaks)
	{
		List<MsPeak> peaks = spectrum.getPeaks();
		List<MsPeak> highest = null;
		List<MsPeak> result = null;

		if (maxPeaks >= 0 && peaks.size() > maxPeaks)
		{
			highest = new ArrayList<MsPeak>(peaks);
			Collections.sort(highest, BY_INTENSITY_DESC);
			highest = highest.subList(0, maxPeaks);
			result = new ArrayList<MsPeak>(maxPeaks);

			for (MsPeak peak : peaks)
				if (result.size() < maxPeaks && containsSame(highest, peak))
					result.add(peak);

			setPeaks(spectrum, result);
		}
	}

	private static boolean containsSame(List<MsPeak> peaks, MsPeak peak)
	{
		for (MsPeak p : peaks)
			if (p.getMz() == peak.getMz() && p.getIntensity() == peak.getIntensity())
				return true;
		return false;
	}

	/**
	 * Picks the most intense peaks: the given number in each m/z window of the given width
	 * (starting at the lowest m/z), or in the whole spectrum when the width is not positive.
	 * @return Picked peaks, by window and descending intensity.
	 */
	public static List<MsPeak> getHighestPeaksList(MsMsSpectrum spectrum, int depth, double window)
	{
		List<MsPeak> result = new ArrayList<MsPeak>();
		List<MsPeak> windowPeaks = null;

		for (MsMsSpectrum windowSpectrum : getWindowSpectra(spectrum, window))
		{
			windowPeaks = windowSpectrum.getPeaks();
			Collections.sort(windowPeaks, BY_INTENSITY_DESC);
			result.addAll(windowPeaks.subList(0, Math.min(Math.max(depth, 0), windowPeaks.size())));
		}

		return result;
	}

	/**
	 * @return Spectrum of the peaks picked by getHighestPeaksList.
	 */
	public static MsMsSpectrum getHighestSpectrum(MsMsSpectrum spectrum, int depth, double window)
	{
		MsMsSpectrum result = new MsMsSpectrum();
		setPeaks(result, getHighestPeaksList(spectrum, depth, window));
		return result;
	}

	/**
	 * Cuts the spectrum in m/z windows of the given width starting at its lowest m/z (one window
	 * when the width is not positive). Empty windows give no spectrum.
	 */
	public static List<MsMsSpectrum> getWindowSpectra(MsMsSpectrum spectrum, double window)
	{
		List<MsMsSpectrum> spectra = new ArrayList<MsMsSpectrum>();
		List<MsPeak> peaks = spectrum.getPeaks();
		List<MsPeak> current = new ArrayList<MsPeak>();
		double start = 0;
		int index = 0, peakIndex = -1;

		if (peaks.isEmpty())
			return spectra;

		Collections.sort(peaks);

		if (window <= 0)
		{
			spectra.add(new MsMsSpectrum(peaks));
			return spectra;
		}

		start = peaks.get(0).getMz();

		for (MsPeak peak : peaks)
		{
			peakIndex = (int) Math.floor((peak.getMz() - start) / window);

			if (peakIndex != index && !current.isEmpty())
			{
				spectra.add(new MsMsSpectrum(current));
				current = new ArrayList<MsPeak>();
			}

			index = peakIndex;
			current.add(peak);
		}

		if (!current.isEmpty())
			spectra.add(new MsMsSpectrum(current));

		return spectra;
	}

	/**
	 * Finds for each ion the most intense peak within the tolerance. Both the spectrum and the
	 * ions must be sorted by m/z.
	 * @return Index of the matched peak for each ion, -1 if none.
	 */
	private static int[] match(MsMsSpectrum spectrum, List<? extends MsPeak> ions, double mmd, int mmdUnit)
	{
		int[] matches = new int[ions.size()];
		int first = 0, best = -1;
		double tolerance = 0, mz = 0;

		for (int i = 0; i < ions.size(); i++)
		{
			matches[i] = -1;

			if (ions.get(i) == null)
				continue;

			mz = ions.get(i).getMz();
			tolerance = MassTools.getAbsoluteMMD(mmd, mmdUnit, mz);

			while (first < spectrum.getPeaksCount() && spectrum.getPeakMz(first) < mz - tolerance)
				first++;

			best = -1;

			for (int j = first; j < spectrum.getPeaksCount() && spectrum.getPeakMz(j) <= mz + tolerance; j++)
			{
				if (best == -1 || spectrum.getPeakIntensity(j) > spectrum.getPeakIntensity(best))
					best = j;
			}

			matches[i] = best;
		}

		return matches;
	}

	/**
	 * Matches the ions with the peaks of the spectrum in place: a matched ion takes the intensity
	 * of its peak, the m/z difference (peak - ion) and the peak index as id; an ion without peak
	 * within the tolerance is replaced by null. Spectrum and ions must be sorted by m/z.
	 * @param mmdUnit Unit of MassTools (MMD_UNIT_*).
	 */
	public static void matchPeaksFast(MsMsSpectrum spectrum, List<? extends MsLabelledPeak> ions, double mmd, int mmdUnit)
	{
		int[] matches = null;
		MsLabelledPeak ion = null;

		if (spectrum == null || ions == null)
			return;

		matches = match(spectrum, ions, mmd, mmdUnit);

		for (int i = 0; i < matches.length; i++)
		{
			if ((ion = ions.get(i)) == null)
				continue;

			if (matches[i] == -1)
				ions.set(i, null);
			else
			{
				ion.setDeltaMz(spectrum.getPeakMz(matches[i]) - ion.getMz());
				ion.setIntensity(spectrum.getPeakIntensity(matches[i]));
				ion.setId(matches[i]);
			}
		}
	}

	/**
	 * Like matchPeaksFast but the ions are left unchanged: the result holds, for each ion, a
	 * matched copy or null.
	 * @param experimentalMz If true, the matched copies take the m/z of their peak.
	 */
	public static List<MsMsIonPeak> matchPeaks(MsMsSpectrum spectrum, List<MsMsIonPeak> ions, double mmd, int mmdUnit, boolean experimentalMz)
	{
		List<MsMsIonPeak> matched = new ArrayList<MsMsIonPeak>();
		int[] matches = null;
		MsMsIonPeak copy = null;

		if (spectrum == null || ions == null)
			return matched;

		matches = match(spectrum, ions, mmd, mmdUnit);

		for (int i = 0; i < matches.length; i++)
		{
			copy = null;

			if (matches[i] != -1)
			{
				copy = new MsMsIonPeak(ions.get(i));
				copy.setDeltaMz(spectrum.getPeakMz(matches[i]) - copy.getMz());
				copy.setIntensity(spectrum.getPeakIntensity(matches[i]));
				copy.setId(matches[i]);

				if (experimentalMz)
					copy.setMz(spectrum.getPeakMz(matches[i]));
			}

			matched.add(copy);
		}

		return matched;
	}
}
