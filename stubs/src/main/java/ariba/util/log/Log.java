/* Stand-in for the procurement application's integration API (not served by any registry): the log base class. */
package ariba.util.log;

/** Base of the application's logs; the categories (LogMessageCategory) do the writing. */
public class Log {
}
