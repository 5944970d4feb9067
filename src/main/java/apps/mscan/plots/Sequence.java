/*
 * Holds one occurrence of a peptide string inside a protein sequence: the string, its start offset
 * and a length. Equality and hashing use only the string and the position. Ordering sorts by
 * position ascending and, at equal positions, by length descending, so the longer of two
 * occurrences at one offset sorts first.
 */
package apps.mscan.plots;

public class Sequence implements Comparable<Sequence> {
	private String mSequence;
	private int mPosition;
	private int mLength;
	public Sequence(String sequence, int position, int length) {
		mSequence = sequence;
		mPosition = position;
		mLength = length;
	}
	public String getSequence() {
		return mSequence;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public int getLength() {
		return mLength;
	}
	@Override
	public String toString() {
		// The printed end is the position plus the string's own length, not mLength, and it is
		// exclusive: "PEP" at 4 prints "PEP [4..7]".
		return mSequence + " [" + mPosition + ".." + (mPosition + mSequence.length()) + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mPosition;
		result = prime * result + ((mSequence == null) ? 0 : mSequence.hashCode());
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
		Sequence other = (Sequence) obj;
		if (mPosition != other.mPosition)
			return false;
		if (mSequence == null) {
			if (other.mSequence != null)
				return false;
		} else if (!mSequence.equals(other.mSequence))
			return false;
		return true;
	}

	public int compareTo(Sequence o) {
		int cmpPos = Integer.compare(mPosition, o.mPosition);
		if (cmpPos == 0) {
			// Negating the comparison puts longer sequences first when starts tie, e.g. lengths 8
			// and 5 at offset 10 order as 8 then 5.
			return -1 * Integer.compare(mLength, o.mLength);
		}
		return cmpPos;
	}
}
