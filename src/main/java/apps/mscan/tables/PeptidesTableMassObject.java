package apps.mscan.tables;

import ixvevo.ms.mass.MassTools;
import ixvevo.plots.math.MathFun;

/**
 * Holds both mass and charge information for display in the peptides table
 * view.
 */
public final class PeptidesTableMassObject {

  /**
   * Mass
   */
  private double mMass = 0.0d;

  /**
   * Charge
   */
  private int mCharge = 0;

  /**
   * Default constructor
   */
  public PeptidesTableMassObject() {
  }

  /**
   * Constructor
   * @param mz the mass
   */
  public PeptidesTableMassObject(double mz) {
    mMass = mz;
    // This constructor leaves the charge at 0, so toString() shows the plain mass.
    mCharge = 0;
  }

  /**
   * Get the mass
   * @return the mass
   */
  public double getMass() {
    return mMass;
  }

  /**
   * Get the charge
   * @return the charge
   */
  public int getCharge() {
    return mCharge;
  }

  /**
   * Set the mass
   * @param mass the mass
   */
  public void setMass(double mass) {
    mMass = mass;
  }

  /**
   * Set the charge
   * @param charge the charge
   */
  public void setCharge(int charge) {
    mCharge = charge;
  }

  /**
   * Set the charge
   * @param charge the charge
   */
  public void setCharge(byte charge) {
    // A byte charge is widened to int, so negative charges keep their sign.
    mCharge = charge;
  }

  /**
   * Show the mass or the mass-to-charge depending on the charge
   * @return the mass or mass-to-charge
   */
  public String toString() {
    // A charge of 0 shows the mass itself. Any other charge shows the m/z from MassTools.getMz.
    // Both values pass through MathFun.toPrecision with 5.
    return (mCharge == 0) ? String.valueOf(MathFun.toPrecision(mMass, 5)) :
     String.valueOf(MathFun.toPrecision(MassTools.getMz(mMass, mCharge), 5));
  }
}
