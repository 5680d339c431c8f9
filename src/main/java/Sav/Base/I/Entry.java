package Sav.Base.I;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.IOException;

import Sav.Z.Script;
import Sav.Z.Session;
import Sav.Z.Warning;

/**
 * Interpreter window: statements are typed in the upper area and run against one base, which
 * stays open until the window is closed. The lower, read-only area shows the report of the last
 * run followed by its warnings. A script with errors is not run; its errors are shown in a
 * Correction dialog instead.
 */
public class Entry extends Frame {
  TextArea input= new TextArea();
  TextArea output= new TextArea();
  Button runButton= new Button();
  Button aboutButton= new Button();
  /** The dialog of the last run if that run had errors, otherwise null. */
  Correction correction= null;
  Session session= new Session();
  boolean exitOnClose;
  boolean closed= false;

  /** Builds and shows the window on the base at path; closing the window ends the program. */
  public Entry(String path) {
    this( path, true);
  }

  Entry(String path, boolean exitOnClose) {
    super("Interpreter-"+ path);
    this.exitOnClose= exitOnClose;

    setLayout(new BorderLayout(0, 0));
    setSize(600, 400);
    Panel areas= new Panel(new GridLayout(2, 1, 0, 4));
    input.setFont(new Font("Monospaced", Font.PLAIN, 12));
    areas.add(input);
    output.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // Shown text is read-only.
    output.setEditable(false);
    areas.add(output);
    add("Center", areas);
    Panel buttons= new Panel(new FlowLayout(FlowLayout.CENTER));
    runButton.setLabel("Run");
    buttons.add(runButton);
    aboutButton.setLabel("About");
    buttons.add(aboutButton);
    add("South", buttons);

    // The base is opened once and stays open across runs.
    try {
      session.modifyBase(path);
    }
    catch (IOException e) {
      output.setText(e.toString());
    }

    // Registration of listeners
    Action lAction= new Action();
    runButton.addActionListener(lAction);
    aboutButton.addActionListener(lAction);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent event) {
        quit();
      }
    });
    setVisible(true);
  }

  /**
   * Run and About go to their actions.
   */
  class Action implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object= event.getSource();
      if (object== runButton) {
        run();
      }
      else if (object== aboutButton) {
        about();
      }
    }
  }

  /** The Run action: analyses the input and, when it has no errors, executes it. */
  void run() {
    if (correction!= null) {
      correction.dispose();
      correction= null;
    }
    try {
      Script s= new Script(input.getText());
      session.analyse(s);
      if (session.hasErrors()) {
        correction= new Correction(this, false);
        correction.textArea.setText(lines("", session.warnings()));
        correction.setLocationRelativeTo(this);
        correction.setVisible(true);
        output.setText("");
        return;
      }
      session.execute(s);
      output.setText(lines(session.report(), session.warnings()));
    }
    catch (IOException e) {
      output.setText(e.toString());
    }
  }

  /** The given text followed by the warnings, one per line. */
  static String lines(String text, Warning[] warnings) {
    StringBuffer b= new StringBuffer(text!= null ? text : "");
    if (warnings!= null) {
      for (int i= 0; i< warnings.length; i++) {
        if (b.length()> 0 && b.charAt(b.length()- 1)!= '\n') {
          b.append('\n');
        }
        b.append(warnings[i]);
      }
    }
    return b.toString();
  }

  /** The About action: shows a new modeless About dialog. */
  void about() {
    About about= new About(this, false);
    about.setLocationRelativeTo(this);
    about.setVisible(true);
  }

  /**
   * Closes the session, writing the base, and disposes the window; ends the program if it was
   * started as one.
   */
  void quit() {
    if (closed) return;
    closed= true;
    int status= 0;
    try {
      session.close();
    }
    catch (IOException e) {
      System.err.println(e);
      status= 1;
    }
    if (correction!= null) {
      correction.dispose();
    }
    dispose();
    if (exitOnClose) {
      System.exit(status);
    }
  }
}
