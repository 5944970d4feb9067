package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanFileFilter;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Experiment contains information about a liquid-chromatography tandem mass 
 * spectrometry experiment analysed by MSndScanner and its settings.<br>
 * <br>
 * Experiment is a main class of this program - the whole workspace. 
 * It uses hierarchical tree structure to store the data:<br>
 * <br>
 *1. Experiment (name, filename, description, db):<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;l<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; l-----2. Samples group list -> group_1 (name, groupID, sample names, sample IDs)<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;l<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; l-----3. Sample list -> sample_1 (name, sample_ID, file_path,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  fixed PTMs, variable PTMs, msms data including peak lists and protein families)<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;l---- 4. Condensed MSMS data / peak list<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;l------ 5. Protein families list: protein_family_1 (identified mass spectra, protein hits, peptide hits,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; best scoring peptide hit, group scores)<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; l-------- 6. Protein hits: protein_1<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; l--------------- 7. Peptide hits list: peptide_1 (search engine scores)<br>
 * <br>
 */
public final class Experiment implements Serializable
{
	/**
	 * Changing this value makes streams written with the current class fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8322545694050396047L;	

	/** Available options for quick experiment creation from the directory. */
	public static final String[] CREATE_MODE_STR = 
		{
			"Directories and files", 
			"Directories only", 
			"Files only"
		};
	/**
	 * These values are indexes into CREATE_MODE_STR, so the array and the constants must keep the
	 * same order.
	 */
	public static final int CREATE_MODE_DIRS_AND_FILES = 0;
	public static final int CREATE_MODE_DIRS_ONLY = 1;
	public static final int CREATE_MODE_FILES_ONLY = 2;
	/** name of this experiment */
	private String mName = null;
	/** filename of this experiment */
	private String mFilename = null;
	/** absolute path to the directory of the experiment */
	private String mExpDirName = null;
	/** experiment description */
	private String mDescription = null;
	/** database index */
	private int mDb = -1;
	/** iTRAQ configuration */
	private iTraqConfig mITraqConfig = null;
	/** table of the protein families in each sample
	 * of all samples groups */
	private LinkedHashMap<String, MsMsProteinFamily> mProteinFamilies = null;
	/** table of the information about all proteins in the experiment */
	private LinkedHashMap<String, Protein> mProteinsInfo = null;
	/** samples groups list */
	private Vector<SamplesGroup> mGroupsList = null;
	/** flag which tells whether this experiment was modified
	 * or not */
	private boolean mModified = false;
	/*** METHODS ***/
	
	/**
	 * constructor
	 * @param name
	 */
	public Experiment(String name)
	{
		// name must not be null. Unlike setName, this copy throws NullPointerException on null.
		mName = new String(name);		
		mFilename = new String("");		
		mExpDirName = new String("");
		mDescription = new String("");
		mGroupsList = new Vector<SamplesGroup>();
		// mProteinFamilies is left null until setFamilies runs. A null mITraqConfig marks a
		// non-iTRAQ experiment.
		mProteinsInfo = new LinkedHashMap<String, Protein>();
	}
	
	/**
	 * copy constructor - includes data?
	 * @param exp
	 * @param includeData
	 */
	public Experiment(Experiment exp,
					  boolean includeData)
	{
		// Chaining to the name constructor creates empty strings and lists, which the lines below
		// overwrite.
		this(exp.mName);
		// The source's strings are not null here, because the constructor and the setters never
		// store null.
		mFilename = new String(exp.mFilename);
		mExpDirName = new String(exp.mExpDirName);
		mDescription = new String(exp.mDescription);
		// setITraqConfig stores a new iTraqConfig built from the source's, so the two experiments
		// do not share that configuration object.
		setITraqConfig(exp.mITraqConfig);
		mDb = exp.mDb;
		// The modified flag is carried over, so a copy of an unsaved experiment also reports
		// unsaved changes.
		mModified = exp.mModified;
		// Groups are copied before the families below because setFamilies hands its map to every
		// group already in mGroupsList. Groups copied afterwards would not receive it.
		setGroupsList(exp.mGroupsList, includeData);
		setProteinsInfo(exp.mProteinsInfo);
		// A source without families leaves mProteinFamilies null, so hasFamilies() stays false on
		// the copy.
		if (exp.mProteinFamilies != null)
		{
			// With data, the family map is copied entry by entry, sharing the same family objects,
			// and is not passed to the groups. Without data, setFamilies copies it and hands that
			// copy to every copied group.
			if (includeData)
			{
				mProteinFamilies = 
					new LinkedHashMap<String, MsMsProteinFamily>(exp.mProteinFamilies);
			}
			else
			{
				setFamilies(exp.mProteinFamilies);
			}
		}		
	}

	/**
	 * copy constructor
	 * @param exp
	 */
	public Experiment(Experiment exp)
	{
		this(exp, false);		
	}

	/**
	 * Creates new Experiment instance from chosen directory on a disk.
	 * @param name
	 * @param f directory to be scanned (one sample group will be
	 * created from each subdirectory and one for this directory)
	 * @param formatsList list of spectrum file formats
	 * @param createMode one of the CREATE_MODE_* constants
	 * @return
	 * @throws MScanException
	 */
	public static Experiment createFromDir(String name,
			   							   File f,
			   							   ArrayList<MsMsFileFormat> formatsList,
			   							   int createMode)
	 				   			throws MScanException
	{
		Experiment exp = null;
		File[] dirFiles = null;
		SamplesGroup grp = null;
		String grpName;
		int i;
		// This is the counter for renaming the directory's own group. 2 is the first suffix tried
		// after the default "Group 1".
		int j = 2;
		if (MScanSystemTools.checkDirectory(f))
		{
			exp = new Experiment(name);
			exp.setExpDirName(f.getPath());
			switch (createMode)
			{ 
				// Directories-only falls through to the shared code. The createMode check below
				// decides whether the directory's own group is added.
				case CREATE_MODE_DIRS_ONLY:
				case CREATE_MODE_DIRS_AND_FILES:
					dirFiles = f.listFiles(new MScanFileFilter(""));
					// listFiles returns null on an I/O error. That case and an empty directory
					// both leave no subdirectory groups.
					if (dirFiles != null && dirFiles.length != 0)
					{
						// The reordered list sets the order in which the groups are added.
						dirFiles = MScanSystemTools.reorderFileList(dirFiles);
						for (i = 0; i < dirFiles.length; i++)
						{
							// Each entry becomes one group named after it. Groups with zero
							// samples are dropped.
							grp = SamplesGroup.createFromDir(dirFiles[i].getName(),
															 dirFiles[i],
															 formatsList);
							if (grp.getSamplesCount() > 0)
							{
								exp.addGroup(grp);
							}
						}
					}
					// Subdirectory groups come first. The group built from the directory itself is
					// added last, and only in this mode.
					if (createMode == CREATE_MODE_DIRS_AND_FILES)
					{
						grpName = new String("Group 1");
						grp = SamplesGroup.createFromDir(grpName,
														 f,
														 formatsList);
						if (grp.getSamplesCount() > 0)
						{
							// -> rename the group until its name is unique
							while (!exp.addGroup(grp))
							{
								// addGroup rejects a group equal to one already listed, so the
								// name is rebuilt from its text before the first space plus a
								// counter that starts at 2. "Group 1" becomes "Group 2", then
								// "Group 3", and so on. The loop ends only once renaming makes
								// contains() false.
								grpName = grp.getName();
								grpName = grpName.substring(0, grpName.indexOf(" "))
										  + " " + String.valueOf(j++);
								grp.setName(grpName);
							}
						}
					}
					break;
					// Here the list is still empty, so the single group cannot clash and keeps the
					// name "Group 1".
					case CREATE_MODE_FILES_ONLY:
						grpName = new String("Group 1");
						grp = SamplesGroup.createFromDir(grpName,
														 f,
														 formatsList);
						if (grp.getSamplesCount() > 0)
						{
							exp.addGroup(grp);
						}
						break;
			}
		}
		else
		{
			// This is thrown when checkDirectory rejects f, and no experiment is returned.
			throw new MScanException("Error while opening directory:\n" + f.getPath());
		}
		// An unrecognised createMode returns an experiment with no groups.
		return exp; 
	}

	/**
	 * 
	 * @param name
	 * @return
	 */
	public static Experiment createEmpty(String name, int db, int defaultFormatIndex)
	{
		Experiment exp = null;
		SamplesGroup grp = null;
		Sample smp = null;
		exp = new Experiment(name);
		// The new experiment holds exactly one group, "Group 1", with one sample, "Sample 1". The
		// sample's header takes the default file format at defaultFormatIndex.
		grp = new SamplesGroup("Group 1");
		smp = new Sample("Sample 1");
		smp.getHeader().setFileFormat(MsMsFileTools.getDefaultFileFormat(defaultFormatIndex));
		grp.addSample(smp);
		exp.addGroup(grp);
		exp.setDb(db);
		return exp;
	}
	
	/**
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		// Null becomes an empty string, so the getters and the copy constructor never see null.
		mName = name != null ? name : "";
	}

	/**
	 * 
	 * @param name
	 */
	public void setFilename(String name)
	{
		mFilename = name != null ? name : "";
	}
	
	/**
	 * 
	 * @param name
	 */
	public void setExpDirName(String name)
	{
		mExpDirName = name != null ? name : "";
	}
	
	/**
	 * 
	 * @param description
	 */
	public void setDescription(String description)
	{
		mDescription = description != null ? description : "";
	}

	/**
	 * 
	 * @param db
	 */
	public void setDb(int db)
	{
		mDb = db;
	}
	
	/**
	 * 
	 * @param modified
	 */
	public void setModified(boolean modified)
	{
		mModified = modified;
	}
	
	/**
	 * 
	 * @param itraqConfig
	 */
	public void setITraqConfig(iTraqConfig itraqConfig)
	{
		// A copy is stored, so later changes to the passed configuration do not reach this
		// experiment. Null turns iTRAQ mode off (see isITraq).
		mITraqConfig = itraqConfig != null ? new iTraqConfig(itraqConfig) : null;				
	}
	
	/**
	 * 
	 * @return
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * 
	 * @return
	 */
	public String getFilename()
	{
		return mFilename;
	}
	
	/**
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return mDescription;
	}
	
	/**
	 * 
	 * @return
	 */
	public String getExpDirname()
	{
		return mExpDirName;
	}

	/**
	 * 
	 * @return
	 */
	public int getDb()
	{
		return mDb;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isModified()
	{
		return mModified;
	}
	
	/**
	 * 
	 * @return
	 */
	public iTraqConfig getITraqConfig()
	{
		return mITraqConfig;
	}
	
	/**
	 * Checks whether this experiment is an Itraq experiment.
	 * @return
	 */
	public boolean isITraq()
	{
		return mITraqConfig != null;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isScanned()
	{
		// This is true as soon as any one group reports scanned. An experiment without groups is
		// not scanned.
		boolean result = false;
		SamplesGroup grp = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			if (grp.isScanned())
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Finds indexes of a passed object in the experiment
	 * hierarchy. Possible objects are: Experiment,
	 * SamplesGroup or Sample.<br>
	 * @param object
	 * @return int[2] {groupIndex, sampleIndex} for a Sample,
	 * int[2] {groupIndex, -1} for a SamplesGroup, int[2] {-1,
	 * -1} for an Experiment or null for other object
	 */
	public int[] getObjectIndex(Object object)
	{
		int groupIndex = -1;
		int[] result = null;
		if (object != null)
		{
			if (object instanceof Experiment)
			{
				// Only this very instance matches. Another Experiment, even a copy of this one,
				// yields null.
				if (object == this)
				{
					result = new int[] {-1, -1};
				}
			}
			else if (object instanceof SamplesGroup)
			{
				groupIndex = getGroupIndex((SamplesGroup)object);
				if (groupIndex != -1)
				{
					result = new int[] {groupIndex, -1};
				}
			}
			else if (object instanceof Sample)
			{
				// getSampleIndex returns {-1, -1} rather than null for an unknown sample. That is
				// mapped to null here to match the other branches.
				result = getSampleIndex((Sample)object);
				if (result[0] == -1 && result[1] == -1)
				{
					result = null;
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @return
	 */
	public int getGroupsCount()
	{
		return mGroupsList.size();
	}
	
	/**
	 * 
	 * @return samples groups list
	 */
	public Vector<SamplesGroup> getGroupsList()
	{
		// This returns the live list. Groups added to it directly skip addGroup, so their
		// back-reference is not set.
		return mGroupsList;
	}
	
	/**
	 * 
	 * @param name samples group name
	 * @return sample group with chosen name
	 */
	public SamplesGroup getGroup(String name)
	{
		SamplesGroup result = null;
		SamplesGroup grp = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			// The first group with an equal name wins; a null name matches nothing.
			if (grp.getName().equals(name)) 
			{
				result = grp;
				break;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param index sample group index
	 * @return sample group at chosen list position
	 */
	public SamplesGroup getGroup(int index)
	{
		return index < mGroupsList.size() && 
			   index >= 0 ? mGroupsList.get(index) : null;
	}
	
	/**
	 * Finds samples group index for a passed samples
	 * group object.
	 * @param spg 
	 * @return samples group index, -1 if the samples group list
	 * does not contain passed samples group.
	 */
	public int getGroupIndex(SamplesGroup spg)
	{
		int result = -1;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			// The comparison is by identity, not equals. A group equal to a listed one but not the
			// same object gives -1.
			if (mGroupsList.get(i) == spg)
			{
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param groupsList
	 * @param includeData
	 */
	public void setGroupsList(Vector<SamplesGroup> groupsList,
							  boolean includeData)
	{
		int i;
		if (groupsList != null)
		{
			// Each group is copied with SamplesGroup's copy constructor and re-added through
			// addGroup, so its back-reference points to this experiment. A copy equal to one
			// already added is dropped.
			mGroupsList = new Vector<SamplesGroup>(groupsList.size());
			for (i = 0; i < groupsList.size(); i++)
			{				
				addGroup(new SamplesGroup(groupsList.get(i), includeData));
			}
		}
		else
		{
			mGroupsList = new Vector<SamplesGroup>();
		}
	}
	
	/**
	 * 
	 * @param group
	 * @return true if the group was added to this experiment,
	 * false if the group was already in the list.
	 */
	public boolean addGroup(SamplesGroup group)
	{
		boolean result = true;
		// contains() uses equals, so a different object equal to a listed group is rejected as
		// well.
		if (!mGroupsList.contains(group))
		{
			mGroupsList.add(group);
			// This sets the group's back-reference to this experiment. removeGroup does not clear
			// it.
			group.setExperiment(this);
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 
	 * @param name
	 */
	public boolean addGroup(String name)
	{
		boolean result = true;
		SamplesGroup group = new SamplesGroup(name);
		if (!mGroupsList.contains(group))
		{
			mGroupsList.add(group);
			group.setExperiment(this);
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 
	 * @param name
	 */
	public void removeGroup(String name)
	{
		// The group is found through equals against a throwaway group of that name. Only the first
		// match is removed, and an unknown name is ignored.
		int index = mGroupsList.indexOf(new SamplesGroup(name));
		if (index != -1)
		{
			mGroupsList.remove(index);
		}
	}
	
	/**
	 * 
	 * @param index
	 */
	public void removeGroup(int index)
	{
		if (index < mGroupsList.size() && 
				index >= 0)
		{			
			mGroupsList.remove(index);
		}
	}
	
	/**
	 * 
	 * @param extra
	 * @return
	 */
	public String[] getGroupsNames(String extra)
	{
		String[] groupsNames = null;
		SamplesGroup grp = null;
		int i;
		int j = 0;
		// A non-empty extra takes slot 0 and shifts the group names by one. For example, extra
		// "All" with groups A and B gives {"All", "A", "B"}.
		if (extra != null && extra.length() != 0)
		{
			j = 1;
			groupsNames = new String[mGroupsList.size() + j];
			groupsNames[0] = new String(extra);
		}
		else
		{
			groupsNames = new String[mGroupsList.size()];
		}
		for (i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			groupsNames[i + j] = new String(grp.getName());
		}
		return groupsNames;
	}
	
	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	public int getSamplesCount(int groupIndex, int sampleIndex)
	{
		int samplesCount = 0;
		SamplesGroup spg = null;
		// A group index of -1 means the whole experiment, and a sample index of -1 means the whole
		// chosen group. Indexes that do not resolve give 0.
		if (groupIndex == -1)
		{
			samplesCount = getSamplesCount();
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			spg = mGroupsList.get(groupIndex);
			if (sampleIndex == -1)
			{
				samplesCount = spg.getSamplesCount();
			}
			else if (sampleIndex < spg.getSamplesCount())
			{
				samplesCount = 1;
			}
			else
			{
				/* invalid parameters */
			}
		}
		else
		{
			/* invalid parameters */
		}
		return samplesCount;
	}

	/**
	 * 
	 * @param groupIndex
	 * @return
	 */
	public int getSamplesCount(int groupIndex)
	{
		int samplesCount = 0;
		SamplesGroup spg = null;
		if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			spg = mGroupsList.get(groupIndex);
			samplesCount = spg.getSamplesCount();
		}
		return samplesCount;
	}
	
	/**
	 * Returns total number of the samples in the experiment.
	 * @return
	 */
	public int getSamplesCount()
	{
		int samplesCount = 0;
		SamplesGroup spg = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			spg = mGroupsList.get(i);
			samplesCount += spg.getSamplesCount();
		}
		return samplesCount;
	}
	
	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 * @param includeGroup
	 * @return
	 */
	public String[] getSamplesNames(int groupIndex, 
									int sampleIndex,
									boolean includeGroup)
	{
		String[] tracksNames = null;
		Sample smp = null;
		SamplesGroup spg = null;
		if (sampleIndex != -1)
		{
			spg = getGroup(groupIndex);
			if (spg != null)
			{
				smp = spg.getSample(sampleIndex);
				if (smp != null)
				{
					if (includeGroup)
					{
						// Names are joined as "group: sample". Any index that does not resolve
						// gives null instead of an array.
						tracksNames = new String[] {spg.getName() + ": " + smp.getName()};
					}
					else
					{
						tracksNames = new String[] {smp.getName()};
					}
				}
			}
		}
		else
		{
			if (groupIndex != -1)
			{
				spg = getGroup(groupIndex);
				if (spg != null)
				{
					tracksNames = spg.getSamplesNames(includeGroup);
				}
			}
			else
			{
				tracksNames = getSamplesNames(includeGroup);
			}
		}	
		return tracksNames;
	}
	
	/**
	 * 
	 * @param includeGroup
	 */
	public String[] getSamplesNames(boolean includeGroup)
	{
		String[] tracksNames = null;
		int i;
		int j = 0;
		int k = 0;
		SamplesGroup spg = null;
		Sample smp = null;
		int samplesCount = getSamplesCount();
		// An experiment without samples returns null, not an empty array.
		if (samplesCount != 0)
		{
			tracksNames = new String[samplesCount];		
			for (i = 0; i < mGroupsList.size(); i++)
			{
				spg = mGroupsList.get(i);
				for (j = 0; j < spg.getSamplesCount(); j++)
				{
					smp = spg.getSample(j);
					if (includeGroup)
					{
						tracksNames[k++] = spg.getName() + ": " + smp.getName();
					}
					else
					{
						tracksNames[k++] = smp.getName();
					}
				}
			}
		}
		return tracksNames;
	}

	/**
	 * 
	 * @param indexes
	 * @return
	 */
	public Sample getSample(int[] indexes)
	{
		Sample smp = null;
		if (indexes.length == 2)
		{
			smp = getSample(indexes[0], indexes[1]);
		}
		return smp;
	}

	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	public Sample getSample(int groupIndex, 
							int sampleIndex)
	{
		Sample smp = null;
		SamplesGroup grp = null;
		if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex >= 0 && sampleIndex < grp.getSamplesCount())
			{
				smp = grp.getSample(sampleIndex);
			}
		}
		return smp;
	}
	
	/**
	 * 
	 * @param sampleIndex
	 * @return
	 */
	public Sample getSample(int sampleIndex)
	{
		int i = 0;
		int groupIndex = 0;
		int spgIndex = 0;
		int smpIndex = 0;
		Sample smp = null;
		SamplesGroup spg = null;
		// Out-of-range flat indexes return null without walking the groups.
		if (sampleIndex >= 0 && sampleIndex < getSamplesCount())
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				spg = mGroupsList.get(i);
				// sampleIndex is a flat index over all samples in group order. With groups of 3
				// and 2 samples, index 4 skips the first group (4 - 3 = 1) and lands on sample 1
				// of the second group.
				smpIndex = sampleIndex - spg.getSamplesCount();
				if (smpIndex < 0)
				{
					groupIndex = i;
					spgIndex = sampleIndex;
					break;
				}
				else 
				{
					sampleIndex = smpIndex;
				}
			}
			smp = getSample(groupIndex, spgIndex);
		}
		return smp;
	}
	
	/**
	 * Checks if sample exists in the current experiment
	 * and returns its index in the hierarchy (group's and
	 * sample's index).
	 * @param sample
	 * @return int[] {groupIndex, sampleIndex} or
	 * {-1, -1} if sample does not exist.
	 */
	public int[] getSampleIndex(Sample sample)
	{
		int[] indexes = null;
		SamplesGroup spg = null;
		int i;
		int sIndex;
		// The array starts at {-1, -1}, which is returned when no group holds the sample. The
		// first group holding it wins.
		indexes = new int[2];
		indexes[0] = -1;
		indexes[1] = -1;
		for (i = 0; i < mGroupsList.size(); i++)
		{
			spg = mGroupsList.get(i);
			sIndex = spg.getSampleIndex(sample);
			if (sIndex != -1)
			{
				indexes[0] = i;
				indexes[1] = sIndex;
				break;
			}
		}
		return indexes;
	}
	
	/**
	 * 
	 * @return
	 */
	public Sample[] getSamples()
	{
		Sample[] samples = null;
		SamplesGroup spg = null;
		int i;
		int j;
		int k = 0;
		int samplesCount = getSamplesCount();
	    // This returns null, not an empty array, when there are no samples. k runs across groups,
	    // so the array follows group order.
	    if (samplesCount != 0)
	    {
	    	samples = new Sample[samplesCount];
	    	for (i = 0; i < mGroupsList.size(); i++)
			{
	    		spg = mGroupsList.get(i);
				for (j = 0; j < spg.getSamplesCount(); j++)
				{
					samples[k++] = spg.getSample(j);					
				}
			}
	    }
	    return samples;	
	}

	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	public Sample[] getSamples(int groupIndex, int sampleIndex)
	{
		Sample[] smpl = null;
		SamplesGroup grp = null;
		// The -1 conventions are the same as in getSamplesCount(int, int). Any index that does not
		// resolve returns null.
		if (groupIndex == -1)
		{
			smpl = getSamples();
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					smpl = new Sample[] {grp.getSample(sampleIndex)};
				}
			}
			else
			{
				smpl = grp.getSamples();
			}
		}
		return smpl;
	}
	
	/**
	 * 
	 * @param indexes
	 * @return
	 */
	public Sample[] getSamples(int[] indexes)
	{
		Sample[] smpl = null;
		if (indexes != null && 
			indexes.length == 2)
		{
			smpl = getSamples(indexes[0], indexes[1]);
		}
		return smpl;
	}

	/**
	 * 
	 * @param indexes
	 */
	public void removeSample(int[] indexes)
	{
		if (indexes.length == 2)
		{
			removeSample(indexes[0], indexes[1]);
		}
	}
	
	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void removeSample(int groupIndex, int sampleIndex)
	{
		SamplesGroup grp = null;
		if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex >= 0 && sampleIndex < grp.getSamplesCount())
			{
				grp.removeSample(sampleIndex);
			}
		}
	}

	/**
	 * Removes passed sample from this experiment.
	 * @param sample sample to be removed
	 */
	public void removeSample(Sample sample)
	{
		SamplesGroup grp = null;
		int i;
		int sIndex = -1;
		for (i = 0; i < mGroupsList.size(); i++)
		{
			// -> check if sample is in the group
			grp = mGroupsList.get(i);
			// Only the first occurrence is removed, since the search stops at the first group
			// holding the sample.
			sIndex = grp.getSampleIndex(sample);
			if (sIndex != -1)
			{
				// -> remove sample
				grp.removeSample(sIndex);
				break;
			}
		}
	}
	
	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	@Deprecated
	public String[] getFixedPtmNames(int groupIndex, 
									 int sampleIndex)
	{
		String[] ptmNames = null;
		if (groupIndex == -1)
		{
			// -> return first fixed modifications found
			for (int groupIndex2 = 0; groupIndex2 < mGroupsList.size(); groupIndex2++)
			{
				ptmNames = mGroupsList.get(groupIndex2).getFixedPtmNames(-1);
				if (ptmNames != null)
				{
					break;
				}
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			ptmNames = mGroupsList.get(groupIndex).getFixedPtmNames(sampleIndex);
		}
		return ptmNames;
	}

	/**
	 * Reads PTM symbols in all samples in this experiment
	 * and sets variable PTM symbols map for all samples 
	 * in this experiment.
	 */
	@Deprecated
	public void setPtmSymbolsMap()
	{
		PTMSymbolsMap symbolsMap = null;
		// -> get all samples
		Sample[] smpls = null;
		int i;
		if ((smpls = getSamples()) != null)
		{
			// One map is built from every sample, and the same instance is set on each header, so
			// all samples share it.
			symbolsMap = PTMTools.createPtmSymbolsMap(smpls);
			for (i = 0; i < smpls.length; i++)
			{
				smpls[i].getHeader().setVariablePTMsMap(symbolsMap);
			}
		}
	}
	
	/**
	 * Reads PTM symbols in all samples in this experiment
	 * and corrects PTM strings of all samples 
	 * in this experiment.
	 */
	public void correctPtmStrings()
	{
		PTMSymbolsMap symbolsMap = null;
		// -> get all samples
		Sample[] smpls = null;
		if ((smpls = getSamples()) != null)
		{
			// The map is built from all samples before any correction, so every sample's PTM
			// strings are rewritten against one experiment-wide set of symbols. With no samples
			// nothing happens.
			symbolsMap = PTMTools.createPtmSymbolsMap(smpls);
			PTMTools.correctPtmStrings(smpls, symbolsMap);
		}		
	}
	
	/**
	 * 
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void updateScanInfo(int groupIndex, int sampleIndex)
	{
		SamplesGroup grp = null;
		int i;
		// A group index of -1 updates every group, and a sample index of -1 updates the whole
		// chosen group. Out-of-range indexes are ignored.
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).updateScanInfo();
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).updateScanInfo();
				}
			}
			else
			{
				grp.updateScanInfo();
			}
		}
	}
	
	/**
	 * 
	 */
	public void updateScanInfo()
	{
		updateScanInfo(-1, -1);
	}
	/**
	 * 
	 * @return
	 */
	public boolean hasFamilies()
	{
		// mProteinFamilies is null until setFamilies runs, and an empty map also counts as no
		// families.
		return mProteinFamilies != null && 
			   mProteinFamilies.size() > 0;
	}
	
	/**
	 * 
	 * @param families
	 */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> families)
	{
		SamplesGroup spg = null;
		// The map is copied once, and that one copy is handed to every current group. Groups added
		// later do not receive it. Null installs an empty map, so hasFamilies() reports false.
		mProteinFamilies = families != null ? 
						   new LinkedHashMap<String, MsMsProteinFamily>(families) : new LinkedHashMap<String, MsMsProteinFamily>();
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			spg = mGroupsList.get(i);
			spg.setFamilies(mProteinFamilies);
		}							   
	}
	
	/**
	 * 
	 */
	public LinkedHashMap<String, MsMsProteinFamily> getFamilies()
	{
		return mProteinFamilies; 
	}

	/**
	 * 
	 * @param families
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> families,
						    int groupIndex, 
						    int sampleIndex)
	{
		SamplesGroup grp = null;
		int i;
		// Results are added to the caller's map, which is not cleared first.
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).getFamilies(families);
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).getFamilies(families);
				}
			}
			else
			{
				grp.getFamilies(families);
			}
		}
	}
	
	/**
	 * 
	 * @param families
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> families)
	{
		getFamilies(families, -1, -1);
	}
	
	/**
	 *
	 */
	public boolean checkFamilies()
	{
		boolean result = false;
		SamplesGroup grp = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			// The loop stops at the first group whose check returns true.
			if (grp.checkFamilies())
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param family
	 * @param groupIndex
	 * @param sampleIndex
	 * @param leaveProteinHits
	 */
	public void removeFamily(MsMsProteinFamily family, 
							 int groupIndex, 
							 int sampleIndex,
							 boolean leaveProteinHits)
	{
		SamplesGroup grp = null;
		int i;
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).removeFamily(family, leaveProteinHits);
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).removeFamily(family, leaveProteinHits);
				}
			}
			else
			{
				grp.removeFamily(family, leaveProteinHits);
			}
		}
	}

	/**
	 *
	 */
	public boolean hasProtein(MsMsProteinHit protHit)
	{
		return getProtein(protHit) != null;
	}
	
	/**
	 * 
	 * @param protAcc
	 * @return
	 */
	public boolean hasProtein(String protAcc)
	{
		return getProtein(protAcc) != null; 
	}

	/**
	 * 
	 * @param protAcc protein accession number
	 * @return the first found protein hit with accession number 
	 * protAcc
	 */
	public MsMsProteinHit getProtein(String protAcc)
	{
		SamplesGroup grp;
		MsMsProteinHit protein = null;
		int i;
		for (i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			// The first group in list order that holds the accession answers.
			if ((protein = grp.getProtein(protAcc)) != null)
			{
				break;
			}
		}
		return protein;
	}

	/**
	 * Returns protein hit linked to this experiment and similar by id 
	 * to protein hit <protHit> or null if not linked to this experiment.
	 * @param protHit
	 * @return
	 */
	public MsMsProteinHit getProtein(MsMsProteinHit protHit)
	{
		// Matching is by id, not identity, so a hit from another experiment finds this
		// experiment's hit with the same id.
		return getProtein(protHit.getId());
	}

	/**
	 *
	 */
	public MsMsProteinHit getProtein(String protAcc,
				          			   int groupIndex, 
							   		   int sampleIndex)
	{
		MsMsProteinHit protein = null;
		SamplesGroup grp = null;
		if (groupIndex == -1)
		{
			protein = getProtein(protAcc);
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					protein = grp.getSample(sampleIndex).getProtein(protAcc);
				}
			}
			else
			{
				protein = grp.getProtein(protAcc);
			}
		}
		return protein;
	}

	/**
	 * Returns protein hit linked to this experiment and similar by id 
	 * to protein hit <protHit> or null if not linked to this experiment.
	 * @param protHit
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	public MsMsProteinHit getProtein(MsMsProteinHit protHit,
	                                                    	   int groupIndex, 
									   						   int sampleIndex)
	{
		return getProtein(protHit.getId(), groupIndex, sampleIndex);
	}

	/**
	 * 
	 * @param proteins
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteins,
						    int groupIndex, 
						    int sampleIndex)
	{
		SamplesGroup grp = null;
		int i;
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).getProteins(proteins);
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).getProteins(proteins);
				}
			}
			else
			{
				grp.getProteins(proteins);
			}
		}		
	}

	/**
	 * 
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> proteins)
	{
		getProteins(proteins, -1, -1);
	}

	/**
	 * 
	 * @param protein
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void removeProtein(MsMsProteinHit protein,
							  int groupIndex, 
							  int sampleIndex)
	{
		SamplesGroup grp = null;
		if (groupIndex == -1)
		{
			removeProtein(protein);
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).removeProtein(protein);
				}
			}
			else
			{
				grp.removeProtein(protein);
			}
		}
	}

	/**
	 * 
	 * @param protein
	 */
	public void removeProtein(MsMsProteinHit protein)
	{
		SamplesGroup grp = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			grp.removeProtein(protein);
		}
	}
	
	/**
	 * 
	 * @return true if the information about the
	 * proteins was loaded, false otherwise
	 */
	public boolean hasProteinsInfo()
	{
		return mProteinsInfo != null && mProteinsInfo.size() > 0;
	}
	
	/**
	 * 
	 * @return list of the proteins information
	 */
	public HashMap<String, Protein> getProteinsInfo()
	{
		// This returns the live map, not a copy; callers changing it change this experiment.
		return mProteinsInfo;
	}

	/**
	 * 
	 * @param proteinsInfo
	 */
	public void setProteinsInfo(HashMap<String, Protein> proteinsInfo)
	{
		if (proteinsInfo != null)
		{
			// The entries are copied into a new LinkedHashMap, so later changes to the passed map
			// do not affect this one. The Protein objects themselves are shared. Null leaves an
			// empty map.
			mProteinsInfo = new LinkedHashMap<String, Protein>(proteinsInfo);
		}
		else
		{
			mProteinsInfo = new LinkedHashMap<String, Protein>();
		}		
	}
	
	/**
	 * Removes the information about proteins which are
	 * not present in this experiment.
	 */
	public void trimProteinsInfo()
	{
		if (hasProteinsInfo())
		{
			String protAcc = null;
			// Entries are removed through the iterator, because removing from the map inside this
			// loop would throw ConcurrentModificationException. Each hasProtein call walks every
			// group.
			Iterator<Map.Entry<String, Protein>> iter = mProteinsInfo.entrySet().iterator();
			while (iter.hasNext())
			{
				protAcc = iter.next().getKey();
				if (!hasProtein(protAcc))
				{
					iter.remove();
				}
			}
		}
	}

	/**
	 * 
	 * @param protAcc
	 * @param protein
	 */
	public void addProteinInfo(String protAcc, Protein protein)
	{
		mProteinsInfo.put(protAcc, protein);
	}

	/**
	 * Adds a list of information about proteins to the already
	 * existing list of information about proteins or set the
	 * passed list as a new list of information about the 
	 * proteins.
	 */
	public void addProteinInfo(HashMap<String, Protein> proteinsInfo)
	{
		String protAcc = null;
		Protein protein = null;
		if (mProteinsInfo == null)
		{
			// proteinsInfo must not be null in either branch.
			mProteinsInfo = new LinkedHashMap<String, Protein>(proteinsInfo);
		}
		else
		{
			for (Map.Entry<String, Protein> entry : proteinsInfo.entrySet())
			{
				protAcc = entry.getKey();
				protein = entry.getValue();
				// A matching accession overwrites the stored Protein but keeps its original place
				// in the insertion order.
				mProteinsInfo.put(protAcc, protein);
			}
		}
	}

	/**
	 * 
	 * @param protAcc
	 * @return
	 */
	public Protein getProteinInfo(String protAcc)
	{
		return mProteinsInfo != null ? mProteinsInfo.get(protAcc) : null;
	}
	
	/**
	 * 
	 * @param protAcc
	 */
	public void removeProteinInfo(String protAcc)
	{
		mProteinsInfo.remove(protAcc);
	}
	
	/**
	 * 
	 * @param peptideHit
	 * @param protein
	 * @param groupIndex
	 * @param sampleIndex
	 * @return
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptideHit,
			                         MsMsProteinHit protein,
			                         int groupIndex, 
									 int sampleIndex)
	{
		MsMsPeptideHit ph = null;
		SamplesGroup grp = null;
		if (groupIndex == -1)
		{
			ph = getPeptide(peptideHit, protein);
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					ph = grp.getSample(sampleIndex).getPeptide(peptideHit, protein);
				}
			}
			else
			{
				ph = grp.getPeptide(peptideHit, protein);
			}
		}
		return ph;
	}

	/**
	 * 
	 * @param peptideHit
	 * @param protein
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptideHit,
			                         MsMsProteinHit protein)
	{
		MsMsPeptideHit result = null;
		SamplesGroup grp = null;
		int i;
		for (i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			// The first non-null result in group order is returned.
			if ((result = grp.getPeptide(peptideHit, protein)) != null)
			{
				break;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param peptides
	 * @param protein
	 * @param groupIndex
	 * @param sampleIndex
	 * @param leaveProteinHits
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
							MsMsProteinHit protein,
						    int groupIndex, 
						    int sampleIndex,
						    boolean leaveProteinHits)
	{
		SamplesGroup grp = null;
		int i;
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).getPeptides(peptides, protein, leaveProteinHits);
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).getPeptides(peptides, protein, leaveProteinHits);
				}
			}
			else
			{
				grp.getPeptides(peptides, protein, leaveProteinHits);
			}
		}		
	}

	/**
	 * 
	 * @param peptides
	 * @param protein
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			   			    MsMsProteinHit protein,
							int groupIndex, 
							int sampleIndex)
	{
		getPeptides(peptides, protein, groupIndex, sampleIndex, false);
	}

	/**
	 * 
	 * @param peptides
	 * @param protein
	 * @param leaveProteinHits
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			   			    MsMsProteinHit protein,
			   			    boolean leaveProteinHits)
	{
		getPeptides(peptides, protein, -1, -1, leaveProteinHits);
	}

	/**
	 * 
	 * @param peptides
	 * @param protein
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			   			    MsMsProteinHit protein)
	{
		getPeptides(peptides, protein, -1, -1, false);
	}
	
	/**
	 * 
	 * @param peptides
	 * @param leaveProteinHits
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			                boolean leaveProteinHits)
	{
		// The cast picks the MsMsProteinHit overload; a bare null would be ambiguous with the
		// MsMsProteinFamily one.
		getPeptides(peptides, (MsMsProteinHit)null, -1, -1, leaveProteinHits);
	}
	
	/**
	 * 
	 * @param results
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> results)
	{
		getPeptides(results, (MsMsProteinHit)null, -1, -1, false);
	}	
	
	/**
	 * 
	 * @param peptides
	 * @param family
	 * @param groupIndex
	 * @param sampleIndex
	 * @param leaveProteinHits
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
						    MsMsProteinFamily family,
						    int groupIndex, 
						    int sampleIndex,
						    boolean leaveProteinHits)
	{
		SamplesGroup grp = null;
		int i;
		if (groupIndex == -1)
		{
			for (i = 0; i < mGroupsList.size(); i++)
			{
				mGroupsList.get(i).getPeptides(peptides, family, leaveProteinHits);
			}
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).getPeptides(peptides, family, leaveProteinHits);
				}
			}
			else
			{
				grp.getPeptides(peptides, family, leaveProteinHits);
			}
		}		
	}

	
	/**
	 * 
	 * @param peptides
	 * @param family
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			   	  		    MsMsProteinFamily family,
							int groupIndex, 
							int sampleIndex)
	{
		getPeptides(peptides, family, groupIndex, sampleIndex, false);
	}

	/**
	 * 
	 * @param peptides
	 * @param family
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			  		        MsMsProteinFamily family)
	{
		getPeptides(peptides, family, -1, -1, false);
	}

	/**
	 * 
	 * @param peptides
	 * @param family
	 * @param leaveProteinHits
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides,
			  		        MsMsProteinFamily family,
			  		        boolean leaveProteinHits)
	{
		getPeptides(peptides, family, -1, -1, leaveProteinHits);
	}

	/**
	 * 
	 * @param rankedPeptide
	 * @param protein
	 * @param groupIndex
	 * @param sampleIndex
	 */
	public void removePeptide(MsMsPeptideHit rankedPeptide,
			                  MsMsProteinHit protein,
							  int groupIndex, 
							  int sampleIndex)
	{
		SamplesGroup grp = null;
		if (groupIndex == -1)
		{
			removePeptide(rankedPeptide, protein);
		}
		else if (groupIndex >= 0 && groupIndex < mGroupsList.size())
		{
			grp = mGroupsList.get(groupIndex);
			if (sampleIndex != -1)
			{
				if (sampleIndex < grp.getSamplesCount())
				{
					grp.getSample(sampleIndex).removePeptide(rankedPeptide, protein);
				}
			}
			else
			{
				grp.removePeptide(rankedPeptide, protein);
			}
		}
	}
	
	/**
	 * 
	 * @param rankedPeptide
	 * @param protein
	 */
	public void removePeptide(MsMsPeptideHit rankedPeptide,
							  MsMsProteinHit protein)
	{
		SamplesGroup grp = null;
		for (int i = 0; i < mGroupsList.size(); i++)
		{
			grp = mGroupsList.get(i);
			grp.removePeptide(rankedPeptide, protein);
		}
	}
	
	/**
	 * 
	 */
	@Override
	public String toString()
	{
		// Only the name is returned, so two experiments with the same name print the same.
		return mName;
	}
}
