/*
 * Searches the proteins of a set of samples on a background worker thread and keeps those whose
 * ID, name, gene or organism matches one search string. construct first totals the protein counts
 * of all samples to scale the progress bar. It then passes each sample to findInSample, which
 * tests every protein with checkProtein and stores the matches by ID in an insertion-ordered map.
 * finished resets the status bar and glass panel, then notifies the listeners, which read the
 * results through getProteinsHash.
 */
package apps.mscan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

//Worker to find proteins
final class ProteinsFindWorker extends MScanWorker
{
  //Find config
  private ProteinsFindConfig mConfig = null;

  //Samples
  private Sample[] mSamples = null;

  //Proteins hash
  private LinkedHashMap <String, MsMsProteinHit>mProteinsHash = null;
  private LinkedHashMap <Object, MsMsProteinHit>mSearchHash = null;

  //Constructor
  public ProteinsFindWorker(MScanAppFrame parent, Sample[] theSamples, ProteinsFindConfig theConfig)
  {
    super(parent);
    mConfig = theConfig;
    mSamples = theSamples;
  }

  //Does all work in this thread
  @Override public Object construct()
  {
    // Sum of protein counts over all samples, used to size each progress step so that the whole
    // search adds up to 100. For example, samples of 30 and 70 proteins give 100, so each protein
    // moves the bar by 1.0.
    int totalAmount = 0;

    //Creates hashes for storing results
    mProteinsHash = new LinkedHashMap();
    // Both maps are created anew on every run, so results never carry over from an earlier search.
    mSearchHash = new LinkedHashMap();

    //Adds up the amount of proteins to add to the progress bar
    for (int i = 0; i < mSamples.length; i ++)
    {
      totalAmount += mSamples[i].getProteinsCount();
    }

    //Searches samples
    for (int i = 0; i < mSamples.length; i ++)
    {
      // Samples are searched in array order. Matches are keyed by protein ID, so a protein found
      // in several samples is stored once: the hit from the last sample replaces earlier ones but
      // keeps its first position in the map.
      findInSample(mSamples[i], mProteinsHash, mSearchHash, mConfig, totalAmount);
    }

    //Done
    return "Done";
  }

  //Called when work is finished
  @Override public void finished()
  {
    //Resets status bar and reactivates desktop
    mGlassPanel.setWaitCursor(false);
    mStatusBar.resetStatus();
    // The status bar and glass panel are reset before listeners are notified, so listeners run
    // after the desktop is reactivated.
    mGlassPanel.deactivate(true);

    //Notifies all listeners
    notifyFinished();
  }

  //Returns the proteins hash
  public LinkedHashMap <String, MsMsProteinHit>getProteinsHash()
  {
    // Null until construct has run. Keys are protein IDs and values are the matching hits, in the
    // order first found.
    return mProteinsHash;
  }

  //Returns the search hash
  public LinkedHashMap <Object, MsMsProteinHit>getSearchHash()
  {
    return mSearchHash;
  }

  //Finds proteins in a sample
  private void findInSample(Sample theSample,
                            HashMap<String, MsMsProteinHit>theProteinsHash,
                            HashMap<Object, MsMsProteinHit>theSearchHash,
                            ProteinsFindConfig theConfig,
                            int theAmount)
  {
    MsMsProteinHit theProtein = null;
    Vector proteinsList = null;

    //Gets all proteins
    proteinsList = theSample.getProteinsList();

    //Checks proteins
    for (int j = 0; j < proteinsList.size(); j ++)
    {
      //Gets protein
      theProtein = (MsMsProteinHit)proteinsList.get(j);

      //Checks if protein meets requirements
      if (checkProtein(theProtein, theConfig))
      {
        //Adds to protein hash
        mProteinsHash.put(theProtein.getId(), theProtein);
      }

      //Updates progress bar
      incrementProgress(100.0 / theAmount);
    }
  }
  
  //Checks if a protein meets search requirements
  private boolean checkProtein(MsMsProteinHit theProtein, ProteinsFindConfig theConfig)
  {
    // Stays false when no search string is set or the mode is outside 0 to 4. Each test lowercases
    // the protein field and compares it with mSequences[0] as given. It is therefore
    // case-insensitive only when that string is already lowercase, as ProteinsFindFrame makes it.
    // Exact mode needs equality; otherwise a substring is enough.
    boolean matchFound = false;

    //Checking
    if ((theConfig.mSequences != null) && (theConfig.mSequences.length > 0))
    {
      //Based on a single field: ID
      if (theConfig.mMode == 2)
      {
        // Mode 2 checks only the ID. For example, search "p12" matches ID "P12345" in substring
        // mode but not in exact mode.
        matchFound = ((theConfig.mExactMatches == false) &&
                      (theProtein.getId().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                     ((theConfig.mExactMatches == true) &&
                      (theProtein.getId().toLowerCase().equals(theConfig.mSequences[0])));
      }
      //Protein name
      else if (theConfig.mMode == 1)
      {
        // Mode 1 checks only the protein name.
        matchFound = ((theConfig.mExactMatches == false) &&
                      (theProtein.getName().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                     ((theConfig.mExactMatches == true) &&
                      (theProtein.getName().toLowerCase().equals(theConfig.mSequences[0])));
      }
      //Gene
      else if (theConfig.mMode == 3)
      {
        matchFound = ((theConfig.mExactMatches == false) &&
                      (theProtein.getGene().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                     ((theConfig.mExactMatches == true) &&
                      (theProtein.getGene().toLowerCase().equals(theConfig.mSequences[0])));
      }
      //Organism
      else if (theConfig.mMode == 4)
      {
        matchFound = ((theConfig.mExactMatches == false) &&
                      (theProtein.getOrganism().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                     ((theConfig.mExactMatches == true) &&
                      (theProtein.getOrganism().toLowerCase().equals(theConfig.mSequences[0])));
      }
      //All fields
      else if (theConfig.mMode == 0)
      {
        //Check ID
        matchFound = ((theConfig.mExactMatches == false) &&
                      (theProtein.getId().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                     ((theConfig.mExactMatches == true) &&
                      (theProtein.getId().toLowerCase().equals(theConfig.mSequences[0])));
        
        //Check name
        if (matchFound == false)
        {
          // In mode 0, each further field is tested only while no earlier field has matched. The
          // order ID, name, gene, organism therefore changes how much work is done, not the
          // result.
          matchFound = ((theConfig.mExactMatches == false) &&
                        (theProtein.getName().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                       ((theConfig.mExactMatches == true) &&
                        (theProtein.getName().toLowerCase().equals(theConfig.mSequences[0])));
        }
        
        //Check gene
        if (matchFound == false)
        {
          matchFound = ((theConfig.mExactMatches == false) &&
                        (theProtein.getGene().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                       ((theConfig.mExactMatches == true) &&
                        (theProtein.getGene().toLowerCase().equals(theConfig.mSequences[0])));
        }
        
        //Check organism
        if (matchFound == false)
        {
          matchFound = ((theConfig.mExactMatches == false) &&
                        (theProtein.getOrganism().toLowerCase().indexOf(theConfig.mSequences[0]) != -1)) ||
                       ((theConfig.mExactMatches == true) &&
                        (theProtein.getOrganism().toLowerCase().equals(theConfig.mSequences[0])));
        }
      }        
    }

    //Returns value
    return matchFound;
  }
}
