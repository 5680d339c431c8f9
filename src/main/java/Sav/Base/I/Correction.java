/*
 * Builds a read-only text dialog half the screen width and 90 pixels tall, with the text area
 * filling the centre of a border layout. Closing the window only hides it, so the same instance
 * can be shown again.
 */
package Sav.Base.I;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;

public class Correction extends Dialog {
  TextArea textArea= new TextArea();

  public Correction(Frame parent, String title, boolean modal) {
    this( parent, modal);
    setTitle( title);  
  }

  public Correction(Frame parent, boolean modal) {
    super( parent, modal);

    // The width follows the screen, e.g. a 1920 pixel wide screen gives 960; the height stays
    // fixed at 90.
    Dimension dim= Toolkit.getDefaultToolkit().getScreenSize();
    int w= dim.width/ 2;
    int h= 90;

    setLayout(new BorderLayout(0, 0));
    setFont(new Font("Dialog", Font.PLAIN, 11));
    setSize(w, h);
    textArea.setEditable(false);
    add("Center",textArea);
    textArea.setBounds(0, 0, w, h);
    setTitle("Allowable Correction");

      // Registration of listeners
    SymWindow aSymWindow= new SymWindow(this);
    this.addWindowListener(aSymWindow);
  }
    
  class SymWindow extends java.awt.event.WindowAdapter
  {
    private Correction correction;

    SymWindow( 
    Correction parent) {
      correction= parent;
    }

    public void windowClosing(java.awt.event.WindowEvent event)
    {
      correction.setVisible(false);
    }
  }
  
}
