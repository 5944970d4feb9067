package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanFileFilter;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.system.MScanSystemTools;

/**
 * Named collection of samples that keeps insertion order and shares one pH range and gradient.
 * Every sample added through this class is linked to the group's experiment.
 */
public final class SamplesGroup
implements Serializable
{
	private static final long serialVersionUID = -5117814172924531809L;
	private String mName = null;
	private String mDescription = null;
	private Experiment mExperiment = null;
	private Vector<Sample> mSamplesList = null;
	/**
	 * Index 0 is the low pH and index 1 the high pH; the default covers 0 to 14.
	 */
	private double[] mPhRange = new double[]{0.0,14.0};
	private int mPhGradient = IEFTools.GRADIENT_LIN;
	
	public SamplesGroup(
			String name)
	{
		// Copies the name; a null name throws NullPointerException here.
		mName = new String(name);
		mDescription = new String("");
		// Starts with room for one sample and grows one slot at a time.
		mSamplesList = new Vector<Sample>(1,1);
	}

	/**
	 * C'tor de copie
	 */
	public SamplesGroup(
			SamplesGroup sampleGroup)
	{
		// Copies the samples without the auto-set links.
		this(sampleGroup,false);
	}
	
	/**
	 * C'tor de copie
	 */
	public SamplesGroup(
			SamplesGroup sampleGroup,
			boolean autoSetLinks)
	{
		mName = new String(sampleGroup.mName);
		// Set before the samples are copied, so addSample links each copied sample to this same
		// experiment.
		mExperiment = sampleGroup.mExperiment;	
		// Copies the two values into this group's own array instead of sharing the source array. A
		// non-null array never reads the samples list, so the list can be built last.
		setPhRange(sampleGroup.mPhRange);
		mPhGradient = sampleGroup.mPhGradient;
		mDescription = new String(sampleGroup.mDescription);
		setSamplesList(sampleGroup.mSamplesList,autoSetLinks);
	}
	
	/**
	 * Cree un groupe d'echantillon à partir d'un repertoire 
	 * de fichiers de donnees obtenus par un logiciel MSMS.<br>
	 * <br>
	 * Les fichiers portants l'extension de l'un des formats de 
	 * «extensions» seront listes et ajoutes un par un dans le 
	 * groupe d'echantillon.
	 * 
	 * @param groupName 
	 * Le nom du groupe.
	 * @param dir 
	 * Le repertoire contenant les fichiers de donnees résultats
	 * des logicels de recherche MSMS.
	 * @param extensions 
	 * Les formats de fichiers à prendre en compte.
	 * 
	 * @throws MScanException 
	 * Si le répertoire spécifie ne peut pas etre ouvert.
	 */
	public static SamplesGroup createFromDir(
			String groupName, 
			File dir,
			ArrayList<MsMsFileFormat> extensions)
	throws MScanException
	{
		int i = 0;
		// One suffix counter shared by all formats and files, so suffixes keep rising across the
		// whole directory.
		int id = 2;
		File[] files = null;
		SamplesGroup group = null;
		MsMsFileFormat plugin = null;
		Sample sample = null;

		
		// An unreadable directory throws; an empty extensions list gives an empty group.
		if (MScanSystemTools.checkDirectory(dir) == true)
		{
			// A null or empty name falls back to "Group 1".
			if ((groupName == null) ||
					(groupName.length() == 0))
				group = new SamplesGroup("Group 1");
			else
				group = new SamplesGroup(groupName);
			
			for (i = 0; i < extensions.size(); i++)
			{
				plugin = extensions.get(i);
				// cree une liste des fichiers ayant comme extension celle du format «extensions[i]»
				files = dir.listFiles(new MScanFileFilter(plugin.getExtenstion()));

				if ((files != null) && (files.length != 0))
				{
					// reordonne la liste des fichiers
					files = MScanSystemTools.reorderFileList(files);
					
					// Checked again because the reordered list is not taken to be the same length.
					if (files.length != 0)
					{
						for (int j = 0; j < files.length; j++)
						{
							// ajoute l'echantillon portant le nom du fichier
							sample = new Sample(
									files[j].getName().substring(
											0,
											files[j].getName().lastIndexOf(".")));
							
							// spécifie le fichier dans l'entete de l'echantillon
							sample.getHeader().setFileName(files[j].getPath());
							// specifie le format des donnees
							sample.getHeader().setFileFormat(plugin);
							
							// Keeps renaming until addSample accepts the sample. Each try appends
							// to the current name, so with the counter at 2 a clash on "run1"
							// tries "run1_2", then "run1_2_3".
							while (group.addSample(sample) == false)
								sample.setName(sample.getName() + "_" + String.valueOf(id++));
						}
					}
				}
			}
		}
		else
			throw new MScanException("Error while opening directory:\n" + 
					dir.getPath());
		
		return group;
	}
	
	/**
	 * Definie le nom du groupe d'echantillons.
	 * 
	 * @param name
	 * Le nom du groupe d'echantillons.
	 */
	public void setName(
			String name)
	{
		// Copies the name; null throws NullPointerException.
		mName = new String(name);		
	}

	/**
	 * Definie l'experience à laquelle est lie ce groupe 
	 * d'echantillons.
	 * 
	 * @param experiment 
	 * L'experience à laquelle est lie ce groupe d'echantillons.
	 */
	public void setExperiment(
			Experiment experiment)
	{
		mExperiment = experiment;
		
		// Relinks the samples already present; samples added later are linked in addSample.
		for (int i = 0; i < mSamplesList.size(); i++)
			mSamplesList.get(i).setExperiment(experiment);
	}
	
	/**
	 * Definie la description du groupe d'echantillon.
	 * 
	 * @param desc
	 * La description du groupe d'echantillon.
	 */
	public void setDescription(
			String desc)
	{	
		mDescription = new String(desc);
	}
	
	/**
	 * Definie l'intervalle des pHs relatif aux echantillons 
	 * de ce groupe.<br>
	 * <br>
	 * Le parametre fournit peut etre null, auquel cas, les pHs
	 * seront calcules en fonction de celles fournis pour les 
	 * echantillons constituant le groupe.
	 * 
	 * @param pHs
	 * L'intervalle des pHs relatif au echantillons de ce groupe.
	 */
	public void setPhRange(
			double[] pHs)
	{
		int i = -1;
		int size = -1;
		Sample sample = null;
		
		if (pHs != null)
		{
			// Copies exactly two values, so pHs needs at least two entries and any beyond index 1
			// are ignored.
			for (i = 0; i < mPhRange.length; i++)
				mPhRange[i] = pHs[i];
		}
		else
		{
			// With a null argument and no samples, the current range is left unchanged.
			if ((size = mSamplesList.size()) > 0)
			{
				// Starting from the infinities lets the first sample set both bounds. Samples
				// [4,7] and [3,6] give [3,7].
				mPhRange[0] = Double.POSITIVE_INFINITY;
				mPhRange[1] = Double.NEGATIVE_INFINITY;
				
				for (i = 0; i < size; i++)
				{
					sample = mSamplesList.get(i);
					
					if (sample.getPhRange(0) < 
							mPhRange[0])
						mPhRange[0] =
							sample.getPhRange(0);
					
					if (sample.getPhRange(1) >
							mPhRange[1])
						mPhRange[1] =
							sample.getPhRange(1);						
				}
			}
		}
	}

	/**
	 * Definie l'un des pHs relatif aux echantillons de ce groupe.
	 * 
	 * @param idPh
	 * L'ID du pH à ajuster.
	 * @param ph 
	 * La nouvelle valeur du pH.
	 */
	public void setPhRange(
			int idPh, 
			double ph)
	{
		// Only 0 (low) and 1 (high) are valid; other indexes throw ArrayIndexOutOfBoundsException.
		mPhRange[idPh] = ph;
	}
	
	/**
	 * Definie le gradient du pH.
	 * 
	 * @param gradient
	 * ID du gradient du pH.
	 */
	public void setPhGradient(
			int gradient)
	{
		mPhGradient = gradient;		
	}
	
	/**
	 * Retourne le nom du groupe d'echantillons.
	 * 
	 * @return
	 * Le nom du groupe d'echantillons.
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Retourne l'experience à laquelle est lie ce 
	 * groupe d'echantillons.
	 * 
	 * @return
	 * L'experience à laquelle est lie ce groupe d'echantillons.
	 */
	public Experiment getExperiment()
	{
		return mExperiment;
	}
	
	/**
	 * Retourne la description du groupe d'echantillon.
	 * 
	 * @return
	 * La description du groupe d'echantillon.
	 */
	public String getDescription()
	{
		return mDescription;
	}
		
	/**
	 * Retourne l'intervalle des pHs relatif au echantillons
	 * de ce groupe.
	 * 
	 * @return
	 * L'intervalle des pHs relatif au echantillons de ce 
	 * groupe.
	 */
	public double[] getPhRange()
	{
		// Returns the group's own array, so writing into it changes this group's range.
		return mPhRange;
	}
	
	/**
	 * Retourne l'un des pHs de l'intervalle des pHs relatif 
	 * au echantillons de ce groupe.<br>
	 * <br>
	 * <i>idPh </i>= 0 : 
	 * le pH «bas» de l'intervalle des pHs.<br>
	 * <i>idPh </i>= 1 : 
	 * le pH «haut» de l'intervalle des pHs.
	 * 
	 * @param idPh
	 * L'ID du pH choisi.
	 * 
	 * @return
	 * Le pH recherche.
	 */
	public double getPhRange(
			int idPh)
	{
		return mPhRange[idPh];
	}
	
	
	/**
	 * Retourne l'ID du gradient de pH employe pour 
	 * les echantillons de ce groupe.
	 * 
	 * @return
	 * L'ID du gradient de pH employe pour les echantillons 
	 * de ce groupe.
	 */
	public int getPhGradient()
	{
		return mPhGradient;
	}
	
	/**
	 * Retourne le nombre d'echantillon constituant 
	 * ce groupe d'echantillons.
	 * 
	 * @return 
	 * Nombre d'echantillon constituant ce groupe 
	 * d'echantillons.
	 */
	public int getSamplesCount()
	{
		return mSamplesList.size();
	}
	
	/**
	 * Retourne la liste des echantillons constituant ce 
	 * groupe.<br>
	 * <br>
	 * Il est inadvisable d'ajouter ou supprimer un echantillon 
	 * directement dans cette liste, à la place, il faut utiliser 
	 * {@link #addSample(Sample)}<i> </i>et<i> </i>
	 * {@link #removeSample(int)}.
	 * 
	 * @return
	 * La liste des echantillons constituant ce groupe.
	 */
	public Vector<Sample> getSamplesList()
	{
		// Returns the live list. Adding through it skips the duplicate check and the experiment
		// link done by addSample.
		return mSamplesList;		
	}
	/**
	 * Definie la liste des echantillons constituants ce groupe.
	 * 
	 * @param samplesList
	 * La liste des echantillons de ce groupe.
	 */
	private void setSamplesList(
			Vector<Sample> samplesList,
			boolean autoSetLinks)
	{		
		if (samplesList != null)
		{
			// Goes through addSample, so each copy is linked to mExperiment and copies equal to an
			// earlier one are dropped.
			mSamplesList = new Vector<Sample>(samplesList.size());
			for (int i = 0; i < samplesList.size(); i++)
				addSample(new Sample(
						samplesList.get(i),
						autoSetLinks));
				
		}
		else
			mSamplesList = new Vector<Sample>(1);
	}

	/**
	 * Retourne l'echantillon recherche.<br>
	 * Le parametre fourni est un echantillon avec 
	 * juste son nom.
	 * 
	 * @param sample
	 * Echantillon avec juste son nom.
	 * 
	 * @return 
	 * L'echantillon recherche.
	 */
	public Sample getSample(
			Sample sample)
	{
		// Matches by equality and returns the stored instance, not the argument.
		int id = 0;
		
		// On verifie dans la liste des echantillons 
		// si cet echantillon n'existe pas deja 
		if ((id = mSamplesList.indexOf(sample)) == -1)
			return null;
		else
			return mSamplesList.get(id);
	}
	
	/**
	 * Retourne l'echantillon recherche d'apres 
	 * an sample name.
	 * 
	 * @param sampleName 
	 * an sample name.
	 * 
	 * @return 
	 * L'echantillon recherche.
	 */
	public Sample getSample(
			String sampleName)
	{
		int id = 0;

		// On verifie dans la liste des echantillons 
		// si cet echantillon n'existe pas deja 
		if ((id = mSamplesList.indexOf(
				new Sample(sampleName))) == -1)		
			return null;
		else
			return mSamplesList.get(id);
	}
	
	/**
	 * Retourne l'echantillon recherche d'apres 
	 * son index dans le groupe..
	 * 
	 * @param sampleId
	 * Index de l'echantillon dans le groupe 
	 * d'echantillons.
	 * 
	 * @return 
	 * L'echantillon recherche identifie par son index.
	 */
	public Sample getSample(
			int sampleId)
	{
		// An out-of-range index returns null instead of throwing.
		if ((sampleId >= mSamplesList.size()) ||
				(sampleId < 0))
			return null;
		else
			return mSamplesList.get(sampleId);
	}
	
	/**
	 * Retourne le tableau des references d'echantillons contenues
	 * dans ce groupe d'echantillons.
	 * 
	 * @return
	 * Le tableau des references d'echantillons contenues dans 
	 * ce groupe d'echantillons.
	 */
	public Sample[] getSamples()
	{
		int nb = 0;
		int i = 0;
		int j = 0;
		Sample[] samples = null;
		
		// An empty group returns null, not an empty array.
		if ((nb = getSamplesCount()) != 0)
		{
			samples = new Sample[nb];
			
			for (i = 0; i < mSamplesList.size(); i++)
				samples[j++] = mSamplesList.get(i);
				
		}
		
		return samples;
	}
	
	/**
	 * Retourne l'index d'un l'echantillon dans ce groupe
	 * d'echantillons.
	 * 
	 * @param sample
	 * L'echantillon dont on cherche l'index.
	 * 
	 * @return 
	 * L'index de l'echantillon dans ce groupe 
	 * d'echantillons.
	 */
	public int getSampleIndex(
			Sample sample)
	{
		int i = -1;
		int id = -1;
		
		for (i = 0; i < mSamplesList.size(); i++)
		{
			// Compares references, unlike the equality lookups elsewhere. An equal but distinct
			// Sample gives -1.
			if (mSamplesList.get(i) == sample)
			{
				id = i;
				break;
			}
		}
		
		return id;
	}
	
	/**
	 * Ajoute un echantillon dans ce groupe 
	 * d'echantillons.<br>
	 * <br>
	 * Ajoute l'echantillon dans ce groupe si à l'origine 
	 * il n'existe pas de meme maniere dans ce groupe et 
	 * retourne <b>true</b>, sinon, ne fait rien et
	 * retourne <b>false</b>.
	 * 
	 * @param sample
	 * L'echantillon à ajouter dans ce groupe.
	 * 
	 * @return
	 * <b>True</b> si l'echantillon a ete ajoute, sinon,
	 * <b>false</b>.
	 */
	public boolean addSample(
			Sample sample)
	{
		// Rejects a sample equal to one already present; the experiment is set only when the add
		// succeeds.
		if (mSamplesList.contains(sample))
			return false;
		
		// ajoute l'echantillon
		mSamplesList.add(sample);
		// specifie l'experience à laquelle est lie l'echantillon
		sample.setExperiment(mExperiment);

		return true;
	}
	
	/**
	 * Definie tous les parametres d'un echantillon deja present.
	 * 
	 * @param sample
	 * Echantillon à specifier.
	 * @param sampleId
	 * ID de l'echantillon à ajuster.
	 */
	public void setSample(
			Sample sample,
			int sampleId)
	{
		// An index at or past the end appends instead of padding to that position. A negative
		// index reaches Vector.set, which throws. This path does not check for duplicates.
		if (sampleId < mSamplesList.size())
			mSamplesList.set(sampleId,sample);
		else
			mSamplesList.add(sample);
		
		// specifie l'experience à laquelle est lie l'echantillon
		sample.setExperiment(mExperiment);
	}

	/**
	 * Supprime un echantillon de ce groupe d'echantillons.
	 * 
	 * @param sample 
	 * Retire l'echantillon spécifie du groupe d'echantillons.
	 */
	public void removeSample(
			Sample sample)
	{
		int id = 0;
		
		// Removes the first sample equal to the argument; the removed sample keeps its experiment
		// link.
		if ((id = mSamplesList.indexOf(sample)) != -1)
			mSamplesList.remove(id);
	}
	
	/**
	 * Supprime l'echantillon d'apres le nom de 
	 * l'echantillon.
	 * 
	 * @param sampleName
	 * Nom de l'echantillon à supprimer.
	 */
	public void removeSample(
			String sampleName)
	{
		int id = 0;

		if ((id = mSamplesList.indexOf(
				new Sample(sampleName))) != -1)		
			mSamplesList.remove(id);		
	}

	/**
	 * Supprime l'echantillon identifie par sa position 
	 * dans ce groupe d'echantillons.
	 * 
	 * @param sampleId 
	 * Supprime l'echantillon à la position 
	 * <i>sampleId </i>dans le groupe d'echantillons.
	 */
	public void removeSample(
			int sampleId)
	{
		// Out-of-range indexes are ignored silently.
		if ((sampleId >= mSamplesList.size()) ||
				(sampleId < 0))
			return;
			
		mSamplesList.remove(sampleId);
	}
	
	/**
	 * Retourne la liste des noms des echantillons 
	 * contenues dans ce groupe d'echantillons.
	 * 
	 * @return
	 * Liste des noms des echantillons contenues 
	 * dans ce groupe d'echantillons.
	 */
	public String[] getSamplesNames(
			boolean addPrefix)
	{
		int i = 0;
		String[] namesList = null;
		Sample sample = null;

		// An empty group returns null. With addPrefix, group "G1" and sample "s1" give "G1: s1".
		if (mSamplesList.size() != 0)
		{
			namesList = new String[mSamplesList.size()];

			for (i = 0; i < namesList.length; i++)
			{
				sample = mSamplesList.get(i);
				
				if (addPrefix == true)
					namesList[i] = mName + ": " + sample.getName();
				else
					namesList[i] = sample.getName();
			}
		}
		
		return namesList;
	}
	
	/**
	 * Retourne les PTM fixes utilises lors de la recherche 
	 * de peptides dans les proteines (header) de l'echantillon 
	 * d'id spécifier.<br>
	 * Si l'ID de l'echantillon est inferieur à zero, alors les 
	 * noms des premieres PTM fixes rencontrees dans tous les 
	 * echantillons sont retournées, sinon, les PTM fixes des echantillons 
	 * specifies sont retournées.
	 * 
	 * @param sampleId
	 * Id de l'echantillon dont on veut obtenir les PTM 
	 * fixes de recherche. 
	 *  
	 * @return
	 * Les noms des PTM fixes.
	 */
	@Deprecated
	public String[] getFixedPtmNames(
			int sampleId)
	{
		String[] ptmNames = null;
		
		// An index past the end returns null. A negative index returns the first non-null list
		// found in sample order.
		if (sampleId >= 0)
		{
			if (sampleId < mSamplesList.size())
				return mSamplesList.get(sampleId).getHeader().getFixedPTMNames();	
		}
		else
		{
			for (int i = 0; i < mSamplesList.size(); i++)
			{
				if ((ptmNames = mSamplesList.get(i).getHeader().
						getFixedPTMNames()) != null)
					break;
			}
		}
		
		return ptmNames;
	}
	
	/**
	 * Retourne le nombre final de requetes (querries
	 * ou peptides, proteines ou encore familles de 
	 * proteines) trouvees tous echantillons confondus.
	 * 
	 * @return
	 * Le nombre final de requetes (peptides, proteines 
	 * ou encore familles de proteines) identifiees. 
	 */
	public int countQueries()
	{
		Sample sample = null;
		int nb = 0;		
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// Samples with null queries count as zero.
			if (sample.getQueries() != null)
				nb += sample.getQueries().length;
		}
			
		return nb;		
	}
	
	/**
	 * Permet de verifier si le groupe d'echantillon 
	 * contient des familles de proteines dans l'un 
	 * de ses echantillons.
	 * 
	 * @return
	 * <b>true</b> si l'un des echantillons
	 * possede des familles de proteines.
	 */
	public boolean checkFamilies()
	{
		Sample sample = null;
		boolean res = false;

		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// Stops at the first sample that has families.
			if ((res = sample.checkFamilies()) == true)
				break;
		}

		return res;
	}
	
	/**
	 * Permet de specifier les familles de proteines
	 * à tous les echantillons de ce groupe.
	 * 
	 * @param families
	 * La table de hachage des proteines groupees 
	 * en familles des echantillons.
	 */
	public void setFamilies(
			LinkedHashMap<String,MsMsProteinFamily> families)
	{
		Sample sample = null;

		// Every sample receives the same map instance.
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			sample.setFamilies(families);
		}
	}
	
	/**
	 * Permet de retourner l'ensemble des familles de proteines 
	 * identifiees de l'ensemble des echantillons regroupes dans 
	 * ce groupe d'echantillons.
	 * 
	 * @param families
	 * La table de hachage qui sera remplie avec les 
	 * familles.
	 */
	public void getFamilies(
			LinkedHashMap<String,MsMsProteinFamily> families)
	{
		Sample sample = null;
		
		// Each sample adds into the same caller-owned map, in list order.
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			sample.getFamilies(families);
		}
	}
	
	/**
	 * Permet d'ajouter des tables de hachage relatives aux 
	 * familles contenues par tous les echantillons de ce
	 * groupe d'echantillons.
	 *   
	 * @param familyHashMaps
	 * Tableau des tables de hachage des familles de proteines 
	 * des tous les echantillons.
	 * @param offset
	 * Le decalage entre deux groupes d'echantillons dans le tableau.
	 */
	public void getFamilyHashMaps(
			HashMap<String,MsMsProteinFamily>[] familyHashMaps,
			int offset)
	{
		int i = 0;
		Sample sample = null;
		int real_i = 0;
		int size = mSamplesList.size();
			
		for (i = 0; i < size; i++)
		{
			sample = mSamplesList.get(i);
			// Sample i writes slot offset + i. With offset 3, the second sample fills slot 4, so
			// the array needs at least offset + sample count entries.
			real_i = offset + i;
			sample.getFamilyHashMaps(
					familyHashMaps,real_i);
		}
	}
	
	/**
	 * Cette methode sert à regarder dans quel echantillon du 
	 * groupe se retrouve une famille de proteines donnee.<br>
	 * Dans cet echantillon, la fonction va recuperer la 
	 * famille et ses informations associees dans le tableau only_fam
	 * et only_fam[offset + i] correspond au i-eme echantillon du groupe.
	 * 
	 * @param fam
	 * Famille de proteines dont on recherche l'information.
	 * 
	 * @param only_fam
	 * Les familles completement recalculees pour chaque 
	 * echantillon.
	 */
	public void getFamilyInfo(
			MsMsProteinFamily fam,
			MsMsProteinFamily[] only_fam,
			int offset)
	{
		Sample sample = null;

		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// Fills one slot per sample, using the same offset layout as getFamilyHashMaps; the
			// slot holds whatever that sample's getFamily returns.
			only_fam[offset + i] = sample.getFamily(fam);
		}
	}
	
	public void removeFamily(
			MsMsProteinFamily family,
			boolean onExp)
	{
		Sample sample = null;

		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// Applied to every sample, with onExp passed through unchanged.
			sample.removeFamily(family,onExp);
		}
	}
	
	/**
	 * Permet de verifier si au moins un echantillon 
	 * du groupe contient la proteine spécifier.
	 * 
	 * @param protein
	 * La proteine à chercher.
	 */
	public boolean hasProtein(
			MsMsProteinHit protein)
	{		
		return (getProtein(protein) != null);
	}

	/**
	 * Permet de verifier si au moins un echantillon 
	 * du groupe contient la proteine d'id spécifier.
	 * 
	 * @param accession
	 * L'id de la proteine à chercher
	 */
	public boolean hasProtein(
			String accession)
	{			
		return (getProtein(accession) != null);
	}
	
	/**
	 * Permet de retourner la reference à la plus petite information 
	 * relative à la proteine spécifier.<br>
	 * La recherche se fait d'abord dans la famille de proteine 
	 * supposee contenant la proteine spécifier, si l'information
	 * n'y est pas trouvee, alors la recherche est effectuee dans 
	 * les proteines de l'echantillon.
	 * 
	 * @param protein
	 * La proteine dont on cherche l'information.
	 * 
	 * @return
	 * Information relative à la proteine.
	 */
	public MsMsProteinHit getProtein(
			MsMsProteinHit protein)
	{
		// Only the id is used for the lookup; a null protein throws NullPointerException.
		return getProtein(protein.getId());
	}

	
	/**
	 * Permet de retourner la reference à la plus petite information 
	 * relative à la proteine d'id specifie.<br>
	 * La recherche se fait d'abord dans la famille de proteine 
	 * supposee contenant la proteine spécifier, si l'information
	 * n'y est pas trouvee, alors la recherche est effectuee dans 
	 * les proteines de l'echantillon.
	 * 
	 * @param accession
	 * Numero d'accession de la proteine dont on 
	 * cherche l'information.
	 * 
	 * @return
	 * Information relative à la proteine.
	 */
	public MsMsProteinHit getProtein(
			String accession)
	{
		MsMsProteinHit proteinRef = null;
		Sample sample = null;
		
		// The first sample in list order that knows the accession wins; later samples are not
		// searched.
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// On recherche une reference sur une 
			// representation de cette proteine
			if ((proteinRef = sample.getProtein(accession)) != null)
				break;
		}
		
		return proteinRef;		
	}
	
	/**
	 * Remplit la table avec les proteines contenues dans ce groupe 
	 * d'echantillons.
	 * 
	 * @param proteinHashMap
	 * Table remplie avec les proteines contenues dans ce groupe d'echantillons.
	 */
	public void getProteins(
			LinkedHashMap<String,MsMsProteinHit> proteinHashMap)
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);

			// All samples fill one caller-owned map in list order.
			sample.getProteins(proteinHashMap);
		}
	}
	
	public void removeProtein(
			MsMsProteinHit protein)
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			
			// Applied to every sample in the group.
			sample.removeProtein(protein);
		}	
	}
	
	/**
	 * Permet de rechercher le premier peptide relatif à cette
	 * proteine dans l'ensemble des familles des echantillons 
	 * constituant le groupe d'echantillons.
	 * 	
	 * @param peptide
	 * La reference au peptide dont on cherche une reference 
	 * dans les familles des echantillons.
	 * @param protein
	 * La proteine dans laquelle on recherche la peptide.
	 * 
	 * @return
	 * Le peptide trouvee ou non, null.
	 */
	public MsMsPeptideHit getPeptide(
			MsMsPeptideHit peptide,
			MsMsProteinHit protein)
	{		
		MsMsPeptideHit peptideTmp = null;
		Sample sample = null;

		// Recherche dans tous les echantillons
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// On recherche une reference sur une 
			// representation de cette peptide dans les
			// familles de l'echantillon courant	
			if ((peptideTmp = sample.getPeptide(peptide,protein)) != null)
				return peptideTmp;		
		}
		
		return null;		
	}

	public void getPeptides(
			LinkedHashMap<String,MsMsPeptideHit> peptides,
			MsMsProteinHit protein,
			boolean addScan)
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			sample.getPeptides(peptides,protein,addScan);
		}		
	}

	public void getPeptides(
			LinkedHashMap<String,MsMsPeptideHit> peptides,
			MsMsProteinHit protein)
	{
		// Same as the three-argument form with addScan false.
		getPeptides(peptides,protein,false);
	}
	
	public void getPeptides(
			LinkedHashMap<String,MsMsPeptideHit> peptides,
			MsMsProteinFamily family,
			boolean addScan)
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			sample.getPeptides(peptides,family,addScan);
		}		
	}
	
	public void getPeptides(
			LinkedHashMap<String,MsMsPeptideHit> peptides,
			MsMsProteinFamily family)
	{
		// Same as the three-argument form with addScan false.
		getPeptides(peptides,family,false);
	}

	public void removePeptide(
			MsMsPeptideHit peptide,
			MsMsProteinHit protein)
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			
			sample.removePeptide(peptide,protein);
		}
	}
	
	/**
	 * Met a jour les informations de scan de chacun des 
	 * echantillons de ce groupe.
	 */
	public void updateScanInfo()
	{
		Sample sample = null;
		
		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			sample.updateScanInfo();
		}
	}
	
	
	public boolean isScanned()
	{
		Sample sample = null;

		for (int i = 0; i < mSamplesList.size(); i++)
		{
			sample = mSamplesList.get(i);
			// True as soon as any one sample is scanned; an empty group is not scanned.
			if (sample.isScanned() == true)
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		return mName;
	}
	
	@Override
	public boolean equals(
			Object obj)
	{
		// Equality uses the name only, so groups with the same name are equal whatever samples
		// they hold.
		if (!(obj instanceof SamplesGroup))
			return false;
		
		SamplesGroup sampleGroup = (SamplesGroup)obj;
		
		if (mName.equals(sampleGroup.mName))
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		// Uses the name only, matching equals.
		return mName.hashCode();
	}
}
