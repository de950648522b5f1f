/*
 * Checked exception carrying an optional message for schema parsing failures.
 */
package com.ibm.oda.wsdl.exceptions;

public class SchemaParserException extends Exception 
{
    public SchemaParserException() { super(); }
    public SchemaParserException(String s) { super(s);}


}
