package ixvevo.ms.db.uniprot;

import java.io.Serializable;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * Implements the specific UNIPROT Fasta record class.
 */
public final class UniprotFastaRecord extends FastaRecord implements Serializable {

	// Serial version ID
	private static final long serialVersionUID = -2003672056492480354L;

	public static final String UNIPROT_REGEXPR_ID = "sp\\|([^\\|]*)";
	public static final String UNIPROT_REGEXPR_NAME = "[^ ]* (.*)";

	/**
	 * Creates a UNIPROT Fasta record with the given description.
	 */
	public UniprotFastaRecord(String description) {
		super(description);
		this.mDb = DbTools.DB_UNIPROT;
	}

	/**
	 * Creates a Fasta record with the same description and sequence of the given Fasta record.
	 */
	public UniprotFastaRecord(FastaRecord record) {
		super(record);
		this.mDb = DbTools.DB_UNIPROT;
	}

	/**
	 *  Parses the record description.
	 */
	@Override
	protected void parseDescription() {
		// A null description leaves every parsed field unchanged.
		if (mDescription != null) {
			mId = parseId();
			mAcc = parseAcc();
			mName = parseName();
			mTaxonomy = parseTaxonomy();
			mSymbol = parseGene();
		}
	}

	/**
	 *  Creates the description string from data.
	 */
	@Override
	protected void createDescription() {
		StringBuffer buffer;

		// Without an id nothing is written and mDescription keeps its previous value.
		if (mId != null && mId.length() != 0) {
			buffer = new StringBuffer(">");

			// Fields are written in the order the parse methods read them back: id, '|' and
			// accession, name after the first space, then OS= and GN=.
			buffer.append(DbTools.createFastaId(DbTools.DB_UNIPROT));
			buffer.append(mId);
			if (mAcc != null && mAcc.length() > 0) {
				buffer.append("|").append(mAcc);
			}
			if (mName != null && mName.length() > 0) {
				buffer.append(' ').append(mName);
			}
			if (mTaxonomy != null && mTaxonomy.length() > 0) {
				buffer.append(" OS=").append(mTaxonomy);
			}
			if (mSymbol != null && mSymbol.length() > 0) {
				buffer.append(" GN=").append(mSymbol);
			}
			mDescription = buffer.toString();
		}
	}

	/**
	 * Parse the record description an return the record id.
	 *
	 * @return the record id
	 */
	private String parseId() {
		String id = null;
		int separatorPos = 0;
		int prefixPos = 0;

		// sp| is searched before tr|, so a description holding both takes the id after sp|.
		prefixPos = mDescription.indexOf("sp|");
		if (prefixPos == -1) {
			prefixPos = mDescription.indexOf("tr|");
		}

		// Without either prefix the id starts at index 1, skipping the leading character, and runs
		// to the first '|' or the end. With a prefix, ">sp|P12345|ABC_HUMAN Kinase" gives
		// "P12345".
		if (prefixPos == -1) {
			if ((separatorPos = mDescription.indexOf("|")) != -1) {
				id = mDescription.substring(1, separatorPos);
			} else {
				id = mDescription.substring(1);
			}
		} else {
			if ((separatorPos = mDescription.indexOf("|", prefixPos + 3)) != -1) {
				id = mDescription.substring(prefixPos + 3, separatorPos);
			} else {
				id = mDescription.substring(prefixPos + 3);
			}
		}
		return id;
	}

	/**
	 * Parse the record description an return the accession number.
	 *
	 * @return the record accession number
	 */
	private String parseAcc() {
		String acc = null;
		int separatorPos = 0;
		int symbolPos = 0;

		// The accession is the text between the last '|' and the next space, "ABC_HUMAN" in the
		// example above. With no space after that '|' it runs to the end of the description.
		if ((separatorPos = mDescription.lastIndexOf("|")) != -1) {
			if (separatorPos < mDescription.length() - 1) {
				if ((symbolPos = mDescription.indexOf(" ", separatorPos + 1)) == -1) {
					symbolPos = mDescription.length();
				}
				acc = mDescription.substring(separatorPos + 1, symbolPos);
			}
		}
		return acc;
	}

	/**
	 * Parse the record description an return the protein name.
	 *
	 * @return the record protein name
	 */
	private String parseName() {
		String name = null;
		int symbolPos = 0;
		int separatorPos = 0;

		if ((symbolPos = mDescription.indexOf(" ")) != -1) {
			if (symbolPos < mDescription.length() - 1) {
				name = mDescription.substring(symbolPos + 1).trim();

				// Name will stop at the following qualifiers (starting with a space)
				if ((symbolPos = name.indexOf(" SV=")) != -1) {
					name = name.substring(0, symbolPos);
				}
				if ((symbolPos = name.indexOf(" PE=")) != -1) {
					name = name.substring(0, symbolPos);
				}
				if ((symbolPos = name.indexOf(" GN=")) != -1) {
					name = name.substring(0, symbolPos);
				}
				if ((symbolPos = name.indexOf(" OS=")) != -1) {
					name = name.substring(0, symbolPos);
				}
				if ((symbolPos = name.indexOf(" OX=")) != -1) {
					name = name.substring(0, symbolPos);
				}

				// A leading token with '_' at index 1 to 6 and the first space past index 6 is
				// dropped. "ABC_HUMAN Kinase" has '_' at 3 and the space at 9, giving "Kinase".
				if ((separatorPos = name.indexOf("_")) <= 6 && separatorPos > 0 && (symbolPos = name.indexOf(" ")) > 6) {
					name = name.substring(symbolPos + 1);
				}
			}
		}
		return name;
	}

	/**
	 * Parse the record description an return the taxonomy (OS qualifier).
	 *
	 * @return the record taxonomy
	 */
	private String parseTaxonomy() {
		String taxonomy = null;
		int symbolPos = -1;

		if ((symbolPos = mDescription.indexOf(" OS=")) != -1) {
			taxonomy = mDescription.substring(symbolPos + 4);

			// Taxonomy will stop at the following qualifiers (starting with a space)
			if ((symbolPos = taxonomy.indexOf(" OX=")) != -1) {
				taxonomy = taxonomy.substring(0, symbolPos);
			} else if ((symbolPos = taxonomy.indexOf(" GN=")) != -1) {
				taxonomy = taxonomy.substring(0, symbolPos);
			} else if ((symbolPos = taxonomy.indexOf(" PE=")) != -1) {
				taxonomy = taxonomy.substring(0, symbolPos);
			} else if ((symbolPos = taxonomy.indexOf(" SV=")) != -1) {
				taxonomy = taxonomy.substring(0, symbolPos);
			}
		}
		return taxonomy;
	}

	/**
	 * Parse the record description an return the gene name (GN qualifier).
	 *
	 * @return the record gene name
	 */
	private String parseGene() {
		String gene = null;
		int symbolPos = -1;

		if ((symbolPos = mDescription.indexOf(" GN=")) != -1) {
			gene = mDescription.substring(symbolPos + 4);

			// Gene will stop at the following qualifiers (starting with a space)
			if ((symbolPos = gene.indexOf(" PE=")) != -1) {
				gene = gene.substring(0, symbolPos);
			} else if ((symbolPos = gene.indexOf(" SV=")) != -1) {
				gene = gene.substring(0, symbolPos);
			}

			// Only the first word is kept, so "TP53 PE=1" and "TP53 OX=9606" both give "TP53".
			if ((symbolPos = gene.indexOf(" ")) != -1) {
				gene = gene.substring(0, symbolPos);
			}
		}
		return gene;
	}
}
