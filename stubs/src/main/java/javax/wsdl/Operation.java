/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;
import java.util.Map;

/** A port type operation: input, output, faults by name, parameterOrder, and the style their order gives. */
public class Operation {
    private final String name;
    private final Input input;
    private final Output output;
    private final Map faults;
    private final List parameterOrdering;
    private final OperationType style;

    public Operation(String name, Input input, Output output, Map faults, List parameterOrdering, OperationType style) {
        this.name = name;
        this.input = input;
        this.output = output;
        this.faults = faults;
        this.parameterOrdering = parameterOrdering;
        this.style = style;
    }

    public String getName() { return name; }
    public Input getInput() { return input; }
    public Output getOutput() { return output; }
    public Fault getFault(String name) { return (Fault) faults.get(name); }
    public List getParameterOrdering() { return parameterOrdering; }
    public OperationType getStyle() { return style; }
}
