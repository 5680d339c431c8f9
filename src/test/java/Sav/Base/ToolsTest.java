/*
 * Runs the Importer and Exporter command-line tools through their main methods with output
 * captured, moving a tab-separated table between the Common folder and a base file. Before each
 * test the table file is rewritten and the base files are deleted, so no test sees another's base.
 */
package Sav.Base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolsTest {
  /**
   * A header of column names, then one row per user; exports are compared against this exact text.
   */
  static final String TABLE = "User\tName\tResource\nann1\tAnn\tdata1, data2\ndan\tDaniel\tdata1, data3\n";

  @BeforeEach
  void common() throws Exception {
    new File("Common").mkdirs();
    Files.writeString(new File("Common/User.tab").toPath(), TABLE);
    for (String name : new String[] {"Tools.ass", "Fresh.ass"}) new File(name).delete();
  }

  static String run(Class<?> tool, String... args) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      tool.getMethod("main", String[].class).invoke(null, (Object) args);
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  static String read(String path) throws Exception {
    return Files.readString(new File(path).toPath());
  }

  @Test
  void importThenExportGivesTheTableBack() throws Exception {
    // Importing the Common folder and exporting to a new folder must give User.tab back unchanged;
    // success is judged by the last printed line.
    assertTrue(run(Importer.class, "Tools.ass", "Common").endsWith("Execution successful!\n"));
    assertTrue(run(Exporter.class, "Tools.ass", "ToolsOut").endsWith("Execution successful!\n"));
    assertEquals(TABLE, read("ToolsOut/User.tab"));
    // The extra arguments give a request and the columns to export, so only ann1 comes out, with
    // User and Name.
    run(Exporter.class, "Tools.ass", "ToolsOut/A.tab", "User:ann1", "User", "Name");
    assertEquals("User\tName\nann1\tAnn\n", read("ToolsOut/A.tab"));
    // The pattern User:* selects every row, and with no columns named every column comes out, the
    // same as a full export.
    run(Exporter.class, "Tools.ass", "ToolsOut/S.tab", "User:*");
    assertEquals(TABLE, read("ToolsOut/S.tab"));
  }

  @Test
  void analysisChecksTheFileAndImportsNothing() throws Exception {
    // With -a the file is only analysed: a verdict is printed and no base file is created.
    String out = run(Importer.class, "-a", "Tools.ass", "Common/User.tab");
    assertTrue(out.startsWith("Analysis successful!"), out);
    assertTrue(!new File("Tools.ass").exists());
    out = run(Importer.class, "-a", "Tools.ass", "Common/None.tab");
    assertTrue(out.contains("File not found: Common/None.tab"), out);
    assertTrue(out.contains("Analysis unsuccessful!"), out);
  }

  @Test
  void onlyTheChosenColumnsAreImported() throws Exception {
    // Trailing numbers pick columns by zero-based index, so 0 and 1 keep User and Name and drop
    // Resource.
    run(Importer.class, "Fresh.ass", "Common/User.tab", "0", "1");
    run(Exporter.class, "Fresh.ass", "FreshOut");
    assertEquals("User\tName\nann1\tAnn\ndan\tDaniel\n", read("FreshOut/User.tab"));
  }

  @Test
  void oneArgumentPrintsTheUsage() throws Exception {
    for (Class<?> tool : new Class<?>[] {Importer.class, Exporter.class}) {
      // Each tool runs in its own JVM on the test classpath, so whatever the tool does on exit
      // stays out of the test run; given one argument it must print its usage and exit with status
      // 0.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
          System.getProperty("java.class.path"), tool.getName(), "x").start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(0, p.waitFor());
      assertTrue(out.contains("Usage: ") && out.contains(tool.getName()), out);
    }
  }
}
