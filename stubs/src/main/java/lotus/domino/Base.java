/* Stand-in for the Domino client library's lotus.domino.Base (not served by any registry). */
package lotus.domino;

/** A Domino object whose back-end resources can be released. */
public interface Base {
    void recycle() throws NotesException;
}
