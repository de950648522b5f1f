/* Stand-in for the procurement application's integration API (not served by any registry): a log category. */
package ariba.util.log;

/**
 * A named log category. Info and error lines go to standard output as "[category level id] text"; debug
 * lines only when the category's debug is on (system property ariba.log.debug lists categories, or "all").
 */
public class LogMessageCategory {
    public final String name;
    public boolean debugOn;

    public LogMessageCategory(String name, int flags) {
        this.name = name;
        String d = System.getProperty("ariba.log.debug", "");
        debugOn = d.equals("all") || (("," + d + ",").contains("," + name + ","));
    }

    public void debug(String msg) {
        if (debugOn) System.out.println("[" + name + " debug] " + msg);
    }

    public void info(int id, String msg) { System.out.println("[" + name + " info " + id + "] " + msg); }

    public void error(int id, String msg) { System.out.println("[" + name + " error " + id + "] " + msg); }
}
