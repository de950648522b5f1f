/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** The fault of a port type operation: its name (null when not named) and its message. */
public class Fault {
    private final String name;
    private final Message message;

    public Fault(String name, Message message) {
        this.name = name;
        this.message = message;
    }

    public String getName() { return name; }
    public Message getMessage() { return message; }
}
