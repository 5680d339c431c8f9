package Sav.TParser;

/**
 * Reads the tab-separated fields of a line; passSpace skips blanks in a text.
 */
public class Fielder {
  String line;
  int pos;

  public Fielder (String line) {
    this.line = line;
  }

  public boolean hasNext () {
    return pos <= line.length ();
  }

  public String nextField () {
    int tab = line.indexOf ('\t', pos);
    if (tab < 0) {
      tab = line.length ();
    }
    String field = line.substring (pos, tab);
    pos = tab + 1;
    return field;
  }

  // the first position from pos on that is not blank, end at the most
  public static int passSpace (String text, int pos, int end) {
    while (pos < end && Character.isWhitespace (text.charAt (pos))) {
      pos++;
    }
    return pos;
  }
}
