/*
 * Parses an Exchange recurrence rule string of semicolon-separated NAME=VALUE pairs into a map
 * that callers read by name. The constructor stores the first pair's value under FREQ and keeps
 * each later pair as text, except that a BYDAY day list is turned into a numeric weekday bit mask
 * by getDayOfWeekMask.
 */
package com.ibm.adapters.exchange;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class represents an abstraction of an Exchange recurrence rule.
 * 
 */
public class RecurrenceRule {
    
    /**
     * Maps property names to string values; it is filled once by the constructor.
     */
    private Map allVals;

  /**
   * This method returns the value associated with the an input name
   * of a name/value pair.
   * @param name The name whose associated value is desired.
   * @return The desired String value.
   */
  public String getPropertyValue(String name) {
    ExchangeConnectorAgent.trace(4,
        "Entering RecurrenceRule.getPropertyValue()");
    // Returns null for a name that the rule did not contain.
    return (String) allVals.get(name);
  }
    
  /**
   * A constructor for RecurrenceRule objects.
   * @param rule An Exchange recurrence rule.
   */
  public RecurrenceRule(String rule) 
    throws ParseException {
    
        
        int contentLineEqualsIndex;
        contentLineEqualsIndex = rule.indexOf('=');
        
        int contentLineSeparatorIndex;
        contentLineSeparatorIndex = rule.indexOf(';');
        String freq;
        allVals = new HashMap();
        
        // With no ';' the rule holds only the frequency pair, so the loop of further pairs is
        // skipped.
        if (contentLineSeparatorIndex == -1) {
            freq = rule.substring(contentLineEqualsIndex + 1).trim();
        }
        else {
            freq = rule.substring(contentLineEqualsIndex + 1, contentLineSeparatorIndex).trim();
            rule = rule.substring(contentLineSeparatorIndex + 1).trim();
            while(!rule.equals("")) {
                int separatorIndex = rule.indexOf(';');
                
                String nameValuePair = "";
                if(separatorIndex == -1) {
                    nameValuePair = rule;
                    rule = "";
                } else {
                    nameValuePair = rule.substring(0, separatorIndex).trim();
                    rule = rule.substring(separatorIndex + 1).trim();
                }
  
                // Each pair is split at its first '=', so a value may itself contain '='.
                int equalsIndex = nameValuePair.indexOf('=');
                String name = nameValuePair.substring(0, equalsIndex);
                String value = nameValuePair.substring(equalsIndex + 1);
                
                // BYDAY is stored as the decimal text of its mask, so "MO,WE,FR" is stored as
                // "42".
                if(name.equals("BYDAY")) {
                    int dayOfWeek = getDayOfWeekMask(value);
                    allVals.put(name, dayOfWeek + "");
                    continue;
                }

                allVals.put(name, value);
          }
        }
        
        // FREQ is put last, so it replaces any FREQ pair met in the loop.
        allVals.put("FREQ", freq);
  }
  
  /**
   * Adds one bit per day from SU (0x01) to SA (0x40); "MO,WE,FR" gives 0x02 + 0x08 + 0x20 = 42.
   */
  private int getDayOfWeekMask(String dayOfWeek) {
    ExchangeConnectorAgent.trace(4,
        "Entering RecurrenceRule.setByField()");
    int weekMask = 0x00;
    StringTokenizer st = new StringTokenizer(dayOfWeek, "," );
  
    while(st.hasMoreElements()) {
        // Day codes match case-insensitively, and unknown codes add nothing to the mask.
        String day = st.nextToken().trim();
        if(day.equalsIgnoreCase("SU")) {
            //0000001
            weekMask = weekMask + 0x01;
        } else if (day.equalsIgnoreCase("MO")) {
            //0000010
            weekMask = weekMask + 0x02;
        } else if (day.equalsIgnoreCase("TU")) {
            //0000100
            weekMask = weekMask + 0x04;
        } else if (day.equalsIgnoreCase("WE")) {
            //0001000
            weekMask = weekMask + 0x08;
        } else if (day.equalsIgnoreCase("TH")) {
            //0010000
            weekMask = weekMask + 0x10;
        } else if (day.equalsIgnoreCase("FR")) {
            //0100000
            weekMask = weekMask + 0x20;
        } else if (day.equalsIgnoreCase("SA")) {
            //1000000
            weekMask = weekMask + 0x40;
        }
    }
    
    return weekMask;
  }
}
