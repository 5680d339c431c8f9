/*
 * Reads the next copula symbol of a Statement from statement.pos and classifies it into index,
 * with position marking where it starts and look giving the character it stands for. equip moves
 * statement.pos past a consumed symbol. It leaves statement.pos in place when the symbol opens the
 * next expression (index 6) or is handed back for another read. Each case is decided from the
 * preceding statement.express and statement.copula. Unaccepted symbols raise an Error and are
 * treated as an implied ':' with index 14, while a duplicate or a '/' before ':' is reported and
 * equip reads again.
 */
package Sav.Z;

import Sav.TParser.Fielder;

class Copula implements Lexis {
  //--------------- 
  String text;
  int index; // place of the symbol in the symbol table of equip,
             // 6 for a morpheme, 14 for a missing copula,
             // 23 for the end of the statement
  int position;
  /**
   * The symbol as interpreted, which can differ from the text: ')' for a '(' taken as closing, ';'
   * at the end.
   */
  char look;
  //---------------
  Copula (Statement statement) {
    text = statement.text;
    equip (statement);
  }
  //--------------- Alternative Construction ------
  Copula (String text, int position, int index, char look) {
    this.text = text;
    this.position = position;
    this.index = index;
    this.look = look;
  }
  void equip (Statement statement) {
    int end = statement.end;
    position 
     = Fielder.passSpace (text, statement.pos, end);
    // The end of the text ends the statement without consuming anything.
    if (position == end) {
      index = 23;
      look = ';';
      statement.pos = position;
      return;
    }
    char ch = text.charAt (position);
    // statement.end is pulled back to just past the symbol, so the remaining text is not read as
    // part of this statement.
    if (ch == ';' || ch == '>') {
      index = 23;
      look = ';';
      statement.pos = position + 1;
      statement.end = statement.pos;
      return;
    }
    int n;
    // Letters and characters absent from the table count as a morpheme (n 5); otherwise n is the
    // position in the table, so '{' gives 7 and ':' gives 14. An apostrophe yields 4, because
    // indexOf finds its first occurrence.
    if (ch >= 'a' && ch <= 'z' || 
        ch >= 'A' && ch <= 'Z') {
      n = 5;                     // characters
    }
    else {
      n = ("$*#\"'"
          + "' {[(}])^:/\\| ~= ,;<>")
       .indexOf (ch);
      if (n < 0) {
        n = 5;                    // morpheme
      }
    }
    char ch1;
    if (position + 1 < end) {
      ch1 = text.charAt (position + 1);
    }
    else {
      ch1 = ';';
    }
    // Symbols up to 5 begin the next expression, so they get index 6 and pos is not advanced. A
    // one-character previous expression whose copula showed the same character makes this a
    // duplicate, which is reported and skipped.
    if (n <= 5) {
      if (statement.express.index != -10 &&
          statement.express.end - 
          statement.express.begin == 1 &&
          statement.express.copula.look == ch) {
        new Error (statement, position, 
          "Duplicate " + ch + " symbol");
        statement.pos = position + 1;
        equip (statement);
        return;
      }
      else {
        index = 6;
        statement.pos = position;
      }
    }
    else {
      index = n;
      statement.pos = position + 1;
    }
    look = ch;
    // Cases that return accept the symbol; cases that break fall through to the Missing copula
    // error below.
    switch (n) {
      // '$' is accepted after an index-5 expression when a digit follows, or after an index -10
      // expression.
      case 0:            // $
               if (statement.express.index == 5 &&
                   ch1 >= '0' && ch1 <= '9') {
                 return;
               }
               if (statement.express.index == -10) {
                 return;
               }
               break;
      case 1:            // *
               if (statement.express.index >= 2 &&
                   statement.express.index <= 5) {
                 return;
               }
               break;
      case 2:case 3:case 4:case 5:             // # " ' and morphemes
               if (statement.express.index == 5 ||
                   statement.express.index == -10) {
                  return;
               }
               if (statement.express.index == 1) {
                 if (Combination.basic) {
                   new Error (statement, position, 
                      "Missing copula for non-commercial version");
                   index = 14;    // extra :
                   look = ':';
                 }
                 return;
               }
               break;
      case 7: case 8:            // { [
               if (statement.express.index == -10) {
                 return;
               }
               // Outside index -10 the bracket is given back, so it is read again after the
               // implied ':'.
               statement.pos --;
               break;
      // '(' is taken as a ')' copula and left unconsumed when the preceding expression's index is
      // not 0 and the copula before is not index 12.
      case 9: // (
                 if ((statement.copula == null || 
                      statement.copula.index != 12) &&
                     statement.express.index != 0) {
                   index = 12;
                   look = ')';
                   statement.pos --;
                 }
                 return;
      case 10: case 11: case 12: // } ] )
                 index = 23;
                 return;
      case 13:case 14:        // ^ :
                 return;
      // Spaces after the divider are skipped to peek at the next character. '/' keeps index 15,
      // but before ':' it is reported and equip restarts at the ':'. '\' and '|' become 16 or 17
      // depending on the preceding expression and copula.
      case 15: case 16: case 17: // / \ |
                 statement.pos 
                  = Fielder.passSpace 
                    (text, statement.pos, end);
                 if (statement.pos == end) {
                   ch = ';';
                 }
                 else {
                  ch = text.charAt (statement.pos);
                 }
                 if (n == 15) {     // /
                   if (ch == ':') {
                     new Error (statement, position, 
                       "Unexpected '/' divider before ':'");
                     equip (statement);
                   }
                 }
                 else if (statement.express.index == -10
                          ||
                          statement.express.index == 1) {
                   if (statement.copula != null &&
                       (statement.copula.index < 18
                        &&
                        statement.copula.index != 7 &&
                        statement.copula.index != 8 &&
                        statement.copula.index != 9)) {
                     index = 17;
                   }
                   else {
                     index = 16;
                   }
                 } 
                 else {
                   index = 17;           // normal
                 }
                 return;
      // '~' or '=' directly before a terminator or the end becomes 21. After an index -10
      // expression, with no earlier copula or one of index 19 and above or 7 to 9, it becomes 18;
      // otherwise it keeps 19 or 20.
      case 19: case 20:       // ~ =
                 statement.pos 
                    = Fielder.passSpace 
                        (text, statement.pos, end);
                 if (statement.pos == end) {
                   ch = ';';
                 }
                 else {
                   ch = text.charAt (statement.pos);
                 }
                 if (ch == '>' || ch == ';' || ch == ',' ||
                     ch == ')' || ch == ']' || ch == '}') {
                   index = 21;
                 }
                 else if (statement.express.index == -10 &&
                         (statement.copula == null || 
                          statement.copula.index >= 19 ||
                          statement.copula.index == 7 ||
                          statement.copula.index == 8 ||
                          statement.copula.index == 9)) {
                   index = 18;
                 }
                 return;
      case 22:                // ,
                 return;
    }
    // Reached by every symbol not accepted above; '<', for example, gets n 24 and ends here.
    new Error (statement, position, "Missing copula");
    index = 14;    // extra :
    look = ':';
  }
}
