/*
 * Gives one session two table texts, each under its own base, then a query text that reads Owners
 * and filters Users by the owner result. The table texts must be passed before the query so both
 * bases exist when it runs. Every value the query leaves in "user" is then printed.
 */
import Sav.Z.Session;

import java.io.IOException;

public class SessionMultiDBDemo {
    /**
     * Separator between columns in each row of both table texts.
     */
    private static final String DELIMITER = ";";

    public static void main(String[] args) throws IOException {
        String userData =
                "$base \"Users\";" +
                "$readTable() <User  " + DELIMITER +
                " Name   " + DELIMITER +
                " Resource     " + "\n" +

                "ann1  " + DELIMITER +
                " Ann    " + DELIMITER +
                " data1, data2 " + "\n" +

                "dan   " + DELIMITER +
                " Daniel " + DELIMITER +
                " data1, data3 " + "\n" +

                ">;";
        // Owners holds a single row keyed ann1, a key that also appears among the Users rows.
        String ownerData = "$base \"Owners\";" +
                "$readTable() <Owner  " + DELIMITER +
                " Name " + DELIMITER +
                " Resource " + "\n" +

                "ann1   " + DELIMITER +
                " Ann  " + DELIMITER +
                " data1    " + "\n" +

                ">;";
        Session session = new Session();
        // setup tables
        session.z(userData);
        // Both texts go to the same session, so the query below can reach either base by name.
        session.z(ownerData);
        // access multiple database
        String text = "= $base \"Owners\";" +
                "$mul owner ~;" +
                "$owner = =Owner/;" +
                "= $base \"Users\";" +
                "$mul user ~;" +
                "$user = =User/$owner;";
        // The query switches bases inline, so $owner, filled from Owners, is used while selecting
        // from User in Users within one call.
        session.z(text);
        String[] users = session.get("user");
        System.out.println("OWNER AND USER");
        // Prints each returned value on its own line under the heading.
        for (int i = 0; i < users.length; i++) {
            System.out.println(users[i]);
        }
    }
}
