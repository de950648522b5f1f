/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class ContentMetaData {
    public final ContentType type;
    public final long handle;
    public final int count;

    public ContentMetaData(ContentType t, long handle, int count) {
        this.type = t;
        this.handle = handle;
        this.count = count;
    }
}
