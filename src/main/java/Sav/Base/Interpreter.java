package Sav.Base;

import Sav.Base.I.Entry;

/**                                                                   
 * Use this class to create interpretive user interface. 
 */ 
public class Interpreter {
  /**
   * Creates the interpreter interface.
   * @param args[0] database name (defaults to Common.ass)
   */
  public static void main(String[] args) 
  throws java.io.IOException {

  // base name
  String pathBaseName= null;
  // With no argument or a null first argument, Common.ass is used.
  if (args.length> 0 && args[ 0]!= null) {
    pathBaseName= args[ 0];
  } 
  if ( pathBaseName== null) {
    pathBaseName= "Common.ass";
  }
  // The Entry constructor runs the interface; main does nothing after it.
  new Entry(pathBaseName);
  }

}
