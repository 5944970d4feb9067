package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicSpecies;

/**
 * Classe de calcul de masse, conçue pour calculer
 * facilement la masse d'une séquence de peptide
 */
public class MassCalc implements Serializable {

	private static final long serialVersionUID = -4432622629212736897L;

	/**
	 * These are mass type selectors. Any value other than AVERAGE is treated as monoisotopic.
	 */
	public static final int MONOISOTOPIC = 0;
	public static final int AVERAGE = 1;
	
	private HashMap<Character, AminoAcid> mAminoAcidsMap = null;
	private HashMap<String, PTM> mVariablePtmsMap = null;
	private AminoAcid mNTerm = null;
	private AminoAcid mCTerm = null;
	private String mAminoAcidSequence = null;
	private int mErrorsCount = 0;
	
	/**
	 * Instancie une classe de calcul de masse de séquence
	 */
	public MassCalc() {
		// Utilisation d'une copie des dernières modifications
		mAminoAcidsMap = AminoAcidMap.getLocalAminoAcidsMap();
		
		// Copies des termes N et C de la molécule
		mCTerm = new AminoAcid(AminoAcidMap.getAminoAcid("C-term"));
		// The termini are copied so that fixed modifications change only this instance.
		mNTerm = new AminoAcid(AminoAcidMap.getAminoAcid("N-term"));

		// Until a sequence is set, the no-argument calculations see an empty sequence and return
		// 0, "" or null.
		mAminoAcidSequence = new String("");
	}

	
	public int getErrorsCount() {
		return mErrorsCount;
	}
	
	
	public synchronized void setAminoacidsSequence(String sequence) {
		mAminoAcidSequence = new String(sequence);
	}
	
	/**
	 * Names not found in PTMMap leave null slots, which are then ignored.
	 */
	public synchronized void setFixedMods(String[] modNames) {
		PTM tmpPtm = null;
		PTM[] tmpPTM = null;
		
		if (modNames != null && modNames.length > 0) {
			tmpPTM = new PTM[modNames.length];
			
			for (int i = 0; i < modNames.length; i++) {
				if ((tmpPtm = PTMMap.getPTM(modNames[i])) != null) {
					tmpPTM[i] = new PTM(tmpPtm);
					tmpPTM[i].setFixed(true);
				}
			}
		}
		
		setFixedMods(tmpPTM);
	}
	
	/**
	 * Fixed modifications are applied by adding their composition to this instance's residues and
	 * termini. Calling this again adds them again. Null entries and unmatched sites are skipped.
	 */
	public synchronized void setFixedMods(PTM[] ptm) {
		AminoAcid tmpAminoAcid = null;
		String tmpModifiedSite = null;
		
		if (ptm != null && ptm.length > 0) {
			for (int i = 0; i < ptm.length; i++) {
				if (ptm[i] != null) {
					for (int k = 0; k < ptm[i].getSitesCount(); k++) {
						tmpModifiedSite = ptm[i].getSite(k);
						
						// Terminal sites are checked before residues. Other sites are matched by
						// their first character only.
						if (ptm[i].isNTermSite(k)) {
							mNTerm.addToComposition(ptm[i].getCompositionMap());
						}
						else if (ptm[i].isCTermSite(k)) {
							mCTerm.addToComposition(ptm[i].getCompositionMap());
						}
						else if ((tmpAminoAcid = mAminoAcidsMap.get(new Character(tmpModifiedSite.charAt(0)))) != null) {
							tmpAminoAcid.addToComposition(ptm[i].getCompositionMap());
						}
					}
				}
			}
		}
	}
	
	
	public void setVariableMods(String[] modNames) {
		PTM tmpPtm = null;
		PTM[] tmpPTM = null;
		
		if (modNames != null && modNames.length > 0) {
			tmpPTM = new PTM[modNames.length];

			for (int i = 0; i < modNames.length; i++) {
				if ((tmpPtm = PTMMap.getPTM(modNames[i])) != null) {
					tmpPTM[i] = new PTM(tmpPtm);
					tmpPTM[i].setFixed(false);
				}
			}
		}
		
		setVariableMods(tmpPTM);
	}

	/**
	 * This replaces any earlier set, and a null or empty array clears it. If two entries share a
	 * name, the later one wins.
	 */
	public void setVariableMods(PTM[] ptm) {
		if (ptm != null && ptm.length > 0) {
			mVariablePtmsMap = new HashMap<String, PTM>(ptm.length);
			
			for (int i = 0; i < ptm.length; i++) {
				if (ptm[i] != null)
					mVariablePtmsMap.put(ptm[i].getName(), ptm[i]);
			}
		}
		else
			mVariablePtmsMap = null;
		
	}

	
	public synchronized double getSequenceMass(int massType) {
		return getSequenceMass(mAminoAcidSequence, massType);
	}
	
	/**
	 * Retourne la masse (monoisotopique ou moyenne)
	 * de la séquence peptidique donnée en paramètre.
	 * @return Masse de la séquence peptidique
	 */
	public synchronized double getSequenceMass(String sequence, int massType) {
		double mass = 0;	// Masse à calculer (en Da)
		int ptmEnd = -1;
		int seqCount = -1;
		String tmpPtmStr = null;
		String tmpPtmName = null;
		PTM tmpPtm = null;
		HashMap tmpPTMsMap = null;
		Map.Entry entry = null;
		Iterator it = null;
		AminoAcid tmpAminoAcid = null;
		int tmpSites = 1;
	
		// The error count is reset on every call, so getErrorsCount reports only the last
		// computation.
		mErrorsCount = 0;		// Compteur d'acides aminés non trouvés
		
		// A null or empty sequence yields 0 with no error.
		if (sequence != null && sequence.length() > 0) {
			// Init des masses des termes N et C
			if (massType == AVERAGE)
				mass = mCTerm.getAvgMass() + mNTerm.getAvgMass();
			else
				mass = mCTerm.getMonoMass() + mNTerm.getMonoMass();
			
			// Traitement des PTM, le cas échéant
			if ((ptmEnd = sequence.indexOf(" +")) != -1) {
				// Sequences have the form "RESIDUES +modifications". Only the characters before "
				// +" are read as residues. Each modification name found is added once per site.
				tmpPTMsMap = PTMTools.getPeptidePTMNames(sequence);
			
				it = tmpPTMsMap.entrySet().iterator();
				while (it.hasNext()) {
					entry = (Map.Entry)it.next();
					tmpPtmName = (String)entry.getKey();
					tmpSites = ((Integer)entry.getValue()).intValue();
					
					tmpPtm = null;
					
					// Recherche de la modification dans les variables
					if (mVariablePtmsMap != null)
						tmpPtm = mVariablePtmsMap.get(tmpPtmName);
					
					// Si pas trouvé, recherche dans les fixes
					if (tmpPtm == null)
						tmpPtm = PTMMap.getPTM(tmpPtmName);
						
					// Variable modifications take precedence over the global PTM table. Unknown
					// names add no mass and are counted in mErrorsCount.
					if (tmpPtm != null)
						mass += tmpSites * ((massType == AVERAGE) ? 
								tmpPtm.getAvgMass() : tmpPtm.getMonoMass());
					else
						mErrorsCount++;
				}
			}
			else
				ptmEnd = sequence.length();
			
			// Ajout des masses de tous les acides aminés de la séquence
			for (int i = 0; i < ptmEnd; i++) {
				if ((tmpAminoAcid = mAminoAcidsMap.get(new Character(sequence.charAt(i)))) != null)
					mass += (massType == AVERAGE) ? tmpAminoAcid.getAvgMass() : tmpAminoAcid.getMonoMass();
				else
					mErrorsCount++;
			}
		}
			
		return mass;
	}
	
	/**
	 * Retourne un objet de type ElementsComposition dont la quantité de chaque élément est conforme
	 * à la composition moléculaire des acides aminés de la séquence donnée en paramètre, majorée
	 * des termes N et C de la molécule de peptide. 
	 * Si une modification est présente, sa composition moléculaire est ajoutée.
	 * @return Composition moléculaire de la séquence peptidique
	 */
	public ElementsComposition getComposition(String sequence) {
		ElementsComposition comp = null;
		int ptmEnd = -1;
		int seqCount = -1;
		String tmpPtmStr = null;
		String tmpPtmName = null;
		PTM tmpPtm = null;
		HashMap tmpPTMsMap = null;
		Map.Entry entry = null;
		Iterator it = null;
		AminoAcid tmpAminoAcid = null;
		int tmpSites = 1;
	
		mErrorsCount = 0;		// Compteur d'acides aminés non trouvés
		
		// A null or empty sequence yields null, which the string methods turn into "".
		if (sequence != null && sequence.length() > 0) {
			comp = new ElementsComposition();
			
			// Ajout de la composition des termes N et C à la composition de la séquence
			comp.addToMap(mCTerm.getCompositionMap());
			comp.addToMap(mNTerm.getCompositionMap());

			if ((ptmEnd = sequence.indexOf(" +")) != -1) {
				tmpPTMsMap = PTMTools.getPeptidePTMNames(sequence);
			
				it = tmpPTMsMap.entrySet().iterator();
				while (it.hasNext()) {
					entry = (Map.Entry)it.next();
					tmpPtmName = (String)entry.getKey();
					tmpSites = ((Integer)entry.getValue()).intValue();
					
					tmpPtm = null;
					
					// Recherche de la modification dans les variables
					if (mVariablePtmsMap != null)
						tmpPtm = mVariablePtmsMap.get(tmpPtmName);
					
					// Si pas trouvé, recherche dans les fixes
					if (tmpPtm == null)
						tmpPtm = PTMMap.getPTM(tmpPtmName);
						
					// Composition is added once per site, matching the tmpSites multiplier used
					// for mass.
					if (tmpPtm != null) {
						for (int i = 0; i < tmpSites; i++)
							comp.addToMap(tmpPtm.getCompositionMap());
					}
					else
						mErrorsCount++;
				}
			}
			else
				ptmEnd = sequence.length();
			
			// Ajout des compositions de tous les acides aminés de la séquence
			for (int i = 0; i < ptmEnd; i++) {
				if ((tmpAminoAcid = mAminoAcidsMap.get(new Character(sequence.charAt(i)))) != null)
					comp.addToMap(tmpAminoAcid.getCompositionMap());
				else
					mErrorsCount++;
			}
		}
		
		return comp;
	}
	
	public String getSequenceElementsString() {
		return getSequenceElementsString(mAminoAcidSequence);
	}
	
	public String getSequenceElementsString(String sequence) {
		String elts = "";		// String à retourner
		ElementsComposition comp = null;
		
		if ((comp = getComposition(sequence)) != null)
			elts = comp.toString();
		
		return elts;
	}
	
	public String getSequenceElementsHTMLString(boolean exposants) {
		return getSequenceElementsHTMLString(mAminoAcidSequence, exposants);
	}
	
	/**
	 * Retourne la formule chimique HTML de la 
	 * séquence peptidique donnée en paramètre.
	 * Si exposants est à vrai, les exposants sont
	 * utilisés
	 * @return Formule chimique HTML séquence donnée
	 */
	public String getSequenceElementsHTMLString(String sequence, boolean exposants) {
		String elts = "";
		ElementsComposition comp = null;
		
		if ((comp = getComposition(sequence)) != null)
			elts = comp.toHTMLString(exposants);
		
		return elts;
	}
	
	public ElementsComposition getAveragineComposition(double mass) {	
		ElementsComposition avgmp = null;
		Element e = null;
		Element h = null;
		Element o = null;
		AminoAcid averagine = null;
		double resMass = -1;
		double quantity = -1;
		
		// Masse résiduelle après déduction 
		//	de la masse de H2O, puis correction
		h = ElementMap.getElement("H");
		o = ElementMap.getElement("O");
		// The residual mass is the input minus one monoisotopic water (2 H + 1 O), then linearly
		// corrected.
		resMass = (mass - (2 * h.getMonoMass() + o.getMonoMass())) * 1.0007 + 0.029301;

		// Obtention du nombre de l'averagine
		averagine = AminoAcidMap.getAminoAcid("Z");
		// The whole number of averagine units, looked up under "Z", is taken from average masses.
		// A residual below one unit gives none.
		quantity = Math.floor(resMass / averagine.getAvgMass());
		
		// Création de la composition d'averagine
		avgmp = new ElementsComposition();
		
		// Hydrogens are then added one at a time until the average mass reaches the residual mass.
		for (int i = 0; i < quantity; i++)
			avgmp.addToMap(averagine.getCompositionMap());
					
		// Ajout d'Hydrogènes pour complétion
		while (avgmp.getAvgMass() < resMass)
			avgmp.addToMap(h, 1);
		
		return avgmp;
	}
	
	/**
	 * Retourne la distribution isotopique de la
	 * séquence peptidique donnée en paramètre.
	 * @return Distribution isotopique de la séquence
	 */
	public IsotopicDistribution getIsotopicDistribution(ElementsComposition composition, double minimumAbundance, 
			double minimumSpeciesProb, boolean saveSpecies) {
		IsotopicDistribution mapDist = null;
		IsotopicDistribution elementDist = null;
		IsotopicDistribution tmpDist = null;
		char[] binaryQuantity = null;
		Map.Entry entry = null;
						
		if (composition != null) {
			// Parcours de la composition par élément
			for (Iterator i = composition.iterator(); i.hasNext(); ) {
				entry = (Map.Entry)i.next();

				// Obtention de la distribution isotopique de l'élément
				elementDist = new IsotopicDistribution((MassObj)entry.getKey(), saveSpecies);

				// Obtention de la quantité de l'élément en binaire
				binaryQuantity = Integer.toBinaryString(
						(int)((Double)entry.getValue()).doubleValue()).toCharArray();

				// Convolution binaire
				for (int j = binaryQuantity.length - 1; j >= 0; j--) {
					// Convolution de la dist de l'élt si le chiffre lu est à 1
					if (binaryQuantity[j] == '1') {
						// Si orig est vide, aucune convolution n'est appliquée
						if (mapDist == null)
							mapDist = elementDist;
						else {	// Si c'est pas le premier, convolution avec l'accumulée
							// The element count is processed bit by bit from the least significant
							// end, multiplying by repeated squaring. For a count of 5 ("101"), the
							// first bit sets the total to E, E is squared to E^2 and then to E^4,
							// and the last bit gives E convolved with E^4, which is E^5. The total
							// carries over between elements, so the result covers the whole
							// composition. Counts are truncated to int, and a count of 0 adds
							// nothing.
							mapDist = convolve(mapDist, elementDist, minimumSpeciesProb);
							
							// Elagage de orig sous le seuil minimum d'abondance
							mapDist = this.pruning(mapDist, minimumAbundance);
						}
					}
					
					// Convolution (et même élagage) de l'élt si reste des binaires
					if (j > 0) {
						// Squaring is skipped after the most significant bit because no later bit
						// would use it.
						elementDist = convolve(elementDist, elementDist, minimumSpeciesProb);
						elementDist = this.pruning(elementDist, minimumAbundance);
					}
				}
			}
		}

		return mapDist;
	}			

	public IsotopicDistribution getIsotopicDistribution(String sequence, double minimumAbundance, 
			double minimumSpecieProb, boolean saveSpecies) {
		IsotopicDistribution mapdist = null;
		
		// Récupération de la composition de la séquence peptidique
		if (sequence != null) {
			mapdist = getIsotopicDistribution(
					getComposition(sequence), minimumAbundance, minimumSpecieProb, saveSpecies);
		}
	
		return mapdist;
	}
	
	public IsotopicDistribution getIsotopicDistribution(double minimumAbundance, 
			double minimumSpeciesProb, boolean saveSpecies) {
		return getIsotopicDistribution(mAminoAcidSequence, minimumAbundance, minimumSpeciesProb, saveSpecies);
	}	
	
	public IsotopicDistribution getRelativeIsotopicDistribution(IsotopicDistribution dist,
			double minimumAbundance, int mode) {
		double[] relativeProbs = null;
		IsotopicDistribution relativeDist = null;
		double maxProb = -1;
		int maxProbIndex = -1;
		int lastIndex;
		
		relativeProbs = dist.getRelativeProbs(mode);
		
		// Filtrage des probabilités, conservation du plus grand tableau possible
		for (lastIndex = relativeProbs.length - 1; lastIndex >= 0; lastIndex--) {
			if (relativeProbs[lastIndex] > minimumAbundance)
				break;
		}
		relativeDist = new IsotopicDistribution((lastIndex + 1), dist.mWithHashes);
		
		// Remplissage de la matrice de probabilités
		for (int i = 0; i < relativeDist.length(); i++) {
			relativeDist.mPeaks[i].mProb = relativeProbs[i];
			relativeDist.mPeaks[i].mMass = dist.mPeaks[i].mMass;
			// Composition arrays are shared with the input distribution.
			relativeDist.mPeaks[i].mComposition = dist.mPeaks[i].mComposition;
			if (dist.mWithHashes == true)
				relativeDist.mPeaks[i].mHash = dist.mPeaks[i].mHash;
		}
		
		return relativeDist;
	}
	
	/**
	 * Convolution de distribution isotopique.
	 * massC = somme(probA*probB*(massA + massB)) / somme(probA*probB)
	 */
	private IsotopicDistribution convolve(IsotopicDistribution distA, IsotopicDistribution distB,
			double minimumSpeciesProb) {
		IsotopicDistribution distC = null;	// Distribution résultant de la convolution
		int ai = -1;
		int bi = -1;
		int ci = -1;
		int dist = -1;
		double tmpProb = -1;
		boolean saveSpecies = false;
		int numIsotopes = 0;
		
		// Species are tracked only when both inputs carry hashes. Otherwise the result carries
		// none.
		saveSpecies = distA.mWithHashes && distB.mWithHashes;
		ai = distA.length();
		bi = distB.length();
		// Lengths add minus one. For example, 3 levels convolved with 2 levels give 4 levels.
		ci = ai + bi - 1;	// Nombre de niveaux de la distribution résultant de la convolution
		
		distC = new IsotopicDistribution(ci, saveSpecies);

		// Convolution
		for (int i = 0; i < ci; i++) {
			for (int j = 0; j < bi; j++) {
				dist = i - j;	// Niveau correspondant dans A
				
				if (dist >= 0 && dist < ai) {					
					// Produit des probabilités de A au niveau dist et de B au niveau j
					tmpProb = distA.mPeaks[dist].mProb * distB.mPeaks[j].mProb;
					
					// Ajout de la probabilité à C
					distC.mPeaks[i].mProb += tmpProb;
					// Mass and composition are summed weighted by probability here and divided by
					// the level's total probability at the end. A level whose probability stays 0
					// gets mass 0 and zero composition.
					distC.mPeaks[i].mMass += tmpProb * 
						(distA.mPeaks[dist].mMass + distB.mPeaks[j].mMass);
					
					for (int k = 0; k < distC.mPeaks[i].mComposition.length; k++)
						distC.mPeaks[i].mComposition[k] += tmpProb * 
							(distA.mPeaks[dist].mComposition[k] + distB.mPeaks[j].mComposition[k]);
					
					if (saveSpecies == true) {
						distC.mPeaks[i].mHash = this.updateSpecies(
								distA.mPeaks[dist].mHash, distB.mPeaks[j].mHash, distC.mPeaks[i].mHash,
								minimumSpeciesProb);						
					}
				}
			}
		}
		
		// Calcul du m/z final (somme m/z / somme prob)
		for (int i = 0; i < ci; i++) {
			distC.mPeaks[i].mMass = (distC.mPeaks[i].mProb != 0) ? 
					(distC.mPeaks[i].mMass / distC.mPeaks[i].mProb) : 0;
			
			for (int k = 0; k < distC.mPeaks[i].mComposition.length; k++)
				distC.mPeaks[i].mComposition[k] = (distC.mPeaks[i].mProb != 0) ? 
						(distC.mPeaks[i].mComposition[k] / distC.mPeaks[i].mProb) : 0;
		}
		
		return distC;		
	}
	
	private HashMap updateSpecies(HashMap fromA, HashMap fromB, HashMap toC, double minimumSpecieProb) {
		Map.Entry entryA = null;
		Map.Entry entryB = null;
		Set setA = null;
		Set setB = null;
		Iterator itA = null;
		Iterator itB = null;
		IsotopicSpecies specieA = null;
		IsotopicSpecies specieB = null;
		IsotopicSpecies newSpecie = null;
		IsotopicSpecies plusSpecie = null;
		String hash = null;
		
		setA = fromA.entrySet();
		for (itA = setA.iterator(); itA.hasNext(); ) {
			entryA = (Map.Entry)itA.next();
			specieA = (IsotopicSpecies)entryA.getValue();
			
			// Spécies d'origine
			if (specieA.mProb > 0) {
				setB = fromB.entrySet();
				for (itB = setB.iterator(); itB.hasNext(); ) {
					entryB = (Map.Entry)itB.next();
					specieB = (IsotopicSpecies)entryB.getValue();
					
					// Spécies d'origine
					if (specieB.mProb > 0) {
						 newSpecie = new IsotopicSpecies(specieA, specieB);
						 
						 // Combined species at or below the threshold are dropped. Species with
						 // the same string key are merged into one entry rather than stored twice.
						 if (newSpecie.mProb > minimumSpecieProb) {
							// Ajout de la spéce à C
							// Vérif d'abord si la spéce existe déjà
							hash = newSpecie.toString();
							if ((plusSpecie = (IsotopicSpecies)toC.get(hash)) != null) {
								plusSpecie.add(newSpecie);
								toC.remove(hash);
								newSpecie = plusSpecie;
							}
							
							toC.put(hash, newSpecie);
						 }
					}
					else if (fromB != fromA) {	// Spécie de père de 0, suppression
						itB.remove();
					}
				}
			}
			else {	// Spécie de père de 0, suppression
				itA.remove();
			}
		}
		
		return toC;
	}
	
	/**
	 * Elague les valeurs en dessous du seuil donné dans A des deux côtés
	 * Retourne la distribution originale si pas de valeur au dessus de minimumAbundance
	 */
	private IsotopicDistribution pruning(IsotopicDistribution dist, double minimumAbundance) {
		int beginPos = -1;
		int endPos = -1;
		IsotopicDistribution prunedDist = null;
		
		// Début de vecteur
		for (beginPos = 0; beginPos < dist.length(); beginPos++) {
			if (dist.mPeaks[beginPos].mProb > minimumAbundance)
				break;
		}
		
		// Fin de vecteur
		for (endPos = dist.length() - 1; endPos >= 0; endPos--) {
			if (dist.mPeaks[endPos].mProb > minimumAbundance)
				break;
		}
			
		// Elagage ou retour du vecteur original 
		if (endPos > beginPos) {
			// Tableau de valeur originale si borne debut = 0 et fin = tail-1 
			prunedDist = new IsotopicDistribution(endPos - beginPos + 1, dist.mWithHashes);
			
			// Copie des valeurs dans le tableau
			for (int i = beginPos; i <= endPos; i++) {
				prunedDist.mPeaks[i - beginPos].mProb = dist.mPeaks[i].mProb;
				prunedDist.mPeaks[i - beginPos].mMass = dist.mPeaks[i].mMass;
				// Composition arrays and species maps are shared with the source distribution, not
				// copied.
				prunedDist.mPeaks[i - beginPos].mComposition = dist.mPeaks[i].mComposition;
				if (dist.mWithHashes == true)
					prunedDist.mPeaks[i - beginPos].mHash = dist.mPeaks[i].mHash;
			}
		}
		else	// Retour de la distribution en param si pas d'élagage
			prunedDist = dist;
		
		return prunedDist;
	}
}
