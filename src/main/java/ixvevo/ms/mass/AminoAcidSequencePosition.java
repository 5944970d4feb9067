package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

public class AminoAcidSequencePosition implements Comparable<AminoAcidSequencePosition>, Serializable {

	private static final long serialVersionUID = -3209679546343493996L;
	

	private char[] mTerms = null;
	private int[] mPosition = null;
	
	public AminoAcidSequencePosition(char[] terms, int[] position) {
		mTerms = terms;
		mPosition = position;
	}
	
	public char[] getTerms() { return mTerms; }
	public char getNTerm() { return mTerms == null ? '\u0000' : mTerms[0]; }
	public char getCTerm() { return mTerms == null ? '\u0000' : mTerms[1]; }
	public int[] getPosition() { return mPosition; }
	public int getNTermPosition() { return mPosition == null ? -1 : mPosition[0]; }
	public int getCTermPosition() { return mPosition == null ? -1 : mPosition[1]; }
	
	public void setTerms(char[] terms) { mTerms = terms; }
	public void setPosition(int[] position) { mPosition = position; }
	
	public static AminoAcidSequencePosition parsePosition(String str) {
		char[] term = new char[2];
		int[] position = new int[2];
		StringTokenizer st = null;
		st = new StringTokenizer(str);
		if (st.countTokens() == 4) {
			position[0] = Integer.parseInt(st.nextToken());
			position[1] = Integer.parseInt(st.nextToken());
			term[0] = st.nextToken().charAt(0);
			term[1] = st.nextToken().charAt(0);
		}
		return new AminoAcidSequencePosition(term, position);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		if (mPosition != null && mTerms != null) {
			sb.append(mPosition[0]);
			sb.append(" ");
			sb.append(mPosition[1]);
			sb.append(" ");
			sb.append(mTerms[0]);
			sb.append(" ");
			sb.append(mTerms[1]);
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mPosition);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AminoAcidSequencePosition other = (AminoAcidSequencePosition) obj;
		if (!Arrays.equals(mPosition, other.mPosition))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(AminoAcidSequencePosition aminoAcidSequencePosition) {
		int result = -1;
		if (mPosition == null) {
			if (aminoAcidSequencePosition.mPosition == null) {
				// both null 
				result = 0;
			}
		} else if (aminoAcidSequencePosition.mPosition == null) {
			// other null 
			result = 1;
		} else if (mPosition[0] == aminoAcidSequencePosition.mPosition[0]) {
			if (mPosition[1] == aminoAcidSequencePosition.mPosition[1]) {
				result = 0;
			} else if (mPosition[1] < aminoAcidSequencePosition.mPosition[1]) {
				result = 1;
			}
		} else if (mPosition[0] > aminoAcidSequencePosition.mPosition[0]) {
			result = 1;
		}
		return result;
	}

}
