package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * <p>An Enzyme defined by a cleavage site and an amino acid restriction site.
 * Normally the cleavage or restriction sites specify the residues to be cleaved
 * or not cleaved before  or after. For example, the Trypsin enzyme
 * will not cleave before P and will cleave after RK residues.<br>
 * Enzymes can have C-terminal or N-terminal specificity. For C-terminal enzymes,
 * the cleavage occurs after an amino acid present in the cleavage after site and
 * if it is not followed by an amino acid present in the restriction before site.
 * For N-terminal enzymes, the cleavage occurs before an amino acid present in the 
 * cleavage before site and if it is not preceded by an amino acid present in the
 * restriction after site.</p>
 * <p>Amino acids are defined using their 1-letter code.
 * <br>The Enzyme object contains also a n-terminal and an a c-terminal 
 * amino acids representing the changes in the peptides composition after digestions.
 * By default they are AminoAcid.N_TERM and AminoAcid.C_TERM.</p>
 */
public final class Enzyme implements Serializable
{
	private static final long serialVersionUID = 6825553233192568107L;
	/**
	 * Trypsin enzyme definition.
	 */
	public static final Enzyme TYPSIN = new Enzyme("Trypsin", "RK", "", "", "P", false);
	
	private String mName = null;
	private String mCleavageAfter = null;
	private String mCleavageBefore = null;
	private String mRestrictionAfter = null;
	private String mRestrictionBefore = null;
	private boolean mSemispecific = false;
	
	private AminoAcid mNtermGain = null;
	private AminoAcid mCtermGain = null;
	
	// -------------------------------CONSTRUCTORS--------------------------------------------
	/**
	 * Initialize an empty enzyme. This Enzyme is completely unspecific with
	 * an unspecified name.
	 */
	public Enzyme()
	{
		// The site strings stay null here. The is*TermEnzyme checks accept null, but
		// getCleavageAbundance and toHtmlString call length() on all four sites, so set them
		// before using those methods.
		setNtermGain(AminoAcid.N_TERM);
		setCtermGain(AminoAcid.C_TERM);
	}
	/**
	 * Creates a new enzyme with the parameters given.
	 * @param name Name of the enzyme, e.g. "Trypsin".
	 * @param cleavageAfter Amino acids cleaved after. The amino acids are defined by a one-letter code.
	 * Examples: "KR", "WFY". When empty or null, the enzyme is not C-terminal. 
	 * @param cleavageBefore Amino acids cleaved before. The amino acids are defined by a one-letter code.
	 * Examples: "KR", "WFY". When empty or null, the enzyme is not N-terminal. 
	 * @param restrictionAfter Amino acids that inhibit cleavage if they precede the cleavage site. Defined by a one-letter code.
	 * @param restrictionBefore Amino acids that inhibit cleavage if they follow the cleavage site. Defined by a one-letter code.
	 * @param semispecific True if the enzyme is semispecific
	 */
	public Enzyme(String name, String cleavageAfter, String cleavageBefore, 
	                 String restrictionAfter, String restrictionBefore, boolean semispecific)
	{
		mName = name;
		mCleavageAfter = cleavageAfter;
		mCleavageBefore = cleavageBefore;
		mRestrictionAfter = restrictionAfter;
		mRestrictionBefore = restrictionBefore;
		mSemispecific = semispecific;
		setNtermGain(AminoAcid.N_TERM);
		setCtermGain(AminoAcid.C_TERM);
	}
	// ------------------------------------ATTRIBUTES---------------------------------------
	public String getName()
	{
		return mName;
	}
	public String getCleavageAfter()
	{
		return mCleavageAfter;
	}
	public String getCleavageBefore()
	{
		return mCleavageBefore;
	}
	public String getRestrictionAfter()
	{
		return mRestrictionAfter;
	}
	public String getRestrictionBefore()
	{
		return mRestrictionBefore;
	}
	public boolean isSemispecific()
	{
		return mSemispecific;
	}
	/**
	 * An enzyme will be C-terminal if it contains cleavage after amino acids
	 * @return True for a C-terminal enzyme
	 */
	public boolean isCTermEnzyme()
	{
		return (mCleavageAfter != null && mCleavageAfter.length()>0);
	}
	/**
	 * An enzyme will be N-terminal if it contains cleavage before amino acids
	 * @return True for a N-terminal enzyme
	 */
	public boolean isNTermEnzyme()
	{
		return (mCleavageBefore != null && mCleavageBefore.length()>0);
	}
	/**
	 * An enzyme will be C- or N-terminal if it's either C- or N-terminal.
	 * @return True for a C- or N-terminal enzyme
	 */
	public boolean isTermEnzyme()
	{
		return (isCTermEnzyme() || isNTermEnzyme());
	}
	/**
	 * Returns the amino acid gained after cleavage at the N-terminal of resulting sequence.
	 * @return The amino acid gained after cleavage at the n-terminal of resulting sequence.
	 */
	public AminoAcid getNtermGain()
	{
		return mNtermGain;
	}
	/**
	 * Returns the amino acid gained after cleavage at the C-terminal of resulting sequence.
	 * @return The amino acid gained after cleavage at the C-terminal of resulting sequence.
	 */
	public AminoAcid getCtermGain()
	{
		return mCtermGain;
	}
	public void setName(String name)
	{
		mName = name;
	}
	public void setCleavageAfter(String cleavageAfter)
	{
		mCleavageAfter = cleavageAfter;
	}
	public void setCleavageBefore(String cleavageBefore)
	{
		mCleavageBefore = cleavageBefore;
	}
	public void setRestrictionAfter(String restrictionAfter)
	{
		mRestrictionAfter = restrictionAfter;
	}
	public void setRestrictionBefore(String restrictionBefore)
	{
		mRestrictionBefore = restrictionBefore;
	}
	public void setSemispecific(boolean semispecific)
	{
		mSemispecific = semispecific;
	}
	/**
	 * Set the amino acid which will be added at the N-terminal of the resulting 
	 * sequence after digestion of the original amino acid sequence.
	 * @param ntermGain Amino acid which will be added at the N-terminal of the peptide after digestion.
	 */
	public void setNtermGain(AminoAcid ntermGain)
	{
		mNtermGain = ntermGain;
	}
	/**
	 * Set the amino acid which will be added at the C-terminal of the resulting 
	 * sequence after digestion of the original amino acid sequence.
	 * @param ctermGain Amino acid which will be added at the C-terminal of the peptide after digestion.
	 */
	public void setCtermGain(AminoAcid ctermGain)
	{
		mCtermGain = ctermGain;
	}
	
	// ------------------------------------PUBLIC METHODS-----------------------------------
	/**
	 * Checks if the enzyme will cleave the argument amino acid sequence between
	 * the residue at the specified position and the following one.
	 * A C-terminal enzyme is checked for cleavage after the residue at <code>position</code>,
	 * a N-terminal enzyme for cleavage before the residue at <code>position + 1</code>.
	 * @param aaSequence Amino acid sequence the enzyme will be applied to.
	 * @param position The position in the amino acid string of the first residue of the couple
	 * checked for a cleavage site.
	 * @return True if the enzyme cleaves after the specified position. Returns false when
	 * position < 0 or position >= length - 1.
	 */
	public boolean checkCleavageSite(String aaSequence, int position)
	{
		boolean cleave = false;
		
		// Both position and position + 1 must lie inside the sequence. For a length of 5, only
		// positions 0 to 3 are checked. An empty or one-residue sequence never cleaves.
		if(position >= 0 && position < aaSequence.length() - 1)
		{
			// C-terminal rules take precedence. An enzyme with both an after and a before site is
			// judged only by its after site and restriction-before. Once a cleavage string is set,
			// its matching restriction string must be non-null; an empty string means no
			// restriction.
			if(isCTermEnzyme())
			{
				// With Trypsin on "AKPRG", position 1 (K then P) is restricted and does not
				// cleave, while position 3 (R then G) cleaves.
				if(mRestrictionBefore.indexOf(aaSequence.charAt(position + 1)) == -1 
						&& mCleavageAfter.indexOf(aaSequence.charAt(position)) != -1)
					cleave = true;
			}
			else if(isNTermEnzyme())
			{
				if(mRestrictionAfter.indexOf(aaSequence.charAt(position)) == -1 
						&& mCleavageBefore.indexOf(aaSequence.charAt(position + 1)) != -1)
					cleave = true;
			}
		}
		
		return cleave;
	}
	/**
	 * Checks if the enzyme will cleave after the last residue of the argument amino acid sequence,
	 * using {@link #checkCTerm(char, char, boolean)}.
	 * @param aaSequence
	 * @param proteinEnd The residue following the sequence, or '-' at the protein end.
	 * @param searchNTerm Passed on to {@link #checkCTerm(char, char, boolean)}.
	 * @return True if the argument amino acid sequence can be cleaved by the enzyme. 
	 */
	public boolean checkSequenceCTerm(String aaSequence, char proteinEnd, boolean searchNTerm)
	{
		// An empty sequence makes charAt(-1) throw.
		return checkCTerm(aaSequence.charAt(aaSequence.length() - 1), proteinEnd, searchNTerm);
	}
	/**
	 * Checks if the enzyme will cleave the argument amino acid sequence in 
	 * the region specified by the two amino acids immediately before and after
	 * the cleavage site. 
	 * For instance, calling this method with <cite>first = K</cite> and
	 * <cite>last = M</cite> will return true if the enzyme will cleave K-M (e.g. "...K.M...").
	 * If the enzyme is unspecific, will return true.
	 * @param      first      The residue in the first position in this region.
	 * @param      last       The residue in the second position in this region.
	 * @param      searchNTerm When <code>last</code> is a dash, requires <code>first</code>
	 * to be in the cleavage after site of a C-terminal enzyme.
	 * @return     True if the enzyme will cleave the argument segment
	 * of residues. When <code>last</code> is a <em>dash</em> symbol, returns true
	 * unless <code>searchNTerm</code> is set and a C-terminal enzyme does not cleave after <code>first</code>. 
	 */
	public boolean checkCTerm(char first, char last,
	                             boolean searchNTerm)
	{
		// The result defaults to true, so an enzyme with no cleavage site, such as "None", cleaves
		// between any pair.
		boolean cleavesAfter = true;
		
		// A '-' marks the protein end. The only remaining test then is the optional searchNTerm
		// requirement for C-terminal enzymes, so N-terminal enzymes always pass here.
		if(last != '-')
		{
			if(isCTermEnzyme())
			{
				// For Trypsin, first K with last P gives false, and first R with last G gives
				// true.
				if(mRestrictionBefore.indexOf(last) != -1 
				        || mCleavageAfter.indexOf(first) == -1)
					cleavesAfter = false;
			}
			else if(isNTermEnzyme())
			{
				if(mRestrictionAfter.indexOf(first) != -1 
				        || mCleavageBefore.indexOf(last) == -1)
					cleavesAfter = false; 
			}
		}
		else if(searchNTerm && isCTermEnzyme())
			if(mCleavageAfter.indexOf(first) == -1)
				cleavesAfter = false;
		
		return cleavesAfter;
	}
	/**
	 * Checks if the enzyme will cleave before <code>first</code> when it is preceded by <code>last</code>.
	 * If the enzyme is unspecific, will return true.
	 * @param      first      The residue after the cleavage site.
	 * @param      last       The residue before the cleavage site, or '-' at the protein end.
	 * @param      searchNTerm When <code>last</code> is a dash, requires <code>first</code>
	 * to be in the cleavage before site of a N-terminal enzyme.
	 * @return     True if the enzyme will cleave the argument segment
	 * of residues.
	 * @see #checkSequenceNTerm(String, char, boolean)
	 */
	public boolean checkNTerm(char first, char last
	                             , boolean searchNTerm)
	{
		// The arguments run in the opposite order to checkCTerm: first is the residue after the
		// site and last the one before it. The C-terminal branch therefore tests last against the
		// cleavage-after residues.
		boolean cleaves = true;
		
		if(last != '-')
		{
			if(isCTermEnzyme())
			{
				if(mRestrictionBefore.indexOf(first) != -1 
				        || mCleavageAfter.indexOf(last) == -1)
					cleaves = false;
			}
			else if(isNTermEnzyme())
			{
				if(mRestrictionAfter.indexOf(last) != -1 
				        || mCleavageBefore.indexOf(first) == -1)
					cleaves = false; 
			}
		}
		else if(searchNTerm && isNTermEnzyme())
			if(mCleavageBefore.indexOf(first) == -1)
				cleaves = false;
		
		return cleaves;
	}
	/**
	 * Checks if the enzyme will cleave before the first residue of the argument amino acid sequence,
	 * using {@link #checkNTerm(char, char, boolean)}.
	 * @param aaSequence
	 * @param proteinEnd The residue preceding the sequence, or '-' at the protein start.
	 * @param searchNTerm Passed on to {@link #checkNTerm(char, char, boolean)}.
	 * @return True if the argument amino acid sequence can be cleaved by the enzyme. 
	 */
	public boolean checkSequenceNTerm(String aaSequence, char proteinEnd, boolean searchNTerm)
	{
		// An empty sequence makes charAt(0) throw.
		return checkNTerm(aaSequence.charAt(0), proteinEnd, searchNTerm);
	}
	/**
	 * Returns the number of missed cleavages of this peptide by this enzyme.
	 * A missed cleavage occurs whenever the enzyme does not complete the cleavage
	 * at a cleavage site.
	 * @param aaSequence Amino acid sequence of the peptide
	 * @return Number of missed cleavages by this enzyme.
	 */
	public int getMissedCleavagesCount(String aaSequence)
	{
		int count = 0;
		
		// Every internal pair the enzyme would cut counts as a miss, but the peptide's own final
		// residue is never tested. With Trypsin, "AKRPG" gives 1 (K-R cuts, R-P is restricted).
		// With "None", a peptide of n residues gives n - 1. Empty or one-residue peptides give 0.
		for(int i = 0; i < aaSequence.length() - 1; i++)
			// we cannot use the protein end since we're only searching a peptide which is not
			// necessarily located at the protein terminal. 
			if(checkCTerm(aaSequence.charAt(i), aaSequence.charAt(i + 1), false))
					count++;
		return count;
	}
	/**
	 * Returns the abundance of this enzyme cleavage site(s).
	 * This algorithm considers the enzyme specific or semispecific.
	 * @return double Cleavage site abundance
	 */
	public double getCleavageAbundance()
	{
		double cutting = 0;
		double restriction = 0;
		double abundance = 0;
		AminoAcid aminoAcid = null;
		
		// semispecific enzyme
		if(mSemispecific) abundance = 0;
		else
		{
			// add the abundance of residues in the cutting and restriction
			// regions
			for(int i = 0; i < mCleavageBefore.length(); i++)
			{
				// Characters with no amino acid entry add nothing to either sum.
				aminoAcid = AminoAcidMap.getAminoAcid(mCleavageBefore.charAt(i));
				if(aminoAcid != null)
				{
					// for regular expressions like "X" it will be null
					cutting += aminoAcid.getFrequency();
				}  
			}
			for(int i = 0; i < mCleavageAfter.length(); i++)
			{
				aminoAcid = AminoAcidMap.getAminoAcid(mCleavageAfter.charAt(i));
				if(aminoAcid != null)
				{
					// for regular expressions like "X" it will be null
					cutting += aminoAcid.getFrequency();
				}  
			}
			for(int i = 0; i < mRestrictionBefore.length(); i++)
			{
				aminoAcid = AminoAcidMap.getAminoAcid(mRestrictionBefore.charAt(i));
				if(aminoAcid != null)
				{
					// for regular expressions like "X" it will be null
					restriction += aminoAcid.getFrequency();
				}  
			}
			for(int i = 0; i < mRestrictionAfter.length(); i++)
			{
				aminoAcid = AminoAcidMap.getAminoAcid(mRestrictionAfter.charAt(i));
				if(aminoAcid != null)
				{
					// for regular expressions like "X" it will be null
					restriction += aminoAcid.getFrequency();
				}  
			}
			// Abundance is the cutting frequency times the share not restricted. For example, a
			// cutting sum of 0.10 and a restriction sum of 0.05 give 0.095. Results below 0.01 or
			// above 0.5 are then replaced by 0.1052, which also covers semispecific enzymes and
			// enzymes with no sites, since both give 0.
			abundance = (cutting * (1 - restriction));
		}
		// an abundance of 0 is not possible (infinite peptides); for values outside
		// the tolerated range (including semispecific enzymes) fall back to a default abundance
		if(abundance < 0.01 || abundance > 0.5) abundance = 0.1052;
		
		return abundance;
	}
	/**
	 * Returns a textual representation of the Enzyme object.
	 * @return Enzyme name followed by its cleavage and restriction sites.
	 */
	public String toString()
	{
		// Prints the sites in the order after, before, restriction after, restriction before. For
		// example, Trypsin: "RK" "" "" "P".
		StringBuffer buffer = new StringBuffer(mName);
		
		// no regex here!
		buffer.append(": \"");
		buffer.append(mCleavageAfter);
		buffer.append('\"');
		buffer.append(" \"");
		buffer.append(mCleavageBefore);
		buffer.append('\"');
		buffer.append(" \"");
		buffer.append(mRestrictionAfter);
		buffer.append('\"');
		buffer.append(" \"");
		buffer.append(mRestrictionBefore);
		buffer.append('\"');
		
		return buffer.toString();
	}

	/**
	 * Rows for empty sites are left out. All four site strings and both gains must be non-null.
	 */
	public String toHtmlString()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		final String SIZE = "2";
		
		buffer.append("<table><tr><td><b><font color=#ff0000 size=");
		buffer.append(SIZE);
		buffer.append(">");
		buffer.append(mName);
		buffer.append("</font></b></td></tr></table><hr>");
		
		buffer.append("<table>");
		if(mCleavageAfter.length() > 0)
		{
			buffer.append("<tr><td><b><font color=#505050 size=");
			buffer.append(SIZE);
			buffer.append("><b>Cleavage after:</font></b></td> <td><font size=");
			buffer.append(SIZE);
			buffer.append(">");
			buffer.append(mCleavageAfter);
			buffer.append("</font></td></tr>");
		}
		if(mCleavageBefore.length() > 0)
		{
			buffer.append("<tr><td><b><font color=#505050 size=");
			buffer.append(SIZE);
			buffer.append(">Cleavage before:</font></b></td>");
			buffer.append("<td><font size=");
			buffer.append(SIZE);
			buffer.append(">");
			buffer.append(mCleavageBefore);
			buffer.append("</font></td></tr>");
		}
		if(mRestrictionAfter.length() > 0)
		{
			buffer.append("<tr><td><b><font color=#505050 size=");
			buffer.append(SIZE);
			buffer.append(">Restriction after:</font></b></td>");
			buffer.append("<td><font size=");
			buffer.append(SIZE);
			buffer.append(">");
			buffer.append(mRestrictionAfter);
			buffer.append("</font></td></tr>");
		}
		if(mRestrictionBefore.length() > 0)
		{
			buffer.append("<tr><td><b><font color=#505050 size=");
			buffer.append(SIZE);
			buffer.append(">Restriction before:</b></td>");
			buffer.append("<td><font size=");
			buffer.append(SIZE);
			buffer.append(">");
			buffer.append(mRestrictionBefore);
			buffer.append("</font></td></tr>");
		}
		buffer.append("</table>");
		
		buffer.append("<hr><table>");
		buffer.append("<tr><td><b><font color=#505050 size=");
		buffer.append(SIZE);
		buffer.append(">C-term gain:</b></td>");
		buffer.append("<td><font size=");
		buffer.append(SIZE);
		buffer.append(">");
		buffer.append(mCtermGain.getComposition().toHTMLString(false));
		buffer.append("</font></td></tr>");
		buffer.append("<tr><td><b><font color=#505050 size=");
		buffer.append(SIZE);
		buffer.append(">N-term gain:</b></td>");
		buffer.append("<td><font size=");
		buffer.append(SIZE);
		buffer.append(">");
		buffer.append(mNtermGain.getComposition().toHTMLString(false));
		buffer.append("</font></td></tr>");
		buffer.append("</table>");
		
		if(mSemispecific)
		{
			buffer.append("<hr><table><tr><td><b><font color=#505050 size=");
			buffer.append(SIZE);
			buffer.append(">Semispecific</font></b></td><td> </td></tr></table>");
		} 
		buffer.append("</html>");
		
		return buffer.toString();
	}
	/**
	 * Generates the hashcode for this enzyme using the name as
	 * unique identifier. Two enzymes with the same name are equal.
	 */
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Only the name is hashed. Two enzymes with the same name but different sites are equal
		// and collapse into one entry in hashed collections.
		result = PRIME * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}
	/**
	 * Returns true when two Enzymes have the same name.
	 * @return True if enzymes names match
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Enzyme other = (Enzyme) obj;
		if (mName == null)
		{
			if (other.mName != null) return false;
		}
		else if (!mName.equals(other.mName)) return false;
		return true;
	}
}
