package Sav.Base.N;

/**Fills a VInstance list away from the event thread
 */
class ClassFilling extends Thread {
  VInstance vi;

  ClassFilling(VInstance vi){
    this.vi=vi;
  }

  public void run(){
    try{
      vi.fill1();
    }catch(Exception ex){ex.printStackTrace();}
  }
}
