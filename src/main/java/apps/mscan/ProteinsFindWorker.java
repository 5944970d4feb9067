package apps.mscan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

///////////////////////////////////////////////////////////////
/**
 * This class implements the worker for finding strings associated
 * with a the proteins in an experiment
 */
final class ProteinsFindWorker extends MScanWorker
{
	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Find configuration
	 */
	private ProteinsFindConfig mConfig = null;
	/**
	 * Samples to process
	 */
	private Sample[] mSamples = null;
	/**
	 * Search ouput hash table
	 */
	private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;
	/**
	 * Search ouput hash table
	 */
	private LinkedHashMap<Object, MsMsProteinHit> mSearchHash = null;

	// ////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Class constructor
	 * @param parent parent application frame
	 * @param samples samples to process
	 * @param findConfig proteins find configuration
	 */
	public ProteinsFindWorker(final MScanAppFrame parent,
		final Sample[] samples, final ProteinsFindConfig findConfig)
	{
		// Create worker
		super(parent);
		
		// Store find configuration
		mConfig = findConfig;
		
		// Store samples array
		mSamples = samples;
	}

	// ////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Find proteins in all samples
	 */
	public Object construct()
	{
		// The total protein count across all samples sets the progress step. For example, 50
		// proteins give 2.0 per protein, so the bar reaches 100 after the last one.
		int i, hits = 0;
		// The maps are recreated on every run; before construct runs, both getters return null.
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		mSearchHash = new LinkedHashMap<Object, MsMsProteinHit>();
		
		// Determine number of hits
		for (i = 0; i < mSamples.length; i++)
		{
			hits += mSamples[i].getProteinsCount();
		}

		// Search in all samples
		for (i = 0; i < mSamples.length; i++)
		{
			// Find on this sample
			findInSample(mSamples[i], mProteinsHash, mSearchHash, mConfig, hits);
		}

		return "Done";
	}

	/**
	 * Finished worker cleaning house
	 */
	public void finished()
	{
		// Desactivate wait mode
		mGlassPanel.setWaitCursor(false);
		
		// Reset status bar
		mStatusBar.resetStatus();
		// Wait mode is released here, so listeners need not deactivate it.
		mGlassPanel.deactivate(true);
		
		notifyFinished();
	}

	/**
	 * Return protein hits table
	 * @return protein hits hashtable
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteinsHash()
	{
		// Keys are protein IDs kept in first-insertion order. Results are returned in the order
		// proteins were first found.
		return mProteinsHash;
	}

	/**
	 * Return search result table
	 * @return search result hashtable
	 */
	public LinkedHashMap<Object, MsMsProteinHit> getSearchHash()
	{
		return mSearchHash;
	}
	
	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Find matching proteins in a single sample
	 */
	private void findInSample(final Sample sample,
		final HashMap<String, MsMsProteinHit> proteinHash,
		final HashMap<Object, MsMsProteinHit> searchHash,
		final ProteinsFindConfig findConfig, final int hits)
	{
		// Declarations
		int h;
		MsMsProteinHit hit = null;
		
		// Get the list of protein hits
		Vector msmsHits = sample.getProteinsList();

		// Check all protein hits of the sample
		for (h = 0; h < msmsHits.size(); h++)
		{
			// Get hit
			hit = (MsMsProteinHit) msmsHits.get(h);
			
			// Validate this hit
			if (checkProtein(hit, findConfig))
			{
				// A protein ID found in several samples is kept once. A later hit replaces the
				// stored value but keeps the first position.
				mProteinsHash.put(hit.getId(), hit);
			}
			
			// Update progress
			incrementProgress(100.0 / hits);
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Check protein against find configuration
	 * @param hit protein hit to check
	 * @param findConfig find configuration
	 * @return true if hit passes checks
	 */
	private boolean checkProtein(final MsMsProteinHit hit,
		final ProteinsFindConfig findConfig)
	{
		// A null or empty search array, or a mode outside 0..4, selects nothing.
		boolean selected = false;

		if ((findConfig.mSequences != null) && (findConfig.mSequences.length > 0))
		{
			// In each test below, && binds tighter than ||: a non-exact search needs the field to
			// contain the query, an exact search needs full equality.
			if (findConfig.mMode == 2)
			{
				// Check against ID
				selected = !findConfig.mExactMatches
					&& (hit.getId().toLowerCase()
						.indexOf(findConfig.mSequences[0]) != -1)
						|| findConfig.mExactMatches
							&& hit.getId().toLowerCase()
								.equals(findConfig.mSequences[0]);
			}
			else if (findConfig.mMode == 1)
			{
				// Check against description
				selected = !findConfig.mExactMatches
					&& (hit.getName().toLowerCase()
						.indexOf(findConfig.mSequences[0]) != -1)
						|| findConfig.mExactMatches
							&& hit.getName().toLowerCase()
								.equals(findConfig.mSequences[0]);
			}
			else if (findConfig.mMode == 3)
			{
				// Check against gene
				selected = !findConfig.mExactMatches
					&& (hit.getGene().toLowerCase()
						.indexOf(findConfig.mSequences[0]) != -1)
						|| findConfig.mExactMatches
							&& hit.getGene().toLowerCase()
								.equals(findConfig.mSequences[0]);
			}
			else if (findConfig.mMode == 4)
			{
				// Check against organism
				selected = !findConfig.mExactMatches
					&& (hit.getOrganism().toLowerCase()
						.indexOf(findConfig.mSequences[0]) != -1)
						|| findConfig.mExactMatches
							&& hit.getOrganism().toLowerCase()
								.equals(findConfig.mSequences[0]);
			}
			else if (findConfig.mMode == 0)
			{
				// Check against ID
				selected = !findConfig.mExactMatches
					&& (hit.getId().toLowerCase()
						.indexOf(findConfig.mSequences[0]) != -1)
						|| findConfig.mExactMatches
							&& hit.getId().toLowerCase()
								.equals(findConfig.mSequences[0]);
				
				// Check against name
				if (selected == false)
				{
					// Mode 0 tries ID, then name, then gene, then organism, stopping at the first
					// field that matches.
					selected = !findConfig.mExactMatches
						&& (hit.getName().toLowerCase()
							.indexOf(findConfig.mSequences[0]) != -1)
							|| findConfig.mExactMatches
								&& hit.getName().toLowerCase()
									.equals(findConfig.mSequences[0]);
					
					// Check against gene
					if (selected == false)
					{
						selected = !findConfig.mExactMatches
							&& (hit.getGene().toLowerCase()
								.indexOf(findConfig.mSequences[0]) != -1)
								|| findConfig.mExactMatches
									&& hit.getGene().toLowerCase()
										.equals(findConfig.mSequences[0]);
						
						// Check against organism
						if (selected == false)
						{
							selected = !findConfig.mExactMatches
								&& (hit.getOrganism().toLowerCase()
									.indexOf(findConfig.mSequences[0]) != -1)
									|| findConfig.mExactMatches
										&& hit.getOrganism().toLowerCase()
											.equals(findConfig.mSequences[0]);
						}
					}
				}
			}
		}

		return selected;
	}
}
