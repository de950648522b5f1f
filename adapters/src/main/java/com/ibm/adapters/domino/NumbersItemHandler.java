/*
 * Turns a business object's numeric values into Double objects and hands them to the inherited
 * handleVerb together with the Domino document and the verb. getItem picks a list path or a
 * single-value path by the cardinality of the "Values" attribute. Both paths read the "Value"
 * string of each child object. A string that can't be parsed ends the call, through the exception
 * that numberFormatError builds, before handleVerb runs.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import java.util.Vector;

import lotus.domino.Document;

public class NumbersItemHandler extends ItemHandler
{
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
    
    final static String CLASSNAME = "NumbersItemHandler";

    
    private final static String GETITEM = CLASSNAME + ".getItem()";

    public void getItem(CWConnectorBusObj obj, Document doc, String verb) 
		throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEM);			
		Object objVal;
    
		// A multiple-cardinality "Values" yields a Vector of Double, otherwise a single Double.
		// handleVerb takes Object and receives either type.
		if (BoUtil.isMultipleCard("Values", obj))
		{
			objVal = getItemValues(obj);
		}
		else
		{
			objVal = getItemValue(obj);
		}
    
		handleVerb(doc, objVal, obj, verb);
		LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEM);
    }

    
    private final static String GETITEMVALS = CLASSNAME + ".getItemValues()";

    private Vector getItemValues(CWConnectorBusObj obj)
        throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEMVALS);			
        Vector valVec = new Vector();
        
        int count = BoUtil.getObjectCount("Values", obj);

        // With a count of zero the loop doesn't run, and an empty Vector is passed on.
        for (int i=0; i < count; i++)
        { 
            CWConnectorBusObj valObj = BoUtil.getBusObjValue("Values", obj, i);
        
            Double dVal = null;
            String s = null;
        
            try
            {
                s = BoUtil.getStringAttr("Value", valObj);
                // A non-numeric string ends the whole call with no partial list. A null string
                // leaves dVal null, so that value is skipped.
                if (s != null)
                {
                    // For example, "2.5" becomes 2.5 and "1e3" becomes 1000.0, while "abc" throws
                    // NumberFormatException, which is caught below.
                    dVal = new Double(s);
                }
                                                
                if (dVal != null)
                {
                    valVec.add(dVal);
                }                                                
            }
            catch (NumberFormatException e)
            {
                throw numberFormatError(s);
            }                
        }
        LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEMVALS);
        return (valVec);
    }

    
    
    private final static String GETITEMVAL = CLASSNAME + ".getItemValue()";
    
    private Double getItemValue(CWConnectorBusObj obj)
        throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEMVAL);			
        Double dVal = null;
    
		CWConnectorBusObj valObj = BoUtil.getBusObjValue("Values", obj);
		
        // A null or non-numeric string is reported as a verb failure, status -1, message 5025.
		String s = BoUtil.getStringAttr("Value", valObj);
		try
		{
			dVal = new Double(s);
		}
		catch (RuntimeException e)
		{
			throw numberFormatError(s);
		}
        LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEMVAL);        
        return dVal;
    }

    /**
     * The exception is returned, not thrown, so each caller writes throw numberFormatError(s) and
     * the compiler sees that path end. s goes into the formatted message, at level 6, as its only
     * argument.
     */
    private VerbProcessingFailedException numberFormatError(String s)
    {
        CWConnectorExceptionObject exobj = new CWConnectorExceptionObject();
        exobj.setStatus(-1);
        exobj.setMsg(
        	LogandTrace.formatMessage(MessageIds.NUMBER_FORMAT_ERROR, 
				6, new Object[] { s }));
        return new VerbProcessingFailedException(exobj);
    }
   
}
