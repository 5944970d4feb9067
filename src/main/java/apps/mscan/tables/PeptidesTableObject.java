package apps.mscan.tables;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableObject;

/**
 * Object which contains data which will be shown in a PeptidesTable.
 */
public final class PeptidesTableObject extends MScanTableObject {

   /**
    * Strings used in the right-click popup menu for this table.
    */
   public static final String[] VIEW_STR = { "Score", "Exp. mass", "RT", "Queries" };

   /**
    * View modes.
    */
   public static final int VIEW_SEQUENCE_HTML = -2; // View peptide sequence - HTML
   /**
    * View modes.
    */
   public static final int VIEW_SEQUENCE = -1; // View peptide sequence
   /**
    * View modes.
    */
   public static final int VIEW_SCORE = 0; // View peptide score
   /**
    * View modes.
    */
   public static final int VIEW_EXPMASS = 1; // View experimental mass
   /**
    * View modes.
    */
   public static final int VIEW_RT = 2; // View actual RT
   /**
    * View modes.
    */
   public static final int VIEW_QUERIES = 3; // View number of queries
   /**
    * View modes.
    */
   public static final int VIEW_PREDRT = 4; // View predicted RT
   /**
    * First iTRAQ view mode; higher modes select further iTRAQ values.
    */
   public static final int VIEW_ITRAQ = 5; // View iTRAQ value

   /**
    * Peptide object of this row.
    */
   private MsMsPeptideHit mPeptide = null;

   /**
    * Actual RT mode.
    */
   private int mRtMode = 0; // Actual RT mode

   /**
    * Score mode
    */
   private int mScoreMode = 0; // Score mode

   /**
    * Symbol map to show modifications.
    */
   private PTMSymbolsMap mPtmSymbolsMap = null; // Symbol map to show PTMs



   /**
    * Creates a new PeptidesTableObject containing the specified
    * peptide in the specified viewing mode.
    * @param peptide data.
    * @param viewMode viewing mode.
    */
   public PeptidesTableObject (MsMsPeptideHit peptide, int viewMode) {
      super(viewMode);
      mPeptide = peptide;
   }

   /**
    * Creates a new PeptidesTableObject containing the specified peptide 
    * in the specified viewing mode with specified scoring mode.
    * @param peptide peptide data.
    * @param viewMode viewing mode.
    * @param scoreMode score mode.
    * @param rtMode RT mode.
    */
   public PeptidesTableObject (MsMsPeptideHit peptide, int viewMode, int scoreMode, int rtMode) {
      this (peptide, viewMode);
      mRtMode = rtMode;
      mScoreMode = scoreMode;
   }

   /**
    * Creates a new PeptidesTableObject containing the specified peptide 
    * in the specified viewing mode with specified scoring mode and 
    * PTM symbols map.
    * @param peptide peptide data.
    * @param viewMode viewing mode.
    * @param scoreMode score mode.
    * @param rtMode RT mode.
    * @param psm PTM symbols map.
    */
   public PeptidesTableObject (MsMsPeptideHit peptide, int viewMode, int scoreMode, int rtMode, PTMSymbolsMap psm) {
      this (peptide, viewMode, scoreMode, rtMode);
      mPtmSymbolsMap = psm;
   }

   /**
    * Sets RT mode used to view actual RT.
    * @param rtMode : new RT mode.
    */
   public void setRtMode (int rtMode) {
      mRtMode = rtMode;
   }

   /**
    * Sets score mode.
    * @param scoreMode new score mode.
    */
   public void setScoreMode (int scoreMode) {
      mScoreMode = scoreMode;
   }


   /**
    * Returns the peptide object of this row.
    * @return the peptide object of this row.
    */
   public MsMsPeptideHit getPeptide () { return mPeptide; }

   /**
    * Builds the cell text for the current view mode. Returns "-" when there is no peptide, and
    * null when the peptide has no first query. Score, mass and charge all come from query 0.
    */
   public String toString () {

      String tmp = null;
      StringBuilder sbuf = null;
      double v = -1;
      double[] tab = null;
      int i = -1;

      if (mPeptide == null) return "-";

      if (mPeptide.getQuery(0) == null)
         return null;

      switch (mViewMode) {
         case VIEW_SCORE:
            // The score is read from the first query under the score mode chosen for this row.
            v = mPeptide.getQuery(0).getScore(mScoreMode);
            // -100001.0 marks an undefined score
            if (v != -100001.0) {
               // Statistical scores are printed in scientific notation with three fractional
               // digits. Other scores are rounded with MathFun.toPrecision(v, 2).
               if (DbEngineScoring.isStatScore(mScoreMode))
                  tmp = (new Format("%.3e")).format(v);
               else
               tmp = String.valueOf(MathFun.toPrecision(v, 2));
            } else
               return "-";
            break;

         case VIEW_EXPMASS:
            // Shows the experimental m/z followed by the charge, e.g. "523.77 (+2)".
            sbuf = new StringBuilder(String.valueOf(mPeptide.getQuery(0).getMz()));
            sbuf.append(" (+");
            sbuf.append(mPeptide.getQuery(0).getCharge());
            sbuf.append(")");
            tmp = sbuf.toString();
            break;

         case VIEW_RT:
            tmp = String.valueOf(mPeptide.getRt(mRtMode));
            break;

         case VIEW_SEQUENCE_HTML:
            // Error-tolerant hits get a null symbols map, so PTM symbols are only drawn for
            // peptides that are not error tolerant.
            tmp = mPeptide.getSequenceHTML (null, true, false, mPeptide.isErrorTolerant(), null, null,
                (mPeptide.isErrorTolerant() ? null : mPtmSymbolsMap));
            break;

         case VIEW_SEQUENCE:
            tmp = mPeptide.getSequence();
            break;

         case VIEW_QUERIES:
            tmp = String.valueOf(mPeptide.getQueriesCount());
            break;

         case VIEW_PREDRT:
            // A predicted RT of -1.0 means none is available, and the cell shows "-".
            if ((v = mPeptide.getCalcRt()) != -1.0)
            tmp = String.valueOf(v);
            else
            return "-";
            break;

         default:
            // Every mode from VIEW_ITRAQ upward picks an iTRAQ slot, e.g. mode 7 reads index 2. A
            // missing array or an out-of-range index shows "NaN". Values are rounded to four
            // decimals, so 1.234567 becomes 1.2346.
            i = mViewMode - VIEW_ITRAQ;
            if (i >= 0 && (tab = mPeptide.getITraq()) != null && i < tab.length)
               tmp = (Double.isNaN(tab[i]) ? "NaN" : String.valueOf(Math.round(tab[i]*10000.)/10000.));
            else tmp = "NaN";
            break;
      }


      return tmp;
   }


   public boolean equals(Object obj) {
      // Two rows are equal when they hold equal peptides, whatever their view, score or RT modes.
      if (!(obj instanceof PeptidesTableObject)) return false;
      MsMsPeptideHit other = ((PeptidesTableObject)obj).getPeptide();
      return (other == null) ? (mPeptide == null) : other.equals(mPeptide);
   }
}
