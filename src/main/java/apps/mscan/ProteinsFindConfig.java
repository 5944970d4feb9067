package apps.mscan;

/**
 * Settings of a proteins search (ProteinsFindFrame, ProteinsFindWorker): the text searched for
 * and the protein field it is looked for in.
 */
public final class ProteinsFindConfig {
    /** Names of the modes, in mode order: the fields searched. */
    public static final String[] MODE_STR = {"All", "Description", "ID", "Gene", "Organism"};

    /** The search mode, an index in MODE_STR. */
    public int mMode = 0;
    /** Texts searched for; only the first one is used. */
    public String[] mSequences = null;
    /** The whole field must match, not a part of it. */
    public boolean mExactMatches = false;
}
