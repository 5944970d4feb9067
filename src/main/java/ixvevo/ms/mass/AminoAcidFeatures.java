package ixvevo.ms.mass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanCalcFunction;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.system.MScanSystemTools;

/**
 * Calculates numeric features for amino acid sequence.
 */
public class AminoAcidFeatures {

  /** names of features */
  public static final String[] FEATURE_NAMES = {
    "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
    "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
    "Length", "Monoisotopic mass", "Average mass", "Pred. RT",
    "pI", "Net charge (pH=7)",
    "Hydrophobicity", "Norm. freq. of alpha helix", "Norm. freq. of beta sheet",
    "Norm. freq. of beta turn", "Bulkiness", "Non-polar nr", "Polar nr", "Polar neutral nr",
    "Polar charged nr", "Polar pos. charged nr", "Polar neg. charged nr", "Norm. van der Waals vol.",
    "Prop. to be buried", "Missed cleavages", "AAINDEX", "Proteotypicity"
  };

  /** symbols of features */
  public static final String[] FEATURE_SYMBOLS = {
    "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
    "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
    "length", "mmass", "amass", "rt", "pi", "ncharge7", "hphob", "ahelix_freq", "bsheet_freq",
    "bturn_freq", "bulk", "nonpolar_nr", "polar_nr", "polar_uncharged_nr", "polar_charged_nr",
    "polar_charged_pos_nr", "polar_charged_neg_nr", "wan_der_waals_vol", "buried",
    "missed_cleavages", "aaindex", "proteotypicity"
  };
  /** aa counts */
  public static final int A_COUNT = 0;
  /**
   * Each count index equals its letter's offset from 'A' (B_COUNT = 1 for 'B'). getProperty
   * rebuilds the letter as 'A' + index, and FEATURE_NAMES and FEATURE_SYMBOLS list the same order,
   * so these constants must stay alphabetical with no gaps.
   */
  public static final int B_COUNT = 1;
  public static final int C_COUNT = 2;
  public static final int D_COUNT = 3;
  public static final int E_COUNT = 4;
  public static final int F_COUNT = 5;
  public static final int G_COUNT = 6;
  public static final int H_COUNT = 7;
  public static final int I_COUNT = 8;
  public static final int J_COUNT = 9;
  public static final int K_COUNT = 10;
  public static final int L_COUNT = 11;
  public static final int M_COUNT = 12;
  public static final int N_COUNT = 13;
  public static final int O_COUNT = 14;
  public static final int P_COUNT = 15;
  public static final int Q_COUNT = 16;
  public static final int R_COUNT = 17;
  public static final int S_COUNT = 18;
  public static final int T_COUNT = 19;
  public static final int U_COUNT = 20;
  public static final int V_COUNT = 21;
  public static final int W_COUNT = 22;
  public static final int X_COUNT = 23;
  public static final int Y_COUNT = 24;
  public static final int Z_COUNT = 25;
  /** length in aa count */
  public static final int LENGTH = 26;
  /** monoisotopic mass */
  public static final int MASS_MONO = 27;
  /** average mass */
  public static final int MASS_AVG = 28;
  /** predicted retention time */
  public static final int RT = 29;
  /** isoelectric point */
  public static final int PI = 30;
  /** net charge at pH 7.0 */
  public static final int NET_CHARGE = 31;
  /** hydrophobicity */
  public static final int HYDROPHOBICITY = 32;
  /** normalized frequency of alpha helix */
  public static final int NORM_FREQ_ALPHA_HELIX = 33;
  /** normalized frequency of beta sheet */
  public static final int NORM_FREQ_BETA_SHEET = 34;
  /** normalized frequency of beta turn */
  public static final int NORM_FREQ_BETA_TURN = 35;
  /** bulkiness */
  public static final int BULKINESS = 36;
  /** counts of non-polar amino acids */
  public static final int NONPOLAR_COUNT = 37;
  /** counts of polar amino acids */
  public static final int POLAR_COUNT = 38;
  /** counts of polar, neutral amino acids */
  public static final int POLAR_NEUTRAL_COUNT = 39;
  /** total counts of polar, charged amino acids */
  public static final int POLAR_CHARGED_COUNT = 40;
  /** counts of polar, positively charged amino acids */
  public static final int POLAR_CHARGED_POS_COUNT = 41;
  /** counts of polar, negatively charges amino acids */
  public static final int POLAR_CHARGED_NEG_COUNT = 42;
  /** van der Waals volume */
  public static final int VAN_DER_WAALS = 43;
  /** propensities to be buried inside */
  public static final int BURIED = 44;
  /** number of missed cleavages */
  public static final int MISSED_CLEAVAGES = 45;
  /** AAINDEX property: list of names in the property field! */
  public static final int AAINDEX = 46;
  /** proteotypicity probability */
  public static final int PROTEOTYPICITY = 47;

  /** features that are joined features of other features */
  public static final int[][] JOINED_FEATURES = {
    // all amino acids counts
    { A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT, I_COUNT, K_COUNT,
      L_COUNT, M_COUNT, N_COUNT, O_COUNT, P_COUNT, Q_COUNT, R_COUNT, S_COUNT, T_COUNT,
      U_COUNT, V_COUNT, W_COUNT, Y_COUNT
    },
    // 20 aa counts
    { A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT, I_COUNT, K_COUNT,
      L_COUNT, M_COUNT, N_COUNT, P_COUNT, Q_COUNT, R_COUNT, S_COUNT, T_COUNT, V_COUNT,
      W_COUNT, Y_COUNT
    },
    // full amino acids counts
    { A_COUNT, C_COUNT, D_COUNT, E_COUNT, F_COUNT, G_COUNT, H_COUNT, I_COUNT, K_COUNT,
      L_COUNT, M_COUNT, N_COUNT, O_COUNT, P_COUNT, Q_COUNT, R_COUNT, S_COUNT, T_COUNT,
      U_COUNT, V_COUNT, W_COUNT, Y_COUNT, B_COUNT, X_COUNT, Z_COUNT
    },
    // ambiguous aa counts
    { B_COUNT, X_COUNT, Z_COUNT }
  };

  /**
   * A joined feature index is this base plus its row in JOINED_FEATURES, so 200 to 203 map to rows
   * 0 to 3. The base must stay above the plain feature indices (0 to 47) and below
   * CALC_FUN_FEATURES_MIN_INDEX. getProperty does not handle these indices and returns NaN for
   * them.
   */
  public static final int JOINED_FEATURES_MIN_INDEX = 200;

  /** 20 aa counts */
  public static final int AA_COUNT_20 = JOINED_FEATURES_MIN_INDEX + 1;
  /** full aa counts */
  public static final int AA_COUNT_FULL = JOINED_FEATURES_MIN_INDEX + 2;
  /** ambiguous aa counts */
  public static final int AA_COUNT_AMBIGUOUS = JOINED_FEATURES_MIN_INDEX + 3;

  /** all amino acids counts */
  public static final int AA_COUNT = JOINED_FEATURES_MIN_INDEX;

  /**
   * Every index from here up is a calculation-function feature. getProperty tests this before any
   * plain feature and casts specific to MScanCalcFunction.
   */
  public static final int CALC_FUN_FEATURES_MIN_INDEX = 1000;

  /** directory containing feature tables stored in source code */
  public static final String TABLES_DIR = "ixvevo/ms/mass/tables/";

  /** positively charged polar amino acids */
  public static final char[] POLAR_CHARGED_POS_TABLE = { 'R', 'K', 'H' };
  /** negatively charged polar amino acids */
  public static final char[] POLAR_CHARGED_NEG_TABLE = { 'D', 'E' };
  /** polar neutral amino acids */
  public static final char[] POLAR_NEUTRAL_TABLE = { 'N', 'Q', 'S', 'T', 'Y' };
  /** non-polar amino acids */
  public static final char[] NONPOLAR_TABLE = { 'A', 'C', 'G', 'I', 'L', 'M', 'F', 'P', 'W', 'V' };

  /** name of frequencies table */
  public static final String FREQS_TABLE_NAME = "Uniprot";
  /** amino acid frequencies table */
  public static final double[] FREQS_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T      U    V      W      X      Y     Z
    0.0881, 0.0471, 0.0126, 0.0541, 0.0617, 0.0396, 0.0711, 0.0221, 0.0576, 0.0, 0.0515, 0.0984, 0.0240, 0.0401, 0.0, 0.0483, 0.0388, 0.0560, 0.0683, 0.0558, 0.0, 0.0677, 0.0129, 0.0499, 0.0297, 0.0502
  };

  /** name of hydrophobicity table */
  public static final String HYDROPHOBICITY_TABLE_NAME = "Doolittle";
  /** hydrophobicity table */
  public static final double[] HYDROPHOBICITY_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y       Z
    1.8,    0.0,   2.5,  -3.5,  -3.5,  2.8,  -0.4,  -3.2,  4.5,  0.0, -3.9,  3.8,   1.9,  -3.5,  0.0,   -1.6, -3.5, -4.5,  -0.8, -0.7,  0.0,  4.2, -0.9,   0.0,  -1.3, 0.0
  };

  /** normalized frequency of alpha helix table */
  public static double[] NORM_FREQ_ALPHA_HELIX_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
    1.42,   0.0,   0.7,   1.01,  1.51,  1.13, 0.57, 1.00, 1.08, 0.0, 1.16, 1.21, 1.45, 0.67, 0.0, 0.57, 1.11, 0.98, 0.77, 0.83,  0.0,  1.06, 1.08,  0.0,  0.69,  0.0
  };

  /** normalized frequency of beta sheet table */
  public static double[] NORM_FREQ_BETA_SHEET_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
    0.83,   0.0,   1.19,  0.54,  0.37,  1.38, 0.75, 0.87, 1.60, 0.0, 0.74, 1.30, 1.05, 0.89, 0.0, 0.55, 1.10, 0.93, 0.75, 1.19,  0.0,  1.70, 1.37,  0.0,  1.47,  0.0
  };

  /** normalized frequency of beta turn table */
  public static double[] NORM_FREQ_BETA_TURN_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
    0.74,   0.0,   0.96,  1.52,  0.95,  0.66, 1.56, 0.95, 0.47, 0.0, 1.19, 0.50, 0.60, 1.46, 0.0, 1.56, 0.96, 1.01, 1.43, 0.98,  0.0,  0.59, 0.60,  0.0,  1.14,  0.0
  };

  /** bulkiness table */
  public static double[] BULKINESS_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
   11.5,     0.0,   13.46, 11.68, 13.57, 19.8, 3.4,  13.69, 21.4,  0.0, 15.71, 21.4,  16.25, 12.82,  0.0, 17.43, 14.45, 14.28, 9.47,  15.77,  0.0, 21.57, 21.67,  0.0, 18.03, 0.0
  };

  /** propensities to be buried table */
  public static double[] BURIED_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
   0.52,     0.0, 0.83,  0.37,   0.38, 0.87, 0.41, 0.70, 0.79, 0.0, 0.31, 0.77, 0.76,  0.42,  0.0, 0.35, 0.35, 0.49, 0.49, 0.38, 0.0, 0.72, 0.86,   0.0, 0.64, 0.0
  };

  /** normalized van der Waals volume table */
  public static double[] VAN_DER_WAALS_TABLE = {
//  A       B      C       D      E     F      G      H      I      J    K      L      M      N      O      P      Q      R      S      T     U    V     W      X      Y     Z
   1,     0.0, 2.43,  2.78,   3.78, 5.89, 0.0, 4.66, 4.00, 0.0, 4.77, 4.00, 4.43,  2.95,  0.0, 2.72, 3.95, 6.13, 1.60, 2.60, 0.0, 3.00, 8.08,   0.0, 6.47, 0.0
  };

  /** index of aminoacid in row */
  public static final int PI_TABLE_AA_COLUMN = 0;
  /** index of pKa of NH2 in row */
  public static final int PI_TABLE_NTERM_COLUMN = 1;
  /** index of pKa of COOH in row */
  public static final int PI_TABLE_CTERM_COLUMN = 2;
  /** index of pKa of charged side chain NH2 */
  public static final int PI_TABLE_NTERM_AA_COLUMN = 3;
  /** index of pKa of charged side chain COOH */
  public static final int PI_TABLE_CTERM_AA_COLUMN = 4;

  /**
   * Bisection stops once the pH bracket is no wider than this, in pH units.
   */
  public static final double PI_EPS = 1.0e-4;

  /** maximal number of pI iteractions */
  public static final double PI_MAX_ITER = 1.0e+3;

  /** name of pKa table for pI calculation */
  public static final String PI_TABLE_NAME = "BjellqvistNC";
  /** pKa table for pI calculation */
  public static final double[][] PI_TABLE = {
//  Side chain  NH2    COOH
    { 0.0,   7.59,  3.55 }, // A
    { 0.0,   0.00,  0.00 }, // B
    { 9.0,   7.50,  3.55 }, // C
    { 4.05,  7.50,  4.55 }, // D
    { 4.45,  7.70,  4.75 }, // E
    { 0.0,   7.50,  3.55 }, // F
    { 0.0,   7.50,  3.55 }, // G
    { 5.98,  7.50,  3.55 }, // H
    { 0.0,   7.50,  3.55 }, // I
    { 0.0,   0.00,  0.00 }, // J
    { 10.00, 7.50,  3.55 }, // K
    { 0.0,   7.50,  3.55 }, // L
    { 0.0,   7.00,  3.55 }, // M
    { 0.0,   7.50,  3.55 }, // N
    { 0.0,   0.00,  0.00 }, // O
    { 0.0,   8.36,  3.55 }, // P
    { 0.0,   7.50,  3.55 }, // Q
    { 12.0,  7.50,  3.55 }, // R
    { 0.0,   6.93,  3.55 }, // S
    { 0.0,   6.82,  3.55 }, // T
    { 0.0,   0.00,  0.00 }, // U
    { 0.0,   7.44,  3.55 }, // V
    { 0.0,   7.50,  3.55 }, // W
    { 0.0,   0.00,  0.00 }, // X
    { 10.0,  7.50,  3.55 }, // Y
    { 0.0,   0.00,  0.00 }  // Z
  };

  /** charge of corresponding charged side chain */
  public static final int[] PI_CHARGE_TABLE = {
//  A, B,  C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z
    1, 1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1
  };

  /** probability that a y (or b) ion has some charge */
  public static final double CHARGE_STATE_PROB = 0.8;
  
  
  // CONSTRUCTORS //
  
  /** Private ctor - only static methods */
  private AminoAcidFeatures() {
  }
  
  
  // OTHER METHODS //
  
  /**
   * Retrieves the given property value of amino acid sequence.
   * @param seq Input peptide for which we want to calculate a property.
   * @param property Property type. Property values are the constants defined
   * in this class.
   * @param mean Flag that indicates if mean property value shall be computed.
   * @param specific An additional parameter of the calculation. The exact 
   * meaning depends on the property.
   * @return The property value.
   */
  public static double getProperty(AminoAcidSequence seq, int property,
          boolean mean, Object specific) {
    // For mass properties, specific is ignored and the mass comes from the sequence object. Every
    // other property is computed from its plain string.
    double propValue = Double.NaN;
    int massType = 0;
    if (property == MASS_MONO || property == MASS_AVG) {
      // 0 - monoisotopic, 1 - average
      massType = (property == MASS_MONO ? MassCalc.MONOISOTOPIC : MassCalc.AVERAGE);
      propValue = getMass(seq, massType);
    }
    else
      propValue = getProperty(seq.getSequence(), property, mean, specific);
    return propValue;
  }

  /**
   * Retrieves value of the given property for given peptide.
   * @param seq Input peptide sequence for which we want to compute the property.
   * @param property Property type. Property values are given by constants
   * defined in this class.
   * @param mean Flag that indicates if mean property value shall be computed.
   * @param specific An additional parameter of the calculation. The exact 
   * meaning depends on the property.
   * @return The property value; NaN for an unknown property.
   */
  public static double getProperty(String seq, int property, 
          boolean mean, Object specific) {

    double propValue = Double.NaN;

    // Checked first because calculation-function indices match none of the branches below. A
    // specific that is not an MScanCalcFunction causes a ClassCastException.
    if (isCalcFunFeature(property))
      propValue = ((MScanCalcFunction)specific).getValue(seq);
    else if (property == MASS_MONO)
      propValue = getMass(seq, (MassCalc)specific, 0);
    else if (property == MASS_AVG)
      propValue = getMass(seq, (MassCalc)specific, 1);
    else if (property == RT)
      propValue = getRt(seq, (RTPredictor)specific);
    else if (property == NET_CHARGE)
      propValue = getNetCharge(seq, 7.0, (double[][])specific);
    else if (property == PI)
      propValue = getPi(seq, (double[][])specific);
    else if (property == HYDROPHOBICITY)
      propValue = getHydrophobicity(seq, (double[])specific, mean);
    else if (property == NORM_FREQ_ALPHA_HELIX)
      propValue = getAlphaHelixFreq(seq, (double[])specific, mean);
    else if (property == NORM_FREQ_BETA_SHEET)
      propValue = getBetaSheetFreq(seq, (double[])specific, mean);
    else if (property == NORM_FREQ_BETA_TURN)
      propValue = getBetaTurnFreq(seq, (double[])specific, mean);
    else if (property == BULKINESS)
      propValue = getBulkiness(seq, (double[])specific, mean);
    else if (property == NONPOLAR_COUNT || property == POLAR_COUNT ||
            property == POLAR_NEUTRAL_COUNT || property == POLAR_CHARGED_COUNT ||
            property == POLAR_CHARGED_POS_COUNT || property == POLAR_CHARGED_NEG_COUNT) {
      // The mean divides by the full string length, including any text after " +", whereas
      // getPropertyValue divides by the residue count only. For an empty string this is 0/0 and
      // gives NaN.
      propValue = getPolarCount(seq, property);
      if (mean)
        propValue /= seq.length();
    }
    else if ((property >= A_COUNT && property <= Z_COUNT)) {
      // Converts a count index back to its letter, e.g. D_COUNT = 3 gives 'D'.
      propValue = getAACount(seq, (char)((int)'A' + property));
      if (mean)
        propValue /= seq.length();
    }
    else if (property == LENGTH)
      propValue = getLength(seq);
    else if (property == VAN_DER_WAALS)
      propValue = getVanDerWaalsVol(seq, (double[])specific, mean);
    else if (property == BURIED)
      propValue = getBuried(seq, (double[])specific, mean);
    else if (property == MISSED_CLEAVAGES) {
      // A null specific selects the trypsin rules.
      if (specific == null)
        propValue = Enzyme.TYPSIN.getMissedCleavagesCount(seq);
      else
        propValue = ((Enzyme)specific).getMissedCleavagesCount(seq);
    }
    else if (property == AAINDEX)
      propValue = getAAIndexProperty(seq, (String)specific, mean);
    else if (property == PROTEOTYPICITY)
      propValue = getProteotypicity(seq, (ProteotypicPredictor)specific);
    // NaN for any index not handled above, including the joined-feature indices.
    return propValue;
  }

  /**
   * Calculates value of given properties for given peptide.
   * @param seq Input peptide sequence for which we want to compute the property.
   * @param prop Properties types that should be computed and computation arguments
   * required by these property types.
   * @return A vector with property values.
   */
  public static double[] getProperties(String seq, AminoAcidFeaturesConfig prop) {
    
    // Each entry fills one slot, except AAINDEX, whose value is a Set of record names that fills
    // one slot per name. prop.size() must count those names, or the writes below overrun the
    // array. Values follow the iteration order of prop.
    double propValue[] = new double[prop.size()];
    int propConfigCnt = 0;
    
    Iterator it = prop.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry)it.next();
      // For AAINDEX the map value is a Set of record names, not a table or predictor.
      if (((Integer)me.getKey()).intValue() == AAINDEX) {
        Iterator it2 = ((Set)me.getValue()).iterator();
        while (it2.hasNext())
          propValue[propConfigCnt++] = getProperty(seq, ((Integer)me.getKey()).intValue(),
                  prop.isMean(), (String)it2.next());
      }
      else {
        // The map value is passed through as specific, so its type must match what getProperty
        // casts it to for that key.
        propValue[propConfigCnt++] = getProperty(seq, ((Integer)me.getKey()).intValue(),
                prop.isMean(), me.getValue());
      }
    }

    return propValue;
  }

  /**
   * Calculates value of given properties for given peptide.
   * @param seq Input peptide sequence for which we want to compute the property.
   * @param prop Properties types that should be computed and computation arguments
   * required by these property types.
   * @return A vector with property values.
   */
  public static double[] getProperties(AminoAcidSequence seq, AminoAcidFeaturesConfig prop) {

    double propValue[] = new double[prop.size()];
    int propConfigCnt = 0;
    
    Iterator it = prop.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry)it.next();
      // Same layout as the String variant, but mass properties are taken from the sequence object.
      if (((Integer)me.getKey()).intValue() == AAINDEX) {
        Iterator it2 = ((Set)me.getValue()).iterator();
        while (it2.hasNext())
          propValue[propConfigCnt++] = getProperty(seq, ((Integer)me.getKey()).intValue(),
                  prop.isMean(), (String)it2.next());
      }
      else
        propValue[propConfigCnt++] = getProperty(seq, ((Integer)me.getKey()).intValue(),
                prop.isMean(), me.getValue());
    }

    return propValue;
  }

  /**
   * Computes the mass of given amino acid sequence.
   * @param seq Input amino acid sequence.
   * @param massType 0 for monoisotopic mass, otherwise average mass.
   * @return Mass of amino acid sequence <code>seq</code>.
   */
  public static double getMass(AminoAcidSequence seq, int massType) {
    // Only 0 selects monoisotopic mass; any other value gives average mass.
    if (massType == MassCalc.MONOISOTOPIC)
      return seq.getMonoMass();
    else
      return seq.getAvgMass();
  }
    
  /**
   * Computes the mass of given amino acid sequence.
   * @param seq Input amino acid sequence.
   * @param massCalc Mass calculator; null means a new calculator.
   * @param massType Type of mass to be computed - 0 for monoisotopic,
   * 1 for average.
   * @return Mass of amino acid sequence <code>seq</code>.
   */
  public static double getMass(String seq, MassCalc massCalc, int massType) {
    // A null calculator means a new one is built on every call.
    if (massCalc == null)
       massCalc = new MassCalc();
    // A passed-in calculator is reused, and its current sequence is replaced by seq.
    massCalc.setAminoacidsSequence(seq);
    return massCalc.getSequenceMass(massType);
  }
  
  /**
   * Calculates probability that a peptide will have given charge state
   * in mass spectra, using a binomial distribution with probability
   * CHARGE_STATE_PROB.
   * @param seq Amino acids sequence.
   * @param numCharges Number of charges of the given peptide.
   * @param numNonNTermPolarAA Number of positively charged polar amino acids
   * in the peptide <code>seq</code>.
   * @return Probability of this event.
   */
  public static double getChargeProb(String seq, int numCharges, int numNonNTermPolarAA) {
    // The peptide has one charge site per basic residue (R, K, H) plus the N terminus. If the
    // first residue is itself basic, it shares the N-terminal site and one is removed. "PEPKR"
    // gives 2 + 1 = 3 sites, and "KPEPR" gives 2 + 1 - 1 = 2.
    int numParts = numNonNTermPolarAA + 1;
    int p;
    // a positively charged N-terminal amino acid does not add a further part
    for (p=0; p<POLAR_CHARGED_POS_TABLE.length; p++) {
      // seq must be non-empty, since its first character is read.
      if (seq.charAt(0) == POLAR_CHARGED_POS_TABLE[p]) {
        numParts--;
        break;
      }
    }
    
    return MathFun.binomialProb(numCharges, numParts, CHARGE_STATE_PROB);
  }
  
  /**
   * Calculates probability that a peptide will have given charge state
   * in mass spectra.
   * @param seq Amino acids sequence.
   * @param numCharges Number of charges of the given peptide.
   * @return Probability of this event.
   */
  public static double getChargeProb(String seq, int numCharges) {
    return getChargeProb(seq, numCharges, getPolarCount(seq, POLAR_CHARGED_POS_COUNT));
  }

  /**
   * Computes probability that the peptide has given charges.
   * @param seq Amino acids sequence.
   * @param charges Charges to consider.
   * @return Probability that the peptide has given charges.
   */
  public static double[] getChargesProb(String seq, int[] charges) {
    double[] chargeProb = new double[charges.length];
    // The basic-residue count does not depend on the charge, so it is computed once for all
    // charges.
    int polarCount = getPolarCount(seq, POLAR_CHARGED_POS_COUNT);
    for (int c=0; c<charges.length; c++)
      chargeProb[c] = getChargeProb(seq, charges[c], polarCount);
    
    return chargeProb;
  }
  
  /**
   * Computes proteotypicity (the probability to be observed in the complex mixture).
   * @param seq Input peptide sequence.
   * @param pred Proteotypicity predictor.
   * @return Predicted proteotypicity.
   */
  public static double getProteotypicity(String seq, ProteotypicPredictor pred) {
    return pred.getProbability(seq);
  }
  
  /**
   * Calculates predicted retention time for given peptide.
   * @param seq Input peptide sequence.
   * @param pred Retention time predictor; null means a default predictor.
   * @return Predicted retention time.
   */
  public static double getRt(String seq, RTPredictor pred) {
    if (pred == null) {
      try {
        pred = new RTPredictor(1);
      }
      catch (MScanException e) {
        return Double.NaN;
      }
    }
    return pred.getRt(seq);
  }

  /**
   * Calculates hydrophobicity for given peptide.
   * @param seq Input peptide sequence.
   * @param propTable Property table; null means default property table.
   * @return Peptide hydrophobicity.
   */
  public static double getHydrophobicity(String seq, double[] propTable, boolean mean) {
    return getPropertyValue(seq, propTable != null? propTable : HYDROPHOBICITY_TABLE, mean);
  }
  
  /**
   * Calculates alpha helix frequency for given peptide.
   * @param seq Input peptide sequence.
   * @param freqTable Frequency table; null means default table.
   * @return Alpha helix frequency.
   */
  public static double getAlphaHelixFreq(String seq, double[] freqTable, boolean mean) {
    return getPropertyValue(seq, freqTable != null? freqTable : NORM_FREQ_ALPHA_HELIX_TABLE, mean);
  }

  /**
   * Calculates beta sheet frequency for given peptide.
   * @param seq Input peptide sequence.
   * @param freqTable Frequency table; null means default table.
   * @return Beta sheet frequency.
   */
  public static double getBetaSheetFreq(String seq, double[] freqTable, boolean mean) {
    return getPropertyValue(seq, freqTable != null? freqTable : NORM_FREQ_BETA_SHEET_TABLE, mean);
  }

  /**
   * Calculates beta turn frequency for given peptide.
   * @param seq Input peptide sequence.
   * @param freqTable Frequency table. null means default table
   * @return Beta turn frequency.
   */
  public static double getBetaTurnFreq(String seq, double[] freqTable, boolean mean) {
    return getPropertyValue(seq, freqTable != null? freqTable : NORM_FREQ_BETA_TURN_TABLE, mean);
  }

  /**
   * Calculates bulkiness for given peptide.
   * @param seq Input peptide sequence.
   * @param bulkTable Bulkiness table. null means default table.
   * @param mean Boolean flag indicating if it should be calculated an
   * arithmetic average of this property - it's useful if input sequence
   * <code>seq</code> is a bigger amino acids sequence not only small peptide.
   * @return Peptide bulkiness; if mean == TRUE, then it returns bulkiness
   * divided by sequence length.
   */
  public static double getBulkiness(String seq, double[] bulkTable, boolean mean) {
    return getPropertyValue(seq, bulkTable != null? bulkTable : BULKINESS_TABLE, mean);
  }

  /**
   * Calculates van der Waals volume for given peptide.
   * @param seq Input peptide sequence.
   * @param vanDerWaalsTable Van der Waals volume table. null means default table.
   * @param mean Boolean flag indicating if it should be calculated an
   * arithmetic average of this property - it's useful if input sequence
   * <code>seq</code> is a bigger amino acids sequence not only small peptide.
   * @return Peptide van der Waals volume; if mean == TRUE, then it returns
   * the volume divided by sequence length.
   */
  public static double getVanDerWaalsVol(String seq, double[] vanDerWaalsTable, boolean mean) {
    return getPropertyValue(seq, vanDerWaalsTable != null? vanDerWaalsTable : VAN_DER_WAALS_TABLE, mean);
  }

  /**
   * Calculates propensity to be buried for given peptide.
   * @param seq Input peptide sequence.
   * @param buriedTable Propensity table. null means default table.
   * @param mean Boolean flag indicating if it should be calculated an
   * arithmetic average of this property - it's useful if input sequence
   * <code>seq</code> is a bigger amino acids sequence not only small peptide.
   * @return Peptide propensity to be buried; if mean == TRUE, then it returns
   * the propensity divided by sequence length.
   */
  public static double getBuried(String seq, double[] buriedTable, boolean mean) {
    return getPropertyValue(seq, buriedTable != null? buriedTable : BURIED_TABLE, mean);
  }
  
  /**
   * Calculates AAINDEX property.
   * @param seq Input peptide sequence.
   * @param property AAINDEX record name.
   * @param mean Boolean flag indicating if it should be calculated an
   * arithmetic average of this property - it's useful if input sequence
   * <code>seq</code> is a bigger amino acids sequence not only small peptide.
   * @return Property value; NaN if the record is not found.
   */
  public static double getAAIndexProperty(String seq, String property, boolean mean) {
    // NaN when AAIndexMap has no record of that name.
    double propValue = Double.NaN;
    AAIndexRecord rec = null;
    if ((rec = AAIndexMap.getRecord(property)) != null)
      propValue = getPropertyValue(seq, rec.getValues(), mean);
    
    return propValue;
  }
  
  /**
   * Calculates length of peptide.
   * @param seq Input peptide sequence.
   * @return Length of peptide.
   */
  public static int getLength(String seq) {
    return AminoAcidSequenceTools.getSequenceLength(seq);
  }
  
  /**
   * Computes number of polar amino acids in the given sequence.
   * @param seq Input peptide sequence.
   * @param polarType Type of amino acid whose count should be returned -
   * possible values are NONPOLAR_COUNT, POLAR_COUNT, POLAR_NEUTRAL_COUNT,
   * POLAR_CHARGED_COUNT, POLAR_CHARGED_POS_COUNT, POLAR_CHARGED_NEG_COUNT.
   * @return Number of amino acids of given type in the given sequence.
   */
  public static int getPolarCount(String seq, int polarType) {
    int aaCount = 0;
    // The three charge tables and the neutral table share no residue, so the sums below count no
    // residue twice. An unrecognised polarType yields 0.
    if (polarType == NONPOLAR_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, NONPOLAR_TABLE);
    else if (polarType == POLAR_NEUTRAL_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_NEUTRAL_TABLE);
    else if (polarType == POLAR_CHARGED_POS_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_POS_TABLE);
    else if (polarType == POLAR_CHARGED_NEG_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_NEG_TABLE);
    else if (polarType == POLAR_CHARGED_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_NEG_TABLE) +
            AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_POS_TABLE);
    else if (polarType == POLAR_COUNT)
      aaCount = AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_NEUTRAL_TABLE) +
            AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_NEG_TABLE) +
            AminoAcidSequenceTools.getAminoAcidsCount(seq, POLAR_CHARGED_POS_TABLE);
    
    return aaCount;
  }
  
  /**
   * Computes given amino acid counts.
   * @param seq Amino acid sequence.
   * @param aa Amino acid whose counts should be returned.
   * @return Given amino acid counts.
   */
  public static int getAACount(String seq, char aa) {
    return AminoAcidSequenceTools.getAminoAcidCount(seq, aa);
  }
  
  /**
   * Computet pI of given sequence by bisection of the net charge.
   * @param seq Sequence whose pI should be computed.
   * @param pITable Table of pI constants for different amino acids.
   * When null, the default table is used.
   * @return pI of given sequence.
   */
  public static double getPi(String seq, double[][] pITable) {
    
    // Bisection on net charge over pH 0 to 14. Net charge falls as pH rises, so a positive charge
    // at the midpoint moves the lower bound (piAbove) up, and otherwise the upper bound (piBelow)
    // moves down. piVal starts at +infinity so that the first pass leaves the bracket at [0, 14]
    // and probes pH 7.0.
    double piVal = Double.POSITIVE_INFINITY;
    double piMid = 0.0;
    double piAbove = 0.0;
    double piBelow = 14.0;

    int i = 0;
    // The bracket halves on each pass: 14/2^17 ≈ 1.07e-4 is still above PI_EPS and 14/2^18 ≈
    // 5.3e-5 is not, so about 18 net-charge evaluations are made. A NaN net charge (null or empty
    // seq) is never > 0, so the bracket shrinks toward 0 and the result is close to 0.
    while (piBelow - piAbove > PI_EPS && i < PI_MAX_ITER) {
      if (piVal > 0)
	piAbove = piMid;
      else
	piBelow = piMid;

      piMid = (piAbove + ((piBelow - piAbove) / 2));
      piVal = getNetCharge(seq, piMid, pITable);
      i++;
    }
    // Applies the sign of the last evaluated charge once more, so the returned midpoint comes from
    // a bracket half the width of the one that ended the loop. A pI outside [0, 14] comes back
    // pinned near the nearer bound.
    if (piVal > 0)
      piAbove = piMid;
    else
      piBelow = piMid;
    
    return (piAbove + ((piBelow - piAbove) / 2.0));
  }

  /**
   * Computes net charge of given peptide sequence.
   * @param seq Peptide sequence.
   * @param pH Current pH.
   * @param pITable Table with pK values that are valid for given module.
   * @return Net charge.
   */
  public static double getNetCharge(String seq, double pH, double[][] pITable) {
    // Each phosphate group is charged through two ionizations, with pKa 6.9 and 1.2.
    // Serine/threonine and tyrosine phosphates use the same values.
    double phostPI1 = 6.9;
    double phostPI2 = 1.2;
    double phoyPI1 = 6.9;
    double phoyPI2 = 1.2;
    
    int[] phosCount = null;
    double netCharge = Double.NaN;
    int cterm = -1;
    int aaIdx = -1;
    
    // A null or empty sequence yields NaN, and the pI search then drifts toward 0.
    if (seq != null && seq.length() != 0) {
      if (pITable == null)
        pITable = PI_TABLE;

      int modIdx = -1;
      // Residues run up to the first " +". The modification list is read from three characters
      // after it, so " + " followed by the list is expected, e.g. "PEPTIDE + 2 Phospho (ST);
      // Phospho (Y)". Without " +" the whole string is treated as residues and no phosphorylation
      // is applied.
      if ((modIdx = seq.indexOf(" +")) == -1)
        modIdx = seq.length();
      else
        phosCount = getPhosphoCount(seq.substring(modIdx + 3));

      netCharge = 0.0;
      // cterm is the index of the last residue, not of the last character in the string.
      cterm = modIdx - 1;

      // add NH2 pKa and charged side chain with these pKa
      if ((aaIdx = AminoAcid.getIndex(seq.charAt(0))) >= 0) {
        // Fraction of the N-terminal amine that is protonated: 1/(1+10^(pH-pKa)). With P (pKa
        // 8.36) at pH 7 this gives 1/(1+10^-1.36) ≈ 0.958.
        netCharge += 1.0 / (1.0 + Math.pow(10.0, pH - pITable[aaIdx][PI_TABLE_NTERM_COLUMN]));
        // A 5-column table supplies separate side-chain pKa values for a residue at the N terminus
        // (column 3) and at the C terminus (column 4). The default 3-column PI_TABLE falls back to
        // the ordinary side-chain column.
        netCharge += getCharge(aaIdx, pH, pITable, pITable[0].length == 5? -1 : 0);
      }

      // add COOH pKa and charged side chain with these pKa
      if ((aaIdx = AminoAcid.getIndex(seq.charAt(cterm))) >= 0) {
        // Fraction of the C-terminal carboxyl that is deprotonated: -1/(1+10^(pKa-pH)). With pKa
        // 3.55 at pH 7 this is about -1.0.
        netCharge -= 1.0 / (1.0 + Math.pow(10.0, pITable[aaIdx][PI_TABLE_CTERM_COLUMN] - pH));
        netCharge += getCharge(aaIdx, pH, pITable, pITable[0].length == 5? 1 : 0);
      }

      // add units having charges related to amino acid side chains
      for (int i=1; i<cterm; i++) {
        // Only the inner residues 1..cterm-1 are handled here, because both terminal residues
        // already had their side chains added above. Residues unknown to AminoAcid.getIndex add
        // nothing.
        if ((aaIdx = AminoAcid.getIndex(seq.charAt(i))) >= 0)
          netCharge += getCharge(aaIdx, pH, pITable, 0);
      }

      // add phosphorylation charges
      if (phosCount != null) {
        // ST phosporylation
        if (phosCount[0] != 0) {
          // Each phosphate subtracts two fractions. At pH 7 these are 1/(1+10^-0.1) ≈ 0.557 and ≈
          // 1.0, so about -1.56 per phosphate.
          netCharge -= phosCount[0] / (1.0 + Math.pow(10.0, phostPI1 - pH)) +
                       phosCount[0] / (1.0 + Math.pow(10.0, phostPI2 - pH));
        }
        // Y phosporylation
        if (phosCount[1] != 0)
          netCharge -= phosCount[1] / (1.0 + Math.pow(10.0, phoyPI1 - pH)) +
                       phosCount[1] / (1.0 + Math.pow(10.0, phoyPI2 - pH));
      }
    }
    return netCharge;
  }

  /**
   * Computes charge of given amino acid.
   * @param aaIdx Index of amino acid.
   * @param pH Current pH.
   * @param pITable Table with pK values that are valid for given module.
   * @param term 0 for charged amino acid side chain,
   * -1 for charged amino acid side with NH2 N-terminal pKa,
   * 1 for charged amino acid side chain with COOH C-terminal pKa.
   * @return Charge of the amino acid side chain.
   */
  private static double getCharge(int aaIdx, double pH, double[][] pITable, int term) {
    double charge = 0.0;
    // Whether a residue has a charged side chain is decided by the default PI_TABLE, not by
    // pITable. A residue with 0.0 in the default side-chain column adds no charge even if a custom
    // table gives it a pKa.
    if (PI_TABLE[aaIdx][0] != 0.0) {
      // Terms -1 and 1 read columns 3 and 4, which exist only in 5-column tables. getNetCharge
      // passes 0 for 3-column tables, so only column 0 is read. The sign comes from
      // PI_CHARGE_TABLE. At pH 7, K (pKa 10) gives 1/(1+10^-3) ≈ +0.999 and D (pKa 4.05) gives
      // -1/(1+10^-2.95) ≈ -0.999.
      if (term == -1)
        charge = (PI_CHARGE_TABLE[aaIdx] == 1) ?
          (1.0 / (1.0 + Math.pow(10.0, pH - pITable[aaIdx][PI_TABLE_NTERM_AA_COLUMN]))) :
          (-1.0 / (1.0 + Math.pow(10.0, pITable[aaIdx][PI_TABLE_NTERM_AA_COLUMN] - pH)));
      else if (term == 1)
        charge = (PI_CHARGE_TABLE[aaIdx] == 1) ?
          (1.0 / (1.0 + Math.pow(10.0, pH - pITable[aaIdx][PI_TABLE_CTERM_AA_COLUMN]))) :
          (-1.0 / (1.0 + Math.pow(10.0, pITable[aaIdx][PI_TABLE_CTERM_AA_COLUMN] - pH)));
      else
        charge = (PI_CHARGE_TABLE[aaIdx] == 1) ?
          (1.0 / (1.0 + Math.pow(10.0, pH - pITable[aaIdx][PI_TABLE_AA_COLUMN]))) :
          (-1.0 / (1.0 + Math.pow(10.0, pITable[aaIdx][PI_TABLE_AA_COLUMN] - pH)));
    }
    return charge;
  }

  /**
   * Retrives numbers of phosphorylations.
   * @param mod Modification string.
   * @return Int[0] - number of Phospho (ST) modifications,
   * Int[1] - number of Phospho (Y) modifications.
   */
  private static int[] getPhosphoCount(String mod) {
    int[] phosCount = null;
    StringTokenizer st = null;
    String modName = null;
    int modCount = 0;
    int spIdx = 0;

    // Modifications are separated by ';'. Each may start with a count followed by a space, e.g. "2
    // Phospho (ST)", and a name without a count counts once.
    st = new StringTokenizer(mod, ";");
    while (st.hasMoreTokens()) {
      modCount = 1;
      modName = st.nextToken().trim();
      if (Character.isDigit(modName.charAt(0))) {
        try {
          modCount = Integer.parseInt(modName.substring(0, spIdx = modName.indexOf(" ")));
          modName = modName.substring(spIdx + 1);
        }
        catch (NumberFormatException e) {
          // The count falls back to 1 and the name keeps its numeric prefix, so it will not match
          // a phospho name below.
          modCount = 1;
        }
      }

      if (modName.equals("Phospho (ST)")) {
        if (phosCount == null)
          phosCount = new int[2];
        // A second entry with the same name replaces the earlier count instead of adding to it.
        phosCount[0] = modCount;
      }
      if (modName.equals("Phospho (Y)")) {
        if (phosCount == null)
          phosCount = new int[2];
        phosCount[1] = modCount;
      }
    }
    // Null when neither phospho name occurs; getNetCharge then adds no phosphate charge.
    return phosCount;
  }
  
  /**
   * Retrives sum or mean value of property in sequence basing on given amino
   * acid property values.
   * @param seq Amino acid sequence.
   * @param propValues Amino acid property values.
   * @param mean Flag determining if mean of sequence property should be computed.
   * @return Value of property for given sequence.
   */
  public static double getPropertyValue(String seq, double[] propValues, boolean mean) {
    double propValue = Double.NaN;
    int aaIdx = 0;

    // Null or empty input yields NaN. A sequence that starts with " +" has no residues, and its
    // mean is then 0/0 = NaN.
    if (seq != null && seq.length() != 0) {
      int modIdx = -1;
      // Only residues before " +" are summed, so appended modification text is ignored.
      if ((modIdx = seq.indexOf(" +")) == -1)
        modIdx = seq.length();
      propValue = 0.0;

      for (int i=0; i<modIdx; i++) {
        // A single residue unknown to AminoAcid.getIndex makes the whole value NaN.
        if ((aaIdx = AminoAcid.getIndex(seq.charAt(i))) < 0) {
          propValue = Double.NaN;
          break;
	}
	// NaN or infinite table entries add nothing but still count in the mean's divisor.
	if (!Double.isInfinite(propValues[aaIdx]) && !Double.isNaN(propValues[aaIdx]))
          propValue += propValues[aaIdx];
      }

      if (mean && !Double.isNaN(propValue))
        propValue /= modIdx;
    }

    return propValue;
  }
  
  /**
   * Retrieves name of given feature.
   * @param feature Feature whose name should be returned.
   * @return Name of given feature.
   */
  public static String getFeatureName(int feature) {
    String name = "";
    // Out-of-range indices, including joined and calculation-function indices, give an empty name.
    if (feature >= 0 && feature < FEATURE_NAMES.length)
      name = FEATURE_NAMES[feature];
    return name;
  }
  
  /**
   * Retrieves index of given feature.
   * @param feature Feature whose index should be returned.
   * @return Index of given feature.
   */
  public static int getFeatureIndex(String feature) {
    int propIdx = -1;
    for (int i=0; i<FEATURE_NAMES.length; i++) {
      // Matches FEATURE_NAMES case-insensitively, not FEATURE_SYMBOLS, and returns -1 when nothing
      // matches.
      if (feature.toUpperCase().equals(FEATURE_NAMES[i].toUpperCase())) {
        propIdx = i;
        break;
      }
    }
    return propIdx;
  }
  
  /**
   * Tests if given index denotes existing feature.
   * @param feature Feature whose existence should be tested.
   * @return True if given index denotes existing feature,
   * false otherwise.
   */
  public static boolean isFeature(int feature) {
    return (feature >= 0 && feature < FEATURE_NAMES.length);
  }
  
  /**
   * Tests whether a given feature is a joined feature.
   * @param joinFeature Feature index.
   * @return True if given feature is a joined feature,
   * false otherwise.
   */
  public static boolean isJoinedFeature(int joinFeature) {
    // True only for 200 to 203, one index per JOINED_FEATURES row.
    return (joinFeature >= JOINED_FEATURES_MIN_INDEX &&
            joinFeature < JOINED_FEATURES_MIN_INDEX + JOINED_FEATURES.length);
  }
  
  /**
   * Tests whether a given feature is a feature whose value is computed
   * by means of an arbitrary programmable calculation function.
   * @param calcFunFeature Feature index.
   * @return True if given feature is a feature whose value is computed
   * by means of an arbitrary programmable calculation function,
   * false otherwise.
   */
  public static boolean isCalcFunFeature(int calcFunFeature) {
    return (calcFunFeature >= CALC_FUN_FEATURES_MIN_INDEX);
  }
  
  /**
   * Tests whether a given feature is an AAINDEX feature.
   * @param aaIndexFeature Feature index.
   * @return True if given feature is an AAINDEX feature,
   * false otherwise.
   */
  public static boolean isAAIndexFeature(int aaIndexFeature) {
    return (aaIndexFeature == AAINDEX);
  }
  
  /**
   * Retrieves table of feature codes constituting given joined feature.
   * @param feature Joined feature index.
   * @return Table of feature codes constituting given joined feature.
   */
  public static int[] getJoinedFeature(int feature) {
    int[] jointFeature = null;
    if (isJoinedFeature(feature))
      jointFeature = JOINED_FEATURES[feature - JOINED_FEATURES_MIN_INDEX];
    return jointFeature;
  }
  
  /**
   * Retrieves table with names of feature tables. This method assumes that
   * properties are ordered according to their symbols!
   * @param feature Feature whose name tables should be retrieves.
   * @return Names of feature tables.
   */
  public static String[] getFeatureTableNames(int feature) {
    String[] tbls = null;
    String dirName = null;
    Vector v = null;
    if (feature >= 0 && feature < FEATURE_SYMBOLS.length) {
      // Each feature's tables sit in a directory named by its symbol, e.g. HYDROPHOBICITY gives
      // "ixvevo/ms/mass/tables/hphob/". FEATURE_SYMBOLS must therefore stay in index order.
      dirName = TABLES_DIR + FEATURE_SYMBOLS[feature] + "/";
      
      try {
        v = MScanSystemTools.listDirectory(dirName);
        // Returns null, never an empty array, when the directory is empty or cannot be listed.
        if (v.size() > 0)
          tbls = (String[])v.toArray(new String[v.size()]);
      }
      catch (MScanException e) {
        // nothing to do, null will be returned informing that there are
        // no tables for given feature
      }
    }
    return tbls;
  }
  
  /**
   * Lists names of feature tables in the standard output. This method assumes that
   * properties are ordered according to their symbols!
   * @param feature Feature whose name tables should be listed.
   */
  public static void listFeatureTableNames(int feature) {
    String[] fVals = null;
    if ((fVals = getFeatureTableNames(feature)) != null) {
      System.out.print(FEATURE_NAMES[feature] + " tables: ");
      for (int j=0; j<fVals.length; j++) {
        System.out.print(fVals[j]);
        if (j < fVals.length - 1)
          System.out.print(", ");
      }
      System.out.println("");
    }
  }
  
  /**
   * Loads matrix with feature values from file using input stream to given file.
   * This method assumes that features are ordered according to their symbols!
   * @param feature Feature.
   * @param name Name of file with feature values.
   * @return Matrix with feature values.
   * @throws MScanException If the file is not found or error occurs during
   * property table building.
   */
  public static double[][] loadFeatureTable2D(int feature, String name) 
          throws MScanException {
    double[][] vals = null;
    InputStream is = null;
    String resourceName = null;
    if (feature >= 0 && feature < FEATURE_SYMBOLS.length) {
      // Uses the same directory-per-symbol layout as getFeatureTableNames. An out-of-range feature
      // returns null without reading anything.
      resourceName = TABLES_DIR + FEATURE_SYMBOLS[feature] + "/";
      is = AminoAcidFeatures.class.getClassLoader().getResourceAsStream(
              resourceName + name);
      if (is == null)
        throw new MScanException("file " + resourceName + name + "not found");
      
      try {
        vals = loadFeatureTable2D(is);
      }
      finally {
        try {
          is.close();
        }
        catch (IOException e) {
        }
      }
    }
    return vals;
  }
  
  /**
   * Loads matrix with feature values from given input stream.
   * @param is Input stream connected to source of feature values.
   * @return Matrix with feature values.
   * @throws MScanException If error occurs during property table building -
   * it may be resulted from wrong format of input stream content.
   */
   public static double[][] loadFeatureTable2D(InputStream is) throws MScanException  {
     BufferedReader input = null;
     double[][] vals = null;
     String line = null;
     StringTokenizer topSt = null;
     int aaIdx = -1;
     AminoAcid aaFound = null;
     
     if (is != null) {
       input = new BufferedReader(new InputStreamReader(is));
       try {
         while ((line = input.readLine()) != null) {
           line = line.trim();
           // Blank lines and lines starting with '#' are skipped.
           if (line.length() != 0 && !line.startsWith("#")) {
             topSt = new StringTokenizer(line);
             // A line needs a residue code and at least one value, so shorter lines are ignored.
             if (topSt.countTokens() > 1) {
               aaIdx = -1;
               line = topSt.nextToken();
               // A single character is a one-letter residue code in either case. A longer first
               // token is looked up as a short residue name, and unknown codes leave the line
               // ignored.
               if (line.length() == 1)
                 aaIdx = AminoAcid.getIndex(line.toUpperCase().charAt(0));
               else {
                 if ((aaFound = AminoAcidMap.getAminoAcidByShortName(line)) != null)
                   aaIdx = AminoAcid.getIndex(aaFound.getSymbol());
               }
               if (aaIdx > -1) {
                 // The column count is fixed by the first accepted line. A later line with fewer
                 // values fails as a MScanException, and extra values are ignored. Residues that
                 // never appear keep rows of 0.0.
                 if (vals == null)
                   vals = new double[AminoAcid.getSymbols().length][topSt.countTokens()];
                 for (int i=0; i<vals[aaIdx].length; i++)
                   vals[aaIdx][i] = Double.parseDouble(topSt.nextToken());
               }
             }
           }
         }
       }
       catch (Exception e) {
         // Number-format and missing-token errors end up here as well, so one bad line rejects the
         // whole table.
         throw new MScanException("Error while reading from input stream: " + e.getMessage());
       }
     }
     else
       throw new MScanException("Error while reading from input stream");
    
     // Null when the stream held no accepted line.
     return vals;
  }  
  
  /**
   * Loads vector with 1D feature values from file using input stream to given file.
   * This method assumes that features are ordered according to their symbols!
   * @param feature Feature.
   * @param name Name of file with feature values.
   * @return Vector of feature values.
   * @throws MScanException If the file is not found or error occurs during
   * property table building.
   */
  public static double[] loadFeatureTable1D(int feature, String name) throws MScanException {
    double[] vals = null;
    InputStream is = null;
    String resourceName = null;
    if (feature >= 0 && feature < FEATURE_SYMBOLS.length) {
      resourceName = TABLES_DIR + FEATURE_SYMBOLS[feature] + "/";
      is = AminoAcidFeatures.class.getClassLoader().getResourceAsStream(
              resourceName + name);
      if (is == null)
        throw new MScanException("file " + resourceName + name + "not found");

      try {
        vals = loadFeatureTable1D(is);
      }
      finally {
        try {
          is.close();
        }
        catch (IOException e) {
        }
      }
    }
    return vals;
  }
  
  /**
   * Loads vector with 1D feature values from given input stream with 1D data.
   * @param is Input stream with 1D feature values.
   * @return Loaded vector with feature values.
   * @throws MScanException If error occurs during property reading.
   */
  public static double[] loadFeatureTable1D(InputStream is) throws MScanException {
    
    double[] vals1D = null;
    double[][] vals2D = null;
    
    if ((vals2D = loadFeatureTable2D(is)) != null) {
      // Takes the first column of each row. Residues absent from the file get 0.0.
      vals1D = new double[vals2D.length];
      for (int idx=0; idx<vals1D.length; idx++)
        if (vals2D[idx] != null)
          vals1D[idx] = vals2D[idx][0];
    }
    
    return vals1D;
  }
}
