/*
 * Static helpers for a SOAP data handler. They read settings from a business object's
 * application-specific text, which holds semicolon-separated name=value pairs. With those settings
 * they find or build the child config object named by the cw_mo_soap property and wrap it in a
 * SOAPConfigMO, collect the attribute indexes to leave out, locate the header container attribute
 * and store reply body details back into a business object. A second group walks DOM trees to
 * resolve SOAP encoding references: 1.1 href references through DOMUtils, and 1.2 ref references
 * through a recursive search of the whole document. Level 4 trace messages are written only when
 * that trace level is enabled.
 */
package com.ibm.adapters.datahandlers.soap;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.exceptions.InvalidMOException;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state: every method is static, and the one shared value is the newline
 * constant, read once when the class loads.
 */
public class SOAPUtils
{  
   /** Empty constructor. */
    public SOAPUtils()
    {
    }

    /** 
     * Get the line separator of the current Operating System. 
     * @return The pre-defined Operating System line separator value.
     */
    public static String getNewline()
    {
        // The value comes from the line.separator system property, taken when the class was
        // initialised.
        return SOAPUtils.NEWLINE;
    }
    
    /**
     * Parses out the values for properties specified within the Application Specific Text. 
     * @param filter this String is the Application Specific Text value to parse the properties out of.
     * @param asiProperty this String defines the name of the property key whose value we are returning.
     * @return String representing the value of the specified property.
     */
    public static String getASIValue(String filter, String asiProperty)
    {
        // A null text yields null at once; callers such as getConfigMO then pass that null on as
        // the attribute name.
        if (filter == null)
        {
            return null;
        }
        StringTokenizer t1, t2;
        t1 = new StringTokenizer(filter, ";");
        String asiValue = null;
        while (t1.hasMoreTokens())
        {
            // Each pair is trimmed only on its outer edges. For
            // "cw_mo_soap=SoapCfg;soap_location=SOAPHeader", asking for "SOAP_LOCATION" returns
            // "SOAPHeader", because names compare without regard to case.
            asiValue = t1.nextToken();
            asiValue = asiValue.trim();
            // Tokens with no "=" or starting with "=" are skipped. The first matching pair wins
            // and later duplicates are ignored. A value holds only the text up to the next "=", so
            // "a=b=c" gives "b".
            if (asiValue.indexOf("=") > 0)
            {
                t2 = new StringTokenizer(asiValue, "=");
                if (t2.hasMoreTokens())
                {
                    if( t2.nextToken().compareToIgnoreCase(asiProperty) == 0 )
                    {
                        // A name with no value, such as "a=", does not end the search; later pairs
                        // are still examined.
                        if (t2.hasMoreTokens())
                        {
                            return t2.nextToken();
                        }
                    }
                }
            }
            
        }
        return null ;
    }
    
    /**
     * Plain substring test over the whole text, so a property name that appears inside a value or
     * inside a longer name also counts as present. A null ASIText is dereferenced.
     */
    public static boolean asiPropertyExists(String ASIText, String prop)
    {
    	boolean ret = false;
    	int index = ASIText.indexOf(prop);
    	
    	if( index == -1)
    	{
    		return ret;
    	}
    	else
    	{
    		ret = true;
    	}
    	
    	return ret;
    }
    
    /**
     * Returns the attribute indexes named by every property whose name starts with cw_mo_. For
     * example, "cw_mo_soap=SoapCfg" adds the index of attribute SoapCfg. Null app text gives an
     * empty Vector, and a name listed twice is added twice.
     */
    public static Vector getIgnoreList(BusinessObjectInterface bo) throws InvalidMOException
    {
        StringTokenizer t;
        String ASIToken, asiProperty, asiValue;
        int mIndex;
        Vector ignoreList = new Vector();
        StringBuffer excludedValues = new StringBuffer();
        

        // TODO: are we using a Vector of Integers or an array of ints ?
        String filter = bo.getAppText();
        if (filter != null)
        {

            t = new StringTokenizer(filter, ";");
    
            while (t.hasMoreTokens())
            {
                ASIToken = t.nextToken();
                ASIToken = ASIToken.trim();
                mIndex = ASIToken.indexOf("=");
                if (mIndex > 0)
                {
                
                    // The pair is split at the first "=", with name and value trimmed separately,
                    // so "cw_mo_soap = SoapCfg" is accepted and the value keeps any later "=".
                    asiProperty = ASIToken.substring(0, mIndex).trim();
                    if( asiProperty.startsWith("cw_mo_") )
                    {                        
                        asiValue = ASIToken.substring(mIndex + 1).trim();
                        int asiValueIndex;
                        try
                        { 
                            // A value that is not an attribute of this BO stops the whole scan
                            // with InvalidMOException, naming both the value and the property.
                            asiValueIndex = bo.getAttributeIndex(asiValue);
                        }
                        catch(CxObjectNoSuchAttributeException noSuchAttrError)
                        {
                            String errMsg = new StringBuffer().append("ASI Value: ").append(asiValue)
                                    .append(" specified as a value for property: ").append(asiProperty)
                                    .append(" does not exist in BO: ").append(bo.getName()).toString();
                            throw new InvalidMOException(errMsg);
                        }
                        ignoreList.add(new Integer(asiValueIndex)) ;
                        excludedValues.append(asiValue + ", ");
                    }
                }
            }
        }
        
        if( JavaConnectorUtil.isTraceEnabled(4) )
        {
            String traceMsg = new StringBuffer()
                    .append("Excluding the following attributes while building the SOAP Message: ")
                    .append(excludedValues.toString().substring(0, Math.max(0, excludedValues.length() - 2))).toString();
            JavaConnectorUtil.traceWrite(4, traceMsg);
        }
        return ignoreList;
    }
    
    /**
     * Looks up the attribute named by cw_mo_soap and uses its child business object as the config.
     * If that attribute is empty, a new object of its declared type is built with default values.
     * The result is wrapped in a SOAPConfigMO bound to dh and the parent BO's name.
     */
    public static SOAPConfigMO getConfigMO(BusinessObjectInterface bo, DataHandler dh) throws InvalidMOException
    {
        String asiValue = null;
        String appText = bo.getAppText();
        asiValue = SOAPUtils.getASIValue(appText, "cw_mo_soap") ;
        BusinessObjectInterface configMO = null;
        String configMOName = null ;
        try
        {
            configMO = ((BusinessObjectInterface)bo.getAttribute(asiValue));
            // The declared type name is read even when a child exists, because the creation step
            // below needs it when the child is empty.
            configMOName = bo.getAttrDesc(asiValue).getTypeName();
        }
        catch(CxObjectNoSuchAttributeException error){
            String errMsg = new StringBuffer().append("Value: ").append(asiValue)
                    .append(" specified as a value for property: ").append("cw_mo_soap")
                    .append(" does not represent a SOAP Child ConfigMO.").toString();
            throw new InvalidMOException(errMsg);
        }
        catch(NullPointerException nullError)
        {       
            String errMsg = "Attempting to retrieve the SOAP Config MO out of a null Business Object." ;
            throw new InvalidMOException(errMsg);
        }
        
        // An attribute that is present but unset does not fail; it is replaced here by a freshly
        // created default config. That config is not stored back into bo.
        if( configMO == null )
        {
            try
            {   
                configMO = JavaConnectorUtil.createBusinessObject(configMOName) ;
                configMO.setDefaultAttrValues();
            } 
            catch (BusObjSpecNameNotFoundException exce)
            {
                String errMsg = new StringBuffer()
                        .append("Could not instantiate an instance of the SOAP ConfigMO identified by BO name: ")
                        .append(configMOName).toString();
                throw new InvalidMOException(errMsg);
            }
        }        
        SOAPConfigMO soapMO = new SOAPConfigMO(dh);
        soapMO.setConfigMO(configMO, bo.getName());
        if( JavaConnectorUtil.isTraceEnabled(4) )
        {
            String traceMsg = new StringBuffer().append("Using default values: ").append(soapMO.toString()).toString();
            JavaConnectorUtil.traceWrite(4, traceMsg);        
        }
        return soapMO;
    }
    
    /**
     * Builds a new config child, sets its BodyName and BodyNS from the parser stack, and stores it
     * in the cw_mo_soap attribute. Any earlier child and its values are replaced. Exceptions from
     * the business object calls other than NullPointerException reach the caller.
     */
    public static void populateSOAPConfigMOinBO(BusinessObjectInterface bo, SOAPReadStacks parserStack) throws CxObjectNoSuchAttributeException,BusObjSpecNameNotFoundException,CxObjectInvalidAttrException
    {
        try
        {
            String asiVal = SOAPUtils.getASIValue(bo.getAppText(), "cw_mo_soap");
            BusinessObjectInterface tmpBO = JavaConnectorUtil.createBusinessObject(bo.getAttrDesc(asiVal).getTypeName());
            tmpBO.setAttrValue("BodyName", parserStack.getReturnBodyName());
            tmpBO.setAttrValue("BodyNS", parserStack.getReturnBodyNS());
            bo.setAttrValue(asiVal, tmpBO); 
        }
        catch(NullPointerException nullError)
        {   
            // A missing config MO is only traced, not reported to the caller.
            if( JavaConnectorUtil.isTraceEnabled(4) )
            {
                JavaConnectorUtil.traceWrite(4,"Failed to populate the return BO with the SOAP child config MO.");
            }
        }
    }
    
    /**
     * Expects the attribute at index to hold a child business object. An unknown index becomes
     * InvalidMOException and a null bo becomes SOAPDataHandlerException.
     */
    public static BusinessObjectInterface getChildBOByIndex(BusinessObjectInterface bo, int index) throws InvalidMOException, SOAPDataHandlerException 
   {
        BusinessObjectInterface childBO = null ;
        try
        {
            childBO = (BusinessObjectInterface) bo.getAttrValue(index);
        }
        catch(CxObjectNoSuchAttributeException error)
        {
            throw new InvalidMOException(error.getMessage()) ;
        }
        catch(NullPointerException nullError)
        {
            String errMsg = "Method: getBhildBOByIndex() found in class: SOAPUtils was passed a null Business Object.";
            throw new SOAPDataHandlerException(errMsg);
        }
        return childBO ;
    }
    
    /**
     * Finds the first single-valued, object-typed attribute whose app text has
     * soap_location=SOAPHeader, compared without case, and returns its index, or -1 when none
     * matches.
     */
    public static int getHeaderPos(BusinessObjectInterface bo) throws CxObjectNoSuchAttributeException,SOAPDataHandlerException
    {

        int max = bo.getAttrCount() - 1;
        int headerPos = -1;
        String headerASIValue = null;
        String soapLocationASIValue = null;
        CxObjectAttr attrDesc = null; 
        // The loop bound is attribute count minus one, so with 5 attributes only indexes 0 to 3
        // are checked.
        for (int i = 0; i < max; i++)
        {
            try
            {
                attrDesc = bo.getAttrDesc(i);
            }
                catch(NullPointerException nullError)
            {   
                String errMsg = "Attempting to retrieve the Header Container attribute position from a null Business Object";
                throw new SOAPDataHandlerException(errMsg);
            }                
            // Multi-cardinality and simple-typed attributes cannot be the header container, so
            // their app text is not parsed.
            if (!attrDesc.isMultipleCard() && attrDesc.isObjectType()  )
            {
                headerASIValue = attrDesc.getAppText();
                if (headerASIValue != null)
                {
                soapLocationASIValue = SOAPUtils.getASIValue(headerASIValue, "soap_location");
                    if (soapLocationASIValue == null)
                {
                    continue;
                }
                    if( soapLocationASIValue.compareToIgnoreCase("SOAPHeader") == 0)
                {
                    headerPos = i;
                    break;
                }
            }
                    
        }
        }
        return headerPos;
    }
    
    /**
     * Returns the element referenced by the href attribute of the passed in element,
     * or the element itself if it has no href (SOAP Encoding 1.1 references).
     */
    public static Element get11ReferencedElement(Element current) throws IllegalArgumentException
    {
        // Without an href the element resolves to itself. With one, the target is searched from
        // the document root, and an unknown id raises IllegalArgumentException.
        String nextID = DOMUtils.getAttribute(current, "href");
        Element element = null;
        
        // The namespace is used only to make the error message more exact.
        String namespace = current.getNamespaceURI();

        // Check if the element references another element.
        if (nextID != null)
        {
            // Remove the pound sign if it is there.
            if (nextID.length() > 0 && nextID.charAt(0) == '#')
            {
                nextID = nextID.substring(1);
            }

            // Get the element
            element = DOMUtils.getElementByID(
                current.getOwnerDocument().getDocumentElement(),
               nextID);

            if (element == null)
            {
                StringBuffer errMsgBuffer = new StringBuffer();
                
                errMsgBuffer.append("Element");
                errMsgBuffer.append((namespace == null ? " " : "Namespace: " + namespace));
                errMsgBuffer.append(" ");
                errMsgBuffer.append("Name: " + current.getNodeName());
                errMsgBuffer.append(" refers to non-existent ID: " + nextID);

                throw new IllegalArgumentException(errMsgBuffer.toString());
            }
        }
        else
        {
            element = current;
        }
        
        return element;
    }

    /**
     * Returns the element referenced by the SOAP Encoding 1.2 ref attribute of the passed in element,
     * or the element itself if it has no such reference.
     */
    public static Element get12ReferencedElement(Element current) throws IllegalArgumentException
    {
        String nextID;
        Element element = null;
        
        String namespace = current.getNamespaceURI();
        
        // Unlike the 1.1 form, the ref value is used as given with no "#" stripping, and the
        // lookup matches the 1.2 encoding id attribute rather than going through DOMUtils.
        nextID = DOMUtils.getAttributeNS(current, "http://www.w3.org/2003/05/soap-encoding", "ref");

        if (nextID != null)
        {
            // Get the element
            element = SOAPUtils.getElementById(
                current.getOwnerDocument().getDocumentElement(),
                nextID);

            if (element == null)
            {
                StringBuffer errMsgBuffer = new StringBuffer();
                
                errMsgBuffer.append("Element");
                errMsgBuffer.append((namespace == null ? " " : "Namespace: " + namespace));
                errMsgBuffer.append(" ");
                errMsgBuffer.append("Name: " + current.getNodeName());
                errMsgBuffer.append(" refers to non-existent ID: " + nextID);

                throw new IllegalArgumentException(errMsgBuffer.toString());
            }
        }
        else
        {
            element = current;
        }
        
        return element;
    }
   
    /**
     * Returns false only if the element is marked with the SOAP 1.1 encoding attribute root="0".
     */
    public static boolean isSerializationRoot(Element element)
    {        
        // The DOM returns an empty string for a missing attribute, which the length check treats
        // as a root.
        String rootValue = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "root");
        
        if (rootValue == null || rootValue.length() <= 0)
        {
            return true;
        }
        
        // Only the value "0" marks a non-root; root="false" or root="1" still returns true.
        if (rootValue.compareToIgnoreCase("0") == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Depth-first, pre-order search. Each element is tested before its children, and the first
     * match in document order is returned. Text and other non-element nodes are skipped, and the
     * recursion depth equals the nesting depth of the tree.
     */
    private static Element getElementById(Element elem, String id)
    {
        // Nothing to search.
        if (elem == null)
        {
            return null;
        }

        // is this my id.
        if (id.equals(elem.getAttributeNS("http://www.w3.org/2003/05/soap-encoding", "id")))
            return elem;

        // Look at the children.        
        NodeList children = elem.getChildNodes();

        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);

            if (child instanceof Element)
            {
               Element result = getElementById((Element) child, id);

               // A null from one subtree means no match there, so the search goes on with the next
               // sibling instead of stopping.
               if (result != null)
               {
                  return result;
               }
            }
        }

        return null;
    }
    
    
    //-----------------------------------------------------------------------------
    //         PRIVATE DATA MEMBERS
    //-----------------------------------------------------------------------------
    
    private static final String NEWLINE = System.getProperty("line.separator");
    

}
