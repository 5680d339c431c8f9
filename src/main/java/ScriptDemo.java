/*
 * Feeds a session a table text of semicolon-delimited rows, stopping if the session reports
 * warnings. It then analyses one script, and only if it has no errors runs it once per name. Each
 * run sets "name", executes against the opened Users base, and prints the first value of "user".
 */
import Sav.Z.Script;
import Sav.Z.Session;

import java.io.IOException;

public class ScriptDemo {
    /**
     * Column separator inside each table row; rows themselves end with a newline.
     */
    private static final String DELIMITER = ";";

    public static void main(String[] args) throws IOException {
        // create session
        Session session = new Session();
        // setup tables
        String usersTable =
                "$base Users ~;" +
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
        session.z(usersTable);
        // Returns before any lookup when loading the table text left warnings.
        if (session.hasWarnings()) {
            return;
        }
        String[] names = {"Ann", "Daniel"};
        String text = "$mul user ~;" +
                "$user = =User/(Name:$name);";
        // The script is analysed once here and then executed repeatedly in the loop with only the
        // "name" variable changing.
        Script script = new Script(text);
        // analyse script
        session.analyse(script);
        // check for errors
        if (!script.hasErrors()) {
            // The base stays open for every execute in the loop and is closed by name afterwards.
            session.useBase("Users");
            for (int i = 0; i < names.length; i++) {
                // Example: with i = 0 the script sees $name as "Ann", and the printed line begins
                // "1: Name: Ann, User: ".
                session.set("name", names[i]);
                session.execute(script);
                String[] users = session.get("user");
                System.out.println((i + 1) + ": Name: " + names[i] + ", User: " + users[0]);
            }
            session.closeBase("Users");
        }
    }
}
