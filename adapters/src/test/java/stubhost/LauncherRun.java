package stubhost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs the launcher as README's command does and keeps what it printed. */
public class LauncherRun {
    public final int status;
    public final String out;

    private LauncherRun(int status, String out) {
        this.status = status;
        this.out = out;
    }

    public static LauncherRun run(String... args) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
        try {
            int status = Launcher.run(args);
            return new LauncherRun(status, buf.toString("ISO-8859-1"));
        } finally {
            System.setOut(saved);
        }
    }
}
