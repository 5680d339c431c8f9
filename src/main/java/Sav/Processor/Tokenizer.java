package Sav.Processor;

/**
 * Splits a concept's text into runs of one mark, as Concept.equip reads them: next() finds the
 * next run, getMark() gives its mark, start and end its start and end in str.
 */
class Tokenizer {
   String str;
   int type, mark, start, end;
   boolean text;   // inside a string or quote: blanks and ':' are plain characters

   Tokenizer(String str, int type) {
      this.str = str;
      this.type = type;
      text = str.length() > 0 && str.charAt(0) == '\'';
   }

   int getMark() {
      return mark;
   }

   boolean next() {
      start = end;
      int len = str.length();
      if (start >= len) return false;
      char c = str.charAt(start);
      end = start + 1;
      if (start == 0 && type == 34 && c == '$') mark = 34;
      else if (!text && c == '"') {
         mark = 35;
         text = true;
      } else if (!text && c == ':') mark = 57;
      else if (!text && c == ' ') {
         mark = 56;
         while (end < len && str.charAt(end) == ' ') end++;
      } else {
         mark = markOf(c);
         while (end < len && markOf(str.charAt(end)) == mark) {
            char next = str.charAt(end);
            if (!text && (next == ' ' || next == ':' || next == '"')) break;
            end++;
         }
      }
      return true;
   }

   static int markOf(char c) {
      if (c >= 0x20 && c < 0x40) return 37;
      if (c >= 0x40 && c < 0x60) return 38;
      if (c >= 0x60 && c < 0x80) return 39;
      if (c >= 192 && c < 224) return 44;
      if (c >= 224 && c < 256) return 45;
      if (c < 32) return 40;
      if (c < 1024) return 41;
      if (c < 32768) return 42;
      return 43;
   }
}
