/*
 * Computes isobaric-tag quantitation for every protein of a sample and cross-checks each step
 * against the same figures computed through iTraqTools. computeValues first builds per-query
 * corrected tag values, tag-group sums and group ratios (getValues), then fills a matching
 * iTraqConfig (checkConfig) and compares per-query values and ratios (checkValues). After that
 * each protein that passes the filters gets a result built from the group sums of its distinct
 * queries. checkConfig must run before any protein is processed, because checkValues and
 * checkResult both read the iTraqConfig it builds.
 */
package ixvevo.ms.quantitation.isobaric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.QuantitationSampleWorker;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.MScanAppFrame;

public class IsobaricSampleWorker extends QuantitationSampleWorker {

	/**
	 * Copy of the configuration passed to setConfig, with its method replaced by the one found for
	 * the sample; each computing step reads it.
	 */
	private IsobaricConfig mConfig = null;

	/** values */
	private List<double[]> mValues = null;

	/** values in tags groups */
	private List<double[]> mGroupsValues = null;

	/** values ratios */
	private List<double[]> mRatios = null;

	private iTraqConfig iConfig = null;
	private Set<Integer> iQueries = new HashSet<>();

	/**
	 * While true, computeValues also runs checkConfig and checkValues, and these print their
	 * comparisons to standard output.
	 */
	public static final boolean DEBUG = true;

	public IsobaricSampleWorker(MScanAppFrame frame, Sample sample) {
		super(frame, sample);
	}

	/**
	 * Copies the given config, so later changes to the caller's object do not reach this worker.
	 * Throws IllegalArgumentException when there is no sample or no isobaric method can be found
	 * for it; must succeed before computeValues is called.
	 */
	public void setConfig(QuantitationConfig config) {
		mConfig = new IsobaricConfig((IsobaricConfig) config);
		System.out.println(mConfig);

		if (mSample != null && IsobaricTools2.getIsobaricMethod(mSample) != null) {
			mConfig.setMethod(IsobaricTools2.getIsobaricMethod(mSample));
		}
		else {
			throw new IllegalArgumentException("Unknown method");
		}
	}

	/**
	 * Compute isobaric values for proteins
	 */
	protected void computeValues() {
		// Fills mValues, mGroupsValues and mRatios, which processProtein reads by query index.
		getValues();

		if (DEBUG) {
			// Also sets iConfig, which checkValues and checkResult (called from processProtein)
			// both need, so it has to come first.
			checkConfig();
			checkValues();
		}

		for (MsMsProteinHit protein : mSample.getProteins().values()) {
			// Proteins that fail the filters get a null result rather than keeping an earlier one.
			if (checkProtein(protein, mConfig)) {
				protein.setITraq(processProtein(protein));
			}
			else {
				protein.setITraq(null);
			}
		}
	}

	/**
	 * Collects the tag-group sums of every query that passes the filters on every passing peptide
	 * and hands them to IsobaricTools2. A query shared by two peptides is counted once, keyed by
	 * its number.
	 */
	protected IsobaricResult processProtein(MsMsProteinHit protein) {
		List<double[]> rValues = new ArrayList<>();

		Set<Integer> queries = new HashSet<Integer>();
		for (MsMsPeptideHit peptide : protein.getPeptides().values()) {

			if (!checkPeptide(peptide, mConfig)) {
				continue;
			}

			for (MsMsQuery query : peptide.getQueriesList()) {

				if (checkQuery(query, mConfig) && !queries.contains(query.getNr())) {
					queries.add(query.getNr());

					// Query numbers start at 1 while mGroupsValues is indexed from 0, so query 1
					// reads entry 0.
					double[] values = mGroupsValues.get(query.getNr() - 1);
					System.out.println(Arrays.toString(values));
					// Queries whose group sums are all zero add nothing and are left out.
					if (MathFun.notZeroCount(values) != 0) {
						rValues.add(values);
					}
				}

			}
		}



		IsobaricResult result = IsobaricTools2.computeProteinResult(rValues, mConfig);
		// Prints any difference from the iTraqTools result; it does not change the returned value.
		checkResult(protein, result);

		return result;
	}

	/**
	 * Get values for queries
	 */
	private void getValues() {
		// With no queries none of the three lists is created.
		if (mSample.getQueries() != null) {
			mValues = new ArrayList<>();
			for (MsMsQuery query : mSample.getQueries()) {
				// mValues keeps one slot per entry of the query array, null for missing queries,
				// so list index and array index stay aligned.
				mValues.add(query == null ? null : IsobaricTools2.processValues(query.getITraq(), mConfig));
			}

			mGroupsValues = IsobaricTools2.getTagGroupsValues(mValues, mConfig);

			if (mConfig.getNormMethod() != IsobaricConfig.NORM_NONE) {

				// The per-tag coefficients are only printed; the group coefficients computed next
				// replace them and are the ones applied.
				double[] normCoeffs = IsobaricTools2.getNormCoeffs(mValues, mConfig.getTagCount());
				System.out.println("Tags norm: " + Arrays.toString(normCoeffs));

				normCoeffs = IsobaricTools2.getNormCoeffs(mGroupsValues, mConfig.getTagGroupsCount());
				System.out.println("Tag groups norm: " + Arrays.toString(normCoeffs));

				// only the tag group values are normalized
				IsobaricTools2.normalizeValues(mGroupsValues, normCoeffs);
			}

			// Ratios are taken against the reference tag group, computed from the group sums after
			// normalization.
			mRatios = IsobaricTools2.computeRatios(mGroupsValues, mConfig.getRefTagGroupIndex(), true);
		}
	}


	/**
	 * Prints every difference between the new protein result and the one iTraqTools computes,
	 * comparing ratios, SDs and p-values within 1e-7 and query counts exactly.
	 */
	private void checkResult(MsMsProteinHit protein, IsobaricResult result) {
		// This stores the iTraqTools result on the protein; computeValues replaces it with the new
		// result once processProtein returns.
		iTraqTools.setITraq(protein, iConfig);
		iTraqResult result2 = protein.getITraq();

		if (result == null && result2 != null) {
			System.out.println("Different protein ratios (" + protein.getId() + "): " + null + " " + Arrays.toString(result2.getRatios()));
		}
		else if (result != null && result2 == null) {
			System.out.println("Different protein ratios (" + protein.getId() + "): " + Arrays.toString(result.getRatios()) + " " + null);
			System.out.println(Arrays.toString(result.getNs()) + " " + null);
		}
		else if (result != null && result2 != null) {
			if (!MathFun.equals(result.getRatios(), result2.getRatios(), 1e-7)) {
				System.out.println("Different protein ratios (" + protein.getId() + "): " + Arrays.toString(result.getRatios()) + " " + Arrays.toString(result2.getRatios()));
				System.out.println(Arrays.toString(result.getNs()) + " " + Arrays.toString(result2.getNs()));
			}
			if (!MathFun.equals(result.getSDs(), result2.getSDs(), 1e-7)) {
				System.out.println("Different protein SD (" + protein.getId() + "): " + Arrays.toString(result.getSDs()) + " " + Arrays.toString(result2.getSDs()));
				System.out.println(Arrays.toString(result.getNs()) + " " + Arrays.toString(result2.getNs()));
			}
			if (!MathFun.equals(result.getPValues(), result2.getPValues(), 1e-7)) {
				System.out.println("Different protein p-value (" + protein.getId() + "): " + Arrays.toString(result.getPValues()) + " " + Arrays.toString(result2.getPValues()));
				System.out.println(Arrays.toString(result.getNs()) + " " + Arrays.toString(result2.getNs()));
			}
			if (!Arrays.equals(result.getNs(), result2.getNs())) {
				System.out.println("Different protein N (" + protein.getId() + "): " + Arrays.toString(result.getNs()) + " " + Arrays.toString(result2.getNs()));
			}
		}
	}

	/**
	 * Copies each setting of mConfig into a new iTraqConfig: tag groups become classes of int tag
	 * indexes with their names, the reference group becomes the reference class, and score, ratio,
	 * minimum-count and normalization settings carry over.
	 */
	private void checkConfig() {
		iConfig = new iTraqConfig(mConfig.getMethod().getTagCount());

		iConfig.mPeakThreshold = mConfig.getPeakThreshold();

		iConfig.mClassesCount = mConfig.getTagGroupsCount();
		iConfig.mClasses = new Vector<int[]>();
		iConfig.mClassNames = new Vector<String>();
		for (IsobaricTagsGroup tagGroup : mConfig.getTagGroups()) {
			iConfig.mClasses.add(tagGroup.getTags().stream().mapToInt(Integer::intValue).toArray());
			iConfig.mClassNames.add(tagGroup.getName());
		}
		iConfig.mReferenceClass = mConfig.getRefTagGroupIndex();

		iConfig.setScoreMethod(mConfig.getScoreMethod());
		iConfig.setScoreThreshold(mConfig.getScoreThreshold());
		iConfig.mRatio = mConfig.getRatioMethod();
		iConfig.mQueriesMinCount = mConfig.getMinQueriesCount();
		iConfig.setMinPeptidesCount(mConfig.getMinPeptidesCount());

		iConfig.mNormMethod = mConfig.getNormMethod();
		// Normalization coefficients are computed only when a normalization method is set, and
		// only from non-null query values.
		if (iConfig.mNormMethod != iTraqConfig.NORM_NONE) {
			double[][] values = iTraqTools.getITraqValues(mSample.getQueries(), iConfig);
			if (values != null) {
				iTraqTools.getITraqNormCoeffs(values, iConfig, 0);
			}
			System.out.println("Old norm: " + Arrays.toString(iConfig.mNormCoeffs[0]));
		}
	}

	/**
	 * For each query with raw values, recomputes peak filtering and optional impurity correction
	 * through iTraqTools and compares the result with mValues, then compares the ratios in mRatios
	 * with the ratios iTraqTools gives for the query.
	 */
	private void checkValues() {
		if (mSample.getQueries() != null) {
			for (int qIndex = 0; qIndex < mSample.getQueries().length; qIndex++) {
				MsMsQuery query = mSample.getQueries()[qIndex];
				if (query != null && query.getITraq() != null) {
					double[] values = query.getITraq();
					// Same index as the query array, which getValues keeps aligned.
					double[] cValues = mValues.get(qIndex);

					double[] pValues = iTraqTools.filterITraq(values, iConfig.mPeakThreshold);

					// The correction table is chosen by the method's tag count.
					double[] cValues2 = mConfig.getCorrectImputiry() ?
							iTraqTools.correctITraq(pValues, iTraqConfig.getCorrectionTable(mConfig.getMethod().getTagCount())) :
								pValues;

							if (!MathFun.equals(cValues, cValues2, 1e-7)) {
								System.out.println("Different cValues (q" + query.getNr() + "): " + Arrays.toString(values) + " " + Arrays.toString(cValues) + " " + Arrays.toString(cValues2));
							}


							if (IsobaricTools.checkNegative(cValues)) {
								System.out.println("Negative cValues (q" + query.getNr() + "): " + Arrays.toString(values) + " " + Arrays.toString(cValues));
							}

							double[] rValues = mRatios.get(qIndex);

							// skip zero (reference) entries and convert log ratios back to ratios
							double[] rRatios = new double[rValues.length - 1];
							int rIndex = 0;
							// rRatios has one slot fewer than rValues, sized for a single zero
							// reference entry. For example rValues [0, 0.693, -Infinity] gives
							// [2.0, -Infinity]: finite log ratios are exponentiated and infinities
							// and NaN are copied as they are.
							for (int i = 0; i < rValues.length; i++) {
								if (rValues[i] == 0) {
									continue;
								}

								rRatios[rIndex++] = Double.isFinite(rValues[i]) ? Math.exp(rValues[i]) : rValues[i];
							}

							if (DEBUG && IsobaricTools.checkNegative(rRatios)) {
								System.out.println("Negative ratios (q" + query.getNr() + "): " + Arrays.toString(rRatios));
							}

							// The query's score is swapped for 1000.0 only for the iTraqTools call
							// and put back right after, so the stored score ends unchanged.
							double score = query.getScore();
							query.setScore(1000.0);
							double[] rRatios2 = iTraqTools.getQueryITraqRatios(query, iConfig);
							query.setScore(score);

							if (DEBUG && !MathFun.equals(rRatios, rRatios2, 1e-7)) {
								System.out.println("Different ratios: q(" + query.getNr() + "): " + Arrays.toString(rRatios) + " " + Arrays.toString(rRatios2) + " " + Arrays.toString(cValues));
								System.out.println(iConfig.getScoreThreshold() + " " + query.isSignificant(iConfig.getScoreMethod(), iConfig.getScoreThreshold()));
							}

				}
			}
		}
	}

}
