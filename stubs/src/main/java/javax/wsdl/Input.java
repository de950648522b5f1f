/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** The input of a port type operation: its name (null when not named) and its message. */
public class Input {
    private final String name;
    private final Message message;

    public Input(String name, Message message) {
        this.name = name;
        this.message = message;
    }

    public String getName() { return name; }
    public Message getMessage() { return message; }
}
