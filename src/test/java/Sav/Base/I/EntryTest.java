/*
 * Drives Entry by setting its input text and calling run, then reads the output area or the
 * correction. Each test deletes its base file first, so it starts empty.
 */
package Sav.Base.I;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class EntryTest {
  @Test
  void runsStatementsOnABaseThatOutlivesTheWindow() {
    new File("Entry.ass").delete();
    Entry entry = new Entry("Entry.ass", false);
    entry.input.setText("User:ann1 ~; User:dan ~;");
    entry.run();
    entry.input.setText("= User/;");
    entry.run();
    // The inserting run prints nothing, so the output holds just the query's two users, one per
    // line.
    assertEquals("ann1\ndan\n", entry.output.getText());
    entry.input.setText("User:bob ~;");
    entry.run();
    entry.quit();

    // Reopening the same file after quit must show bob, inserted after the last query, so quit has
    // to keep what was written.
    entry = new Entry("Entry.ass", false);
    entry.input.setText("= User/;");
    entry.run();
    // A null correction means no statement was rejected.
    assertNull(entry.correction);
    assertEquals("ann1\nbob\ndan\n", entry.output.getText());
    entry.quit();
  }

  @Test
  void anErrorOpensTheCorrectionAndRunsNothing() {
    new File("Entry2.ass").delete();
    Entry entry = new Entry("Entry2.ass", false);
    entry.input.setText("User:ann1 ~; #1 abc;");
    entry.run();
    // The second statement lacks a copula, so the correction opens with that message.
    assertNotNull(entry.correction);
    assertTrue(entry.correction.textArea.getText().contains("Missing copula"));
    entry.input.setText("= User/;");
    entry.run();
    // Empty output shows the valid insert in the rejected input was not stored either.
    assertEquals("", entry.output.getText());
    entry.quit();
  }
}
