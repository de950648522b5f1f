/* Stand-in for the Domino client library's lotus.domino.NotesException (not served by any registry). */
package lotus.domino;

/** A failure reported by the (in-memory) Domino server: an error number and its text. */
public class NotesException extends Exception {
    public int id;
    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }
}
