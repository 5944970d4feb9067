package ixvevo.ms.quantitation.sc.empai;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * Spectral counting worker calculating emPAI with Mascot's observable peptides estimate.
 *
 */
public class MascotEmPaiWorker extends SpectralCountWorker {
	//--------------------------------Variables
	private MascotEmPaiConfig mEmPaiConfig = null;

	//=======================================================================
	// Constructors
	//=======================================================================
	public MascotEmPaiWorker(MScanAppFrame parentGui, Sample[] samples) {
		super(parentGui, samples);
	}

	public void setConfig(QuantitationConfig config) {
		mEmPaiConfig = (MascotEmPaiConfig)config;
	}

	public SpectralCountConfig getConfig() {
		return mEmPaiConfig;
	}

	//=======================================================================
	// Methods
	//=======================================================================
	//-------------------------------Inherited methods
	@Override
	protected void processProtein(MsMsProteinHit proteinHit) {
		int observableN = 0;
		int observedN = 0;
		double molarAbundance = 0;
		double empai = Double.NaN;
		Protein protein = null;

		double proteinMass = proteinHit.getMass();

		if (proteinMass <= 0 && mEmPaiConfig.mProteinsMap != null) {
			protein = mEmPaiConfig.mProteinsMap.get(proteinHit.getId());
			if (protein != null && protein.hasSequence()) {
				proteinMass = (protein.getMass() > 0) ? protein.getMass() : getProteinMass(protein);
			}
		}

		if (proteinMass > 0) {
			observableN = getObservable(mEmPaiConfig.mDigestConfig.mMzRange[0],
										mEmPaiConfig.mDigestConfig.mMzRange[1],
										proteinMass,
										mEmPaiConfig.mCleavageAbundance);
		}

		// calculate EmPAI if observable > 0
		if (observableN != 0) {
			observedN = getObservedCount(proteinHit, mEmPaiConfig);
			molarAbundance = (double)observedN / (double)observableN;
			// Rounded to two decimals, unlike EmPaiWorker.
			empai = MathFun.toPrecision(Math.pow(10, molarAbundance) - 1, 2);
		}

		EmPaiResult empaiResult = new EmPaiResult(observableN, observedN, empai);
		empaiResult.setAlgoritym(SpectralCountConfig.ALGORITHM_EMPAI_MASCOT);
		proteinHit.setSpectralCount(empaiResult);
	}

	@Override
	protected void getSampleConfig(Sample sample, SpectralCountConfig config) {
		super.getSampleConfig(sample, config);
			
			// Cleavage abundance is refreshed for every sample from its digest enzyme.
			mEmPaiConfig.mCleavageAbundance = mEmPaiConfig.mDigestConfig.getEnzyme().getCleavageAbundance();
	}

	
	//----------------------------Private methods
	/**
	 * Determines number of observable peptides. This is the approach used by Mascot to 
	 * calculate observable peptides in Emergent PAI algorithm. Average residue weight is 
	 * set to 111.
	 * 
	 * @param mz1	m/z start of the range.
	 * @param mz2	m/z end of the range.
	 * @param totalMass	Total mass of protein.
	 * @param cf	Cleavage frequency.
	 * @return		Number of observable peptides.
	 */
	private int getObservable(double mz1, double mz2, double totalMass, double cf) {
		// 111 is the average residue mass. Adding 0.5 before the cast rounds, e.g. 50000 / 111 =
		// 450.45 gives 450 residues.
		return getObservableL(mz1, mz2, (int)((totalMass / 111) + 0.5), cf);
	}

	/**
	 * Determines number of observable peptides.
	 * 
	 * @param mz1	Mass to charge ratio.
	 * @param mz2	Mass to charge ratio.
	 * @param numResidues	Number of residues.
	 * @param cf	Cleavage frequency.
	 * @return		Number of observable peptides.
	 */
	private int getObservableL(double mz1, double mz2, int numResidues, double cf) {
		double x = 0;
		int ll = 0;
		int ul = 0;
		
		// The m/z range is turned into peptide lengths the same way, e.g. 800 to 4000 gives
		// lengths 7 to 36. A range with ll above ul yields 0.
		ll = (int)((mz1 / 111) + 0.5);
		ul = (int)((mz2 / 111) + 0.5);
		
		for (int i = ll; i <= ul; i++) {
			// A length reaching the protein length adds the chance of no cleavage at all, (1 −
			// cf)^(n − 1), and stops the sum.
			if (i >= numResidues) {
				x += Math.pow((1 - cf), (numResidues - 1));
				break;
			}
			// Expected peptides of length i: (n − i − 1) internal positions each needing two
			// cleavages, plus the two termini needing one, each with i − 1 uncleaved bonds.
			x += (cf * Math.pow((1 - cf), (i - 1)) * (((numResidues - i - 1) * cf) + 2));
		}

		// A result of 0 makes processProtein leave emPAI as NaN.
		return (int)Math.round(x);
	}
}
