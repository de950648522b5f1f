/*
 * Reads the HL7 encoding characters from an MSH segment. Positions 3 to 7 give the field,
 * component, repetition, escape and subcomponent delimiters, so "MSH|^~\&|" yields '|', '^', '~',
 * '\' and '&'. When the escape or subcomponent position holds the field delimiter itself, those
 * delimiters are cleared to '\0'. isValid then reports whether the delimiters that must differ do.
 * A null segment leaves every delimiter at NULLCHAR and valid false.
 */
package com.ibm.adapters.datahandlers.hl7.util;

public class HL7Delimiter implements HL7Constants {
  private char componentDelimiter = NULLCHAR;
  private char fieldDelimiter = NULLCHAR;
  private char subComponentDelimiter = NULLCHAR;

  private char repeteDelimiter = NULLCHAR;
  private char escapeDelimiter = NULLCHAR;
  private boolean valid = false;
  private String segment = null;

  public HL7Delimiter(String segment) throws Exception {
    this.segment = segment;
    if (this.segment != null) {
    	// The appended "MSH" pads segments of 5 to 7 characters so that charAt(7) stays in range;
    	// a shorter segment still throws StringIndexOutOfBoundsException.
    	this.segment = segment + "MSH";
    } else {
    	return;
    }
    
    fieldDelimiter = this.segment.charAt(3);
    componentDelimiter = this.segment.charAt(4);
    repeteDelimiter = this.segment.charAt(5);
    escapeDelimiter = this.segment.charAt(6);
    subComponentDelimiter = this.segment.charAt(7);
   
  	// Example: "MSH|^~\|" has only four encoding characters, so position 7 is the field delimiter
  	// and subcomponent becomes '\0'. In "MSH|^~|" the field delimiter sits at the escape position,
  	// so escape and subcomponent both become '\0'.
  	if (subComponentDelimiter == fieldDelimiter) subComponentDelimiter='\0';
  	if (escapeDelimiter == fieldDelimiter) subComponentDelimiter=escapeDelimiter='\0';
    
    if ((componentDelimiter != fieldDelimiter)
      && (componentDelimiter != fieldDelimiter)
      && (repeteDelimiter != fieldDelimiter)
      && (componentDelimiter != repeteDelimiter)
      && (escapeDelimiter != repeteDelimiter)
      && (subComponentDelimiter != repeteDelimiter)
      && (componentDelimiter != escapeDelimiter)
      && (subComponentDelimiter != componentDelimiter)) {

      valid = true;
    } else {
      valid = false;
    }
  }

  public char getFieldDelimiter() {

    return fieldDelimiter;
  }

  public char getComponentDelimiter() {

    return componentDelimiter;
  }

  public char getSubComponentDelimiter() {

    return subComponentDelimiter;
  }

  public char getRepeateDelimiter() {

    return repeteDelimiter;
  }

  public char getEscapeDelimiter() {

    return escapeDelimiter;
  }

  public boolean isValid() {
    return valid;
  }

  public static void main(String[] args) {
  }
}
