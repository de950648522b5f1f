package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class may be used to extract useful information from the Business Object Definitions.
 * Static methods are provided to extract specific elements of information from the Dynamic Attributes.
 */

public class MetaDataRetriever
{
    /**
     * This is copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //=========================================================================
    /**
     * Returns the name of the factory method.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The name of the factory method.
     */
    public static String getFactoryMethod(Hashtable dynamicAttributes)
    {
        // All single-key getters delegate to getStringFromASI, so they share its null and trace
        // behaviour.
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "factory_method");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the name of the enumeration class.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The name of the enumeration class.
     */
    public static String getEnumerationClass(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "enumeration_class");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the union flag.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The union flag.
     */
    public static boolean getUnionFlag(Hashtable dynamicAttributes)
    {
        boolean retVal = false;
        String unionFlag = MetaDataRetriever.getStringFromASI(dynamicAttributes, "union");
        try
        {
            // new Boolean(String) is true only for "true" in any case; null or any other text
            // gives false without an exception, so a missing key also yields false.
            retVal = new Boolean(unionFlag).booleanValue();
        }
        catch( Exception ex )
        {
            LogAndTrace.logException(ex);
        }
        return retVal;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the union key.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The union key.
     */
    public static String getUnionKey(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "union_key");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the object name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return Object name
     */

    public static String getObjectName(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "name");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the name of the verb.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return Verb Name
     */

    public static String getVerbName(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "verb");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the class whose instance will be constructed when the framework instantiates an object.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return the implementation class from the implementation_class tag.
     */

    public static String getImplementationClass(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "implementation_class");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the object type tag.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The object type.
     */

    public static String getObjectType(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "object_type");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the IOR file name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return IOR file name.
     */

    public static String getIORFileName(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "ior_file_name");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the POA name tag.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return POA Name.
     */

    public static String getPOAName(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "poa_name");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the name of the attribute.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The name of the attribute.
     */

    public static String getAttributeName(Hashtable dynamicAttributes)
    {
        // This reads the same "property" key that getGetterMethod and getSetterMethod build their
        // names from.
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "property");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the type string.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The type string.
     */

    public static String getTypeString(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "type");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the attribute name of the persistent attribute.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The name of the attribute containing a persistent key.
     */

    public static String getPersistentAttributeKey(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "use_attribute_value");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the in/out flag.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The in/out flag.
     */
    public static boolean getInOutFlag(Hashtable dynamicAttributes)
    {
        boolean retVal = false;
        String inOutFlag = MetaDataRetriever.getStringFromASI(dynamicAttributes, "inout");
        try
        {
            // As with the union flag, only "true" in any case gives true; a missing key gives
            // false.
            retVal = new Boolean(inOutFlag).booleanValue();
        }
        catch( Exception ex )
        {
            LogAndTrace.logException(ex);
        }
        return retVal;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the method name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The method name.
     */
    public static String getMethodName(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "method_name");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the getter method name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The method name.
     */
    public static String getGetterMethod(Hashtable dynamicAttributes)
    {
        // The prefix includes an underscore. Example: property "Name" gives "get_Name".
        String tempString = MetaDataRetriever.getStringFromASI(dynamicAttributes, "property");
        if( tempString != null )
            return "get_" + tempString;
        else
            return null;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the setter method name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The method name.
     */
    public static String getSetterMethod(Hashtable dynamicAttributes)
    {
        // Example: property "Name" gives "set_Name".
        String tempString = MetaDataRetriever.getStringFromASI(dynamicAttributes, "property");
        if( tempString != null )
            return "set_" + tempString;
        else
            return null;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the wrapper class name.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The wrapper class name.
     */
    public static String getWrapperClass(Hashtable dynamicAttributes)
    {
        // The wrapper class is read from the "proxy_class" key.
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "proxy_class");
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the String from within the Dynamic Attributes.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @param aKey The key for the desired property.
     * @return The String specified by the key, null if the indicated item is not specified.
     */

    public static String getStringFromASI(Hashtable dynamicAttributes, String aKey)
    {
        String returnedString = null;

        // A null table or null key throws NullPointerException, and a value that is not a String
        // throws ClassCastException. A missing key returns null. Either trace is written only at
        // trace level 5.
        if( (returnedString = (String) dynamicAttributes.get(aKey)) == null )
        {
            if( JavaConnectorUtil.isTraceEnabled(5) )
            {
                CWConnectorUtil.generateAndTraceMsg(5,
                    600007,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    aKey);
            }
        }
        else
        {
            if( JavaConnectorUtil.isTraceEnabled(5) )
            {
                CWConnectorUtil.generateAndTraceMsg(5,
                    600008,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    aKey,
                    returnedString);
            }
        }

        return returnedString;
    }

    //=========================================================================
    /**
     * This method gets the method list for current verb.
     * 
     * @param current_object The busobject of the current verb
     * @return The method list for current verb. If not found, an empty ArrayList will be returned.
     */
    public static ArrayList getMethodListForCurrentVerb(CWConnectorBusObj current_object)
    {
        LogAndTrace.traceMethodEntrance();
        ArrayList methodsList = new ArrayList();

        // The verb's application text is the list of method entries, separated by ';'.
        String methodStr = current_object.getVerbAppText(current_object.getVerb());

        CWConnectorUtil.generateAndTraceMsg(4,
            600009,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            methodStr);

        // A blank or ignored value yields an empty list, never null.
        if( JavaConnectorUtil.isBlankValue(methodStr) || JavaConnectorUtil.isIgnoreValue(methodStr) )
            return methodsList;

        // StringTokenizer skips empty tokens and does not trim. Example: "a;b;;c" gives [a, b, c],
        // while "a; b" gives "a" and " b" with its space.
        StringTokenizer st = new StringTokenizer(methodStr,
            ";",
            false);
        while( st.hasMoreTokens() )
        {
            methodsList.add(st.nextToken());
        }

        return methodsList;
    }

    //-------------------------------------------------------------------------
    /**
     * This method gets possible constructor method string from current verb's App view.
     * 
     * It checks the first entry of the passed method list; if its method name is "CONSTRUCTOR", that entry is returned, otherwise null.
     *
     * @param current_object The busobject for current verb
     * @param methodList A list consists of method discriptions for the current verb
     * @return The first method string of the current verb if it names a constructor, or null
     */
    public static String getConstructorForCurrentVerb(CWConnectorBusObj current_object, ArrayList methodList)
    {
        LogAndTrace.traceMethodEntrance();

        if( (methodList == null) || (methodList.size() < 1) )
            return null;

        // Only the first entry is checked; a constructor listed later is not found.
        String retStr = (String) methodList.get(0);

        try
        {
            int WriteToProxyStrLen = "WriteToProxy".length();
            int LoadFromProxyStrLen = "LoadFromProxy".length();

            // regionMatches is a case-sensitive prefix test, so any entry starting with
            // "WriteToProxy" is excluded; an entry shorter than the prefix does not match.
            if( retStr.regionMatches(0,
                    "WriteToProxy",
                    0,
                    WriteToProxyStrLen) )
            {
                return null; // proxy entries are not constructors
            }

            if( retStr.regionMatches(0,
                    "LoadFromProxy",
                    0,
                    LoadFromProxyStrLen) )
            {
                return null; // proxy entries are not constructors
            }

            Hashtable ht = current_object.getAttrASIHashtable(retStr,
                ";");

            String tempStr = MetaDataRetriever.getMethodName(ht);
            // This comparison is case-sensitive, unlike the CONSTRUCTOR check in
            // GeneralConnectionPool.
            if( (tempStr != null) && (tempStr.equals("CONSTRUCTOR")) )
            {
                CWConnectorUtil.generateAndTraceMsg(5,
                    600010,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    retStr);
            }
            else
                retStr = null;
        }
        catch( CWException cx )
        {
            // A parse failure is treated as "no constructor" and not passed on.
            retStr = null;
        }

        // One trace covers every null result here, including proxy entries and parse failures; an
        // empty list returns earlier without it.
        if( retStr == null )
            CWConnectorUtil.generateAndTraceMsg(5,
                600011,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

        return retStr;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the auto-load/write flag.
     * @param dynamicAttributes Attributes from which to extract the information.
     * @return The auto-load/write flag.
     */
    public static boolean getAutoLoadWriteFlag(Hashtable dynamicAttributes)
    {
        boolean retVal = false;
        String autoFlag = MetaDataRetriever.getStringFromASI(dynamicAttributes, "auto_load_or_write");
        try
        {
            // Only "true" in any case gives true; a missing key gives false.
            retVal = new Boolean(autoFlag).booleanValue();
        }
        catch( Exception ex )
        {
            LogAndTrace.logException(ex);
        }
        return retVal;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the MIME Type specified in the attribute objects
     * @param dynamicAttributes Attributes from which to extract the information
     * @return the string for the MIME type
     */
    public static String getMimeType(Hashtable dynamicAttributes)
    {
        return MetaDataRetriever.getStringFromASI(dynamicAttributes, "mime_type");
    }
}
