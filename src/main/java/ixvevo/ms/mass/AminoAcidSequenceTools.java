package ixvevo.ms.mass;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.plots.math.MathFun;
import ixvevo.text.RandomString;
import ixvevo.ui.MScanGuiTools;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.ICombinatoricsVector;

/**
 * Utility methods for amino acid sequences.
 *
 */

public final class AminoAcidSequenceTools {
	public static String	LIST_SEPARATOR_STR	= "; ";
	public static RandomString RND_STRING = new RandomString(4);

	private AminoAcidSequenceTools(){}

	/**
	 * Tells the length of the amino acid sequence without the PTM suffix (starting at " +").
	 *
	 * @param s Amino acid sequence, optionally followed by the PTM suffix
	 * @return Length of the amino acid sequence
	 */
	public static int getSequenceLength(String s){
		int len = 0;
		if (s==null||s.length()<=0){ return len; }
		len = s.indexOf(" +");
		if (len==-1){ len = s.length(); }
		return len;
	}

	/**
	 * Counts occurrences of the given amino acid symbol.
	 *
	 * @param g String
	 * @param c char
	 * @return int
	 */
	public static int getAminoAcidCount(String g, char c){
		int count = 0;
		if (g==null||g.length()<=0){ return count; }
		for (int i = 0; i < g.length(); i++) {
			if (g.charAt(i) == c){ count++; }
		}
		return count;
	}

	/**
	 * Counts occurrences of all the given amino acid symbols.
	 *
	 * @param g String
	 * @param s char[]
	 * @return int
	 */
	public static int getAminoAcidsCount(String g, char[] s){
		int count = 0;
		if (g==null||g.length()<=0||s==null){ return count; }
		for (int i = 0; i < s.length; i++) { count += getAminoAcidCount(g, s[i]); }
		return count;
	}

	/**
	 * Counts each of the given (sorted) amino acid symbols.
	 *
	 * @param g String
	 * @param s char[]
	 *
	 * @return double[]
	 */
	public static double[] getAminoAcidsCounts(String g, char[] s){
		double[] dd = null;
		char c = '\u0000';
		int j = -1;
		if (g==null||g.length()<=0){ return dd; }
		if (s==null){
			s = AminoAcid.getSymbols(new char[]{'B', 'O', 'J', 'X', 'Z', 'U'}, true);
		}
		dd = new double[s.length];
		for (int i = 0; i < g.length(); i++) {
			c = g.charAt(i);
			j = Arrays.binarySearch(s, c);
			if (j > -1){ dd[j] += 1.0; }
		}
		return dd;
	}

	/**
	 * Relative frequencies of the given amino acid symbols.
	 *
	 * @param g String
	 * @param c char[]
	 *
	 * @return double[]
	 */
	public static double[] getAminoAcidsFreqs(String g, char[] c){
		double[] dd = null;
		if ((dd = getAminoAcidsCounts(g, c)) != null){
			for (int i = 0; i < dd.length; i++){ dd[i] /= (double)g.length(); }
		}
		return dd;
	}

	/**
	 * Positions of the given amino acid symbol.
	 *
	 * @param g String
	 * @param c char
	 * @return Vector
	 */
	public static Vector<Integer> getAminoAcidPositions(String g, char c){
		Vector<Integer> v = null;
		if (g==null||g.length()<=0){return v;}
		v = new Vector<Integer>();
		for (int i = 0; i < g.length(); i++) {
			if (g.charAt(i) == c){ v.add(new Integer(i)); }
		}
		return v;
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isB(String g){
		return (g.indexOf('B') != -1);
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isJ(String g){
		return (g.indexOf('J') != -1);
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isX(String g){
		return (g.indexOf('X') != -1);
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isZ(String g){
		return (g.indexOf('Z') != -1);
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isBXZ(String g){
		return (isB(g) || isX(g) || isZ(g));
	}

	/**
	 *
	 * @param g String
	 * @return boolean
	 */
	public static boolean isBJXZ(String g){
		return (isB(g) || isX(g) || isZ(g) || isJ(g));
	}

	/**
	 * Number of sequence variants resulting from B, X and Z symbols.
	 *
	 * @param c AminoAcidSequence
	 * @param x boolean (X also covers O and U)
	 * @return long
	 */
	public static long getBXZVariantsCount(AminoAcidSequence c, boolean x){
		long t = 0, b = 0, v = 0, z = 0, x2 = 0;
		b = c.getAminoAcidCount("B");
		b = (b != 0 ? (long)Math.pow(2.0, (double)b) : 1);
		x2 = c.getAminoAcidCount("X");
		v = (x2 != 0 ? (long)Math.pow((x ? 22.0 : 20.0), (double)x2) : 1);
		z = c.getAminoAcidCount("Z");
		z = (z != 0 ? (long)Math.pow(2.0, (double)z) : 1);
		t = b*v*z;
		return t;
	}

	/**
	 * Number of sequence variants resulting from B, J, X and Z symbols.
	 *
	 * @param c AminoAcidSequence
	 * @param x boolean (X also covers O and U)
	 * @return long
	 */
	public static long getBJXZVariantsCount(AminoAcidSequence c, boolean x){
		long t = 0, j = 0;
		j = c.getAminoAcidCount("J");
		j = (j != 0 ? (long)Math.pow(2.0, (double)j) : 1);
		t = j*getBXZVariantsCount(c, x);
		return t;
	}

	/**
	 * Creates all sequence variants resulting from B, X and Z symbols.
	 *
	 * @param c AminoAcidSequence
	 * @param x boolean
	 * @return Vector
	 */
	public static Vector<AminoAcidSequence> createBXZVariants(AminoAcidSequence c, boolean x){
		Vector<AminoAcidSequence> v = null;
		boolean[] x3 = new boolean[3];
		v = new Vector<AminoAcidSequence>();
		if (c==null){ return v; }
		x3[0] = c.isB();
		x3[1] = c.isZ();
		x3[2] = c.isX();
		if (!x3[0]&&!x3[1]&&!x3[2]){ v.add(c); return v; }
		if (x3[0]){ v = createBJXZVariants(c, "B", x); }
		if (x3[1]){
			if (!x3[0]){ v = createBJXZVariants(c, "Z", x); }
			else { v = createBJXZVariants(v, "Z", x); }
		}
		if (x3[2]){
			if (!x3[0]&&!x3[1]){ v = createBJXZVariants(c, "X", x); }
			else { v = createBJXZVariants(v, "X", x); }
		}
		return v;
	}

	/**
	 * Creates all sequence variants resulting from B, J, X and Z symbols.
	 *
	 * @param c AminoAcidSequence
	 * @param x boolean
	 * @return Vector
	 */
	public static Vector<AminoAcidSequence> createBJXZVariants(AminoAcidSequence c, boolean x){
		Vector<AminoAcidSequence> v = null;
		if (c==null){ return v; }
		v = createBXZVariants(c, x);
		if (c.isJ()){ v = createBJXZVariants(v, "J", x); }
		return v;
	}

	/**
	 * Expands the given symbol in each sequence; the input vector is emptied.
	 *
	 * @param v Vector
	 * @param g String
	 * @param x boolean
	 * @return Vector
	 */
	private static Vector<AminoAcidSequence> createBJXZVariants(Vector<AminoAcidSequence> v, String g, boolean x){
		Vector<AminoAcidSequence> vv = null;
		vv = new Vector<AminoAcidSequence>();
		for (int i = v.size()-1; i >= 0; i--){
			vv.addAll(createBJXZVariants(v.get(i), g, x));
			v.remove(i);
		}
		return vv;
	}

	/**
	 * Expands the given symbol in a single sequence.
	 *
	 * @param c AminoAcidSequence
	 * @param g String
	 * @param x boolean
	 * @return Vector
	 */
	private static Vector<AminoAcidSequence> createBJXZVariants(AminoAcidSequence c, String g, boolean x){
		Iterator<ICombinatoricsVector<AminoAcid>> ilai;
		Vector<Integer> vi = null;
		Vector<AminoAcidSequence> v = null;
		ICombinatoricsVector<AminoAcid> lai;
		AminoAcidSequence c2=null;
		PTM[] p=null;
		p = c.getFixedPTMTypes();
		v = new Vector<AminoAcidSequence>();
		//positions of the ambiguous symbol
		if ((vi = c.getAminoAcidPositions(g)) != null){
			ilai = Factory.createPermutationWithRepetitionGenerator(getBJXZVector(g,x), vi.size()).iterator();
			while (ilai.hasNext()) {
				lai = ilai.next();
				c2 = new AminoAcidSequence(c);
				for (int j = 0; j < vi.size(); j++){
					c2.setAminoAcid(lai.getValue(j), vi.get(j));
				}
				if (p!=null){ c2.setFixedPTMs(p); }
				v.add(c2);
			}
		}
		return v;
	}

	public static ICombinatoricsVector<AminoAcid> B = initBXZVector(AminoAcid.B_SYMBOLS);
	public static ICombinatoricsVector<AminoAcid> J = initBXZVector(AminoAcid.J_SYMBOLS);
	public static ICombinatoricsVector<AminoAcid> Z = initBXZVector(AminoAcid.Z_SYMBOLS);
	public static ICombinatoricsVector<AminoAcid> X = initBXZVector(AminoAcid.X_SYMBOLS);
	public static ICombinatoricsVector<AminoAcid> X_WITH_OU = initBXZVector(AminoAcid.X_WITH_OU_SYMBOLS);

	/**
	 * Creates the vector of amino acids for the given symbols.
	 *
	 * @param s char[]
	 *
	 * @return ICombinatoricsVector
	 */
	private static ICombinatoricsVector<AminoAcid> initBXZVector(char[] s){
		ICombinatoricsVector<AminoAcid> c = null;
		AminoAcid[] aa = new AminoAcid[s.length];
		for (int i = 0; i < aa.length; i++){ aa[i] = AminoAcidMap.getAminoAcid(s[i]); }
		c = Factory.createVector(aa);
		return c;
	}

	/**
	 * Returns the amino acids the given ambiguous symbol stands for.
	 *
	 * @param g1 String
	 * @param x boolean
	 * @return ICombinatoricsVector
	 */
	private static ICombinatoricsVector<AminoAcid> getBJXZVector(String g1, boolean x){
		if (g1.equals("B")){ return B; }
		if (g1.equals("J")){ return J; }
		if (g1.equals("Z")){ return Z; }
		if (g1.equals("X")&&!x){ return X; }
		return X_WITH_OU;
	}

	/**
	 * Removes the terminal residues ('peptide dots') from the sequence, keeping the PTM suffix.
	 *
	 * @return String
	 * @param g String
	 */
	public static String cleanSequence(String g){
		String tmp = null, tmp2 = null;
		int k = -1, k2=-1;
		tmp = g.trim();
		if ((k = g.indexOf(" +"))!=-1){
			tmp = g.substring(0, k);
			tmp2 = g.substring(k);
		}
		// check if the sequence has 'peptide dots'
		k = tmp.indexOf(".");
		if (k!=-1){ k2 = tmp.lastIndexOf("."); }
		if (k!=-1&&k2!=-1&&k2>k){ tmp = tmp.substring(k+1, k2); }
		if (tmp2!=null){
			StringBuilder sb = new StringBuilder(tmp);
			sb.append(tmp2);
			tmp = sb.toString();
		}
		return tmp;
	}

	/**
	 * Builds the symbol sequence, unknown amino acids become 'X'.
	 *
	 * @param a AminoAcid[]
	 *
	 * @return StringBuilder
	 */
	public static StringBuilder aa2Sequence(AminoAcid[] a){
		StringBuilder sb = null;
		if (a==null){ return sb; }
		sb = new StringBuilder("");
		for (int i = 0; i < a.length; i++){
			if (a[i]!=null){ sb.append(a[i].getSymbol()); }
			else { sb.append("X"); }
		}
		return sb;
	}

	/**
	 * Creates the, with HTML, formatted peptide sequence.
	 *
	 * @param g String
	 * @param m String
	 * @param s char[]
	 * @param h boolean
	 * @param b boolean
	 * @param i boolean
	 * @param fontname String
	 * @param fontcolor String
	 * @param p PTMSymbolsMap
	 * @return String
	 */
	public static String sequence2HTML(String g, String m, char[] s,
																		 boolean h, boolean b, boolean i, String fontname, String fontcolor,
																		 PTMSymbolsMap p){
		boolean f = false;
		char c = '0';
		StringBuilder sb = new StringBuilder("");
		if (g==null){ return sb.toString(); }
		if (h){ sb.append("<html><nobr>"); }
		if (fontname!=null){
			sb.append("<font face=\"");
			sb.append(fontname);
			sb.append("\"");
			sb.append(" font size=\"3\"");
			f = true;
		}
		if (fontcolor!=null){
			if (!f){ sb.append("<font"); }
			sb.append(" color=\"");
			sb.append(fontcolor);
			sb.append("\"");
			f = true;
		}
		if (f){ sb.append(">"); }
		if (b){ sb.append("<b>"); }
		if (i){ sb.append("<i>"); }
		if (s!=null){ sb.append(s[0]); sb.append('.'); }
		if (m.length()==0){
 			sb.append(g);
			if (s!=null){ sb.append('.'); sb.append(s[1]); }
		}
		else if (p!=null){
			for (int i2 = 0; i2 < m.length(); i2++) {
				c = g.charAt(i2);
				if (m.charAt(i2)=='0'){ sb.append(c); }
				else {
					if (p!=null){
 						sb.append("<font color=\"");
						sb.append(MScanGuiTools.colorToHex(p.getColor(m.charAt(i2))));
						sb.append("\">");
					}
					sb.append("<u>");
	 				sb.append(c);
					sb.append("</u>");
					if (p!=null){ sb.append("</font>"); }
				}
			}
			if (s!=null){ sb.append('.'); sb.append(s[1]); }
			sb.append(" + ");
			sb.append(PTMTools.createPeptidePTMNamesHTMLString(m, p));
		}
		else {
			int count = g.length();
			int count2 = m.length();
			for (int i2 = 0; i2 < count; i2++){
 				c = g.charAt(i2);
				if (i2 < count2){
					if (m.charAt(i2)=='0'){
						sb.append(c);
						continue;
					}
					sb.append("<u>");
					sb.append(c);
					sb.append("</u>");
					continue;
				}
				else if (i2==count2){
					// terminal residue goes right after the sequence, before the PTM suffix
 					if (s!=null){ sb.append('.'); sb.append(s[1]); }
					sb.append(c);
					continue;
				}
				sb.append(c);
			}
		}
		if (b){ sb.append("</b>"); }
		if (i){ sb.append("</i>"); }
 		if (fontname!=null||fontcolor!=null){ sb.append("</font>"); }
		if (h){ sb.append("</nobr></html>"); }
		return sb.toString();
	}

	/**
	 * Creates the, with HTML, formatted peptide sequence.
	 *
	 * @param g AminoAcidSequence
	 * @param s char[]
	 * @param h boolean
	 * @param b boolean
	 * @param i boolean
	 * @param fontname String
	 * @param fontcolor String
	 * @param p PTMSymbolsMap
	 * @return String
	 */
	public static String sequence2HTML(AminoAcidSequence g, char[] s,
																		 boolean h, boolean b, boolean i, String fontname, String fontcolor,
																		 PTMSymbolsMap p){
		AminoAcid aa=null;
		PTM pp = null;
		boolean f = false;
		StringBuilder sb = new StringBuilder("");
		if (g==null){ return sb.toString(); }
		if (h){ sb.append("<html><nobr>"); }
		if (fontname!=null){
			sb.append("<font face=\"");
			sb.append(fontname);
			sb.append("\"");
			sb.append(" font size=\"3\"");
			f = true;
		}
		if (fontcolor!=null){
			if (!f){ sb.append("<font"); }
			sb.append(" color=\"");
			sb.append(fontcolor);
			sb.append("\"");
			f = true;
		}
		if (f){ sb.append(">"); }
		if (b){ sb.append("<b>"); }
		if (i){ sb.append("<i>"); }
		if (s!=null){ sb.append(s[0]); sb.append('.'); }
		if (!g.isModified(true)){
 			sb.append(aa2Sequence(g.getAminoAcids()));
			if (s!=null){ sb.append('.'); sb.append(s[1]); }
		}
		else {
			for (int i2 = 0; i2 < g.length(); i2++) {
				aa = g.getAminoAcid(i2);
				pp = g.getPTM(i2);
				if (pp==null){ sb.append(aa.getSymbol()); }
				else {
					if (p!=null){
 						sb.append("<font color=\"");
						sb.append(MScanGuiTools.colorToHex(p.getColor(pp)));
						sb.append("\">");
					}
					sb.append("<u>");
  				sb.append(aa.getSymbol());
					sb.append("</u>");
					if (p!=null){ sb.append("</font>"); }
				}
			}
			if (s!=null){ sb.append('.'); sb.append(s[1]); }
			sb.append(" + ");
			sb.append(PTMTools.createPeptidePTMNamesHTMLString(g.getPTMTypesCount(true), p));
		}
		if (b){ sb.append("</b>"); }
		if (i){ sb.append("</i>"); }
 		if (fontname!=null||fontcolor!=null){ sb.append("</font>"); }
		if (h){ sb.append("</nobr></html>"); }
		return sb.toString();
	}

	/**
	 * Composes the peptide sequence string from the given sequence, PTM mask and array of terminal
	 * amino acids. If 's' contains the peptide terminal symbols, then the return value of this
	 * method will contain them as well. Modified residues are written in lower case if 'b' is set.
	 *
	 * @param g String
	 * @param m String
	 * @param b boolean
	 * @param s char[]
	 * @return String
	 */
	public static String sequence2text(String g, String m,
																		 boolean b, char[] s){
		boolean f = false;
		int k = -1;
		char c = '\u0000';
		StringBuilder sb = null;
		if ((!b||m==null||m.length()==0)&&s==null){ return g; }
		sb = new StringBuilder("");
		if (g==null){ return sb.toString(); }
		if (s!=null){
			sb.append(s[0]);
			sb.append('.');
			k = g.indexOf(" +");
			if (k!=-1){ sb.append(g.substring(0, k)); }
			else { sb.append(g); }
			sb.append('.');
			sb.append(s[1]);
			if (k!=-1){ sb.append(g.substring(k)); }
			f = true;
		}
		else { sb.append(g); }
		// lower-case marking not requested
		if (!b){ return sb.toString(); }
		// no PTM mask
		if (m==null||m.length()<=0){ return sb.toString(); }
		for (int i=0; i<m.length(); i++){
			if (m.charAt(i) != '0'){
				// skip the leading terminal residue and dot
				k = f ? i+2 : i;
				c = sb.charAt(k);
				sb.setCharAt(k, Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Composes the key from the sequence without PTMs and the PTM mask.
	 *
	 * @param g String
	 * @param m String
	 * @return String
	 */
	public static String sequence2key(String g,
																		String m){
		StringBuilder sb = null;
		if (m==null||m.length()==0){ return g; }
		sb = new StringBuilder(PTMTools.removePeptidePTMs(g));
		sb.append(m);
		return sb.toString();
	}

	/**
	 * Formats the sequence and adds line numbers.
	 *
	 * @param s String
	 * @param k int line length, -1 for a single line
	 * @param b boolean add line numbers
	 *
	 * @return String
	 */
	public static String formatSequence(String s, int k, boolean b){
		StringBuilder sb = null;
		int i = 0, k2=0;
		if (s==null||s.length()==0){ return ""; }
		k = (k==-1 ? s.length() : k);
		sb = new StringBuilder("");
		// k2 = number of full lines
		k = Math.min(k, s.length());
		k2 = Math.max(s.length()/k, 1);
		for (int j = 0; j < k2; j++){
			i = j*k;
			sb.append((b ? String.valueOf(i+1)+" " : ""));
			sb.append(s.substring(i, i+k));
			sb.append("\n");
		}
		i += k;
		if (i < s.length()){
			sb.append((b ? String.valueOf(i+1)+" " : ""));
			sb.append(s.substring(i, s.length()));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 *
	 * @param g String  Peptide sequence
	 * @param g2 String Protein sequence
	 * @return char[] 	Peptide terminals
	 */
	public static char[] getPeptideTerms(String g, String g2){
		int k = 0;
		char[] c = null;
		if (g==null||g2==null){ return c; }
		g = PTMTools.removePeptidePTMs(g);
		// try to match the peptide sequence - terminals excluded
		if ((k=g2.indexOf(g))!=-1){
			c = new char[2];
			// N-term residue
			if (k==0){ c[0] = '-'; }
			else{
 				c[0] = g2.charAt(k-1);
			}
			// C-term residue
			k += g.length();
			if (k==g2.length()){ c[1] = '-'; }
			else {
  				c[1] = g2.charAt(k);
			}
		}
		return c;
	}

	/**
	 *
	 * @param g String  Peptide sequence
	 * @param g2 String Protein sequence
	 * @return Vector
	 */
	public static Vector<int[]> getPeptidePosition(String g, String g2){
		Vector<int[]> v = null;
		int k = 0, k2 = 0;
		if (g==null||g2==null){ return v; }
		g = PTMTools.removePeptidePTMs(g);
		// try to match the peptide sequence - terminals excluded
		if ((k=g2.indexOf(g))!=-1){
			// scan the parent protein sequence for each occurrence
			while (k!=-1){
				k2 = k+g.length();
				int[] src = new int[]{k+1, k2};
				if (v==null){ v = new Vector<int[]>(); }
				v.add(src);
				k = g2.indexOf(g, k2);
			}
		}
		return v;
	}

	/**
	 * Checks the position of the given peptide in its parent protein.
	 *
	 * @param g String  Peptide sequence
	 * @param g2 String Protein sequence
	 * @return String
	 */
	public static String getPeptidePositionString(String g, String g2){
		StringBuilder sb = null;
		int k = 0, k2 = 0;
		if (g==null||g2==null){ return "0-0"; }
		g = PTMTools.removePeptidePTMs(g);
		// try to match the peptide sequence - terminals excluded
		if ((k=g2.indexOf(g))!=-1){
			// scan the parent protein sequence for each occurrence
			while (k!=-1){
	  		k2 = k+g.length();
				if (sb==null){ sb = new StringBuilder(""); }
				else { sb.append(LIST_SEPARATOR_STR); }
				sb.append(String.valueOf(k+1));
				sb.append("-");
       	sb.append(String.valueOf(k2));
				k = g2.indexOf(g, k2);
			}
		}
		else { return "0-0"; }
		return sb.toString();
	}

	/**
	 *
	 * @param g String  Peptide sequence
	 * @param mph MsMsProteinHit Protein hit
	 * @return String
	 */
	public static String getPeptidePositionString(String g, MsMsProteinHit mph){
		return (mph!=null ? getPeptidePositionString(g, mph.getSequence()) : "0-0");
	}

	/**
	 *
	 * @param i2 int[]
	 * @param sep String
	 *
	 * @return String
	 */
	public static String getPeptidePositionString(int[] i2, String sep){
		StringBuilder sb = null;
		sb = new StringBuilder("");
		sb.append(i2[0]);
		sb.append(sep);
		sb.append(i2[1]);
		return sb.toString();
	}

	/**
	 * Produces the protein coverage byte signal, the coverage is 1 wherever any peptide is found.
	 *
	 * @param g String
	 * @param v Vector
	 * @return byte[]
	 */
	public static byte[] getCoverage(String g, Vector<MsMsPeptideHit> v){
		MsMsPeptideHit ph = null;
		int j = 0;
		int k = 0;
		String ps = null;
		byte[] b = null;
		if (g==null||g.length()==0){ return b; }
		b = new byte[g.length()];
		if (v==null){ return b; }
		for (int i = 0; i < v.size(); i++){
			ph = v.get(i);
			ps = PTMTools.removePeptidePTMs(ph.getSequence());
			j = 0;
			while ((j=g.indexOf(ps, j))!=-1){
				for (k = 0; k < ps.length(); k++){ b[j+k] = 1; }
				j += ps.length();
			}
		}
		return b;
	}

	/**
	 * Produces the protein coverage byte signal, the coverage is 1 wherever any peptide is found.
	 *
	 * @param g String
	 * @param ht LinkedHashMap
	 * @return byte[]
	 */
	public static byte[] getCoverage(String g, LinkedHashMap<String, MsMsPeptideHit> ht){
		MsMsPeptideHit ph = null;
		Iterator<MsMsPeptideHit> i = null;
		int j = 0;
		int k = 0;
		String ps = null;
		byte[] b = null;
		if (g==null||g.length()==0){ return b; }
		b = new byte[g.length()];
		if (ht==null){ return b; }
  	i = ht.values().iterator();
		while (i.hasNext()){
			ph = i.next();
			ps = PTMTools.removePeptidePTMs(ph.getSequence());
			j = 0;
			while ((j=g.indexOf(ps, j))!=-1){
				for (k = 0; k < ps.length(); k++){ b[j+k] = 1; }
				j += ps.length();
			}
		}
		return b;
	}

	public static float getCoveragePercent(String g, LinkedHashMap<String, MsMsPeptideHit> ht){
		byte[] c = getCoverage(g, ht);
		return getCoveragePercent(c);
	}

	public static float getCoveragePercent(byte[] c){
		int k = 0;
		if (c!=null&&c.length>0){
			for (int i = 0; i < c.length; i++){ if (c[i]!=0){ k++; } }
			return (float)MathFun.toPrecision(100.0*((double)k/(double)c.length), 2);
		}
		return 0.0f;
	}

	public static String createRandomID(){
		return RND_STRING.nextString();
	}

}
