/* Stand-in for the Domino client library's lotus.domino.DateTime (not served by any registry). */
package lotus.domino;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A date-time value of an item or a document. */
public class DateTime implements Base {
    private final Date date;

    DateTime(Date date) { this.date = new Date(date.getTime()); }

    Date date() { return date; }

    public Date toJavaDate() throws NotesException { return new Date(date.getTime()); }

    public void recycle() { }

    public String toString() { return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(date); }
}
