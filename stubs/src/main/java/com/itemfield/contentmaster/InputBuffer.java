/* Stand-in for the ContentMaster engine's Java API (outside code, no registry serves it): input held in memory. */
package com.itemfield.contentmaster;

import java.nio.charset.StandardCharsets;

public class InputBuffer implements Input {
    private final byte[] data;

    public InputBuffer(String s) { data = s.getBytes(StandardCharsets.UTF_8); }
    public InputBuffer(byte[] b) { data = b.clone(); }

    byte[] bytes() { return data; }
    public String toString() { return new String(data, StandardCharsets.UTF_8); }
}
