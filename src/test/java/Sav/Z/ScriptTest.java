/*
 * Runs script text through a fresh Session that is loaded each time with a three-column User
 * table. It checks reports, variables and inserts, and how errors, warnings and a switched-off
 * Commutator stop a run.
 */
package Sav.Z;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScriptTest {
  Session session;

  @BeforeEach
  void table() throws Exception {
    session = new Session();
    session.z("$readTable() <User;Name;Resource\nann1;Ann;data1, data2\n"
              + "dan;Daniel;data1, data3\n>;");
  }

  /**
   * A null current statement after the run means the run completed; the report is flattened to one
   * space-separated line.
   */
  String query(String text) throws Exception {
    session.z(text);
    assertNull(session.curStatement(), text);
    return session.report().replace('\n', ' ').trim();
  }

  @Test
  void errorsStopTheAnalysisAndNothingRuns() throws Exception {
    // Each text starts with a valid insert of bob followed by a faulty statement; bob must be
    // missing from the final query, which shows the whole script is analysed before anything runs.
    String[] wrong = {"User:bob ~; #1 abc;", "User:bob ~; = User:(Name:Ann;", "User:bob ~; User);",
                      "User:bob ~; $file \"x"};
    for (String text : wrong) {
      Script script = new Script(text);
      session.execute(script);
      assertTrue(script.hasErrors(), text);
    }
    assertEquals("ann1 dan", query("= User/;"));
  }

  @Test
  void requestsSelectThroughCombination() throws Exception {
    assertEquals("User:ann1", query("= User:ann1;"));
    assertEquals("", query("= User:bob;"));
    // A combination whose parts match no user gives an empty report.
    assertEquals("", query("= User:* ann 'x';"));
    assertEquals("User:ann1 User:dan", query("User:;"));
    assertEquals("User:ann1", query("User:(Name:Ann);"));
    assertEquals("User:dan", query("User:(Resource:data1, Name:Daniel);"));
    assertEquals("User:ann1 User:dan", query("User:(Resource:{data2,data3});"));
    assertEquals("User:dan", query("User:{dan,bob}():(Resource:data1);"));
    assertEquals("Ann", query("Name/(User:ann1);"));
    assertEquals("Ann Daniel", query("Name/(User:);"));
    assertEquals("User", query("$Content/;"));
    assertEquals("Name Resource", query("$Attribute/($Content:User():);"));
  }

  @Test
  void variablesHoldOneValueUnlessMany() throws Exception {
    // $one keeps only the first value, data1, while $mul all lets $all hold all three values.
    query("$one = =Resource/; $mul all ~; $all = =Resource/;");
    assertArrayEquals(new String[] {"data1"}, session.get("one"));
    assertArrayEquals(new String[] {"data1", "data2", "data3"}, session.get("all"));
    session.set("name", "Daniel");
    // A value set from Java through session.set is read in the script as $name.
    assertEquals("dan", query("= User/(Name:$name);"));
    assertEquals("ann1 dan", query("= User/$all;"));
  }

  @Test
  void describeInsertsWhatIsMissing() throws Exception {
    // Each Item:# insert takes the next number, giving #1 and #2; ann1 already exists, so only bob
    // is added to the users.
    query("User:bob ~; User:ann1 ~; Item:# ~; Item:# ~;");
    assertEquals("ann1 bob dan", query("= User/;"));
    assertEquals("Item:#1 Item:#2", query("= Item:;"));
  }

  @Test
  void runsStopOnWarningsAndTheCommutator() throws Exception {
    // The warning from $l leaves no current statement, and bob is still stored, as the last query
    // shows.
    session.z("$l(\"nothing\"); User:bob ~;");
    assertTrue(session.hasWarnings());
    assertNull(session.curStatement());
    // An unknown function stops the run: the statement stays current and eve is never stored.
    session.z("$po(User/); User:eve ~;");
    assertNotNull(session.curStatement());
    assertTrue(session.warnings()[0].toString().contains("Unknown function $po"));
    // With the commutator off, the run halts before zed without raising a warning, and zed never
    // appears in the users.
    Commutator off = new Commutator();
    off.setOff(true);
    session.setCommutator(off);
    session.z("User:zed ~;");
    assertNotNull(session.curStatement());
    assertFalse(session.hasWarnings());
    // Setting null removes the commutator, so the last query runs to the end.
    session.setCommutator(null);
    assertEquals("ann1 bob dan", query("= User/;"));
  }
}
