package Sav.Base.N;

import Sav.Processor.Concept;
import Sav.Z.Commutator;
import Sav.Z.Session;
import Sav.Z.Warning;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.StringTokenizer;

/** ZNavigator - Content navigator and visualizer
*    
*/
public class VClass extends Frame{
	
	/**VClass as an application<br>
	Optional argument: .ass file of the main base.
	Without it the open file dialog is shown.
	*/
  public static void main(String args[]){
    String basePath = null;
  	if (args.length > 0) basePath = args[0];
    VClass vc= new VClass();
    try{  
      if (basePath == null){  
        vc.openAction();
        if (vc.basePath==null) System.exit(0); 
      }
      else {
        vc.prepare(basePath); vc.fill();
      }
    } catch (Exception e){
        e.printStackTrace();
        vc.dispose();                  
        System.exit(1);
    }
  }  

  Frame parent;
  String basePath;
  VSchema vs;
  HelpKeyAdapter ka;
  Help hlp;
  Dimension dim;

  Commutator comm=new Commutator();

  String
         service="\"navigate\"",
         password="\"\"",
         user="\"\""
         ;

/**Making for list of line values by query
@param query query text
@param list1 suitable list component
*/ 
  void fillList(String query,List list1)throws Exception{
    Session sa=new Session();
    String query0="$l("+service+","+password+","+user+");",
           queryText=query0+"\n"+query+"\n"; 
    try{
      sa.useBase(basePath.replace('\\','/'));
      comm.setOff(false);
      sa.setCommutator(comm);
      sa.z(queryText);
    }catch(Exception e){sa.close(); throw e;}
    String report=sa.report();
    Warning[] warnings=new Warning[0];
    if (sa.curStatement()!=null) warnings=sa.warnings();
    sa.close();
    if (warnings.length >0) {
      WMessage d=new WMessage("Warning",queryText,warnings[0].toString());
      d.show();
      return;
    }  
    if (report.length()==0) return;
    StringTokenizer st=new StringTokenizer(report,"\n\r");
    String item;
    while (st.hasMoreTokens()) {
        item = st.nextToken();
        if (Concept.isSpecific(item)) continue;
        list1.add(item);
    }  
  }  
  
/**Making string from selected items of list component
*Example:<br> {attrValue1,attrValue2...}      
@param list1 suitable list component
@param itemNumbers item numbers array
*/  
  String listToString(List list1,int[] itemNumbers){
    StringBuffer s=new StringBuffer(); 
    if (itemNumbers.length==0) return "";
    if (itemNumbers.length >1) s.append("{");
    for (int i=0;i <itemNumbers.length;i++){
      if (i>0) s.append(","); 
      s.append(list1.getItem(itemNumbers[i]));
    }  
    if (itemNumbers.length >1) s.append("}");
    return s.toString();
  }  

/**Get characters occurrences count
@param s1 common string
@param char1 character for counting
@return occurrences count
 */ 
  int countChar(String s1,char char1){
    int curr=0,count=0;
    int end=s1.length();  
    for(int index=s1.indexOf(char1,curr); index <end && index >=0; index=s1.indexOf(char1,index+1)){
      count++;
    }  
    return count; 
  }  
  
/**ZNavigator
@param parent parental frame
@param password password for z-session
@param user userid for z-session
 */    
  public VClass(Frame parent,String password,String user){
    this(); this.parent=parent;
    this.password="\""+password+'"';
    this.user="\""+user+'"';
  }

/**ZNavigator
@param password password for z-session
@param user userid for z-session
 */    
  public VClass(String password,String user){
    this();
    this.password="\""+password+'"';
    this.user="\""+user+'"';
  }

  public VClass(){
     ka=new HelpKeyAdapter(this);
     hlp=new Help(this,false);
     dim=Toolkit.getDefaultToolkit().getScreenSize();
//Layout
    setLayout(new BorderLayout(0,0));
    setFont(new Font("Dialog",Font.PLAIN,11));
    setSize(116,200);
    setVisible(false);
//Toolbar
    panel1.setLayout(null);
    add("North", panel1);
    panel1.setBackground(Color.lightGray);
    panel1.setBounds(0,0,116,20);
    bOpen.setLabel("Open");
    panel1.add(bOpen);
    bOpen.setBounds(0,0,54,20);
    bHelp.setLabel("Help");
    panel1.add(bHelp);
    bHelp.setBounds(54,0,54,20);
//List    
    add("Center", list);
    list.setBounds(0,20,116,180);
//Open File dialog
    openFileDialog.setMode(FileDialog.LOAD);
    openFileDialog.setTitle("Base Open");
//Close adapter for window
    addWindowListener(new CloseAdapter(this));
//Buttons adapter
    ButtonAdapter buttonAdapter=new ButtonAdapter(this);
    bOpen.addMouseListener(buttonAdapter); bHelp.addMouseListener(buttonAdapter);
    openFileDialog.setDirectory(".");
//List item selection listener
    SelectionListener selectionListener=new SelectionListener();
    list.addActionListener(selectionListener);
//KeyActionListener
    list.addKeyListener(ka);
//Schema
    vs=new VSchema(this, false);
//Help window placed at the right side, above the screen bottom
    int x=dim.width-hlp.getBounds().width ;
    int y=dim.height-hlp.getBounds().height-100;
    hlp.setLocation(x,y);
  }
  
  public VClass(String title){
    this();
    setTitle(title); 
  }
  
/**Closing window
@param e window event
*/
  static final class CloseAdapter extends WindowAdapter{
   private final VClass outer;
   CloseAdapter(VClass adaptee){
   outer=adaptee;
  }
    public void windowClosing(WindowEvent e) { 
      outer.setVisible(false);
      outer.dispose();
      if (outer.parent==null) System.exit(0);
    }
  }

/**Dispose z commutator
*/
  public void dispose(){
    super.dispose();
    comm.setOff(true);
  }

/**key released
*Called for key processing: F1 shows help
@param e key event
*/
  static final class HelpKeyAdapter extends KeyAdapter{
   private final VClass outer;
   HelpKeyAdapter(VClass adaptee){
   outer=adaptee;
  }
    public void keyReleased(KeyEvent e) {
      if (e.getKeyCode()==KeyEvent.VK_F1) outer.helpAction();
    }
  }

/**SelectionListener class: activates content list item
@param e event
*/

  final class SelectionListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
     try{
       makeVSchema();
     }catch(Exception ex){ex.printStackTrace();}
    }
  }
  
/**Making VSchema frame for selected content list item
*/  
  void makeVSchema() throws Exception{
      int itemNumber = list.getSelectedIndex();
      list.deselect(itemNumber); 
      vs.prepare(list.getItem(itemNumber));
      addVSchema(vs); vs.fill();
  }  

  void addVSchema(VSchema vs) throws Exception{
   Rectangle r=getBounds();  
   Rectangle rs=vs.getBounds();  
   if (rs.y==0){
    if (dim.height-r.y-r.height-30 >rs.height) vs.setLocation(r.x,r.y+r.height);
    else vs.setLocation(r.x,dim.height-rs.height-30);
   }
  }
  
/**ButtonAdapter class
@param e mouse event
*/
  static final class ButtonAdapter extends MouseAdapter{
   private final VClass outer;
   ButtonAdapter(VClass adaptee){
   outer=adaptee;
  }
   public void mouseClicked(MouseEvent e) {
    Object c = e.getSource();
    if (c==outer.bOpen) {
       try{
        outer.openAction();
       } catch (Exception ex){ex.printStackTrace();} 
    } else
      if (c==outer.bHelp) outer.helpAction();
   }
  }

  public void openAction() throws Exception{
      openFileDialog.setFile("*.ass");
      openFileDialog.show();
      String fileName = openFileDialog.getFile();
      String dirName  = openFileDialog.getDirectory();
      if (fileName != null) {
          prepare(dirName+fileName); fill();
      }
  }  

  void helpAction(){
      hlp.show();
  }
  
/**Preparing for content navigation
@param basePath main base path
 */
  public void prepare(String basePath)throws IOException{
    this.basePath=basePath;
    if (vs != null) vs.clear();
    list.removeAll();
    setTitle("Content-"+basePath.replace('\\','/')); 
  }  

/**Filling content list
*/
  public void fill() throws Exception{
    fillList("$po($Content/)",list);
    show();
  }  

   Panel panel1 = new Panel();
   Button
         bOpen = new Button(),
         bHelp=new Button()
         ;
   List list = new List(4);
   FileDialog openFileDialog = new FileDialog(this);
}
