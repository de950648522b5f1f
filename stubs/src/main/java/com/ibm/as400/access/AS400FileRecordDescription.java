/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

/** The record format of a source physical file (a .FILE, or the file of a .MBR): SRCSEQ, SRCDAT, SRCDTA. */
public class AS400FileRecordDescription {
    private final AS400 system;
    private final String path;

    public AS400FileRecordDescription(AS400 system, String path) {
        this.system = system;
        this.path = path;
    }

    public RecordFormat[] retrieveRecordFormat() throws AS400SecurityException, IOException, ObjectDoesNotExistException {
        Server server = system.connect();
        File f = server.file(path);
        if (Server.hasType(f, "MBR")) f = f.getParentFile();
        if (!f.isDirectory() || !Server.hasType(f, "FILE")) throw new ObjectDoesNotExistException("CPF9812 File " + path + " not found.");
        String name = f.getName().substring(0, f.getName().length() - 5);
        RecordFormat format = new RecordFormat(name);
        format.addFieldDescription(new ZonedDecimalFieldDescription(new AS400ZonedDecimal(6, 2), "SRCSEQ"));
        format.addFieldDescription(new ZonedDecimalFieldDescription(new AS400ZonedDecimal(6, 0), "SRCDAT"));
        format.addFieldDescription(new CharacterFieldDescription(new AS400Text(server.sourceLength(f), Server.DEFAULT_CCSID), "SRCDTA"));
        return new RecordFormat[] {format};
    }
}
