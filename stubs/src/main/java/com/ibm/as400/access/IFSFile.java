/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A file or directory of the system's integrated file system. */
public class IFSFile {
    private final AS400 system;
    private final String path;

    public IFSFile(AS400 system, String path) {
        this.system = system;
        this.path = path;
    }

    private File local() throws IOException {
        try {
            return system.connect().file(path);
        } catch (AS400SecurityException e) {
            throw new ExtendedIOException(e.getMessage());
        }
    }

    public boolean exists() throws IOException { return local().exists(); }
    public boolean isDirectory() throws IOException { return local().isDirectory(); }
    public boolean isFile() throws IOException { return local().isFile(); }

    public String getName() {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public IFSFile[] listFiles(IFSFileFilter filter) throws IOException { return listFiles(filter, "*"); }

    /** The entries whose names match the pattern (* and ?, any case) and that the filter accepts, by name. */
    public IFSFile[] listFiles(IFSFileFilter filter, String pattern) throws IOException {
        String[] names = local().list();
        if (names == null) throw new ExtendedIOException(path + " is not a directory.");
        Arrays.sort(names);
        String regex = pattern.toUpperCase().replace(".", "\\.").replace("?", ".").replace("*", ".*");
        List<IFSFile> out = new ArrayList<>();
        for (String n : names) {
            IFSFile f = new IFSFile(system, path + (path.endsWith("/") ? "" : "/") + n);
            if (n.toUpperCase().matches(regex) && (filter == null || filter.accept(f))) out.add(f);
        }
        return out.toArray(new IFSFile[0]);
    }

    public String toString() { return path; }
}
