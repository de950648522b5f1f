/*
 * Signals native implementation failures, with the message and trace handling of PIMOException.
 * Its copying constructors either take over another exception's message buffer and optionally its
 * trace, or append a Throwable's message and trace.
 */
package com.ibm.adapters.utils.pimovm;

public class NativeImplementationException extends PIMOException {
  public NativeImplementationException() {
    super();
  }

  public NativeImplementationException(String message) {
    super(message);
  }

  public NativeImplementationException(PIMOException e, boolean append) {
    if (append) {
      message = e.message;
      stackTraceInfo = e.stackTraceInfo;
    }
    else {
      this.message = e.message;
    }
  }

  public NativeImplementationException(Throwable e, boolean append) {
    this.message.append(e.getMessage());
    if (append) {
      this.getStackTrace(e);
    }
  }
}
