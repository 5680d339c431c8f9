/*
 * Holds one on/off switch that other code sets and queries.
 */
package Sav.Z;

public class Commutator {
  boolean off;
//------------------- Access -----------------------
  public void setOff (boolean off) {
    this.off = off;
  }
  public boolean isOff () {
    return off;
  }
}
