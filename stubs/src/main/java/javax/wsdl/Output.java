/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** The output of a port type operation: its name (null when not named) and its message. */
public class Output {
    private final String name;
    private final Message message;

    public Output(String name, Message message) {
        this.name = name;
        this.message = message;
    }

    public String getName() { return name; }
    public Message getMessage() { return message; }
}
