package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FileRecordDescription;
import com.ibm.as400.access.ExtendedIOException;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.RecordFormat;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesAnalyzerException;

import java.util.Vector;

/** Used in conjuction with the Parameter classes this class is used to parse 
 * RPG Source for the ParameterList for use in a Stored Procedure CALL implementation
 * USAGE:<P>
 * <code>
 *        RPGFileParse driverObj=new RPGFileParse(as400Conn,"MYLIB.QRPGSRC(MYPGM)");
 *  driverObj.printParameterList();
 *        for(int i=0;i<driverObj.getNoOfParameters();i++)
 *        {
 *            RPGParameter param=driverObj.getRPGParameter(i);
 *            if(param.isParameterNumeric());
 *                //   call methods usually called for Numeric values, else
 *             //   call methods usualy called for non-numeric values
 *
 *        }
 * </code>
 * <p>
 **/

public class RPGFileParse {
    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5724-H19\n" +
            "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    String RPGSourceFileName;
    /** Name of the PCML file that is derived from the RPG Source File provided
     **/
    String RPGPgmFile;
    boolean hasParameters;
    int noOfParameters=0;
    RPGParameter parameterObj;
    Vector parameterVector;
    Vector RPGParameterVector;
    /** Creates an empty parser without any parameters
     **/
    public RPGFileParse(){
        this.RPGSourceFileName="";
        hasParameters=false;
    }
    /** This is the main constructor
     * @param as400Obj :the AS400 Host object
     * @param RPGSourceMbr :the name of the RPG Source file,complete with path information
     **/
    public RPGFileParse(AS400 as400Obj,String RPGSourceMbr) {
        // parameterVector holds one RPGLine2Parms per PARM line found. RPGParameterVector holds
        // the RPGParameter built from it at the same index, in source order.
        parameterVector = new Vector();
        RPGParameterVector = new Vector();
        if(!RPGSourceMbr.equals(null)){
            IFSTextFileInputStream tfin = null;
            try{
                tfin = new IFSTextFileInputStream(as400Obj,RPGSourceMbr);
                int fileLength=0;
                boolean isParamStart=false;
                int count=0;
                // fileLength is the byte bound for the scan. count grows by one line width per
                // read. For example, 800 bytes with an 80-character SRCDTA allows at most 10
                // reads.
                fileLength=tfin.available();
                RPGLine2Parms RPGLineParseObj=null;
                String lineFromFile;
                // Every read takes exactly srcdtaLen characters, so each string is one source
                // line. The column positions in RPGSourceParsingConstants index into that width.
                int srcdtaLen=getSRCDTALength(as400Obj,RPGSourceMbr);
        		/*   Check if the Parameter lines start from here
				 */
                while ((isParamStart== false)&& (count<fileLength)){
                    lineFromFile =tfin.read(srcdtaLen);
                    isParamStart=RPGSourceLineParser.isStartofParmsLine(lineFromFile);
                    count=count+srcdtaLen;

                }
			   /* If the parameter list starts
				*/
                if((isParamStart ==true)&&(count<fileLength)){
                    lineFromFile =tfin.read(srcdtaLen);
                    count=count+srcdtaLen;
				/*	RPGLine2Parms.isParameter() is used to check if the
					line contains a parameter declaration. If the first line after
					the PLIST is one, the lines that follow are scanned and the
					parameter lines of the PLIST are collected
				*/
                    RPGLineParseObj=new RPGLine2Parms(lineFromFile);
                    // Only the first line after the PLIST decides whether collection starts. If it
                    // is not a PARM line, no parameters are collected.
                    boolean isParamLine=RPGLineParseObj.isParameter();
                    if(isParamLine== true)
                        parameterVector.addElement(RPGLineParseObj);
                    // The scan stops at the first line that is neither a PARM line nor a comment
                    // line ('*' in column 7), so only the PARM lines of this PLIST are kept.
                    while( (isParamLine)&&(count<fileLength) ){

                        lineFromFile =tfin.read(srcdtaLen);

                        count=count+srcdtaLen;
                        RPGLine2Parms nextLineObj=new RPGLine2Parms(lineFromFile);
                        isParamLine=nextLineObj.isParameter() || lineFromFile.charAt(6)=='*';
                        if((nextLineObj.isParameter())==true)
                            parameterVector.addElement(nextLineObj);
                    }

                }
			   /*  Add the parameters to the RPGParameter vector
				*/
                noOfParameters=parameterVector.size();
                if (noOfParameters>0)
                    for (int i=0,len=parameterVector.size();i<len;i++){
                    parameterObj=((RPGLine2Parms)parameterVector.get(i)).toRPGParameter();
                    RPGParameterVector.add(parameterObj);
                    parameterObj.print();
                }

            }catch (ExtendedIOException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(tfin!=null){
                    try{
                        tfin.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     *  returns number of PLIST parameters found
     * @return int noOfParameters
     */
    public  int getNoOfParameters(){
        // Number of PARM lines collected. It is 0 when no *ENTRY PLIST was found or reading failed
        // early.
        return this.noOfParameters;
    }
    /**
     *  prints the parameters from the PLIST
     */
    public void printParameterList(){
        System.out.println("\nTotal:"+noOfParameters +"<PARAMETER LIST>");
        for(int i=0;i<noOfParameters;i++)
            ((RPGParameter)RPGParameterVector.elementAt(i)).print();
    }
    /**
     *  prints Parameters parsed fromthe source file
     */
    public void printLines(){
        for(int i=0;i<noOfParameters;i++)
            ((RPGLine2Parms)parameterVector.elementAt(i)).print();
    }
    /**
     * @return RPGParameter RPGParameterVector
     * @param count
     */
    public RPGParameter getRPGParameter(int count){
        // count runs from 0 to getNoOfParameters()-1 in source order. An index outside that range
        // makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return (RPGParameter)RPGParameterVector.elementAt(count);
    }
    /** getRecordLength()
     * @param   as400obj              :the AS400 object
     * @param   QualifiedRPGSrcFileName  :Name of Native file, with library Name
     * @return  recLen    :Length of the Record found in the File
     * @throws iSeriesAnalyzerException
     */
    public int getRecordLength(AS400 as400obj, String QualifiedRPGSrcFileName) throws iSeriesAnalyzerException{
        // Returns 0 when the file has no record formats. Any failure is rethrown as
        // iSeriesAnalyzerException carrying only the message.
        int recLen=0;
        RecordFormat record_Format[];
        try{

            AS400FileRecordDescription recd =
                    new AS400FileRecordDescription(as400obj,QualifiedRPGSrcFileName);
            record_Format=recd.retrieveRecordFormat();

		    /* The record length of the last record format is returned
	    	*/
            for(int k=0;k<record_Format.length;k++){

                recLen=record_Format[k].getNewRecord().getRecordLength();
            }
        }catch ( Exception e){
            throw new iSeriesAnalyzerException(e.getMessage());
        }
        return recLen;
    }/**
 * getSRCDTA Size()
 * finds the size of the source DTA Element in the RPG Source File provided as input
 * @param   QualifiedRPGFileName  :Name of Source file, with library Name
 * @param   as400Obj              :the AS400 object
 * @return  DTALen    :Length of the SRCDTA element found in the Source File
 */
    public int getSRCDTALength(AS400 as400Obj, String QualifiedRPGSrcFileName)
            throws iSeriesAnalyzerException{
        int DTALen=0;
        RecordFormat record_Format[];

        int totalLength=0;
        try{

            AS400FileRecordDescription recd =
                    new AS400FileRecordDescription(as400Obj,QualifiedRPGSrcFileName );
            record_Format=recd.retrieveRecordFormat();
            // Every field of every format is checked. The length of the last field named SRCDTA
            // (trimmed, any case) wins, and 0 is returned if none exists.
            for(int i=0;i<record_Format.length;i++){
                FieldDescription flds[] = record_Format[i].getFieldDescriptions();
                for(int j=0;j<flds.length;j++){
                    int flen=0;
                    flen=flds[j].getLength();
                    String FldName=flds[j].getFieldName();
                    totalLength=totalLength+flen;
                    if((FldName.trim()).equalsIgnoreCase("SRCDTA"))
                        DTALen=flen;
                }
            }
        }catch ( Exception e){
            throw new iSeriesAnalyzerException(e.getMessage());
        }

        return DTALen;
    }
}
