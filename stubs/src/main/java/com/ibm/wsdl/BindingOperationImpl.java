/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Operation;

/** A binding operation: soap:operation among its extensions, its input, output and faults (by name, document order). */
public class BindingOperationImpl implements BindingOperation {
    private final String name;
    private final Operation operation;
    private final List extensions;
    private final BindingInput input;
    private final BindingOutput output;
    private final Map faults = new LinkedHashMap();

    public BindingOperationImpl(String name, Operation operation, List extensions, BindingInput input, BindingOutput output) {
        this.name = name;
        this.operation = operation;
        this.extensions = extensions;
        this.input = input;
        this.output = output;
    }

    public String getName() { return name; }
    public Operation getOperation() { return operation; }
    public List getExtensibilityElements() { return extensions; }
    public BindingInput getBindingInput() { return input; }
    public BindingOutput getBindingOutput() { return output; }
    public Map getBindingFaults() { return faults; }
    public BindingFault getBindingFault(String name) { return (BindingFault) faults.get(name); }
}
