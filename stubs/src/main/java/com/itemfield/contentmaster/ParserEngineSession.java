/* Stand-in for the ContentMaster engine's Java API (outside code, no registry serves it): runs one service. */
package com.itemfield.contentmaster;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Runs the service of the given name (a transform of Services) on the input into the output buffer. */
public class ParserEngineSession {
    private final String service;
    private final Input input;
    private final OutputBuffer output;

    public ParserEngineSession(String service, Input input, OutputBuffer output) {
        this.service = service;
        this.input = input;
        this.output = output;
    }

    public void exec() throws CMException {
        Services.Transform t = Services.get(service);
        if (t == null) throw new CMException("Service " + service + " is not deployed");
        String in = new String(((InputBuffer) input).bytes(), StandardCharsets.UTF_8);
        try {
            output.out.write(t.apply(in).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CMException(e.getMessage());
        }
    }
}
