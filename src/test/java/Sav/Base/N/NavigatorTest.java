/*
 * Builds a base through a Session, then walks the navigator windows from the content list to the
 * schema lists, the instance lists and the relation view. It fires list actions as a double-click
 * would and waits for the window titles that mark each step as finished. It then checks list
 * items, the written VRelation.tab file and the table rows.
 */
package Sav.Base.N;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Sav.Z.Session;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class NavigatorTest {
  /**
   * Selects the item, then dispatches the ACTION_PERFORMED event that a double-click on an AWT
   * list raises, carrying the item text.
   */
  static void activate(java.awt.List list, int item) {
    list.select(item);
    list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, list.getItem(item)));
  }

  /**
   * Polls the title every 50 ms for up to 200 tries, about ten seconds, since the title may change
   * after the action returns; the final assert reports the last title seen.
   */
  static void await(Dialog dialog, String title) throws InterruptedException {
    for (int i = 0; i < 200 && !title.equals(dialog.getTitle()); i++) Thread.sleep(50);
    assertEquals(title, dialog.getTitle());
  }

  /**
   * Depth-first search through nested containers for the first JTable; on a hit the recursive call
   * runs twice, once to test and once to return.
   */
  static JTable table(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JTable) return (JTable) child;
      if (child instanceof Container && table((Container) child) != null) return table((Container) child);
    }
    return null;
  }

  /**
   * Joins each row's cells with '|' and ends it with a newline, so a whole table compares as one
   * string.
   */
  static String rows(JTable t) {
    StringBuilder s = new StringBuilder();
    for (int r = 0; r < t.getRowCount(); r++)
      for (int c = 0; c < t.getColumnCount(); c++)
        s.append(t.getValueAt(r, c)).append(c + 1 < t.getColumnCount() ? "|" : "\n");
    return s.toString();
  }

  @Test
  void walksFromTheContentToTheRelation() throws Exception {
    new File("Nav.ass").delete();
    Session session = new Session();
    session.z("$base \"Nav.ass\"; $readTable() <User;Name;Resource\nann1;Ann;data1, data2\n"
              + "dan;Daniel;data1, data3\n>;");
    // The session is closed so the navigator then opens a base file that holds the imported table.
    session.close();
    VClass vc = new VClass("", "");
    vc.prepare("Nav.ass");
    vc.fill();
    assertEquals("Content-Nav.ass", vc.getTitle());
    assertArrayEquals(new String[] {"User"}, vc.list.getItems());

    // Activating the class opens the schema window: list0 holds the class and list holds its
    // attributes.
    activate(vc.list, 0);
    VSchema vs = vc.vs;
    assertArrayEquals(new String[] {"User"}, vs.list0.getItems());
    assertArrayEquals(new String[] {"Name", "Resource"}, vs.list.getItems());

    activate(vs.list, 0);
    VInstance names = (VInstance) vs.viVec.lastElement();
    await(names, "Name/(User:)");
    assertArrayEquals(new String[] {"Ann", "Daniel"}, names.list.getItems());
    activate(vs.list0, 0);
    await(vs.vi0, "User/");
    assertArrayEquals(new String[] {"ann1", "dan"}, vs.vi0.list.getItems());

    names.list.select(0);
    // With Ann selected, the view filters to ann1 and writes VRelation.tab as a tab-separated
    // header line plus that row.
    vs.ViewAction(null);
    await(vs.vr, "User:(Name:Ann)");
    List<String> lines = Files.readAllLines(new File("VRelation.tab").toPath());
    assertEquals(List.of("User\tName\tResource", "ann1\tAnn\tdata1, data2"), lines);
    assertEquals("ann1|Ann|data1, data2\n", rows(table(vs.vr.getContentPane())));

    vs.ViewAction(null);
    await(vs.vr, "User:");
    assertEquals("ann1|Ann|data1, data2\ndan|Daniel|data1, data3\n",
                 rows(table(vs.vr.getContentPane())));

    activate(names.list, 0);
    await(vs.vr, "User:(Name:Ann)");
    // An action event whose text is empty, not an item, gives back the title User: with both rows,
    // now only in the User and Name columns.
    names.list.dispatchEvent(new ActionEvent(names.list, ActionEvent.ACTION_PERFORMED, ""));
    await(vs.vr, "User:");
    assertEquals("ann1|Ann\ndan|Daniel\n", rows(table(vs.vr.getContentPane())));
    vc.dispose();
  }

  @Test
  void aMissingBaseShowsAnEmptyList() throws Exception {
    new File("Missing.ass").delete();
    VClass vc = new VClass("", "");
    vc.prepare("Missing.ass");
    vc.fill();
    assertEquals(0, vc.list.getItemCount());
    // Looking at a missing base must not create its file.
    assertEquals(false, new File("Missing.ass").exists());
    vc.dispose();
  }
}
