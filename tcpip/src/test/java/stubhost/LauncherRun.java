package stubhost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs the launcher as README's command does, on its own thread, and keeps what it printed. */
public class LauncherRun {
    private final Thread thread;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final PrintStream saved = System.out;
    private int status = -99;

    private LauncherRun(final String... args) throws Exception {
        System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
        thread = new Thread(() -> {
            try {
                status = Launcher.run(args);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        });
        thread.start();
    }

    /** Starts the launcher; the test talks to the adapter meanwhile and then calls finish. */
    public static LauncherRun start(String... args) throws Exception {
        return new LauncherRun(args);
    }

    /** Waits for the launcher and returns its output. */
    public String finish() throws Exception {
        thread.join(30000);
        System.setOut(saved);
        return buf.toString("ISO-8859-1");
    }

    public int status() { return status; }
}
