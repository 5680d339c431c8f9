package Sav.Base;

import Sav.Z.ConsoleLineStatus;
import Sav.Z.ConsolePrinter;
import Sav.Z.ConsoleStatus;
import Sav.Z.Script;
import Sav.Z.Session;

/**
 * A simple Exporter used to export a base or part of the base  
 * into tab delimited files. 
 */ 
public class Exporter {
  /**
   * Export program entry: java Exporter <dbPath> <filePath> [<request> [<objectColName> [<attrib> ...]]]
   * Specifies the database to use and the way the information should be exported into tab files.
   * @param arg[] <code>arg[0]</code> specifies the path 
   *   to the database.
   * @param arg[] <code>arg[1]</code> specifies the directory or the file 
   *   to export. If it starts with '$' it is passed to the script unchanged.
   * @param arg[] <code>arg[2]</code> specifies a request that should be exported.
   * @param arg[] <code>arg[3]</code> if specified then it defines the class name 
   *   which  objects will be exported as keys.
   * @param arg[] <code>args[4] .. arg[ args.Length-1]</code> if specified then it 
   *   defines the column names to export.
   * @exception <code>IOException</code> all IO errors. 
   */  
  public static void main(String[] args) 
  throws java.io.IOException {  
    boolean ok= true;                                                           // is it possible to execute (we speciffied all information :)) 
    java.io.PrintStream out= System.out;                                                  

  if (args.length< 2) {
    out.println("Error: missing argument");
    ok= false;                              
  }   
  if (!ok) {
    out.println("Usage: ");  
    out.println("java Sav.Base.Exporter <db_path> <file_path> [<request> [<key_column_name> [<column_name> ...]]]");  
    out.println("Where:");  
    out.println('<'+ "file_path" +'>'+ " ::= <directory> | <.tab file>");  
    out.println('<'+ "request" +'>'+ " ::= <Zigzag expression (for example R:r)>");  
    out.println('<'+ "key_column_name" +'>'+ " ::= <class name (for example R)>"); 
    out.println('<'+ "column_name" +'>'+ " ::= <Zigzag expression, perhaps many of names (for example (R)~A1)>"); 
    out.println();
    out.println("Example: ");  
    out.println("java Sav.Base.Exporter Common.ass Common");  
    out.println("or");  
    out.println("java Sav.Base.Exporter Common.ass Common/DS.tab \"database system:*\"");
    // Bad usage also exits with status 0.
    System.exit(0);
  }
  
  Session session;
  ConsoleStatus status; 
  ConsoleLineStatus dataStatus;
  ConsolePrinter msgPrinter;

  session= new Session();
  session.useBase(args[0]);

  status= new ConsoleStatus(); 
  dataStatus= new ConsoleLineStatus(1000);
  msgPrinter= new ConsolePrinter();
  session.setProcessStatus( status);
  session.setDataLineStatus( dataStatus);
  session.setMessagePrinter( msgPrinter);

  StringBuffer script= new StringBuffer();
  
  // An argument starting with '$' goes into the script unchanged. Any other argument becomes a
  // $file argument, quoted unless it already starts with a quote: Common/DS.tab becomes $file
  // "Common/DS.tab".
  if (args[ 1].charAt( 0)!= '$') {
    script.append("$file ");
    if (args[ 1].charAt( 0)== '"' || args[ 1].charAt( 0)== '\'') {
      script.append(args[1]);
    } else {
      script.append('\"').append(args[1]).append('\"');
    }
  } else {
    script.append(args[ 1]);
  }

  // The request, key class name and column expressions follow as comma-separated script arguments,
  // each copied as written.
  for (int i= 2; i < args.length; i++) {
    script.append(",");
    script.append(args[i]);
  }        

  // Loads the export library and calls $pt with the built list, e.g. "Common.ass Common R:r" gives
  // $l("export"); $pt($file "Common",R:r);
  script= new StringBuffer("$l(\"export\"); $pt("+ script +");");
  session.execute(new Script(script.toString()));
  // Success needs both no errors and no statement still current after execution.
  if (!session.hasErrors() && session.curStatement() == null) {
    out.println("Execution successful!");
  } else {
    out.println("Execution unsuccessful!");
  }
  session.close();
  }  
}
