package com.ibm.adapters.datahandlers.xml;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.AttrInfo;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPConfigMO;
import com.ibm.adapters.datahandlers.soap.SOAPStructUtils;
import com.ibm.adapters.datahandlers.soap.SOAPUtils;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.2 variant of the soap11 composer and reader. It writes the 2003/05 envelope namespace,
 * passes "1.2" to every createArrayElement call, and parses and writes faults in the 1.2
 * Code/Reason/Node/Role/Detail form. Every write-stack access casts soapdh to soap, so soapdh must
 * hold a soap instance or a ClassCastException follows.
 */
public class soap12 extends soap11 {

    public soap12(DataHandler dataHandler) {
        super(dataHandler);
    }

    /*
     * Builds the SOAP 1.2 message text from the data in the business object.
     * 
     * @param soapboWrapper wrapper containing BO whose data will be
     * written into the message.
     * @param reqEnvelope envelope containing data BO
     * @param reqBody body of envelope that contains data from BO 
     * @param reqDoc document containing data BO
     * @param mo Map object containing map information associated
     * with this business object and payload
     * @param utilizedAttrIndexVectorForHeader indexes of the attributes left out of the body; the header attribute is added
     * @return String representing the SOAP message.
     */
    protected String createSOAP12Message(SOAPBOWrapper soapboWrapper, Envelope reqEnvelope,
            Body reqBody, Document reqDoc, SOAPConfigMO mo, Vector utilizedAttrIndexVectorForHeader) throws Exception {
        BusinessObjectInterface bo = soapboWrapper.getBO();
        // With a map object the header is composed and the BO is wrapped as a top-level object.
        // With mo null no header is composed and the wrapper itself is written, so the BO fetched
        // above goes unused.
        if (mo != null) {
            // Create the soap BO header section of the message
            createHeader(bo, reqEnvelope, reqDoc, mo, utilizedAttrIndexVectorForHeader);
            createTLOWrapper(bo, reqEnvelope, reqBody, reqDoc, mo, utilizedAttrIndexVectorForHeader);
        } else {
            createNonTLOWrapper(soapboWrapper, reqEnvelope, reqBody, reqDoc);
        }

        // A null mo falls back to the default newline setting, so every newline below follows this
        // one flag.
        boolean writeNewLines = (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo
                .toUseNewLine());

        ((soap)soapdh).writeStacks.popStack();

        Header header = reqEnvelope.getHeader();
        Vector headerEntries = new Vector();
        // An envelope without a header leaves the list empty, so no Header element is written.
        if (header != null) {
            headerEntries = header.getHeaderEntries();
        }

        Vector bodyEntries = reqBody.getBodyEntries();

        StringBuffer newMessage = new StringBuffer();
        
        newMessage
            .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + (writeNewLines ? SOAPUtils.getNewline() : ""));
    
        // The SOAP-ENV prefix is bound only by this literal declaration. Fault, Code, Reason and
        // Detail elements are built with createElement using that prefix, so changing the prefix
        // here breaks their namespace.
        newMessage
            .append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + (writeNewLines ? SOAPUtils.getNewline() : ""));
        
        // An empty header list writes no Header element at all, not an empty one.
        if (headerEntries.size() > 0) {
            newMessage
                .append("<SOAP-ENV:Header>"
                    + (writeNewLines ? SOAPUtils.getNewline() : ""));
            for (int i = 0; i < headerEntries.size(); i++) {
                // Header entries go through XMLSerializer like the body entries below.
                StringWriter hsw = new StringWriter(1000);
                OutputFormat hformat = new OutputFormat();
                hformat.setIndenting( writeNewLines );
                hformat.setOmitXMLDeclaration( true );
                new XMLSerializer( hsw, hformat ).serialize( (Element) headerEntries.elementAt(i) );
                newMessage.append(hsw.toString());
                if (writeNewLines)
                    newMessage.append(SOAPUtils.getNewline());
            }
            newMessage
                .append("</SOAP-ENV:Header>"
                    + (writeNewLines ? SOAPUtils.getNewline() : ""));
        }
        
        newMessage
            .append("<SOAP-ENV:Body>"
                + (writeNewLines ? SOAPUtils.getNewline() : ""));
        
        Element bodyElement;

        // Body entries are indented only when new lines are written
        boolean preserving = writeNewLines;
        
        // Each body entry gets its own serializer and is appended in list order with no separator.
        for (int i = 0; i < bodyEntries.size(); i++) {
            // Serialize the XML document
            bodyElement = (Element) bodyEntries.elementAt(i);
            
            // 1000 is only the writer's starting capacity; longer entries still serialize in full.
            StringWriter sw = new StringWriter(1000);          
            OutputFormat format = new OutputFormat();
            
            format.setIndenting( preserving );
            // Without this, every body entry would start with its own XML declaration in the
            // middle of the envelope.
            format.setOmitXMLDeclaration( true );
            
            XMLSerializer serializer = new XMLSerializer( sw, format );
            serializer.serialize( bodyElement );
            
            newMessage.append(sw.toString());            
        }

        newMessage
            .append("</SOAP-ENV:Body>"
                + (writeNewLines ? SOAPUtils.getNewline() : ""));
                
        // No newline follows the closing envelope tag, even when newlines are on.
        newMessage.append("</SOAP-ENV:Envelope>");

        return newMessage.toString();
    }


    /**
         * Creates either an array or object container and composes a complex 
         * elements in this array.
         *
         * Composes complex elements that are of an 
         * <table><tr><td><b>soap enc:array type</b></td></tr></table>
         *
         * 
         * @param childContainer object or object container
         * @param document XML document in which elements are created
         * @param parent XML element to which array elements are added
         * @param attr attribute information about complexType element
         * @param mo Map object containing map information
         */
        protected void composeArrayTypeElement( Object childContainer, Document document, Object parent, 
                AttrInfo attr, SOAPConfigMO mo ) throws CxObjectNoSuchAttributeException,
                SOAPDataHandlerException {
        
            // Composes a multi-valued child. A wrapper ASI of "true" writes the items straight
            // under parent. With neither minoccurs nor maxoccurs an array element is created
            // around the items. Otherwise the items, or the all-style composition, go directly
            // under parent.
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Entering method composeArrayTypeElement()" );
            }

            Hashtable asiHash = attr.getAsiHash();

            // Get child container
            CxObjectContainerInterface cof = (CxObjectContainerInterface)
                childContainer;

            // Check if we need to write wrapper element
            String wrapper = (String) asiHash.get( "wrapper" );
            Element reqArrElement   = null;
            String allAttrName = null;


            // The wrapper test is case-insensitive and comes first, so it wins over any occurs
            // ASIs.
            if (wrapper != null && wrapper.equalsIgnoreCase("true")) {              
                //Bypass the array element. minoccurs,maxoccurs will not be composed.
                composeFromObjectContainer(cof, document, parent, mo, true, attr);
            }
            else if (asiHash.get( "maxoccurs" ) == null &&
                asiHash.get( "minoccurs" ) == null) { // not using minOccurs or maxOccurs                              
                // The array element's item count is the container's object count. Its push and pop
                // keep prefix declarations scoped to the array's subtree, and they must stay
                // paired.
                if (asiHash.get( "arrayof" ) != null) {                      
                    ((soap)soapdh).writeStacks.pushStack();
                    reqArrElement   = SOAPStructUtils.createArrayElement(
                        document, mo, attr, cof.getObjectCount(), ((soap)soapdh).writeStacks, "1.2");               
                    appendChildOrAddBodyEntry(parent, reqArrElement, mo);    
                    composeFromObjectContainer( cof, document, reqArrElement, mo, true,attr);                
                    ((soap)soapdh).writeStacks.popStack(); //our array element.
                } else {                      
                    ((soap)soapdh).writeStacks.pushStack();
                    reqArrElement   = SOAPStructUtils.createArrayElement(
                        document, mo, attr, cof.getObjectCount(), ((soap)soapdh).writeStacks, "1.2");                                 
                    appendChildOrAddBodyEntry(parent, reqArrElement, mo);    
                    // With no arrayof ASI each child is written under a synthetic attribute named
                    // "item" instead of the attribute's own info.
                    composeFromObjectContainer( cof, document, reqArrElement, mo, false, 
                        new AttrInfo( null, "item", null,
                        false, null ) );
                    ((soap)soapdh).writeStacks.popStack(); //our array element.
                }               
            } else if (wrapper != null && wrapper.equalsIgnoreCase("true")) {                               
                composeFromObjectContainer(cof, document, parent, mo, true, attr);
            } else {                
                    // The value of the all ASI is handed on to composeMaxAndAllElements.
                    if ((allAttrName = (String) asiHash.get( "all" )) != null) {
                        composeMaxAndAllElements(allAttrName, cof, document, parent, attr, mo);
                    } else {
                        // Occurs-style children are written directly under parent with no
                        // enclosing array element.
                        composeFromObjectContainer(cof, document, parent, mo, false, attr);
                    }                
            }


            //Step4. Check if attribute has a MinOccurs == 0 and the child is null, then write
            //Nill Attribute
            checkAndAddNillAttribute(reqArrElement, asiHash, mo);
            // reqArrElement is still null here in every branch except the no-occurs one.
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Exiting method composeArrayTypeElement()" );
            }

        }

        /**
         * Composes one single-valued child BO. childObject must be a BusinessObjectInterface. The
         * pushStack below is matched by the popStack after the nil check, so every branch must
         * leave the stack balanced.
         */
        protected void composeComplexTypeElement( Object childObject, Document doc,
                                            Object parent, AttrInfo attr,
                                          SOAPConfigMO mo )
                                              throws CxObjectNoSuchAttributeException,
                                              SOAPDataHandlerException {
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Entering method composeComplexTypeElement()" );
            }

            Element reqElement = null;
            Hashtable asiHash  = attr.getAsiHash();
            String arrayOfName = null;
            String attrName = null;
            String embedded_value =null;
            BusinessObjectInterface bo = ( BusinessObjectInterface ) childObject;

            ((soap)soapdh).writeStacks.pushStack();                                    
            
            // The arrayof ASI names an attribute of this BO that must be an object container. Its
            // object count becomes the array size, and a null value fails on getObjectCount.
            if ((arrayOfName = (String) asiHash.get( "arrayof" )) != null) {
                reqElement	= SOAPStructUtils.createArrayElement(doc, mo, attr, ((CxObjectContainerInterface) 
                    bo.getAttribute( arrayOfName )).getObjectCount(), ((soap)soapdh).writeStacks, "1.2");      
                appendChildOrAddBodyEntry(parent, reqElement, mo);                
                composeArrayWithAttributes(arrayOfName, bo, doc, reqElement, mo, false);
            } else if ((attrName = (String) asiHash.get( "all" )) != null) {                                  
                reqElement	= SOAPStructUtils.createComplexElement(doc, mo, attr, ((soap)soapdh).writeStacks);              
                appendChildOrAddBodyEntry(parent, reqElement, mo);                                       
                composeArrayWithAttributes(attrName, bo, doc, reqElement, mo, true);
            } else if ((embedded_value = (String) asiHash.get( "elem_value")) != null) {                
                Vector nonSimpleElements = new Vector();
                Node node		   = composeComplexExtensionOfSimpleType(bo, embedded_value, attr, doc, parent, mo, nonSimpleElements, false);     

                //Compose any non simple extensions that were collected
                composeElement( bo, doc, node, mo, nonSimpleElements);
                // If the returned node is not an Element, reqElement stays null for the nil check.
                // Only this branch pushes a null prefix entry before the shared popStack.
                if (node instanceof Element) {
                    reqElement = (Element) node;
                }                
                ((soap)soapdh).writeStacks.pushToPrefixStack(null);      
            } else {                
                reqElement = SOAPStructUtils.createComplexElement(doc, mo, attr, ((soap)soapdh).writeStacks);
                appendChildOrAddBodyEntry(parent, reqElement, mo);                               
                composeElement( bo, doc, reqElement, mo, null);
            }

            //checkAndAddNillAttribute
            checkAndAddNillAttribute(reqElement, asiHash, mo);
            ((soap)soapdh).writeStacks.popStack();
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Exiting method composeComplexTypeElement()" );
            }
        }

        /**
         * Writes an element for a complex child that has no value. Both the push and the pop must
         * run for every branch.
         */
        protected void composeEmptyComplexTypeElement(  Document doc,
                                            Object parent, AttrInfo attr,
                                          SOAPConfigMO mo )
                                              throws CxObjectNoSuchAttributeException,
                                              SOAPDataHandlerException {
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Entering method composeEmptyComplexTypeElement()" );
            }

            Element reqElement = null;
            Object attrValue  = null;
            Hashtable asiHash = attr.getAsiHash();
	 
            ((soap)soapdh).writeStacks.pushStack();
            // An arrayof child becomes an array element declared with zero items. The all and
            // default cases write the same plain complex element.
            if ( (String) asiHash.get( "arrayof" )!=null) {
                reqElement  = SOAPStructUtils.createArrayElement(doc, mo, attr, 0, ((soap)soapdh).writeStacks, "1.2"); 
                appendChildOrAddBodyEntry(parent, reqElement, mo);                
            } else if ((String) asiHash.get( "all" )!=null) {
                reqElement  = SOAPStructUtils.createComplexElement(doc, mo, attr, ((soap)soapdh).writeStacks);
                appendChildOrAddBodyEntry(parent, reqElement, mo);                           
            } else {
                reqElement = SOAPStructUtils.createComplexElement(doc, mo, attr, ((soap)soapdh).writeStacks);              
                appendChildOrAddBodyEntry(parent, reqElement, mo);
            } //check if nill needs to be added
            checkAndAddNillAttribute(reqElement, asiHash, mo);
            ((soap)soapdh).writeStacks.popStack();
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Exiting method composeEmptyComplexTypeElement()" );
            }
        }

        /**
         * Writes the empty form of a multi-valued child, following the same ASI precedence as
         * composeArrayTypeElement.
         */
        protected void composeEmptyArrayTypeElement( Document doc,
                                            Object parent, AttrInfo attr,
                                          SOAPConfigMO mo )
                                              throws CxObjectNoSuchAttributeException,
                                              SOAPDataHandlerException {

            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Entering method composeEmptyArrayTypeElement()" );
            }

            Hashtable asiHash = attr.getAsiHash();

            String wrapper = (String) asiHash.get( "wrapper" );
            Element reqArrElement   = null;
            String allAttrName = null;
            // Wrapped arrays produce nothing when empty. This return also skips the nil check and
            // the exit trace.
            if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
                //Dont add any thing
                return;
            } else if (asiHash.get( "maxoccurs" ) == null &&
               asiHash.get( "minoccurs" ) == null) { // not using minOccurs or maxOccurs
           
                // Both branches write the same zero-item array element, so arrayof does not change
                // the empty output.
                if ((String) asiHash.get( "arrayof" )!=null) {
                   ((soap)soapdh).writeStacks.pushStack();
                    reqArrElement   = SOAPStructUtils.createArrayElement(doc, mo, attr, 0, ((soap)soapdh).writeStacks, "1.2");
                     appendChildOrAddBodyEntry(parent, reqArrElement, mo);  
                    ((soap)soapdh).writeStacks.popStack(); //our prefix stack.    
                } else {
                    ((soap)soapdh).writeStacks.pushStack();
                    reqArrElement   = SOAPStructUtils.createArrayElement(doc, mo, attr, 0, ((soap)soapdh).writeStacks, "1.2"); 
                     appendChildOrAddBodyEntry(parent, reqArrElement, mo);  
                    ((soap)soapdh).writeStacks.popStack();
                }
            } else if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
                //Do Nothing
                return;
            } else {
                // An empty all-style child writes nothing and returns early.
                if ((allAttrName = (String) asiHash.get( "all" )) != null) {
                    //Do Nothing
                    return;
                } else {
                     // Occurs-style empty children fall back to an empty complex element, which
                     // runs its own nil check. reqArrElement stays null for the check below.
                     composeEmptyComplexTypeElement(doc,parent,attr,mo);
                }      
            }

            //Step4. Check if attribute has a MinOccurs == 0 and the child is null, then write
            //Nill Attribute
            checkAndAddNillAttribute(reqArrElement, asiHash, mo);
            if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
                JavaConnectorUtil.traceWrite( 5,
                "Exiting method composeEmptyArrayTypeElement()" );
            }

        }

    /**
	  * Returns element that this ref attribute refers to, resolved the
	  * SOAP 1.2 way.<br><br>
	  *
	  * eg.<br>
	  * <code>
	  * &lt;element ref=expCode/&gt;<br>
	  * &lt;element name=expCode&gt;<br>
	  *    &lt;simpleType&gt;<br>
	  * &lt;restriction base=string/&gt;<br>
	  *    &lt;/simpleType&gt;<br>
	  * &lt;/element&gt;<br>
	  * </code>
	  * @param element element containing a ref attribute
	  * @return the referenced element
	  */
	 protected Element getReferencedElement(Element element) {
	     // Ref resolution follows the SOAP 1.2 rules in SOAPUtils rather than the inherited ones.
	     return SOAPUtils.get12ReferencedElement( element );
	 }
	 
	 /**
	  * Fills in bo with data from specified SOAP fault element.
	  * 
	  * @param bo business object to be filled with fault data
	  * @param faultElem element from SOAP message that contains fault
	  * @throws IllegalArgumentException if <code>faultElem</code>
	  * is not valid soap fault element
	  */  
    protected void readFault(BusinessObjectInterface bo, 
        Element faultElem,
        SOAPConfigMO mo)
        throws IllegalArgumentException, 
            SOAPDataHandlerException, 
            CxObjectInvalidAttrException, 
            CxObjectNoSuchAttributeException, 
            BusObjSpecNameNotFoundException {      
        
        // Fills the fault BO from a 1.2 fault. Code and Reason are required, and their absence
        // throws IllegalArgumentException before the BO is touched. mo must not be null, because
        // the verb is read from it.
        if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
            JavaConnectorUtil.traceWrite( 5,
            "Entering method readFault()" );
        }
        
        // Missing Node or Role keys come back as null from the table, so those BO attributes are
        // set to null.
        Hashtable nodes = read12FaultElements(faultElem);
        
        // Set verb
        try {
            bo.setVerb( mo.getBOVerb() );
        } 
        catch( BusObjInvalidVerbException e ) {
            throw new SOAPDataHandlerException(
                    "Failed to set verb. Reason: " + e.getMessage() );
        }
        
        //    <code>faultcode</code>
	    bo.setAttrValue( "faultcode", nodes.get("Code") );	    
	    
	    //    <code>faultstring</code>
	    bo.setAttrValue( "faultstring", nodes.get("Reason") );
	        
	    //    <code>faultnode</code>
	    bo.setAttrValue( "faultnode", nodes.get("Node") );

	    //    <code>faultrole</code>
	    bo.setAttrValue( "faultrole", nodes.get("Role") );

	    // A fault without a Detail returns here, skipping the exit trace.
	    if (nodes.get("Detail") == null) {
	        return;
	    }

	    // Read the <Detail> element into a new detail BO
	    BusinessObjectInterface detailBo = JavaConnectorUtil.createBusinessObject(
	            bo.getAttrDesc( "detail" ).getTypeName() );
	    // The detail BO is created from the type name of the "detail" attribute and attached
	    // before it is filled. A read failure therefore leaves a partly filled detail on bo.
	    bo.setAttrValue( "detail", detailBo );
	    readElement( detailBo, (Element) nodes.get("Detail"), mo, -1, false, false );

	    if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
	        JavaConnectorUtil.traceWrite( 5,
	        "Exiting method readFault()" );
	    }
    }
    
    
	 /**
	  * Creates SOAP fault element in reply SOAP document to report error to 
	  * caller. Fault data is stored in passed-in BO. 
	  * 
	  * <BR><BR><b>Fault BO format:</b><BR>
	  * BO attribute containing fault code -- "faultcode"<BR>
	  * BO attribute containing fault string--"faultstring"<BR>
	  * BO attribute containing fault node ---"faultnode"<BR>
	  * BO attribute containing fault role ---"faultrole"<BR>
	  * <BR><BR><b>Detail BO format:</b><BR>
	  * <code>
	  * &lt;BusinessObjectDefinition name="detail"&gt;<BR>
	  * &lt;AttributeDefinition name="errorMsg" type="String" isKey="false" /&gt;<BR>
	  *  &lt;---- The list of other attributes<BR>
	  *       &lt;AttributeDefinition name="exceptionCode" type="Integer" isKey="false" /&gt;<BR>
	  *       &lt;AttributeDefinition name="exceptionData" type="String" isKey="false" /&gt;<BR>
	  *       &lt;AttributeDefinition name="exceptionType" type="String" isKey="false" /&gt;<BR>
	  * &lt;/BusinessObjectDefinition&gt;<BR>
	  * </code>
	  * <BR><BR>
	  * @param bo business object containing data to use to create fault 
	  * element
	  * @param body SOAP body element in reply SOAP document into which fault 
	  * data will be put
	  * @param doc reply SOAP document
	  * @throws CxObjectNoSuchAttributeException, SOAPDataHandlerException
	  */
	 protected void composeFault( BusinessObjectInterface bo, Body body,
	                              Document doc, SOAPConfigMO mo ) throws CxObjectNoSuchAttributeException, 
	                                                                     IllegalArgumentException,
	                                                                     SOAPDataHandlerException {
	     // Creating the Fault replaces all existing body entries. Code and Reason then throw when
	     // their attribute is missing or empty, while Role and Node are left out silently.
	     if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
	         JavaConnectorUtil.traceWrite( 5,
	                                       "Entering method composeFault()" );
	     }	     	         		
	     
	     //Create fault elemnt
	     Element faultElement = doc.createElement("SOAP-ENV:Fault");	
	     
	     boolean writeNewLines = (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo
                 .toUseNewLine());

	     // When newlines are on, the newline text node is the Fault's first child.
	     if (writeNewLines)
                 faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
	     
	     // The fault element is the only body entry
         Vector entries = new Vector();
         entries.addElement( faultElement );
         // This replaces any body entries already present, so the Fault is the only entry.
         body.setBodyEntries( entries );
				
		// <faultcode>
	     createFaultCode(bo, doc, faultElement, mo);
	     
	     // <faultstring>
	     createFaultString(bo, doc, faultElement, mo);
	     
	     // <faultnode>
	     createFaultNode(bo, doc, faultElement, mo);

	     // <faultrole>
	     createFaultRole(bo, doc, faultElement, mo);
	     
	     //detail element	    
	     BusinessObjectInterface detailBo = null;
	     Element detailElement = null;      
	     try {  
	         /* 
	          * If there is a 'detail' attribute in the faults BO and it is non-null, 
	          * add the <Detail> child element. If there is no 'detail' attribute, no
	          * <Detail> child will be added to the <Fault> element. 
	          */ 
	         bo.getAttrDesc( "detail" );	         
	         // getAttrDesc throws if there is no detail attribute, and the catch below turns that
	         // into a Fault with no Detail. A detail attribute that is not a single BO raises
	         // ClassCastException.
	         detailBo = (BusinessObjectInterface) bo.getAttribute( "detail" );
	         // A null detail ends here with no Detail element and no exit trace.
	         if( detailBo == null ) {
	             return;
	         }

                 // Detail is appended after Role and Node, so it is always the Fault's last
                 // element child.
                 detailElement = doc.createElement("SOAP-ENV:Detail");

                 if (writeNewLines)
                     detailElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
                 
                 // no prefix stacks used.
                 faultElement.appendChild( detailElement );    
                 if (writeNewLines)
                     faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
	     } catch ( CxObjectNoSuchAttributeException e ) {	         
	         return;
	     } catch ( ClassCastException e ) {
	         
	         // Rethrown so the caller sees a data handler error rather than a cast failure.
	         throw new SOAPDataHandlerException("The detail attribute in this fault BO must be a " +
	                                   "single cardinality business object type." );
	     } 	      

	     // Now compose the detail element.         
	     composeElement( detailBo, doc, detailElement, mo, null);

	     if( JavaConnectorUtil.isTraceEnabled( 5 ) ) {
	         JavaConnectorUtil.traceWrite( 5,
	                                       "Exiting method composeFault()" );
	     }
	 }
	 
    // These are imported soap version differences for fault handling.  Extra 1.2
    // fault elements are also part of the this fault fragment.
    
    /**
     * This is the SOAP 1.2 specific fault parsing.
     * 
     * @param faultElement The fault to be parsed.
     *
     * @throws IllegalArgumentException Description of the Exception
     * @return  Hashtable of all fault elements
     */
    
    /*
     <env:Fault>
     <env:Code>
       <env:Value>env:Sender</env:Value>
       <env:Subcode>
         <env:Value>rpc:BadArguments</env:Value>
       </env:Subcode>
     </env:Code>
     <env:Reason>
       <env:Text xml:lang="en">Processing error</env:Text>
     </env:Reason>
     <env:Detail>
       <e:myFaultDetails>
         <e:message>My application didn't like this header</e:message>
       </e:myFaultDetails>
     </env:Detail>
    </env:Fault>

    */
    
    private Hashtable read12FaultElements(Element faultElement) {
        // Collects the 1.2 fault children into a table. Code and Reason map to strings, Node and
        // Role to their character data, and Detail to its Element. "Fault" holds a readable
        // summary.
        Element code		= null;
        Element reason		= null;
        Element node		= null;
        Element role		= null;
        Element detail		= null;
        
        // str builds the summary, e.g. " Fault Code = X Fault String = Y".
        String str = "";
        String faultString	= "";
        String nodeStr      = "";
        String roleStr      = "";
        
        Hashtable faultElements = new Hashtable();
        
        // Normally it is an error to see another kind of element.
        // However, SOAP doesn't prohibit some other kinds of entries.
        // We will just skip them if no namespace or unexpected elements.
        // There are sequence requirements for the <SOAP-ENV:Code> and 
        // <SOAP-ENV:Reason> elements.
        //
        // <SOAP-ENV:Fault>
        //   <SOAP-ENV:Code>
        //       <SOAP-ENV:Value>SOAP-ENV:MustUnderstand
        //   </SOAP-ENV:Code>
        //   <SOAP-ENV:Reason><xml:lang="en-US">A mandatory SOAP
        //		header (CorpTrans), was not understood
        //   </SOAP-ENV:Reason>
        //   <SOAP-ENV:Node>http://node.example/service
        //   </SOAP-ENV:Node>
        //  <SOAP-ENV:Detail>
        //	<si:ErrorSource><siterr:ErrNum>907
        //		</siterr:ErrNum>
        //		<siterr:ErrInfo>Internal Error
        //		</siterr:ErrInfo>
        //		<siterr:ErrData>i00210
        //		</siterr:ErrData>
        //	</si:ErrorSource>
        //  </SOAP-ENV:Detail>
        // </SOAP-ENV:Fault>
        // 
        // Both the generic fault elements and the faultDetail entry
        // is not namespace constrained in SOAP 1.1.  However, it must
        // be namespace constrained in SOAP 1.2. 
        //		
        for (Element entry = DOMUtils.getFirstChildElement(faultElement);
           entry != null;
           entry = DOMUtils.getNextSiblingElement(entry)) {

          // For elements built without namespace support the local name and namespace are null.
          // The tag name fallback still leaves ns null, so such children are never matched.
          String ns = entry.getNamespaceURI();
          String localName = entry.getLocalName();
          
          if (localName == null) 
             localName = entry.getTagName();
          
          // Only children in the SOAP 1.2 envelope namespace count. Others are skipped, and a
          // repeated element keeps its last occurrence.
          if ("http://www.w3.org/2003/05/soap-envelope".equals(ns)) {  
             //Remember each known SOAP 1.2 fault element
             if (localName.equals("Code"))
                 code = entry;
             else if (localName.equals("Reason"))
                 reason = entry; 
             else if (localName.equals("Node"))
                 node = entry;   
             else if (localName.equals("Role"))
                 role = entry;  
             else if (localName.equals("Detail"))
                 detail = entry;
           }
        }
        
        // A missing Code aborts parsing with IllegalArgumentException.
        if (code != null) {
            String codeValue = getFaultCodeValue(code);
            str += " Fault Code = " + codeValue;
            faultElements.put("Code", codeValue);
        }
        else {
             // code is a required <Fault> element
            throw new IllegalArgumentException("A 'http://www.w3.org/2003/05/soap-envelope#Fault' " +
                    "element must contain a: 'Code' element.");
        }
        

        // A missing Reason also aborts parsing, after Code has been checked.
        if (reason != null) {    
            faultString = getFaultStringValue(reason);
            str += " Fault String = " + faultString;
            faultElements.put("Reason", faultString);
        }
        else {
              // reason is a required <Fault> element
            throw new IllegalArgumentException("A 'http://www.w3.org/2003/05/soap-envelope#Fault' " +
                    "element must contain a: 'Reason' element.");
        }

        
        // Node and Role are optional; when absent, their keys are not put in the table.
        if (node != null) {
            nodeStr = DOMUtils.getChildCharacterData( node );
            str += " Fault Node = " + nodeStr;
            faultElements.put("Node", nodeStr);
        }
        
        if (role != null) {
            roleStr = DOMUtils.getChildCharacterData( role );
            str += " Fault Role = " + roleStr;
            faultElements.put("Role", roleStr);
        }
        
        // Detail is stored as the Element itself, and readFault casts it back.
        if (detail != null) {
        	faultElements.put( "Detail", detail );
        }
        
        faultElements.put("Fault", str);
        return faultElements;
    }

    /**
     * 
     * Takes a SOAP 1.2 <env:Code> XML Fragment and returns a formatted String suitable
     * for a cx business object.
     * 
     * <env:Code>
     *   <env:Value>env:Sender</env:Value>
     *   <env:Subcode>
     *      <env:Value>rpc:BadArguments</env:Value>
     *      <env:Subcode>
     *          <env:Value>rpc:BadArguments</env:Value>
     *      </env:Subcode>
     *   </env:Subcode>
     * </env:Code>
     * 
     */
    private String getFaultCodeValue(Element code) {
        // Walks Value, then the first child of each following Subcode, adding one QName plus a
        // space per level. For example, Value env:Sender with Subcode Value rpc:BadArguments gives
        // "<envelope ns>#Sender <rpc ns>#BadArguments ", ending in a space. An empty Code gives
        // "".
        StringBuffer faultCodeValue = new StringBuffer(100);
        
        Element childValue = DOMUtils.getFirstChildElement(code);
        while (childValue != null) {
            String str = getQNameToAdd(childValue);
            // Blank QNames, such as a prefixed value with an empty local part, are left out.
            if(!"".equals(str.trim()))
                faultCodeValue.append(str).append(" ");
            
            Element nextChild = DOMUtils.getNextSiblingElement(childValue);
            if(nextChild == null)
                break;
            // A Subcode with no child element ends the walk.
            childValue = DOMUtils.getFirstChildElement(nextChild);
        }
        
        return faultCodeValue.toString();
    }

    /**
     * Looks for any namespaces used by the childValue element and converts
     * any namespace prefixed elements to fully qualified QNames instead (used for
     * the <soapenv:Value> and <soapenv:subcode> elements in the 
     * <soapenv:code> fragment.
     * 
     * @param childValue Element to be added
     * 
     * @return the QName text of the element's value
     */
    private String getQNameToAdd(Element childValue) {        
        // Splits "prefix:local" at the first colon. Text with no colon is used as the local name
        // with no namespace.
        String text = DOMUtils.getChildCharacterData(childValue);
        
        String nsUri = "";
        String localname = "";
       
        if(text != null) {
            int index = text.indexOf(":");
            
            if(index != -1) {
                String prefix = text.substring(0, index);
                localname = text.substring(index+1);
                
                // The prefix is resolved from the declarations in scope at childValue. An
                // undeclared prefix leaves nsUri null, so only the bare local name is returned.
                nsUri = DOMUtils.getNamespaceURIFromPrefix(childValue, prefix);
            }
            else {
                localname = text;
            }
        }    
        
        return getQNameString(nsUri, localname);
    }
    
    /**
     *  Takes a namespace URI and local name and converts to QName text representation.
     * 
     * @param nsUri the namespace URI to qualify the local name in the QName
     * @param localName the QName local name (not prefixed)
     * 
     * @return the QName as a URI#localName string
     */
    private String getQNameString(String nsUri, String localName) {
        
        // Example: ("urn:x", "Sender") gives "urn:x#Sender", ("", "Sender") gives "Sender", and
        // ("urn:x", "") gives "".
        if(nsUri != null && !"".equals(nsUri.trim())) {
            if(localName != null && !"".equals(localName.trim()))
                return nsUri + "#" + localName;
            else
                return "";
        }
        else
            return localName;
    }
    
    /**
     * 
     * Takes a SOAP1.2 <env:Reason> XML Fragment and extracts the single child 
     * <env:text> element.
     * 
     * <env:Reason>
     *   <env:Text xml:lang="en">
     *      Processing error
     *   </env:Text>
     * </env:Reason>
     * 
     */
    private String getFaultStringValue(Element reason) {
        // Normally <env:Text> element takes this form:
        //<env:Reason>
        //  <env:Text xml:lang="en">Processing Error
        //  </env:Text>
        //</env:Reason>
        // But this function ignores the xml:lang element, 
        // just "flattens" into a string value.
        Element text = DOMUtils.getFirstChildElement(reason);
        // Only the first child element of Reason is read. Further Text elements, such as other
        // languages, are ignored.
        return DOMUtils.getChildCharacterData(text);    
    }
    
     /**
     * 
     * Takes the business object of a SOAP Fault and extracts the <faultcode> 
     * value and creates an <env:Value> XML Fragment within a <env:Code> element.
     * 
     */
    private void createFaultCode(BusinessObjectInterface bo, 
                                        Document doc,
                                        Element faultElement,
                                        SOAPConfigMO mo) throws SOAPDataHandlerException {
        // faultcode is required: null, empty or missing all throw SOAPDataHandlerException. A
        // non-String value fails the cast with an uncaught ClassCastException.
        try {    
            // Check to see if bo has a faultcode attribute
            Object faultCodeAttr = bo.getAttrValue("faultcode");

            // faultcode is a required SOAP fault attribute
            if ( faultCodeAttr != null && !faultCodeAttr.equals( "" ) ) {

                // Create the required <env:Code><Value> nodes
                Element code  = doc.createElement("SOAP-ENV:Code");
                Element value = doc.createElement("SOAP-ENV:Value");
                // The attribute text is handed to setElemValue as is, so a value read back by
                // readFault keeps its "uri#local" form.
                setElemValue(doc, value, (String) faultCodeAttr, null);
                faultElement.appendChild(code);
                code.appendChild(value);
                // bump the newString
                if (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo.toUseNewLine())
                    faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
            }
            else {
                // faultcode is a required SOAP fault attribute                
                throw new SOAPDataHandlerException("The attribute faultcode has either a null "
                     + "or empty value." );
            }
        } catch ( CxObjectNoSuchAttributeException e ) {
            throw new SOAPDataHandlerException( "faultcode is a required fault attribute. " +
                                                e.getMessage() );
        }
        catch ( SOAPDataHandlerException e ) {
            // This catches the exception thrown just above, so the message carries the prefix
            // twice in effect, e.g. "faultcode is a required fault attribute. The attribute
            // faultcode has either a null or empty value."
            throw new SOAPDataHandlerException( "faultcode is a required fault attribute. " +
                                                e.getMessage() );        
        }
        return;
    }
    
     /**
     * 
     * Takes the business object of a SOAP Fault and extracts the 
     * <faultstring> value and creates an <env:Reason> XML Fragment 
     * within an <env:Text> element.
     * 
     */
    private void createFaultString(BusinessObjectInterface bo, 
                                        Document doc,
                                        Element faultElement,
                                        SOAPConfigMO mo) throws SOAPDataHandlerException {
        // faultstring follows the same rules as faultcode: required, non-empty, String, with
        // errors rewrapped the same way.
        try {            
            // get faultString attribute
            Object faultStringAttr = bo.getAttrValue( "faultstring" );
            
            if ( faultStringAttr != null && !faultStringAttr.equals( "" ) ) {                
                Element reason = doc.createElement("SOAP-ENV:Reason");
                Element text   = doc.createElement("SOAP-ENV:Text");
                // populate the <Text> element with the faultstring string
                setElemValue( doc, text, (String) faultStringAttr, null);  
                // The language is always en-US, whatever the text.
                text.setAttribute("xml:lang", "en-US");
                // add the text element to reason
                faultElement.appendChild(reason);
                reason.appendChild(text);
                // bump the newString
                if (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo.toUseNewLine())
                    faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
            } 
            else {
                // faultstring is a required SOAP fault attribute                
                throw new SOAPDataHandlerException( 
                    "The attribute faultstring has either a null or empty value." );
            }
        } catch ( CxObjectNoSuchAttributeException e ) {
            throw new SOAPDataHandlerException( 
                "faultstring is a required fault attribute. " + e.getMessage() );
        }
        catch ( SOAPDataHandlerException e ) {
            throw new SOAPDataHandlerException( 
                "faultstring is a required fault attribute. " + e.getMessage() );           
        }
        return;
    } //createFaultString
    
    /**
     * 
     * Takes the business object of a SOAP Fault and extracts the 
     * <faultrole> value and creates an <env:Role> XML Fragment 
     * within the base <env:Fault> element.
     * 
     */
    private void createFaultRole(BusinessObjectInterface bo, 
                                        Document doc,
                                        Element faultElement,
                                        SOAPConfigMO mo) {
        // Role is optional. Any failure, including a missing attribute or a non-String value, is
        // only traced and the Role element is left out.
        try {            
            // get faultRole attribute
            Object faultRoleAttr = bo.getAttrValue( "faultrole" );            
            if ( faultRoleAttr != null && !faultRoleAttr.equals( "" ) ) {                
                Element role   = doc.createElement("SOAP-ENV:Role");
                // populate the <Role> element with the faultRole string
                setElemValue( doc, role, (String) faultRoleAttr, null);
                // add the role element to the SOAP:Fault element
                faultElement.appendChild(role);
                // bump the newString
                if (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo.toUseNewLine())
                    faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
            } 
        } catch ( Exception e ) {
            if (JavaConnectorUtil.isTraceEnabled(5)) 
               soapdh.traceWrite("Unable to write fault Role element: " + e.getMessage(), 5 );
        }
    } //createFaultRole
    
    /**
     * 
     * Takes the business object of a SOAP Fault and extracts the 
     * <faultnode> value and creates an <env:Node> XML Fragment 
     * within the base <env:Fault> element.
     * 
     */
    private void createFaultNode(BusinessObjectInterface bo, 
                                        Document doc,
                                        Element faultElement,
                                        SOAPConfigMO mo) {
        // Node is optional and handled like Role: failures are traced, never thrown.
        try {            
            // get faultNode attribute
            Object faultNodeAttr = bo.getAttrValue( "faultnode" );            
            if ( faultNodeAttr != null && !faultNodeAttr.equals( "" ) ) {                
                Element node   = doc.createElement("SOAP-ENV:Node");
                // populate the <Node> element with the faultNode string
                setElemValue( doc, node, (String) faultNodeAttr, null);
                // add the node element to the SOAP:Fault element
                faultElement.appendChild(node);
                if (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo.toUseNewLine())
                    // bump the newString
                    faultElement.appendChild( doc.createTextNode( SOAPUtils.getNewline() ) );
            } 
        } catch ( Exception e ) {
            if (JavaConnectorUtil.isTraceEnabled(5)) 
               soapdh.traceWrite("Unable to write fault Node element: " + e.getMessage(), 5 );
        }
    } //createFaultNode
}
