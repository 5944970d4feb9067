/*
 * Runs iTraq quantitation as a background worker over each sample in turn. For a sample, it builds
 * the corrected intensity matrix, stores the normalization coefficients in the shared config, and,
 * for the restricted t-test, stores pooled residual statistics there too. It then sets ratios and
 * p-values on each protein and finally adjusts the p-values. The config fields are overwritten for
 * every sample, so these steps must run in this order.
 */
package ixvevo.ms.quantitation.itraq;

import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class iTraqWorker extends MScanWorker
{
	private Sample[] mSamples = null;
	private double mSampleProgressStep = -1;
	private iTraqConfig mConfig = null;
	
	public iTraqWorker(MScanAppFrame appFrame, Sample[] samples, iTraqConfig config)
	{
		super(appFrame);
		
		mSamples = samples;
		mConfig = config;
	}
	
	public Object construct()
	{
		computeITraq();
		
		return "Done";
	}

	public void finished()
	{
		notifyFinished();
	}
	
	public void computeITraq()
	{
		// Splits the remaining progress range evenly across samples: with progress 0, max 100 and
		// 4 samples, each sample gets 25, shared out over its proteins.
		mSampleProgressStep = (getMaxProgress() - getProgress()) / (double)mSamples.length;
		for(int i = 0; i < mSamples.length; i++)
			computeSampleITraq(mSamples[i], mConfig);
		
		this.updateProgress("Done...", 100);
	}
	
	private void computeSampleITraq(Sample sample, iTraqConfig config)
	{
		double[][] iTraqVals = null;
		Vector proteins = null;
		MsMsProteinHit hit = null;
		int protCount = -1;
		
		iTraqVals = null;
		proteins = null;
		hit = null;
		protCount = -1;
		
		//get iTraq values data
		if((iTraqVals = iTraqTools.getITraqValues(sample.getQueries(), config))!=null)
		{
			//normalize data
			if(config.mNormMethod == iTraqConfig.NORM_MEDIAN)
				iTraqTools.getITraqNormCoeffs(iTraqVals, config, 0);
			else
			if(config.mNormMethod == iTraqConfig.NORM_MEDIAN_SPLIT)
				iTraqTools.getITraqNormCoeffs(iTraqVals, config, sample.getMergedCount());
			else
				config.mNormCoeffs = null;
			
			// Runs after the coefficients are set because getProteinITraqRatios normalizes through
			// them; setITraq later reads mTestResM and mTestResS.
			if(config.mTest == iTraqConfig.TEST_TTEST_RES)
				getResStats(sample, config);
			else
				config.mTestResM = null;
			
			//calc. protein ratios and pValues
			proteins = sample.getProteinsList();
			protCount = proteins.size();
			for(int i = 0; i < protCount; i++)
			{
				hit = (MsMsProteinHit)proteins.get(i);
				// Proteins with id "N/A" get no result but still advance progress.
				if(!hit.getId().equals("N/A"))
					iTraqTools.setITraq(hit, config);
				
				mProgress += (mSampleProgressStep / (double)protCount);
				updateProgress();
			}
			
			// Runs only after every protein has its p-values, since the Benjamini-Hochberg
			// adjustment needs all p-values of a class at once.
			if(config.mPAdjust != iTraqConfig.PADJUST_NONE)
				iTraqTools.pValuesAdjust(proteins, config);
		}
	}
	
	private void getResStats(Sample sample, iTraqConfig config)
	{
		MsMsProteinHit hit = null;
		Vector<Double>[] temp = null;
		int[] colCount = null;
		double[][] ratios = null;
		Vector proteins = null;
		int allProteins = -1;
		
		hit = null;		
		ratios = null;
		temp = null;
		proteins = sample.getProteinsList();
		allProteins = proteins.size();
		
		config.mTestResM = new double[config.mClassesCount - 1][];
		config.mTestResS = new double[config.mClassesCount - 1];
		
		temp = new Vector[config.mClassesCount - 1];
		for(int i = 0; i < config.mClassesCount - 1; i++)
			temp[i] = new Vector<Double>();
		
		colCount = new int[config.mClassesCount - 1];
		
		for(int i = 0; i < allProteins; i++)
		{
			// getProteinITraqRatios sets iTraq values on the peptides of the hit it is given; here
			// it gets a new hit built from the listed one.
			hit = new MsMsProteinHit((MsMsProteinHit)proteins.get(i));
			if(!hit.getId().equals("N/A"))
			{
				ratios = iTraqTools.getProteinITraqRatios(hit, config);				
				for(int j = 0; j < config.mClassesCount - 1; j++)
				{
					if(ratios[j] != null && ratios[j].length >= config.getMinPeptidesCount())
					{
						for(int k = 0; k < ratios[j].length; k++)
						{
							ratios[j][k] = Math.log(ratios[j][k]);
							temp[j].add(new Double(ratios[j][k]));
						}
						
						config.mTestResS[j] += MathFun.SD(ratios[j]);
						colCount[j]++;
					}					
				}				
			}
		}
		
		
		for(int i = 0; i < config.mClassesCount - 1; i++)		
		{
			// Mean of per-protein SDs of log ratios, scaled by 0.10: SDs 0.2 and 0.4 give 0.03. If
			// no protein qualified, this is 0/0, which gives NaN.
			config.mTestResS[i] /= (double)colCount[i];//pooled SD
			config.mTestResS[i] *= 0.10;//stdMultiplier = 0.10;
			config.mTestResM[i] = new double[temp[i].size()];
			for(int j = 0; j < temp[i].size(); j++)
				config.mTestResM[i][j] = temp[i].get(j);	
		}
	}
}
