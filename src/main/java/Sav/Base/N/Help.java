/*
 * A help dialog showing a fixed, read-only text of selection keys and usage steps on a cyan
 * background. It starts hidden, and closing it only hides it, so the same instance can be shown
 * again.
 */
package Sav.Base.N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*VClass's help window
 */
public class Help extends Dialog {

  /**
   * The delegated constructor sets its own fixed title first, so this setTitle call must come
   * after it to replace that title.
   */
  public Help(Frame parent,String title, boolean modal){
   this(parent,modal);
   setTitle(title); 
  }
  
/**Creates help component
@parent parental frame
@modal modal attribute    
*/
  public Help(Frame parent, boolean modal) {
    super(parent, modal);
//Layout and size
    setLayout(new BorderLayout(0,0));
    setFont(new Font("Dialog",Font.PLAIN,12));
    setSize(280,300);
    setVisible(false);
// Text      
    textArea.setEditable(false);
    // The textArea field is initialised at its declaration, which runs before this constructor
    // body, so it already exists here.
    add("Center", textArea);
    textArea.setBackground(Color.cyan);
//Font    
    textArea.setFont(new Font("Dialog",Font.PLAIN,11));
    textArea.setBounds(0,0,280,300);
//Title    
    setTitle("Sav ZNavigator 4.1 2002/02, (c) 1998-2002 Example Software");
    textArea.setText(
      " Arrow, Space      - Selecting\n"+
      " LMouseClick       - Selecting\n"+
      " LMouseDblClick        - Activating\n\n"+
      " Imaging table of objects featured\n"+
      " some attribute values.\n"+ 
      " ------------------------------------------\n"+ 
      " 1.Activate item in Contents window.\n"+
      " 2.To define source attribute values,\n"+
      " - Activate items in Attributes window.\n"+
      "   You must look lists of attribute values.\n"+
      " - Select the wanted attribute values.\n"+
      "   Conjunction of values: \n"+
      "   OR for one list, AND for different lists.\n"+
      " 3.To image target table,\n"+
      " - Select items in Attributes window.\n"+
      " - Click View button."
    );
//Close window    
    addWindowListener(new CloseAdapter(this));
 }

/**Closing window: hides the help dialog
*/
  static class CloseAdapter extends WindowAdapter{
   private final Help outer;
   CloseAdapter(Help adaptee){
   outer=adaptee;
  }
    /**
     * Hides the dialog instead of disposing it, so the owner can show the same dialog again
     * without rebuilding it.
     */
    public void windowClosing(WindowEvent e) {
     outer.setVisible(false);
    }
  }
  
  TextArea textArea=new TextArea();
}
