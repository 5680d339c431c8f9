package Sav.Base;

import Sav.Z.ConsoleLineStatus;
import Sav.Z.ConsolePrinter;
import Sav.Z.ConsoleStatus;
import Sav.Z.Script;
import Sav.Z.Session;

/**
 * A simple function Importer, used to import tab  
 * delimited files into the base.
 */ 
public class Importer {
  /**
   * Importer program entry: java Importer [-r[ead] | -a[nalyse]] dbFileName fileName [columnNumbers]
   * Specifies database to use, mode to use, 
   * the file to import and 
   * the column numbers which to be imported.
   * @param args[] <ul>
   *   <li> <code>-r/-read</code> (option) actually import using specified file name;
   *   <li> <code>-a/-analyse</code> (option) analyse specified file without importing.
   *   <li> <code>args[0]</code> database name,
   *   <li> <code>args[1]</code> main data file to analyse/import,
   *   <li> <code>args[2] .. args[ args.Length-1]</code> the column numbers (to be imported);
   *   non-numeric values are passed unchanged
   * </ul>
   */
  public static void main(String[] args) 
  throws java.io.IOException {
    boolean analyse= false;                                                       // analyse the file.
    boolean read= true;                                                       // read the file (create objects)
    boolean ok= true;                                                           // is it possible to execute (we speciffied all information :)) 
    java.io.PrintStream out= System.out;                                                  

  int i= 0, column;
  String option;

  // An option flag shifts the database and file one position right, so three arguments are then
  // required.
  if ( args.length< 2 || ( args[ 0].charAt( 0)== '-' && args.length< 3)) {
    out.println("Error: missing argument");
    ok= false;
  } else {
    // Only the first argument is checked for an option. From here on, i counts the consumed
    // arguments and all later indexing is relative to it.
    if (args[ 0].charAt( 0)== '-') {
      option= args[ 0].substring( 1);
      if (option.equals("a") || option.equals("analyse")) {
        analyse= true;   
        read= false;   
      } else if(option.equals("r") || option.equals("read")){ 
        analyse= false;   
        read= true;   
      } else {
        out.println("Error: unrecognized table options");
        ok= false;
      }
      i++;
    }
  }  
  if (!ok) {
    out.println("Usage: ");  
    out.println("java [<options>] Sav.Base.Importer [<options>] <db_path> <file_path> [<key_column_number> [<column_number> ...]]");  
    out.println("Where:");  
    out.println('<'+ "options" +'>'+ " ::= -r[ead] | -a[nalyse]");  
    out.println('<'+ "file_path" +'>'+ " ::= <directory> | <.tab file>");  
    out.println();
    out.println("Example: ");  
    out.println("java Sav.Base.Importer Common.ass Common");  
    out.println("or");  
    out.println("java Sav.Base.Importer -a Common.ass Common/DS.tab");  
    System.exit(0);
  }
  
  Session session;
  ConsoleStatus status; 
  ConsoleLineStatus dataStatus;
  ConsolePrinter msgPrinter;

  session= new Session();
  // The base is opened with modifyBase here, whereas Exporter uses useBase.
  session.modifyBase(args[i++]);

  status= new ConsoleStatus(); 
  dataStatus= new ConsoleLineStatus(1000);
  msgPrinter= new ConsolePrinter();
  session.setProcessStatus( status);
  session.setDataLineStatus( dataStatus);
  session.setMessagePrinter( msgPrinter);

  StringBuffer sb= new StringBuffer();
  
  // Same file rule as Exporter: a leading '$' passes through, otherwise it becomes $file with
  // quotes added when missing.
  if (args[ i].charAt( 0)!= '$') {
    sb.append("$file ");
    if (args[ i].charAt( 0)== '"' || args[ i].charAt( 0)== '\'') {
      sb.append(args[ i]);
    } else {
      sb.append('\"').append(args[ i]).append('\"');
    }
  } else {
    sb.append(args[ i]);
  }
  i++;
  for (; i < args.length; i++) {
    sb.append(","); 
    try {
      // Non-negative integers become column references, so 3 becomes #3. Negative numbers and
      // non-numbers go into the script as written, so -1 stays -1.
      column= Integer.parseInt(args[ i]);
      if (column< 0) {
        throw new NumberFormatException();
      }
      sb.append('#').append(column);                                        // column number
    } catch ( NumberFormatException e) {
      sb.append(args[ i]);
    }
  }        
  // Calls $rt from the import library, e.g. $l("import"); $rt($file "Common/DS.tab",#0,#2);
  sb= new StringBuffer("$l(\"import\"); $rt("+ sb +");");
  Script script= new Script(sb.toString());
  // Here analyse and read are never both true. With -a the script is only analysed; with -r or no
  // option it is only executed.
  if (analyse) {
    session.analyse(script);  
    if (!session.hasErrors()) {
      out.println("Analysis successful!");  
    } else {
      out.println("Analysis unsuccessful!");  
    }
  }
  // Skipped after an analysis, because read is false in that mode.
  if (!session.hasErrors() && read) {                                                            // there have not any errors 
    session.execute(script);  
  } 
  // Only after an execution: an analysis has its own verdict.
  if (read && !session.hasErrors() && session.curStatement() == null) {
    out.println("Execution successful!");
  } else if (read) {
    out.println("Execution unsuccessful!");
  }
  session.close();
  }

}
