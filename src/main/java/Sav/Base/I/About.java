/*
 * Builds a fixed-layout about dialog. The two-argument constructor places every button, label and
 * animated component at absolute pixel positions on a 430 by 264 light grey window. The
 * three-argument constructor delegates to it and then replaces the default title. The dialog
 * starts hidden, so the caller must make it visible. Pressing OK hides it and releases its native
 * resources through the inner listener.
 */
package Sav.Base.I;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

public class About extends Dialog {
  Button okButton= new Button();
  Label label0= new Label();
  Label label1= new Label();
  Label label2= new Label();
  Label label3= new Label();
  Label label4= new Label();
  Label label5= new Label();
  symantec.itools.multimedia.Firework firework1= new symantec.itools.multimedia.Firework();
  symantec.itools.multimedia.ScrollingText scrollingText1= new symantec.itools.multimedia.ScrollingText();

  public About( Frame parent, String title, boolean modal) {
    this( parent, modal);
    setTitle( title);  
  }
  
  public About(Frame parent, boolean modal) {
    super( parent, modal);

    // With a null layout, the setBounds calls below are the only positioning, so resizing the
    // dialog does not move or rescale any component.
    setLayout(null);
    setBackground(Color.lightGray);
    setSize(430,264);
    setVisible(false);
    okButton.setLabel("OK");
    add(okButton);
    okButton.setBounds(156,216,95,24);
    label0.setText("Sav ZInterpreter 4.1 2002/02");
    add(label0);
    label0.setFont(new Font("Dialog", Font.BOLD, 24));
    label0.setBounds(48,36,350,36);
    label1.setText("- interactive Zigzag language interface with");
    add(label1);
    label1.setFont(new Font("Dialog", Font.PLAIN, 14));
    label1.setBounds(48,76,280,16);
    label2.setText("the Sav Associative Processor 5.0");
    add(label2);
    label2.setFont(new Font("Dialog", Font.BOLD, 16));
    label2.setBounds(48,96,280,18);
    label4.setText("Author: John Doe");
    add(label4);
    label4.setFont(new Font("Dialog", Font.PLAIN, 13));
    label4.setBounds(48,120,228,24);
    label3.setText("\u00a9  1997 - 2002 Northwind Labs. All Rights Reserved.");
    add(label3);
    label3.setFont(new Font("Dialog", Font.PLAIN, 12));
    label3.setBounds(48,144,284,16);
    label5.setText("Licensed to:");
    add(label5);
    label5.setFont(new Font("Dialog", Font.PLAIN, 13));
    label5.setBounds(48,180,108,24);
    add(firework1);
    firework1.setBounds(344,84,24,60);
    // Each property setter is wrapped on its own, so a vetoed change is skipped and the remaining
    // setup still runs.
    try
    {
       scrollingText1.setScrollInterval(200);
    }
    catch (java.beans.PropertyVetoException e) {}    
    try
    {
       scrollingText1.setScrollUnit(2);
    }
    catch (java.beans.PropertyVetoException e) {}
    try
    {
       String[] msgs= new String[2];
       msgs[ 0]= "Northwind Labs";
       msgs[ 1]= Integer.toString( 1110000);
       scrollingText1.setMessageList(msgs);
    }
    catch (java.beans.PropertyVetoException e) {}
    add(scrollingText1);
    scrollingText1.setBounds(228,180,84,24);
    // This sets the default title; the three-argument constructor calls this one first so that its
    // own title is applied afterwards and wins.
    setTitle("About");

    // Registration of listeners
    Action lAction= new Action();
    // OK is the only control with a listener; closing through the window frame is not handled
    // here.
    okButton.addActionListener(lAction);
  }
  class Action implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      setVisible(false);
      // Hiding comes first, then dispose releases the native window resources held by the dialog.
      dispose();
    }
  }

}
