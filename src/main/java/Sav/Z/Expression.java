package Sav.Z;

import Sav.Processor.Concept;
import Sav.Processor.PList;

/**
 * One item of a Statement. index: 1 '*' (an open end reads the same), 2 '#n' ('#' alone: the
 * next number), 3 "string", 4 'quote', 5 a name or $name, 0 a bracket whose comma-separated
 * parts are in list, -10 nothing read yet.
 */
class Expression implements Lexis {
  int index = -10;
  Concept cnc;
  int begin, end;
  Copula copula;     // the copula before the item
  PList list;

  Expression (Copula copula) {
    this.copula = copula;
  }

  // the item's text without its quotes
  String word () {
    if (cnc == null) {
      return "";
    }
    String s = cnc.toString ();
    return index == 3 || index == 4 ? s.substring (1, s.length () - 1) : s;
  }
}
