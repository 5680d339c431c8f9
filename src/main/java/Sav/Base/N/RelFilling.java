package Sav.Base.N;

/**Fills a VRelation table away from the event thread
 */
class RelFilling extends Thread {
  VRelation vr;
  String query;

  RelFilling(VRelation vr,String query){
    this.vr=vr;
    this.query=query;
  }

  public void run(){
    try{
      vr.fill1(query);
    }catch(Exception ex){ex.printStackTrace();}
  }
}
