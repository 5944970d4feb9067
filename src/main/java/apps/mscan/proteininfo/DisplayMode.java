package apps.mscan.proteininfo;

/**
 * How ProteinCoveragePanel draws the peptides: all in one band (PILED), or in rows where no two
 * peptides of a row overlap (ALMOSTPILED).
 */
public enum DisplayMode {
	PILED,
	ALMOSTPILED
}
