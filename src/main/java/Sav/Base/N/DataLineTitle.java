package Sav.Base.N;

import Sav.Z.LineStatus;

import java.awt.Dialog;

/**Shows the count of data lines in a dialog's title every step lines
 */
class DataLineTitle extends LineStatus {
  Dialog dialog;

  DataLineTitle(Dialog dialog,int step){
    super(step);
    this.dialog=dialog;
  }

  protected void show(){
    dialog.setTitle(info+sum);
  }
}
