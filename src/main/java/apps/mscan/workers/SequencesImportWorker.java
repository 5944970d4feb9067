package apps.mscan.workers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;

/**
* Imports protein sequences and information from sequence database files for an experiment
*/
public class SequencesImportWorker extends FastaImportWorker
{
    /**
     * Constructor
     * @param parent parent window
     * @param experiment experimental data
     * @param matches protein hits for which the protein data are imported or null to use all proteins of the experiment
     * @param decoyTags decoy tags to check against if a protein should be imported; that is if the protein is not decoy then it is imported
     * @param idType protein ID type to be imported
     */
    public SequencesImportWorker(MScanAppFrame parent, Experiment experiment, Collection<MsMsProteinHit> matches, String[] decoyTags, int idType)
    {
        super(parent, new FastaImportConfig(idType));

        // Only the protein info is updated. Sequences and coverage are left untouched.
        mConfig.mReplaceSequences = false;
        mConfig.mUpdateCoverage = false;
        mConfig.mUpdateProteinsInfo = true;
        // In construct this table is used to skip IDs that already have info.
        mConfig.mProteinsInfo = experiment.getProteinsInfo();

        if (matches == null)
        {
            // select all protein members from all samples
            mConfig.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
            experiment.getProteins((LinkedHashMap<String, MsMsProteinHit>)mConfig.mProteinsHash);

            // remove not-applicable and decoys
            for(Iterator<Map.Entry<String, MsMsProteinHit>> it = mConfig.mProteinsHash.entrySet().iterator(); it.hasNext(); )
            {
                MsMsProteinHit protein = it.next().getValue();
                // not-applicable or decoy
                if (protein.isNA() || FdrTools.checkDecoyProtein(protein, decoyTags))
                    it.remove();
            }
        }
        else
        {
            mConfig.mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();

            // process the provided protein hits
            for(MsMsProteinHit match : matches)
            {
                // not-applicable, decoy or protein ID type is incorrect
                if (match.isNA() || FdrTools.checkDecoyProtein(match, decoyTags) || !DbTools.checkId(match.getId(), idType))
                    continue;

                // If two hits share an ID, the later hit replaces the earlier one but keeps the
                // first one's position in the map.
                mConfig.mProteinsHash.put(match.getId(), match);
            }
        }
    }

    @Override
    public Object construct()
    {
        Map<String, MsMsProteinHit> idProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();

        // keep only proteins whose IDs are not yet in the experiment proteins info table
        for(MsMsProteinHit protein : mConfig.mProteinsHash.values())
        {
            if (mConfig.mProteinsInfo.get(protein.getId()) == null)
                idProteinsHash.put(protein.getId(), protein);
        }

        if (idProteinsHash.size() > 0)
        {
            // The hash is narrowed to the new IDs, so getProteinsList then returns only those. If
            // no ID is new, it keeps the whole filtered set.
            mConfig.mProteinsHash = idProteinsHash;
            return super.construct();
        }

        // With nothing new to import, the FASTA import is skipped entirely.
        return "Done";
    }

    /**
     * Returns the protein hits list
     * @return protein hits list
     */
    public List<MsMsProteinHit> getProteinsList()
    {
    	return new ArrayList<MsMsProteinHit>(mConfig.mProteinsHash.values());
    }
}
