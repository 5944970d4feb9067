package apps.percolator;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationRules;

/**
 * Stateless helpers that build fragment ion m/z arrays from a peptide sequence; every member is
 * static.
 */
final class FragmentationTools
{  
  /** A ions. */
  public static final int A_ION = 0x0;

  /** Double charged A ions. */
  public static final int A_DOUBLE_ION = 0x2;

  /** B ions. */
  public static final int B_ION = 0x3;

  /** Double charged B ions. */
  public static final int B_DOUBLE_ION = 0x5;

  /** Y ions. */
  public static final int Y_ION = 0x6;

  /** Double charged Y ions. */
  public static final int Y_DOUBLE_ION = 0x8;

  /** C ions. */
  public static final int C_ION = 0x9;

  /** C double charged ions. */
  public static final int C_DOUBLE_ION = 0xa;

  /** X ions. */
  public static final int X_ION = 0xb;

  /** X double charged ions. */
  public static final int X_DOUBLE_ION = 0xc;

  /** Z ions. */
  public static final int Z_ION = 0xd;

  /** Z double charged ions. */
  public static final int Z_DOUBLE_ION = 0xe;

  /** Zh ions. */
  public static final int ZH_ION = 0xf;

  /** Zh double charged ions. */
  public static final int ZH_DOUBLE_ION = 0x10;

  /** Zh2 ions. */
  public static final int ZH2_ION = 0x11;

  /** Zh2 double charged ions. */
  public static final int ZH2_DOUBLE_ION = 0x12;

  /** b ions - H2O. */
  public static final int B_H2O_ION = 0x13;

  /** b ions - H2O double charged. */
  public static final int B_H2O_DOUBLE_ION = 0x14;

  /** b ions - NH3. */
  public static final int B_NH3_ION = 0x15;

  /** b ions - NH3 double charged. */
  public static final int B_NH3_DOUBLE_ION = 0x16;

  /** y ions - H2O. */
  public static final int Y_H2O_ION = 0x17;

  /** y ions - H2O double charged. */
  public static final int Y_H2O_DOUBLE_ION = 0x18;

  /** y ions - NH3. */
  public static final int Y_NH3_ION = 0x19;

  /** y ions - NH3 double charged. */
  public static final int Y_NH3_DOUBLE_ION = 0x1a;

  /** a ions - H2O. */
  public static final int A_H2O_ION = 0x1b;

  /** a ions - H2O double charged. */
  public static final int A_H2O_DOUBLE_ION = 0x1c;

  /** a ions - NH3. */
  public static final int A_NH3_ION = 0x1d;

  /** a ions - NH3 double charged. */
  public static final int A_NH3_DOUBLE_ION = 0x1e;

  /** Neutral loss ions. */
  public static final int NEUTRAL_LOSS_ION = 0x1f;

  /** Precursor loss ions. */
  public static final int PRECURSOR_LOSS_ION = 0x20;

  /** Precursor ion. */
  public static final int PRECURSOR_ION = 0x21;

  /** Immonium ions. */
  public static final int IMMONIUM_ION = 0x22;

  /** The amino acid residue masses, indexed by one-letter code (A..Z). */
  public static final double MASSES[] =
                      {71.0371138,   // A - Ala
                       114.53494,    // B - Asx
                       103.0091845,  // C - Cys (free Cys not used)
                       115.026943,   // D - Asp
                       129.0425931,  // E - Glu
                       147.0684139,  // F - Phe
                       57.0214637,   // G - Gly
                       137.0589119,  // H - His
                       113.084064,   // I - Ile
                       0,            // J - not used
                       128.094963,   // K - Lys
                       113.084064,   // L - Leu
                       131.0404846,  // M - Met
                       114.0429274,  // N - Asn
                       237.1477268,  // O - Pyl
                       97.0527639,   // P - Pro
                       128.0585775,  // Q - Gln
                       156.101111,   // R - Arg
                       87.0320284,   // S - Ser
                       101.0476785,  // T - Thr
                       150.95363,    // U - Sec
                       99.0684139,   // V - Val
                       186.079313,   // W - Trp
                       111,          // X - unknown
                       163.0633285,  // Y - Tyr
                       128.55059};   // Z - Glx
  
  /**
   * Returns the y ions of the given sequence for the given charge. 
   * @param sequence the sequence.
   * @param charge the charge.
   * @param minMz the minimum mz value.
   * @param maxMz the maximum mz value.
   * @return the y ions.
   */
  public static double[] getYIons(final String sequence, final int charge, final double minMz, final double maxMz)
  {
    // Stays null when the sequence is null or no value falls within [minMz, maxMz], so callers
    // must handle null.
    double aux[] = null;
    
    int i;
    int j;
    int index = 0;
    
    double tmp[] = getYIonsMz(sequence, charge);
    
    // Returns the y ions which are between minMz and maxMz
    if(tmp != null){
      
      // The first pass only counts the in-range values, so the result can be allocated at its
      // exact size.
      i = 0;
      
      while(i < tmp.length){
        
        if(tmp[i] >= minMz && tmp[i] <= maxMz){
          ++index;
        }
        
        ++i;
      }
    
      if(index > 0){
        
        if(index != tmp.length){
          aux = new double[index];
          j = 0;
          
          for(i = 0; i < tmp.length; ++i){
          
            if(tmp[i] >= minMz && tmp[i] <= maxMz){
              aux[j++] = tmp[i];
            }
          }
        }
        else{
          // When every value is in range, the array from getYIonsMz is returned itself rather than
          // a new array.
          aux = tmp;
        }
      }
    }
    
    return aux;
  }
  
  /**
   * Returns the y masses over-charged values.
   * @param sequence the sequence.
   * @param charge the charge.
   * @return the mass to charge values.
   */
  public static double[] getYIonsMz(final String sequence, final int charge)
  {
    double ionsMz[] = null;
    
    int i;
    int len = -1;
    int aux2 = -1;
    
    if(sequence != null){
      
      // Checks if the sequence contains the charge
      aux2 = sequence.indexOf(" +");
      // Anything from " +" onwards is ignored, so only the residue letters are fragmented.
      len = aux2 == -1 ? sequence.length() : aux2;
      
      if(len > 0){
        
        // A sequence of n residues gives n - 1 y ions; the full-length fragment is not included.
        ionsMz = new double[len - 1];
        // The last slot holds the shortest y ion, which is water plus the C-terminal residue. Slot
        // i covers residues i+1 to the end. For "GAK", slot 1 = 18.0105647 + 128.094963 =
        // 146.1055277 and slot 0 = 146.1055277 + 71.0371138 = 217.1426415.
        if(len > 1){
          ionsMz[len - 2] = 18.0105647 + FragmentationTools.getAminoacidMass(sequence.charAt(len - 1));
        }
        
        // Calculates the m/z values
        for(i = len - 3; i >= 0; --i){
          ionsMz[i] = ionsMz[i + 1] + FragmentationTools.getAminoacidMass(sequence.charAt(i + 1));
        }
        
        // Gets the over-charged values
        if(charge != 0){
          
          for(i = 0; i < len - 1; ++i){
            // Only y values are rounded to three decimals here; getBIonsMz does not round.
            ionsMz[i] = MathFun.toPrecision(MassTools.getMz(ionsMz[i], (byte)charge), 3);
          }
        }
      }
    }
    
    return ionsMz;
  }
  
  /**
   * Returns the b masses over-charged values.
   * @param sequence the sequence.
   * @param charge the charge.
   * @return the mass to charge values.
   */
  public static double[] getBIonsMz(final String sequence, final int charge)
  {
    double ionsMz[] = null;
    
    int i;
    int len = -1;
    int aux2 = -1;
    
    if(sequence != null){
      
      // Checks if the sequence contains the charge
      aux2 = sequence.indexOf(" +");
      len = aux2 == -1 ? sequence.length() : aux2;
      
      if(len > 0){
        
        ionsMz = new double[len - 1];
        // Slot i holds the summed residue masses of positions 0..i, with no terminal group added.
        // For "GAK" this gives 57.0214637 and 128.0585775, and the last residue is never included.
        if(len > 1){
          ionsMz[0] = FragmentationTools.getAminoacidMass(sequence.charAt(0));
        }
        
        // Calculates the m/z values
        for(i = 1; i < len - 1; ++i){
          ionsMz[i] = ionsMz[i - 1] + FragmentationTools.getAminoacidMass(sequence.charAt(i));
        }
        
        // Gets the over-charged values
        if(charge != 0){
          
          for(i = 0; i < len - 1; ++i){
            ionsMz[i] = MassTools.getMz(ionsMz[i], (byte)charge);
          }
        }
      }
    }
    
    return ionsMz;
  }
    
  /**
   * Gets the y ions minus the corresponding NH3 mass.
   * @param sequence the sequence.
   * @param masses the ions mass.
   * @return the ions minus the corresponding NH3 mass.
   */
  public static double[] getYIonsNH3Mass(final String sequence, final double masses[])
  {
    double aux[] = null;
    final double NH3_MASS = 17.026549101;
    
    int i;
    // Index is the last position of R, K, N or Q, or 0 if there is none, so at least one value is
    // always returned. getIonsMz passes the sequence without its first residue, so y ion i
    // contains position i onwards. Ions 0..index are therefore the ones that still contain such a
    // residue.
    int index = Math.max(0, sequence.lastIndexOf((int)'R'));
    
    index = Math.max(index, sequence.lastIndexOf((int)'K'));
    index = Math.max(index, sequence.lastIndexOf((int)'N'));
    index = Math.max(index, sequence.lastIndexOf((int)'Q'));
    
    // masses must have at least index + 1 entries.
    aux = new double[index + 1]; 
    
    for(i = 0; i <= index; ++i){
      aux[i] = masses[i] - NH3_MASS;
    } 
    
    return aux;
  }
  
  /**
   * Gets the y ions minus the corresponding H2O mass.
   * @param sequence the sequence.
   * @param masses the ions mass.
   * @return the ions minus the corresponding H2O mass.
   */
  public static double[] getYIonsH2OMass(final String sequence, final double masses[])
  {
    double aux[] = null;
    final double H2O_MASS = 18.010564686;
    
    int i;
    // Same scheme as getYIonsNH3Mass, using S, T, E and D.
    int index = Math.max(0, sequence.lastIndexOf((int)'S'));
    
    index = Math.max(index, sequence.lastIndexOf((int)'T'));
    index = Math.max(index, sequence.lastIndexOf((int)'E'));
    index = Math.max(index, sequence.lastIndexOf((int)'D'));
    
    aux = new double[index + 1]; 
    
    for(i = 0; i <= index; ++i){
      aux[i] = masses[i] - H2O_MASS;
    } 
    
    return aux;
  }
  
  /**
   * Gets the b ions minus the corresponding NH3 mass.
   * @param sequence the sequence.
   * @param masses the ions mass.
   * @return the ions minus the corresponding NH3 mass.
   */
  public static double[] getBIonsNH3Mass(final String sequence, final double masses[])
  {
    double aux[] = null;
    final double NH3_MASS = 17.026549101;
    
    int i;
    int len = sequence.length();
    // Defaults to the last position when none of R, K, N or Q is present, which gives one value. b
    // ion i covers positions 0..i, so the ions from the first such residue onwards are kept, and
    // entry i of the result comes from ion index + i.
    int index = len - 1;
    
    if(sequence.indexOf((int)'R') != -1){
      index = Math.min(index, sequence.indexOf((int)'R'));
    }
    
    if(sequence.indexOf((int)'K') != -1){
      index = Math.min(index, sequence.indexOf((int)'K'));
    }
    
    if(sequence.indexOf((int)'N') != -1){
      index = Math.min(index, sequence.indexOf((int)'N'));
    }
    
    if(sequence.indexOf((int)'Q') != -1){
      index = Math.min(index, sequence.indexOf((int)'Q'));
    }
    
    // masses must be at least as long as the sequence. getIonsMz passes the sequence without its
    // last residue, so both lengths match.
    aux = new double[len - index]; 
    
    for(i = 0; i < aux.length; ++i){
      aux[i] = masses[i + index] - NH3_MASS;
    } 
    
    return aux;
  }
  
  /**
   * Gets the b ions minus the corresponding H2O mass.
   * @param sequence the sequence.
   * @param masses the ions mass.
   * @return the ions minus the corresponding H2O mass.
   */
  public static double[] getBIonsH2OMass(final String sequence, final double masses[])
  {
    double aux[] = null;
    final double H2O_MASS = 18.010564686;
    
    int i;
    int len = sequence.length();
    // Same scheme as getBIonsNH3Mass, using S, T, E and D.
    int index = len - 1;
        
    if(sequence.indexOf((int)'S') != -1){
      index = Math.min(index, sequence.indexOf((int)'S'));
    }
    
    if(sequence.indexOf((int)'T') != -1){
      index = Math.min(index, sequence.indexOf((int)'T'));
    }
    
    if(sequence.indexOf((int)'E') != -1){
      index = Math.min(index, sequence.indexOf((int)'E'));
    }
    
    if(sequence.indexOf((int)'D') != -1){
      index = Math.min(index, sequence.indexOf((int)'D'));
    }
    
    aux = new double[len - index]; 
    
    for(i = 0; i < aux.length; ++i){
      aux[i] = masses[i + index] - H2O_MASS;
    } 
    
    return aux;
  }
  
  /**
   * Gets the masses for the given charge.
   * @param charge the charge.
   * @param masses the masses.
   * @return the ions charged.
   */
  public static double[] getChargedIons(final byte charge, final double masses[])
  {
    // An empty input gives an empty result.
    double aux[] = new double[masses.length];
    
    for(int i = 0; i < aux.length; ++i){
      aux[i] = MassTools.getMz(masses[i], charge);
    }
    
    return aux;
  }
  
  /**
   * Checks if the given array contains an element.
   * @param rules the array of rules.
   * @param element the element to check.
   * @return <b>true</b> if the array contains the rule; otherwise, <b>false</b>.
   */
  public static boolean rulesContains(final int rules[], final int element)
  {
    int i = 0;
    boolean found = false;
    
    // Stops at the first match; an empty array gives false.
    while(i < rules.length && !found){
      
      found = rules[i] == element;
      ++i;
    }
    
    return found;
  }
  
  /**
   * Returns the array containing the mass to charge values of all possible ions.
   * The array has twelve rows:
   * rows 0-2: b, b - NH3, b - H2O (single charged);
   * rows 3-5: y, y - NH3, y - H2O (single charged);
   * rows 6-8: b, b - NH3, b - H2O (double charged);
   * rows 9-11: y, y - NH3, y - H2O (double charged).
   * Rows that are not calculated are empty.
   * @param assignment the assignment.
   * @param rules the fragmentation rules.
   * @param multiple <b>true</b> if considers double charged ions; otherwise, <b>false</b>.
   * @return the mass to charge array.
   */
  public static double[][] getIonsMz(final MsMsAssignment assignment, final int rules[], final boolean multiple)
  {
    // The assignment's sequence is dereferenced without a null check.
    final String sequence = assignment.getSequence();
    
    int len;
    int index;
    
    String aux = null;
    double ionsMz[][] = new double[12][];
    
    // Calculates all possible ions
    for(int i = 0; i < ionsMz.length; ++i){
      // Rows start empty rather than null, so a row whose rule is absent or whose residues do not
      // occur stays at length 0.
      ionsMz[i] = new double[0];
    }
    
    // b ions
    if(FragmentationTools.rulesContains(rules, MsMsFragmentationRules.B_SERIES)){
      
      // Charge 0 keeps the neutral sums, so both charge states below are derived from the same
      // values.
      ionsMz[0] = FragmentationTools.getBIonsMz(sequence, 0);
      
      // Checks if the sequence contains the charge
      len = sequence.indexOf(" +");
      len = len == -1 ? sequence.length() : len;
      
      // Drops the last residue so that positions line up with the len - 1 b ions.
      aux = sequence.substring(0, len - 1);
      
      // b - NH3 rule
      if(FragmentationTools.rulesContains(rules, MsMsFragmentationRules.B_NH3_SERIES)){
        
        // The loss row is filled only if one of the listed residues occurs; otherwise it stays
        // empty.
        if(aux.indexOf('R') != -1 || aux.indexOf('K') != -1 || aux.indexOf('N') != -1 || aux.indexOf('Q') != -1){
          ionsMz[1] = FragmentationTools.getBIonsNH3Mass(aux, ionsMz[0]); 
        }
      }
      
      // b - H2O rule
      if(FragmentationTools.rulesContains(rules, MsMsFragmentationRules.B_H2O_SERIES)){
        
        if(aux.indexOf('S') != -1 || aux.indexOf('T') != -1 || aux.indexOf('E') != -1 || aux.indexOf('D') != -1){
          ionsMz[2] = FragmentationTools.getBIonsH2OMass(aux, ionsMz[0]);
        }
      }
          
      // The doubly charged rows must be built before the loop below overwrites rows 0-2 with
      // singly charged values. Swapping the order would charge the values twice. When multiple is
      // false, rows 6-8 stay empty.
      index = 6;
      
      // Gets the double charged ions
      if(multiple){
        
        for(int i = 0; i < 3; ++i){
          ionsMz[index] = FragmentationTools.getChargedIons((byte)2, ionsMz[i]);
          ++index;
        }
      }
      
      for(int i = 0; i < 3; ++i){
        ionsMz[i] = FragmentationTools.getChargedIons((byte)1, ionsMz[i]);
      }
    }
    
    // y ions
    if(FragmentationTools.rulesContains(rules, MsMsFragmentationRules.Y_SERIES)){
      
      ionsMz[3] = FragmentationTools.getYIonsMz(sequence, 0);       
      
      // Checks if the sequence contains the charge
      len = sequence.indexOf(" +");
      len = len == -1 ? sequence.length() : len;
      
      // Drops the first residue so that position i matches y ion i, which starts at sequence
      // position i + 1.
      aux = sequence.substring(1, len);
      
      // y - NH3 rule
      if(rulesContains(rules, MsMsFragmentationRules.Y_NH3_SERIES)){
        
        if(aux.indexOf('R') != -1 || aux.indexOf('K') != -1 || aux.indexOf('N') != -1 || aux.indexOf('Q') != -1){
          ionsMz[4] = FragmentationTools.getYIonsNH3Mass(aux, ionsMz[3]); 
        }
      }
      
      // y - H2O rule
      if(rulesContains(rules, MsMsFragmentationRules.Y_H2O_SERIES)){
        
        if(aux.indexOf('S') != -1 || aux.indexOf('T') != -1 || aux.indexOf('E') != -1 || aux.indexOf('D') != -1){
          ionsMz[5] = FragmentationTools.getYIonsH2OMass(aux, ionsMz[3]);
        }
      }
          
      // Same order as for the b ions: rows 9-11 are built from the neutral rows 3-5 before those
      // rows are charged.
      index = 9;

      // Gets the double charged ions
      if(multiple){
        
        for(int i = 3; i < 6; ++i){
          ionsMz[index] = FragmentationTools.getChargedIons((byte)2, ionsMz[i]);
          ++index;
        }
      }
      
      for(int i = 3; i < 6; ++i){
        ionsMz[i] = FragmentationTools.getChargedIons((byte)1, ionsMz[i]);
      }
    }
    
    return ionsMz;
  }
  
  /**
   * Gets the given residue mass. 
   * @param aminoacid the amino acid.
   * @return the residue mass.
   */
  public static double getAminoacidMass(final char aminoacid)
  {
    int index = -1;
    double mass = -1;
    
    // Calculates the aminoacid mass (cysteine is taken as modified)
    if(aminoacid == 'C'){
      mass = 160.0306482;
    }
    else{
      index = AminoAcid.getIndex(aminoacid);    
      // Relies on AminoAcid.getIndex giving the letter's position in MASSES. J yields 0 and X
      // yields 111.
      mass = FragmentationTools.MASSES[index];
    }

    return mass;
  }
}
