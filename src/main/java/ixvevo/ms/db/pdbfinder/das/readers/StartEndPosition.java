package ixvevo.ms.db.pdbfinder.das.readers;

/**
 * Holds a start and an end position.
 */
public class StartEndPosition {

	/**
	 * constructor: defining the Start and End Position
	 * @param iStart StartPosition
	 * @param iEnd EndPosition
	 */
	public StartEndPosition(int iStart, int iEnd){
		// Both values are stored as given, with no check that start is not greater than end. There
		// are no setters, so they do not change afterwards.
		this.iStart = iStart;
		this.iEnd = iEnd;
	}

	/**
	 * get Start Position
	 * @return StartPosition
	 */
	public int getStartPosition(){
		return iStart;
	}
	
	/**
	 * get End Position
	 * @return EndPosition
	 */
	public int getEndPosition(){
		return iEnd;
	}

	/**
	 * The start position
	 */
	private int iStart;
	/**
	 * The end position
	 */
	private int iEnd;
}
