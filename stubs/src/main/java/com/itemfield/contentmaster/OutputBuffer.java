/* Stand-in for the ContentMaster engine's Java API (outside code, no registry serves it): output held in memory. */
package com.itemfield.contentmaster;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class OutputBuffer {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() { return out.toByteArray(); }
    public String toString() { return new String(out.toByteArray(), StandardCharsets.UTF_8); }
}
