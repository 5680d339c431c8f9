/*
 * Runs each demo's main method with standard output captured and compares the printed text; the
 * demo's base files are deleted first, so each test starts without them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class DemoTest {
  static String run(String demo) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      // The cast to Object passes the empty array as the single argument, not as the varargs list
      // of invoke.
      Class.forName(demo).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    } finally {
      // Restoring in finally keeps standard output on the console even when main throws.
      System.setOut(out);
    }
    // Carriage returns are dropped so the expected strings match on any line separator.
    return bytes.toString().replace("\r", "");
  }

  @Test
  void scriptDemoFindsTheUsersTwice() throws Exception {
    new File("Users").delete();
    String expected = "1: Name: Ann, User: ann1\n2: Name: Daniel, User: dan\n";
    assertEquals(expected, run("ScriptDemo"));
    // Running twice without deleting in between checks that the second run prints the same as the
    // first.
    assertEquals(expected, run("ScriptDemo"));
  }

  @Test
  void sessionMultiDBDemoJoinsTwoBases() throws Exception {
    new File("Users").delete();
    new File("Owners").delete();
    assertEquals("OWNER AND USER\nann1\n", run("SessionMultiDBDemo"));
  }
}
