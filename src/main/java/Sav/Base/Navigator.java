package Sav.Base;

import Sav.Base.N.VClass;

/**                                                                   
 * The navigational tool. Use it to view your data-base. 
 */ 
public class Navigator {
  /**
   * Function displays the interactive user interface. 
   * @param args[0] if specified contains a base name to be opened.
   */  
  public static void main(String[] args) {
    String pathBaseName;
    if (args.length> 0) {
      pathBaseName= args[ 0];
    } else {
      pathBaseName= null;
    }  
    VClass viewClass= new VClass();
    try {
      // Without an argument the user picks the base through openAction. With one, the base is
      // prepared and filled directly.
      if ( pathBaseName== null) {
        viewClass.openAction();
      } else {
        viewClass.prepare( pathBaseName);
        viewClass.fill();
      }
    } catch( Exception ex) {
      ex.printStackTrace();
      viewClass.dispose();
      System.exit(1);
    }
  }  
}
