/*
 * Modal message box with a new hidden Frame as owner, centred on the screen and 600 pixels wide.
 * It shows up to 20 lines of text on white, then the footer and an OK button.
 */
package Sav.Base.N;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class WMessage extends Dialog {
  String title;
  String text;
  String footer;

  WMessage(String tt, String tx, String ft) {
   super(new Frame(),tt,true);
   // Runs of CR and LF count as one break, so blank lines vanish. Lines past the twentieth are
   // never shown.
   StringTokenizer toks=new StringTokenizer(tx,"\n\r");
   int cnt=toks.countTokens(); if(cnt>20) cnt=20;
   setLayout(new BorderLayout());
   Panel pt=new Panel(); pt.setLayout(new GridLayout(cnt,1));
   pt.setBackground(Color.white);
   for(int i=0;i<cnt;i++) pt.add(new Label(toks.nextToken(),Label.LEFT));
   Panel pb=new Panel(); pb.setLayout(new BorderLayout());
   pb.setSize(600,70);
   pb.add(new Label(ft,Label.LEFT),"North");
   Container cn=new Panel();
   Button b=new Button("OK");
   b.setSize(60,30);
   cn.add(b);
   pb.add(cn,"South");
   add(pt,"Center");
   add(pb,"South");
   b.addActionListener(new OkListener());
   // Each line takes 30 pixels, plus 70 for footer and button. Example: 3 lines give 160, which
   // sits at (212,304) on a 1024x768 screen.
   int ht=cnt*30+70;
   Dimension sc=Toolkit.getDefaultToolkit().getScreenSize();
   setBounds((sc.width-600)/2,(sc.height-ht)/2,600,ht);
  }
  class OkListener implements ActionListener {
   /**
    * Hides the dialog and disposes it with its owner frame.
    */
   public void actionPerformed(ActionEvent e) {WMessage.this.setVisible(false); WMessage.this.getOwner().dispose();}
  }
 }
