package com.ibm.adapters.utils.javaparser.exception;

/**
 * This is base exception used for the generation of parser related errors.
 */
public class JavaParserException extends Exception
{
      /**
       * Creates the exception without a message.
       */
  public JavaParserException()
  {
    // This is a checked exception, so callers must either catch it or declare it in their throws
    // clause.
    super();
  }

    /**
     * Creates the exception with a message.
     *
     * @param message The message in the exception.
     */
  public JavaParserException(String message)
  {
    super(message);
  }
}
