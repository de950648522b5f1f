/*
 * Runs each migration task through the harness on a fresh copy of examples/buyer/server, made in a
 * JUnit temporary folder before every test, then checks the printed report and the files left
 * behind. The report lists each touched file relative to the root as added, removed or changed, so
 * tests match those lines and then read the rewritten tables. The copy keeps tests independent of
 * each other and leaves the example tree untouched.
 */
package com.ibm.adapters.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ariba.tool.harness.Harness;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The migration tasks, each run by the harness on a copy of examples/buyer/server. */
public class MigrationTasksTest {
    /**
     * Prefix harness() adds to the short task name given by a test.
     */
    private static final String PKG = "com.ibm.adapters.buyer.migrate.";
    /**
     * Partition configuration directory, relative to the server root.
     */
    private static final String PARTITION = "config/variants/vrealm_1/partitions/prealm_1/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void copyTree() throws IOException {
        root = tmp.newFolder("server");
        Path from = new File("examples/buyer/server").toPath();
        // Files.walk visits a directory before its contents, so createDirectories always runs
        // ahead of the copies into it. The first path visited is the root itself, which resolves
        // to the already existing folder.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = root.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
    }

    /**
     * Copies the task and its arguments from index 2, then adds the package prefix to the task
     * name. For example, harness("CreateBackup", "channelName=IBM") runs { "-root", root, PKG +
     * "CreateBackup", "channelName=IBM" }. At least the task name must be given, or args[2] is out
     * of range.
     */
    private String harness(String... taskAndArgs) throws Exception {
        String[] args = new String[taskAndArgs.length + 2];
        args[0] = "-root";
        args[1] = root.getPath();
        System.arraycopy(taskAndArgs, 0, args, 2, taskAndArgs.length);
        args[2] = PKG + args[2];
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            // If the harness throws, System.out is still restored and the exception propagates, so
            // that run's output is lost.
            Harness.run(args);
        } finally {
            System.setOut(saved);
        }
        return buf.toString("UTF-8");
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
    }

    @Test
    public void createBackupCopiesTheChannelsFiles() throws Exception {
        String out = harness("CreateBackup", "channelName=IBM");
        assertTrue(out, out.startsWith("CreateBackup: run 2 (SUCCESS)"));
        // (?s) lets .* span lines; [0-9_-]+ matches the changing part of the backup directory's
        // name.
        assertTrue(out, out.matches("(?s).*  added   channels/IBM/migration/backups/backup_[0-9_-]+/config/Parameters\\.table\n.*"));
        assertTrue(out, out.matches("(?s).*  added   channels/IBM/migration/backups/backup_[0-9_-]+/" + PARTITION
                + "IBM/MessageConfiguration\\.table\n.*"));
        // Only the IBM channel's files are backed up, so nothing from Legacy appears.
        assertFalse(out, out.contains("Legacy"));
    }

    @Test
    public void deleteChannelDirRemovesEveryCopyOfTheChannel() throws Exception {
        // The lowercase name still removes the Legacy directories in both the variant and the
        // partition.
        String out = harness("DeleteChannelDir", "channelName=legacy");
        assertTrue(out, out.startsWith("DeleteChannelDir: run 2 (SUCCESS)"));
        assertTrue(out, out.contains("  removed config/variants/vrealm_1/Legacy/MessageConfiguration.table"));
        assertTrue(out, out.contains("  removed " + PARTITION + "Legacy/MessageConfiguration.table"));
        assertFalse(new File(root, PARTITION + "Legacy").exists());
    }

    @Test
    public void channelNotInTheTreeChangesNothing() throws Exception {
        String out = harness("DeleteChannelDir", "channelName=Nope");
        // An exact match: the only file added is the migration log, so an unknown channel gives
        // SUCCESS and no other change.
        assertEquals("DeleteChannelDir: run 2 (SUCCESS)\n  added   logs/IBM/WBIAABMigration.log\n", out);
        assertTrue(new File(root, PARTITION + "Legacy/MessageConfiguration.table").exists());
    }

    @Test
    public void filterCSVEventsMovesFileEventsToTheFileChannel() throws Exception {
        // SupplierCSV moves to the file channel's table with its XMLFilename, and SupplierPull
        // stays in Legacy's.
        String out = harness("FilterCSVEvents", "channelName=Legacy");
        assertTrue(out, out.contains("  changed " + PARTITION + "Legacy/MessageConfiguration.table"));
        assertTrue(out, out.contains("  added   " + PARTITION + "file/IBMMessageConfiguration.table"));
        String csv = read(PARTITION + "file/IBMMessageConfiguration.table");
        assertTrue(csv, csv.contains("SupplierCSV = {") && csv.contains("XMLFilename = suppliers.csv;"));
        String left = read(PARTITION + "Legacy/MessageConfiguration.table");
        assertTrue(left, left.contains("SupplierPull = {") && !left.contains("SupplierCSV"));
    }

    @Test
    public void mergeChannelConfigurationsAddsTheSecondChannelsEvents() throws Exception {
        String out = harness("MergeChannelConfigurations", "channel1=IBM", "channel2=Legacy", "destChannel=IBM");
        assertTrue(out, out.startsWith("MergeChannelConfigurations: run 2 (SUCCESS)"));
        // the variant had no IBM channel: a default one is made, then merged
        assertTrue(out, out.contains("  added   config/variants/vrealm_1/IBM/MessageConfiguration.table"));
        String merged = read(PARTITION + "IBM/MessageConfiguration.table");
        assertTrue(merged, merged.contains("OrderStatus = {") && merged.contains("SupplierPull = {")
                && merged.contains("SupplierCSV = {"));
        // Name = IBM followed by Threads = 2 shows the destination channel's own settings were
        // kept through the merge.
        assertTrue(merged, merged.contains("Name = IBM;\n            Threads = 2;") && !merged.contains("Name = Legacy;\n        };\n    };\n    Order"));
    }

    @Test
    public void removeFromFileDropsTheListedLines() throws Exception {
        // remove.txt lists the Legacy lines to drop; IBM's entry has to stay.
        String out = harness("RemoveFromFile", "sourceFile=config/LoadDB.txt", "removeListFile=remove.txt");
        assertTrue(out, out.contains("  changed config/LoadDB.txt"));
        String loadDb = read("config/LoadDB.txt");
        assertFalse(loadDb, loadDb.contains("Legacy"));
        assertTrue(loadDb, loadDb.contains("IBM/MessageConfiguration.table"));
    }

    @Test
    public void removeFromFileWithoutTheListFails() throws Exception {
        String out = harness("RemoveFromFile", "sourceFile=config/LoadDB.txt", "removeListFile=missing.txt");
        // A missing list file fails in init, and LoadDB.txt is left unchanged.
        assertTrue(out, out.startsWith("RemoveFromFile: init failed"));
        assertFalse(out, out.contains("changed config/LoadDB.txt"));
    }

    @Test
    public void updateChannelConfigurationRewritesTheChannelSections() throws Exception {
        String out = harness("UpdateChannelConfiguration", "channelName=IBM", "removeListFile=obsolete-events.txt");
        assertTrue(out, out.startsWith("UpdateChannelConfiguration: run 2 (SUCCESS)"));
        assertTrue(out, out.contains("  changed " + PARTITION + "IBM/MessageConfiguration.table"));
        String table = read(PARTITION + "IBM/MessageConfiguration.table");
        // Action becomes Operation, the verb comes from the message's signature; SupplierUpdate is obsolete
        assertTrue(table, table.contains("OrderStatus = {\n        TopicName = OrderStatus;\n        Channel = {\n"
                + "            Operation = Load;\n            Verb = Create;\n        };"));
        assertFalse(table, table.contains("SupplierUpdate"));
        // The channel's Threads setting survives the rewrite.
        assertTrue(table, table.contains("Threads = 2;"));
    }
}
