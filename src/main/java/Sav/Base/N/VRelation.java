/*
 * A dialog that shows, as a table, the objects of one content with a column for each chosen
 * attribute. The constructors build the request: request0 comes from the content or a selected
 * instance sentence, and request1 from the comma-joined sentences of other instances. fill joins
 * them into a $pt query that writes VRelation.tab and starts a RelFilling thread with it. fill1
 * runs that query in a Session, reads the file back into a JTable and sets the request as the
 * title. The commutator shared with VClass cancels loading when dispose switches it off.
 */
package Sav.Base.N;

import Sav.TParser.Fielder;
import Sav.Z.Session;
import Sav.Z.Warning;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**Object featured by VInstances frame
 *
 */
class VRelation extends JDialog{
    
  VClass vc;  
  String
         content  // Content name
        ,attribute[]    // Attribute names 
        ,request0
        ,request
        ;
  StringBuffer request1; 

 boolean isActive=false;  
 
/**Constructor
@param vc VClass frame
@param vs concept schema
@param vi0 VInstance whose selected values define the request
 */
  VRelation(VClass vc, VSchema vs,VInstance vi0)throws Exception{
  this(vc,false);
  content  = vs.content;
  // When the instance lists values of the content itself, every schema list item becomes a column
  // and the selected values form request0, e.g. car:{a,b}():; with no selection request0 is just
  // car:.
  if (vi0.attribute.equals(content)) {  
//This block is for attribute value selection
    attribute =vs.list.getItems();       
    request0  = vi0.getSentence();
    if (request0==null) request0=content+":";
         else request0+="():";
  } else {
//This block is for concept selection
    attribute = new String[1];
    attribute[0]=vi0.attribute; 
    request0  = content+":"; String sentence = vi0.getSentence();
    if (sentence!=null) request1 = new StringBuffer(sentence);
  }  
 }
 
/**Constructor
@param vc VClass frame
@param vs Concept schema
@param attribute VInstance attributes 
 */
  VRelation(VClass vc, VSchema vs,String attribute[])throws Exception{
    this(vc,false);
    content = vs.content;
    this.attribute=attribute;
    if (vs.vi0!=null) request0 = vs.vi0.getSentence();
    if (request0==null) request0=content+":";
         else request0+="():";
    String sentence;
    // Joins with commas the sentences of every instance except vi0 that has a selection, e.g.
    // color:red,size:{S,M}; getSentence also deselects the values it reads.
    boolean first=true;  
    Enumeration enum1=vs.viVec.elements();
    while (enum1.hasMoreElements()){
      VInstance vir = (VInstance)enum1.nextElement(); 
      if (vs.vi0 == vir) continue;
      sentence = vir.getSentence();
      if (sentence==null) continue;      
      if (first) { first=false; request1 = new StringBuffer();}  
      else request1.append(",");
      request1.append(sentence);
    }
  }
  
  public VRelation(Frame parent,String title, boolean modal){
   this(parent,modal);
   setTitle(title); 
  }

/**Dialog constructor
@param parent owner frame
@param modal modal attribute      
*/
  public VRelation(Frame parent, boolean modal) {
    super(parent, modal);
    vc=(VClass)parent;
    addWindowListener(new CloseAdapter(this));
  }

/**Closing window
@param e window event
*/
  static class CloseAdapter extends WindowAdapter{
   private final VRelation outer;
   CloseAdapter(VRelation adaptee){
   outer=adaptee;
  }
    public void windowClosing(WindowEvent e) { 
     // Clearing the schema's reference keeps RelationListener from disposing this dialog a second
     // time.
     outer.vc.vs.vr = null;
     outer.dispose();
    }
  }
  
  public void dispose(){
    super.dispose();
    if (isActive) vc.comm.setOff(true);
  }
  

  void fill(){
      StringBuffer s=new StringBuffer();
      s.append(request0);
      // Example: request0 car: with request1 color:red gives car:(color:red).
      if (request1!=null) { s.append("("); s.append(request1); s.append(")"); }
      request=s.toString();
      StringBuffer request2=new StringBuffer("$pt($file 'VRelation.tab',");
      request2.append(request).append(',').append(content);
      int end=attribute.length;   
      for (int i=0;i <end;i++){
        request2.append(",");
        // A null attribute still gets its comma, which leaves an empty argument.
        if (attribute[i]!=null) request2.append(attribute[i]);  
      }  
      request2.append(")");
      setVisible(true);
      new RelFilling(this,request2.toString()).start();

  }  

/**Filling relation content
@param query0 given base query text
*/
  void fill1(String query0) throws Exception{
      
    isActive=true;
    Session sa=new Session();
    sa.useBase(vc.basePath);
    vc.comm.setOff(false);
    sa.setCommutator(vc.comm);
    DataLineTitle ls=new DataLineTitle(this,10);
    sa.setDataLineStatus(ls);
    ls.setInfo("Output VRelation.tab... ");
    
    String query00="$l("+vc.service+","+vc.password+","+vc.user+");";
    String query=query00+"\n"+query0+"\n";
    sa.z(query);
    // Rows allocated for the table: one less than the sum the data line status reports.
    int recordCount=ls.takeSum()-1;
    Warning[] warnings=new Warning[0];
    if (sa.curStatement()!=null) warnings=sa.warnings();
    sa.close();
    // The warning is shown, but the file is still read if it exists.
    if (warnings.length >0) {
      WMessage d=new WMessage("Warning",query,warnings[0].toString());
      d.show();
    } 
    setTitle("Output VRelation.tab... ");
    File pathRealName=new File("VRelation.tab");
    if (pathRealName.exists() && recordCount >0 && !vc.comm.isOff()){
     // Content is the first column, followed by the attributes; e.g. car with color and size gives
     // car, color, size.
     String attr[]=new String[attribute.length+1];
     attr[0]=content;
     for (int i=1;i <attr.length;i++) attr[i]=attribute[i-1];
     Object data[][]=new Object[recordCount][attr.length];
     int curColn,curLine=0,listNumber=0;
     LineNumberReader in=new LineNumberReader(new FileReader(pathRealName));
     // Skips the first line of the file before reading data rows.
     in.readLine();
     String line=in.readLine();
     int sn=0;
     while (line !=null){
       if (line.length()!=0){
         Fielder fr=new Fielder(line);
         // A line with fewer fields leaves the rest of its row null, and extra fields are ignored.
         for (curColn=0;curColn < attr.length;curColn++){
           if (fr.hasNext()) {
             data[curLine][curColn]=fr.nextField();
           }
           else break;
         }
//Stop reading when the commutator is switched off
         if (vc.comm.isOff()) {
           // Cancelled: returns without adding the table or showing the dialog.
           in.close();
           isActive=false;
           return;
         }
         curLine++; listNumber++;
         sn++;
         if (sn==100) {sn=0;setTitle("Input VRelation.tab... "+(listNumber+1));}
       }
       line=in.readLine();
     }
     in.close();
     JComponent jt=new JTable(data,attr);
     jt.setFont(new Font("Dialog",Font.PLAIN,11));
     JScrollPane sp=new JScrollPane(jt);
     this.getContentPane().add(sp,BorderLayout.CENTER);
    }  
    isActive=false;
    setTitle(request); show();
  }  


 }
