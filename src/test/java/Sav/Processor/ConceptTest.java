/*
 * Checks Concept's encoding and the Association built on it. A concept rebuilt from its identifier
 * must give back the same text, first character and number, and joins must print their separator
 * and count class levels. Numbers must sort by value, and a base file must survive close and
 * reopen.
 */
package Sav.Processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ConceptTest {
  /**
   * Builds a new Concept from the identifier alone, so passing a test through it shows the
   * identifier carries the whole value.
   */
  static Concept decoded(Concept c) {
    return new Concept(c.identifier);
  }

  @Test
  void aCodeDecodesToItsText() {
    // The texts cover quotes, the $ and # prefixes, spaces, accented and non-Latin-1 letters, and
    // a lone tab.
    String[] texts = {"ann1", "User", "$Content", "\"a b:c\"", "'q r'", "Ann Lee", "Ölçü ÿ",
                      "žluť €", "#42", "data-1_x.tab", "\t"};
    for (String text : texts) {
      Concept code = decoded(new Concept(text));
      assertEquals(text.charAt(0), code.getFirstChar(), text);
      assertEquals(text, code.toString());
    }
    // The largest int must come back exactly from its code.
    assertEquals(2147483647, decoded(new Concept(Integer.MAX_VALUE)).toNumber());
    assertTrue(new Concept("#7").isNumber());
    assertTrue(new Concept("\"s\"").isString());
    assertTrue(new Concept("$Content").isSpecific());
  }

  @Test
  void joinsPrintTheirSeparatorAndCountClassLevels() {
    // As these assertions show, join code 57 prints as ':' and code 56 as a space.
    Concept object = new Concept(new Concept("User"), 57, new Concept("ann1"));
    assertEquals("User:ann1", object.toString());
    assertEquals("a b", new Concept(new Concept("a"), 56, new Concept("b")).toString());
    Concept reloaded = decoded(object);
    assertEquals("User:ann1", reloaded.toString());
    // A decoded name:value join has class level 1 and splits back into its name and value.
    assertEquals(1, reloaded.classLevel);
    assertEquals("ann1", reloaded.getValue().toString());
    assertEquals("User", reloaded.getName().toString());
    assertTrue(reloaded.equals(object));
  }

  @Test
  void numbersKeepTheirOrderByValue() {
    Association a = new Association();
    // The numbers go in as 10, 9, 2, and the assertions below expect 2, 9, 10, the order by value,
    // where text order would put #10 first.
    for (int n : new int[] {10, 9, 2}) {
      a.con(new Concept("Item")).con(57).set(new Concept(n));
      a.regain();
    }
    a.set(new Concept("Item:x"));
    a.con(new Concept("Item")).con(57).see(36);
    assertEquals("#2", a.getFirst(56).toString());
    assertEquals("#9", a.getNext(56).toString());
    assertEquals("#10", a.getLast(56).toString());
  }

  @Test
  void aBaseFileIsWrittenAndReadBack() throws Exception {
    File file = new File("concepts.ass");
    file.delete();
    // Opened with true, the base writes its file on close; none.ass, opened with false, is still
    // absent after close.
    Association base = new Association(file.getPath(), true);
    Concept ann = new Concept(new Concept("User"), 57, new Concept("ann1"));
    Concept name = new Concept(new Concept("Name"), 57, new Concept("Ann"));
    base.set(ann);
    base.set(name);
    base.set(new Concept(12));
    base.connect(ann, name);
    base.close();
    assertTrue(file.exists());

    Association read = new Association(file.getPath(), false);
    // The reopened base holds the three concepts that were set.
    assertEquals(3, read.get().items.size());
    assertEquals(1, read.get(ann).classLevel);
    Association one = new Association();
    one.set(name);
    // From a set holding only name, the connection through join 57 leads back to ann.
    assertEquals("User:ann1", read.getConnection(one, 57, 0, null).getFirst(57).toString());
    read.close();
    assertTrue(file.exists());

    Association fresh = new Association("none.ass", false);
    assertNull(fresh.getFirst(57));
    fresh.close();
    assertTrue(!new File("none.ass").exists());
  }
}
