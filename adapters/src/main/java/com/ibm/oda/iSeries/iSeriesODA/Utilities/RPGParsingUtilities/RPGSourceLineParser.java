/*
 * Classifies single RPG source lines for the PLIST scan. isStartofParmsLine spots a C-spec *ENTRY
 * PLIST header, and isParameterLine hands the line to RPGLine2Parms to spot PARM lines. All column
 * positions come from RPGSourceParsingConstants at call time, so they follow whichever layout
 * updateConstants last loaded. The tests are static and need no instance.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException.RPGInvalidParameterLengthException;

/** This class is created to provide means of checking and parsing RPG Code
 *  to understand its structure.
 */

public class RPGSourceLineParser {
    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5724-H19\n" +
            "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    char code;
    String Part1;
    String Part2;
    public RPGSourceLineParser(){

    }
    public RPGSourceLineParser(String rpgLine){

    }
    /**
     * No length check is made, so a line shorter than PLISTKEYWORDPOSITIONEND (30 with the
     * defaults) throws StringIndexOutOfBoundsException instead of returning false.
     */
    public static boolean isStartofParmsLine(String rpgLine){
        rpgLine=rpgLine.toUpperCase();
        if( (rpgLine.charAt(RPGSourceParsingConstants.SPECCODEPOSITION)=='C') &&
                (rpgLine.substring(RPGSourceParsingConstants.ENTRYKEYWORDPOSITIONSTART,
                        RPGSourceParsingConstants.ENTRYKEYWORDPOSITIONEND).equals(
                        RPGSourceParsingConstants.RPGPARAMENTRYTOKEN)) &&
                (rpgLine.substring(RPGSourceParsingConstants.PLISTKEYWORDPOSITIONSTART,
                        RPGSourceParsingConstants.PLISTKEYWORDPOSITIONEND).equals(
                        RPGSourceParsingConstants.RPGPARAMLISTTOKEN))){
            return true;
        }
        return false;
    }
    /**
     * Uses the columns currently set in RPGSourceParsingConstants, which is the same
     * test as isStartofParmsLine; a line too short for those columns is not matched.
     */
    public static boolean isEndofParmsLine(String rpgLine){
        rpgLine=rpgLine.toUpperCase();
        // This is the shortest line that every substring below can fit. With the defaults it is
        // max(6, max(17, 30)) = 30; after loading RPGMBR it is max(6, max(23, 32)) = 32.
        int minLength=Math.max(RPGSourceParsingConstants.SPECCODEPOSITION+1,
                Math.max(RPGSourceParsingConstants.ENTRYKEYWORDPOSITIONEND,
                        RPGSourceParsingConstants.PLISTKEYWORDPOSITIONEND));
        if( (rpgLine.length()>=minLength) &&
                (rpgLine.charAt(RPGSourceParsingConstants.SPECCODEPOSITION)=='C') &&
                (rpgLine.substring(RPGSourceParsingConstants.ENTRYKEYWORDPOSITIONSTART,
                        RPGSourceParsingConstants.ENTRYKEYWORDPOSITIONEND).equals(
                        RPGSourceParsingConstants.RPGPARAMENTRYTOKEN)) &&
                (rpgLine.substring(RPGSourceParsingConstants.PLISTKEYWORDPOSITIONSTART,
                        RPGSourceParsingConstants.PLISTKEYWORDPOSITIONEND).equals(
                        RPGSourceParsingConstants.RPGPARAMLISTTOKEN))){
            return true;
        }
        return false;
    }
    /**
     * A PARM line whose length columns are not numeric makes the RPGLine2Parms constructor throw
     * RPGInvalidParameterLengthException. That exception propagates to the caller instead of
     * producing false.
     */
    public static boolean isParameterLine(String rpgline) throws RPGInvalidParameterLengthException {
        RPGLine2Parms lp;
        if((lp=new RPGLine2Parms(rpgline)).isParameter()== true){
            return true;
        }
        return false;
    }


}
