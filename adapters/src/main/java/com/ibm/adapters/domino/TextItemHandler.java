/*
 * Reads text values from a business object's "Values" child objects and passes them to the
 * inherited handleVerb with the Domino document and the verb. As with the numeric handler, getItem
 * builds a Vector of strings for a multiple-cardinality attribute and a single String otherwise.
 * The strings are passed on without any conversion, so no parse step can fail here.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import java.util.Vector;

import lotus.domino.Document;

public class TextItemHandler extends    ItemHandler
{	
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
	
	final static String CLASSNAME = "TextItemHandler";

	
    private final static String GETITEM = CLASSNAME + ".getItem()";

    public void getItem(CWConnectorBusObj obj, Document doc, String verb) throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEM);			
		
		Object objVal;
		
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
    
    private Vector getItemValues(CWConnectorBusObj obj) throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEMVALS);			
        Vector valVec = new Vector();
        
        int count = BoUtil.getObjectCount("Values", obj);

        for (int i=0; i < count; i++)
        { 
            CWConnectorBusObj valObj = BoUtil.getBusObjValue("Values", obj, i);
           
            String s = BoUtil.getStringAttr("Value", valObj);
                                             
            // Null values are dropped, so the Vector can hold fewer entries than count. Empty
            // strings are kept.
            if (s != null)
            {
                valVec.add(s);
            }
        }
        
        LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEMVALS);        
        return (valVec);
    }

    
    private final static String GETITEMVAL = CLASSNAME + ".getItemValue()";
    
    private String getItemValue(CWConnectorBusObj obj) throws VerbProcessingFailedException
    {
        LogandTrace.trace(4, MessageIds.ENTER_METHOD, GETITEMVAL);			
		
		CWConnectorBusObj valObj = BoUtil.getBusObjValue("Values", obj);
		
        LogandTrace.trace(4, MessageIds.EXIT_METHOD, GETITEMVAL);        
        // Unlike the list path, a null "Value" is returned as it is and reaches handleVerb as
        // null.
        return (BoUtil.getStringAttr("Value", valObj));
    }

}
