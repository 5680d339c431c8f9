/*
 * Represents a name as a linked chain of Trace nodes under a head node, where marks above 31 are
 * notations (34 specific, 35 string, 36 number, 37 to 45 character classes, 56 a space join, 57 a
 * colon join) and marks of 31 or less are 5-bit values read under the latest notation. The
 * constructors build that chain from text, a number, an existing chain or two joined concepts, and
 * equip does the tokenizing for text. toString decodes the chain back to text and caches it in
 * string. normal removes repeated notations and counts colon joins into classLevel, and analyse
 * uses that count to split the chain lazily for the getName, getValue, getMean and getDefn
 * getters.
 */
package Sav.Processor;

public class Concept implements Cloneable {

  /* notation prefixes:
   * #: numeric const
   * ", ': string const
   * $: specific const
   */

   String string;
   /**
    * type is the leading notation passed to the tokenizer (34, 35, 36 or 0). number stays -1
    * unless the concept is numeric. classLevel counts the colon joins.
    */
   int type, number, classLevel;
   /**
    * identifier is the head of the chain. The other four traces start null and are filled by
    * analyse or by the joining constructor, then reused by the getters.
    */
   Trace identifier, classDefn, classMean, className, classValue;

   public Concept() {
      number = -1;
      identifier = new Trace(0);
   }

   public Concept(Trace identifier) {
      this.number = -1;
      // The count below runs normal on this clone, which may relink and insert traces in it.
      this.identifier = (Trace) identifier.clone();
      classLevel = countClassLevel(this.identifier);
   }

   // build from number
   public Concept(int number) {
      this.number = -1;
      if (number > Integer.MAX_VALUE || number < 0)
         throw new NonRecognizableNumberException(unscramble(""));
      else this.number = number;
      identifier = new Trace(0);
      // The same 31 and 5 arguments are given to toInteger in toNumber to read the value back.
      // Re-marking the trace as 36 is what isNumber and toString test for.
      identifier.next = new Trace(number, 31, 5);
      identifier.next.mark = 36;
   }

   // build from string
   public Concept(String str) {
      number = -1;
      // A null or empty name yields a bare head, so isNone is true and toString later caches "".
      if (str == null || str.equals("")) {
         identifier = new Trace(0);
         return;
      }
      if (str.length() > PN.MAX_NAME_LENGTH)
         throw new NonRecognizableNameException(
         unscramble("") + PN.MAX_NAME_LENGTH + "");
      // The raw text is cached here, so toString returns it unchanged rather than decoding the
      // chain.
      string = str;
      char c0 = str.charAt(0);
      int len = str.length();

      if (c0 == '#') {
         // stringToNumber returns -1 for anything but '#' followed by digits; type then stays 0
         // and the text is tokenized as ordinary characters. For example "#42" gives number 42 and
         // type 36.
         number = stringToNumber(str);
         if (number >= 0) type = 36;
      } else if (c0 == '"') {
         // A lone quote gets a fixed replacement text. A missing closing quote is added to the
         // cached text only, while a present one is trimmed from the text handed to equip, so
         // "\"ab" and "\"ab\"" both tokenize "\"ab".
         if (len == 1) string = unscramble("");
         else if (str.charAt(len - 1) != '"') string = string + '"';
         else str = str.substring(0, len - 1);
         type = 35;
      } else if (c0 == '\'') {
         // Single quotes are trimmed or completed like double quotes, but type stays 0.
         if (len > 1) {
            if (str.charAt(len - 1) != '\'') string = string + '\'';
            else str = str.substring(0, len - 1);
         }
      } else if (c0 == '$') {
         int i;
         // The loop stops at the first character that is not an ASCII letter. A lone "$" also
         // reaches i == len and becomes type 34, while "$ab1" stops at i = 3 and stays type 0.
         for (i = 1; i < len; i++) {
            char c1 = str.charAt(i);
            if (c1 < 'A' || c1 > 'Z' && c1 < 'a' || c1 > 'z')
               break;
         }
         if (i == len) type = 34;
      }
      // equip must run before the count because countClassLevel normalizes the chain that equip
      // builds.
      equip(str);
      classLevel = countClassLevel(identifier);
   }

   void equip(String str) {
      // Each segment the tokenizer reports becomes one notation trace followed by its value
      // traces. A numeric concept skips tokenizing and stores the number directly.
      identifier = new Trace(0);
      if (number >= 0) {
         identifier.next = new Trace(number, 31, 5);
         identifier.next.mark = 36;
         return;
      }
      Trace trc = identifier;
      Tokenizer tokenizer = new Tokenizer(str, type);
      while (tokenizer.next()) {
         int mark = tokenizer.getMark();
         trc.next = new Trace(mark);
         trc = trc.next;
         int start = tokenizer.start;
         switch (mark) {
            case 34:
            case 35: {
               break;
            }
            case 37:
            case 38:
            // These classes keep only the low 5 bits of each character, and toString ORs back
            // 0x20, 0x40 or 0x60 by mark, so ' ' is stored as 0 and restored as 0x20. c starts as
            // '!', so the first blank is kept and each later blank that directly follows one is
            // skipped.
            case 39: {
               // collapse runs of blanks
               char c = '!';
               while (true) {
                  if (start >= tokenizer.end) break;
                  char ch = str.charAt(start++);
                  if (ch <= ' ' && c <= ' ') continue;
                  c = ch;
                  trc.next = new Trace(ch & 0x1f);
                  trc = trc.next;
               }
               break;
            }
            case 40:
            case 41:
            case 42:
            case 43: {
               while (true) {
                  if (start >= tokenizer.end) break;
                  char ch = str.charAt(start++);
                  // The fall-through stores 1 to 4 five-bit groups, highest first. Under mark 41,
                  // 'é' (233) becomes 7 and 9, and toString rebuilds 7 << 5 | 9 = 233.
                  switch (mark) {
                     case 43:
                        trc.next = new Trace(ch >> 15 & 0x1f);
                        trc = trc.next;
                     case 42:
                        trc.next = new Trace(ch >> 10 & 0x1f);
                        trc = trc.next;
                     case 41:
                        trc.next = new Trace(ch >> 5 & 0x1f);
                        trc = trc.next;
                     case 40:
                        trc.next = new Trace(ch & 0x1f);
                        trc = trc.next;
                        break;
                     default:
                        break;
                  }
               }
               break;
            }
            case 44:
            case 45: {
               // Characters are stored as offsets from 192 or 224, so 'é' (233) under mark 45
               // becomes 9.
               int base = 192;
               if (mark == 45) base = 224;
               while (true) {
                  if (start >= tokenizer.end) break;
                  int offset = str.charAt(start++) - base;
                  trc.next = new Trace(offset);
                  trc = trc.next;
               }
               break;
            }
            default: {
               break;
            }
        }
      }
   }

   public String toString() {
      return toString(identifier);
   }

   String toString(Trace identifier) {
      if (string != null) return string;
      if (identifier.next == null) {
         string = "";
         return string;
      }
      Trace trace = identifier.next;
      // The first pass only sizes the buffer. Each numeric run reserves PN.MAX_NUMBER_LENGTH + 1
      // slots, and marks 35 and 37 reserve one extra slot for a closing quote.
      int chars = 0;
      while (trace != null) {
         if (trace.mark == 36) {
            while (trace.next != null && trace.next.mark <= 31)
               trace = trace.next;
            chars += PN.MAX_NUMBER_LENGTH + 1;
         } else {
            chars++;
            if (trace.mark == 35 || trace.mark == 37) chars++;
         }
         trace = trace.next;
      }
      char[] value = new char[chars];
      // Values that appear before any notation decode as if under mark 39, that is as 0x60 |
      // value.
      int lastMark = 39;
      boolean inString = false, quoted = false;
      trace = identifier.next;

      int write = 0;
      while (trace != null) {
         int mark = trace.mark;
         if (mark > 31) {
            if (mark >= 56) {
               // A join closes any open double or single quote before writing ':' or ' ', then
               // falls back to the default decoding.
               if (inString) {
                  value[write++] = '"';
                  inString = false;
               } else if (quoted) {
                  value[write++] = '\'';
                  quoted = false;
               }
               if (mark == 57) value[write++] = ':';
               else if (mark == 56) value[write++] = ' ';
               lastMark = 39;
            } else {
               if (mark == 35) {
                  value[write++] = '"';
                  inString = true;
               } else if (mark == 36) value[write++] = '#';
               else if (mark == 34) value[write++] = '$';
               lastMark = mark;
            }
         } else {
            switch (lastMark) {
               case 36: {
                  int number = trace.mark;
                  // Value traces are combined high group first, so traces 1 and 10 give 1 << 5 |
                  // 10 = 42, written as "42".
                  while (trace.next != null && trace.next.mark <= 31) {
                     trace = trace.next;
                     number = number << 5 | trace.mark;
                  }
                  String numStr = Integer.toString(number);
                  int numLen = numStr.length();
                  numStr.getChars(0, numLen, value, write);
                  write += numLen;
                  break;
               }
               case 37:
                  value[write] = (char) (0x20 | trace.mark);
                  // A single quote met outside a double-quoted run sets quoted, so a matching
                  // quote is written at the next join or at the end.
                  if (value[write++] == '\'' && !inString) quoted = true;
                  break;
               case 38:
                  value[write++] = (char) (0x40 | trace.mark);
                  break;
               case 39:
                  value[write++] = (char) (0x60 | trace.mark);
                  break;
               case 44:
                  value[write++] = (char) (trace.mark + 192);
                  break;
               case 45:
                  value[write++] = (char) (trace.mark + 224);
                  break;
               // packed characters spread over several traces
               case 43:
                  // Each case ORs one group into the same slot and moves to the next trace, which
                  // works because a new char array starts with all zeros. Only case 40 advances
                  // write.
                  value[write] |= (char) (trace.mark << 15);
                  trace = trace.next;
               case 42:
                  value[write] |= (char) (trace.mark << 10);
                  trace = trace.next;
               case 41:
                  value[write] |= (char) (trace.mark << 5);
                  trace = trace.next;
               case 40:
                  value[write] |= (char) (trace.mark);
                  write++;
                  break;
               default:
                  break;
            }
         }
         trace = trace.next;
      }
      if (inString) value[write++] = '"';
      else if (quoted) value[write++] = '\'';
      string = String.valueOf(value, 0, write);
      return string;
   }

   static int countClassLevel(Trace identifier) {
      normal(identifier);
      return identifier.mark;
   }

   // drop repeated notations and store the number of columns as the class level
   static void normal(Trace identifier) {
      if (identifier.mark >= 0) return;
      int mark = -1, level = 0;
      Trace trace1 = identifier, trace2 = trace1.next;
      while (trace2 != null) {
         if (trace2.mark == mark) trace1.next = trace2.next;
         else {
            trace1 = trace2;
            if (trace2.mark > 31) {
               if (trace2.mark < 56) mark = trace2.mark;
               else {
                  if (trace2.mark == 57) level++;
                  if (trace2.next == null) break;
                  if (trace2.next.mark <= 31) {
                     mark = 39;
                     Trace trace = trace2.next;
                     trace1.next = new Trace(mark);
                     trace1 = trace1.next;
                     trace1.next = trace;
                  } else mark = -1;
               }
            }
         }
         trace2 = trace1.next;
      }
      identifier.mark = level;
   }

   public boolean equals(Concept concept) {
      // Compares only the trace chains; the cached string and number are not consulted.
      return identifier.equals(concept.identifier);
   }

   public int toNumber() {
      if (number >= 0) return number;
      Trace trace = identifier.next;
      if (trace != null && trace.mark == 36) {
         // Reads a numeric chain that was built from a Trace rather than from a number or text.
         return trace.toInteger(31, 5);
      }
      return -1;
   }

   public boolean isNumber() {
      return identifier.next != null && identifier.next.mark == 36;
   }

   public boolean isString() {
      return identifier.next != null && identifier.next.mark == 35;
   }

   public boolean isQuote() {
      Trace trace = identifier.next;
      if (trace == null) return false;
      // True only when the chain opens with a mark 37 trace immediately followed by a mark 39
      // trace.
      if (trace.mark == 37) {
         trace = trace.next;
         if (trace != null && trace.mark == 39) return true;
      }
      return false;
   }

   public boolean isSpecific() {
      return identifier.next != null && identifier.next.mark == 34;
   }

   public boolean isNone() {
      return (identifier.next == null);
   }

   public Concept getName() {
      // A concept with no colon join is its own name and mean and has no value or definition. Each
      // getter runs analyse on first use and then wraps the cached part in a new Concept.
      if (classLevel == 0) return this;
      if (className == null) analyse();
      return new Concept(className);
   }

   public Concept getValue() {
      if (classLevel == 0) return null;
      if (classValue == null) analyse();
      return new Concept(classValue);
   }

   public Concept getMean() {
      if (classLevel == 0) return this;
      if (classMean == null) analyse();
      return new Concept(classMean);
   }

   public Concept getDefn() {
      if (classLevel == 0) return null;
      if (classDefn == null) analyse();
      return new Concept(classDefn);
   }

   void analyse() {
      if (classLevel == 0) {
         classMean = identifier;
         className = identifier;
         return;
      }
      // At the first colon the chain is cut just long enough to copy the prefix into className,
      // and classValue takes the colon and everything after it. The walk then continues to the
      // classLevel-th colon, where it cuts again for classDefn, whose head mark is one less.
      // classMean takes what follows that colon. Each cut is relinked immediately, so identifier
      // stays connected.
      int col = 0;
      Trace trace1 = identifier, trace2, trace3;
      while (trace1.next != null) {
         trace3 = trace1.next;
         if (trace3.mark == 57) {
            col++;
            if (col == 1) {
               trace2 = trace1.next;
               trace1.next = null;
               className = new Trace(0);
               className.insert(identifier);
               classValue = new Trace();
               classValue.insert(trace2);
               trace1.next = trace2;
            }
            if (col == classLevel) break;
         }
         trace1 = trace1.next;
      }
      trace3 = trace1.next;
      trace1.next = null;
      classDefn = new Trace(identifier.mark - 1);
      classDefn.insert(identifier);
      trace1.next = trace3;
      trace2 = trace1.next;
      classMean = new Trace(0);
      classMean.next = trace2.next;
   }

   /* how: 57 joins with a colon, 56 joins with a space
    */
   public Concept(Concept concept1, int how, Concept concept2) {
      number = -1;
      String sep = null;
      if (how == 57) {
         sep = ":";
      } else if (how == 56) {
         sep = " ";
      } else throw new NonRecognizableConnectException();
      // The combined text is cached only when both sides already have cached text. Otherwise
      // toString decodes it later.
      if (concept1.string != null && concept2.string != null) {
         string = concept1.string + sep + concept2.string;
      }
      identifier = new Trace(concept1.identifier.mark +
      concept2.identifier.mark);
      classLevel = concept1.classLevel + concept2.classLevel;
      // insert's return value is used as the point where the join mark and the right-hand chain
      // are attached.
      Trace trace = identifier.insert(concept1.identifier);
      trace.next = new Trace(how);
      trace.next.insert(concept2.identifier);
      if (how == 57) {
         identifier.mark++;
         classLevel++;
         // Where the parts are already known from the two sides, they are cached so that analyse
         // is not needed for them.
         if (identifier.mark == 0) {
            className = identifier;
            classValue = concept2.identifier;
         }
         if (concept2.identifier.mark == 0) {
            classMean = concept2.identifier;
            classDefn = identifier;
         }
      }
   }

   public int getNotation() {
      return getNotation(0);
   }

   public int getNotation(int index) {
      // Every trace counts toward index, values included, and the result is the last notation seen
      // up to that position. For marks 39, 1, 2, getNotation(2) returns 39. It returns -1 if index
      // runs past the end.
      int paramIndex = 0;
      Trace identifier1 = identifier.next;
      int notation = -1;
      while (identifier1 != null) {
         if (identifier1.mark > 31) notation = identifier1.mark;
         if (paramIndex++ == index) return notation;
         identifier1 = identifier1.next;
      }
      return -1;
   }

   public char getFirstChar() {
      Trace trace = identifier.next;
      if (trace == null) return (char) 0;
      int mark = trace.mark;
      if (mark == 34) return '$';
      if (mark == 35) return '"';
      if (mark == 36) return '#';
      if (mark == 57) return ':';
      // For character classes, the mark and its 1 to 4 value traces are copied into a new chain
      // (four for mark 43, fewer via fall-through) so that decoding it yields just the first
      // character.
      Trace trace2 = new Trace(0);
      Trace con = trace2;
      con.next = new Trace(mark);
      con = con.next;
      trace = trace.next;
      con.next = new Trace(trace.mark);
      switch (mark) {
         case 43:
            con = con.next;
            trace = trace.next;
            con.next = new Trace(trace.mark);
         case 42:
            con = con.next;
            trace = trace.next;
            con.next = new Trace(trace.mark);
         case 41:
            con = con.next;
            trace = trace.next;
            con.next = new Trace(trace.mark);
         case 40:
            break;
         default:
            break;
      }
      if (string == null) return new Concept(trace2).toString().charAt(0);
      return string.charAt(0);
   }

   public static int stringToNumber(String str) {
      int len = str.length();
      if (len == 0) return -1;
      if (str.charAt(0) == '#' && len > 1) {
         int i;
         for (i = 1; i < len; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') return -1;
         }
         // After the loop i equals the length, so this check caps the digit count. "#007" yields
         // 7.
         if (i > PN.MAX_NUMBER_LENGTH + 1) return -1;
         int number = Integer.parseInt(str.substring(1));
         if (number > Integer.MAX_VALUE) return -1;
         return number;
      }
      return -1;
   }

   public static boolean isNumber(String str) {
      int len = str.length();
      if (len == 0) return false;
      if (str.charAt(0) == '#' && len > 1) {
         int i;
         for (i = 1; i < len; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') return false;
         }
         if (i > PN.MAX_NUMBER_LENGTH + 1) return false;
         int number = Integer.parseInt(str.substring(1));
         if (number > Integer.MAX_VALUE) return false;
         return true;
      }
      return false;
   }

   public static boolean isSpecific(String str) {
      int len = str.length();
      if (len == 0) return false;
      // Unlike the text constructor, a lone "$" is rejected here because len must exceed 1.
      if (str.charAt(0) == '$' && len != 1) {
         for (int i = 1; i < len; i++) {
            char c = str.charAt(i);
            if (c < 'A' || c > 'Z' && c < 'a' || c > 'z') return false;
         }
         return true;
      }
      return false;
   }

   public String toIdString() {
      StringBuffer idStr = new StringBuffer();
      Trace identifier1 = identifier.next;
      while (identifier1 != null) {
         // Each trace's mark is appended in decimal with nothing between marks, so marks 39, 1, 2
         // give "3912".
         idStr.append(identifier1.mark);
         if (identifier1.next != null) idStr.append("");
         identifier1 = identifier1.next;
      }
      return idStr.toString();
   }

   private static String unscramble(String code) {
      char[] arr = code.toCharArray();
      // Each character is XORed with a key that repeats every five positions, so applying the
      // method twice returns the input.
      for (int i = 0, len = arr.length; i < len; i++) {
         arr[i] ^= (char) ((i % 5 == 0) ? 102 : (i % 5 == 1) ? 21 :
         (i % 5 == 2) ? 46 : (i % 5 == 3) ? 15 : 99);
      }
      return new String(arr);
   }
}
