/*
 * Splits one uppercased RPG source line at the column positions currently held in
 * RPGSourceParsingConstants and decides whether it is a C-spec PARM line. For such a line it pulls
 * out the name, the length and an optional decimal length, and it marks the parameter numeric when
 * a decimal length is present. toRPGParameter then turns the result into an RPGParameter. The
 * positions are read at construction time, so updateConstants must already have loaded the layout
 * of the source being parsed.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException.RPGInvalidParameterLengthException;

/** This class is created to provide means of checking and parsing RPG Code
 *  to find Parameter specifications
*/



public class RPGLine2Parms {
    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5724-H19\n" +
            "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private char Code;//Position 6 in C Specification Describes a Parameter line
    private String Part1;
    private String Part2;
    private String Part3;
    private String Part4;
    private String paramName;
    /**
     * Stays "S" unless a non-blank decimal length is found, which sets it to "N"; RPGParameter
     * derives its numeric flag from this value.
     */
    private String paramType="S";
    private String strParamLength;
    private String strParamDecimalLength;
    private int paramLength;
    private int paramDecimalLength;
    private boolean isParam=false;
    private boolean isNumeric=false;
    public RPGLine2Parms(){

    }
    /**
     * A line shorter than PARMKEYWORDPOSITIONEND throws StringIndexOutOfBoundsException before any
     * check is made. A PARM line must also reach PARMLENGTHPOSTIONEND; with the defaults these are
     * 30 and 68 characters.
     */
    public RPGLine2Parms(String rpgLine) throws RPGInvalidParameterLengthException {
        rpgLine=rpgLine.toUpperCase();
        /* rpgLine is a single line of the RPG Source, read with the length
           of the SRCDTA field */
        Code=rpgLine.charAt(RPGSourceParsingConstants.SPECCODEPOSITION);
        // The keyword is taken from every line, whatever its spec code. Trimming lets the
        // five-column default span match the four-letter keyword.
        Part1=rpgLine.substring(RPGSourceParsingConstants.PARMKEYWORDPOSITIONSTART,
                RPGSourceParsingConstants.PARMKEYWORDPOSITIONEND).trim();
        if ((Code==RPGSourceParsingConstants.RPGSPECCODEC) &&
                (Part1.equals(RPGSourceParsingConstants.RPGPARMKEYWORD)==true)){
            isParam=true;
            // The name keeps its trailing blanks; RPGParameter.print trims it only for display.
            paramName=rpgLine.substring(RPGSourceParsingConstants.PARMNAMEPOSTIONSTART,
                    RPGSourceParsingConstants.PARMNAMEPOSTIONEND);
            strParamLength=rpgLine.substring(RPGSourceParsingConstants.PARMLENGTHPOSTIONSTART,
                    RPGSourceParsingConstants.PARMLENGTHPOSTIONEND);
            try{
                // A length field that is not numeric rejects the line.
                paramLength=Integer.parseInt(strParamLength.trim());
            }catch ( NumberFormatException exp)
            {throw new RPGInvalidParameterLengthException("Parameter Length has Non-numeric Characters" +exp.toString());}
            /*
			 Is the line long enough to have a decimal length?
			*/
            if((rpgLine.length()+1)>RPGSourceParsingConstants.PARMDECLENGTHPOSTIONEND)
            {
                // Reached only when the line has at least PARMDECLENGTHPOSTIONEND characters. A
                // shorter line leaves the parameter as character type with decimal length 0.
                strParamDecimalLength=rpgLine.substring(
                        RPGSourceParsingConstants.PARMDECLENGTHPOSTIONSTART,
                        RPGSourceParsingConstants.PARMDECLENGTHPOSTIONEND);
                strParamDecimalLength=strParamDecimalLength.trim();
                // With the defaults, columns 64-68 holding "    7" and columns 69-70 holding " 2"
                // give length 7, type "N" and decimal length 2. Blank decimal columns keep type
                // "S".
                if(strParamDecimalLength.equals("")!=true){
                    paramType="N";
                    isNumeric=true;
                    // Unlike the length parse, this one is not caught: a non-digit here throws
                    // NumberFormatException out of the constructor.
                    paramDecimalLength=Integer.parseInt(strParamDecimalLength);
                }
            }
        }
    }
    public boolean isParameter(){
        return this.isParam;
    }
    public boolean isNumericParameter(){
        return this.isNumeric;
    }
    public void print(){
        System.out.print("\nisParam :"+isParam);
        System.out.print("\tCode :"+Code);
        System.out.print("\tPart1 :"+Part1);
        System.out.print("\tPart2 :"+Part2);
        System.out.print("\tName :"+paramName);
        System.out.print("\tType :"+paramType);
        System.out.print("\tLen :"+strParamLength+" " +paramLength);
        System.out.println("\tDec :"+strParamDecimalLength+" "+paramDecimalLength);
    }
    /**
     * For a line that is not a parameter, the name is null and both lengths are 0. AppSpecificText
     * is always passed as an empty string here.
     */
    public RPGParameter toRPGParameter(){
        return new RPGParameter(paramName,paramType,"",paramLength,paramDecimalLength);
    }


}
