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

    /** Talks to a running connector while the launcher waits. */
    public interface Client {
        void run() throws Exception;
    }

    /**
     * Runs the launcher on its own thread; once the agent polls, the client runs, then the launcher is awaited for
     * at most waitMs. Without a client it is a plain run.
     */
    public static LauncherRun run(Client client, long waitMs, String... args) throws Exception {
        if (client == null) return run(args);
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
        try {
            int[] status = new int[1];
            Exception[] failed = new Exception[1];
            Thread t = new Thread(() -> {
                try {
                    status[0] = Launcher.run(args);
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            t.start();
            for (int i = 0; i < 200 && !buf.toString("ISO-8859-1").contains("pollForEvents"); i++) Thread.sleep(25);
            try {
                client.run();
            } catch (Exception | AssertionError e) {
                throw new AssertionError(buf.toString("ISO-8859-1"), e);
            } finally {
                t.join(waitMs);
            }
            if (failed[0] != null) throw failed[0];
            return new LauncherRun(status[0], buf.toString("ISO-8859-1"));
        } finally {
            System.setOut(saved);
        }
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
