/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A parameter of a program call: the data passed in and how many bytes of it come back. */
public class ProgramParameter {
    private final byte[] inputData;
    private final int outputDataLength;
    private byte[] outputData;

    /** Passes the data in and gets as many bytes back. */
    public ProgramParameter(byte[] inputData) { this(inputData, inputData == null ? 0 : inputData.length); }

    public ProgramParameter(byte[] inputData, int outputDataLength) {
        this.inputData = inputData;
        this.outputDataLength = outputDataLength;
    }

    public byte[] getInputData() { return inputData; }
    public int getOutputDataLength() { return outputDataLength; }

    /** Null until a call has run. */
    public byte[] getOutputData() { return outputData; }

    /** The storage the program works on: the input data, as long as the longer of input and output. */
    byte[] storage() {
        int in = inputData == null ? 0 : inputData.length;
        byte[] s = new byte[Math.max(in, outputDataLength)];
        if (in > 0) System.arraycopy(inputData, 0, s, 0, in);
        return s;
    }

    void setOutput(byte[] storage) {
        outputData = null;
        if (outputDataLength > 0) {
            outputData = new byte[outputDataLength];
            System.arraycopy(storage, 0, outputData, 0, outputDataLength);
        }
    }
}
