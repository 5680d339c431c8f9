/*
 * A dialog listing the values of one attribute of a content, where several values can be selected
 * at once. fill shows the dialog and starts a ClassFilling thread. fill1 runs a login plus listing
 * query through a Session and adds each report line, putting its progress in the title. The
 * selected values become a sentence that a new VRelation reads, and each instance sits in the
 * schema's viVec at the index held in number. The commutator shared with VClass lets dispose stop
 * a running load.
 */
package Sav.Base.N;

import Sav.Z.Session;
import Sav.Z.Warning;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**Determined instances frame.
 *Contains list of attribute values 
 */
class VInstance extends Dialog {
    
  VClass vc;  
  /**
   * Must equal this dialog's index in vc.vs.viVec; the close adapter renumbers the later entries
   * to keep that true.
   */
  int number; // Number 0,1,...
  String
      content  // Content name
     ,attribute    // Attribute name 
      ;
 boolean isActive=false;  
 
/**Instance constructor
 */
  VInstance(Frame parent, boolean modal) {
    super(parent, modal);
    // The owner must be a VClass, otherwise this cast throws ClassCastException.
    vc=(VClass)parent;
//Layout and size
    setLayout(new BorderLayout(0,0));
    setFont(new Font("Dialog",Font.PLAIN,11));
    setSize(114,200);
    setVisible(false);
//List
    list.setMultipleMode(true);
    add("Center", list);
    list.setBounds(0,0,114,200);
//Close window    
    addWindowListener(new CloseAdapter(this));
//Selection listener
    RelationListener relationListener=new RelationListener();
    list.addActionListener(relationListener);
//Key listener
    list.addKeyListener(vc.ka);
 }
  
/** List selection adapter class
@param e event
*/
  class RelationListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
      try{
        if (vc.vs.vr!=null) vc.vs.vr.dispose();  
        makeVRelation();
      }catch(Exception ex){ex.printStackTrace();}
    }
  }
  
  void makeVRelation()throws Exception{
    VRelation vr = new VRelation(vc,vc.vs,this);
    vc.vs.addVRelation(vr); vr.fill();
  }  
  
/**Getting VInstance sentence
@return sentence like this: "attribute:{attrValue1,attrValue2...}"      
*/
  String getSentence(){
      // Returns null when nothing is selected; the chosen items are deselected, so each selection
      // is used once. Example: attribute color with red and blue selected gives color:{red,blue},
      // and a single value gives color:red.
      int itemNumber[] = list.getSelectedIndexes();
      if (itemNumber.length==0) return null;
      for (int i=0;i <itemNumber.length;i++) {
        list.deselect(itemNumber[i]);
      }  
      return attribute+":"+vc.listToString(list,itemNumber);
  }  

/**Window closing adapter
@param e window event
*/
  static class CloseAdapter extends WindowAdapter{
   private final VInstance outer;
   CloseAdapter(VInstance adaptee){
   outer=adaptee;
  }
  
   public void windowClosing(WindowEvent e) { 
       // Entries after this one move down one index when it is removed, so their number fields are
       // lowered first; e.g. closing number 1 of three makes the former number 2 become 1.
       int size=outer.vc.vs.viVec.size();
       for (int i=outer.number+1;i <size;i++) 
        ((VInstance)outer.vc.vs.viVec.elementAt(i)).number--;
       VInstance cur=(VInstance)outer.vc.vs.viVec.elementAt(outer.number); 
       if (outer.vc.vs.vi0==cur) outer.vc.vs.vi0=null; 
       outer.vc.vs.viVec.removeElementAt(outer.number);
       outer.dispose();
   }
  }

  public void dispose(){
    super.dispose();
    // Switching the shared commutator off makes the read loop in fill1 stop early.
    if (isActive) vc.comm.setOff(true);
  }  

   List list = new List(4);

  void fill() throws Exception{
    setVisible(true);
    new ClassFilling(this).start();
  }
  
/**Filling list content
*/
  void fill1() throws Exception{
      
    isActive=true;
    setTitle("O...");

    Session sa=new Session();
    sa.useBase(vc.basePath);
    vc.comm.setOff(false);
    sa.setCommutator(vc.comm);
    sa.setDataLineStatus(new DataLineTitle(this,10));
    
    String query0="$l("+vc.service+","+vc.password+","+vc.user+");";
    String attr;
    // Example: attribute color of content car gives $po(color/(car:)); when the attribute is the
    // content itself, e.g. car, it gives $po(car/).
    if (attribute.equals(content)) attr=attribute+"/"; 
    else attr=attribute+"/("+content+":)";
    String query="$po("+attr+");";
    String queryText=query0+"\n"+query+"\n"; 
 
    sa.z(queryText);
 
    String report=sa.report();
    Warning[] warnings=new Warning[0];
    if (sa.curStatement()!=null) warnings=sa.warnings();
    sa.close();
    int listNumber=0,k=0; 
    if (warnings.length >0) {
      WMessage d=new WMessage("Warning",queryText,warnings[0].toString());
      d.show(); 
    } else  
      if (report.length()!=0){
        StringTokenizer st=new StringTokenizer(report,"\n\r");
        String item;
        while (st.hasMoreTokens() && !vc.comm.isOff()) {
          item = st.nextToken();
          list.add(item); listNumber++;
          k++;
          // Shows progress in the title every 100 lines, e.g. I...100, I...200.
          if (k==100) {k=0;setTitle("I..."+listNumber);}
        }  
      }      
    setTitle(attr);
    isActive=false; show();
  }  
  

 }
