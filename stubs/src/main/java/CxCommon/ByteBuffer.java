/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import java.io.ByteArrayOutputStream;

public class ByteBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public void append(byte[] b, int off, int len) { out.write(b, off, len); }
    public byte[] getArray() { return out.toByteArray(); }
}
