package Sav.Z;

/**
 * Counts the data lines a run reads or writes and shows the count every step lines.
 */
public abstract class LineStatus {
  protected String info = "Lines: ";
  protected int step, sum;

  protected LineStatus (int step) {
    this.step = step;
  }

  public void setInfo (String info) {
    this.info = info;
  }

  public void addLine () {
    if (++sum % step == 0) {
      show ();
    }
  }

  // the count so far, which starts again
  public int takeSum () {
    int taken = sum;
    sum = 0;
    return taken;
  }

  protected abstract void show ();
}
