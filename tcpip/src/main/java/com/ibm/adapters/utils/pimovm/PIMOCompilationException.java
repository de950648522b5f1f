/*
 * Signals compilation errors, such as a rejected property in ASIProcessor. It can wrap another
 * PIMOException by sharing its message buffer, or add a Throwable's message and, when asked, that
 * Throwable's stack trace.
 */
package com.ibm.adapters.utils.pimovm;

public class PIMOCompilationException extends PIMOException {
  public PIMOCompilationException() {
    super();
  }

  public PIMOCompilationException(String message) {
    super(message);
  }

  public PIMOCompilationException(PIMOException e, boolean append) {
    if (append){
      message = e.message;
      stackTraceInfo = e.stackTraceInfo;
    }
    else {
      this.message = e.message;
    }
  }

  public PIMOCompilationException(Throwable e, boolean append) {
    this.message.append(e.getMessage());
    if (append) {
      this.getStackTrace(e);
    }
  }
}
