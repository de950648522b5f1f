/*
 * Raised during execution. Program wraps PIMOException failures in it, reusing their message
 * buffer; when stackTrace is true it also takes their trace text, and otherwise it keeps its own
 * trace from construction.
 */
package com.ibm.adapters.utils.pimovm;

public class ProcessorInternalException extends PIMOException {
  public ProcessorInternalException() {
    super();
  }

  public ProcessorInternalException(String message) {
    super(message);
  }

  public ProcessorInternalException(Throwable e, boolean stackTrace) {
    this.message.append(e.getMessage());
    if (stackTrace)
      this.getStackTrace(e);
  }

  public ProcessorInternalException(PIMOException e, boolean stackTrace) {
    message = e.message;
    if (stackTrace)
      this.stackTraceInfo = e.stackTraceInfo;
  }
}
