/*
 * Builds DOM elements for outgoing SOAP messages from AttrInfo descriptions, and reads type names
 * back from incoming elements. On the write side, each public create method calls createElement,
 * which picks or declares the element's namespace prefix through the shared SOAPWriteStacks and
 * pushes one prefix entry. It then adds xsi:type or array attributes for SOAP 1.1 or 1.2, mapping
 * to schema types through the static SOAPMappingRegistry when needed. Because one SOAPWriteStacks
 * carries the declared namespaces across calls, the order of create calls decides which element
 * declares each prefix. On the read side, getTypeStringFromElement picks the xsi:type or array
 * item type, and extractTypeName and extractTypePrefix split it at the colon.
 */
package com.ibm.adapters.datahandlers.soap;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.util.Hashtable;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**  This class does all its work staticly,
   *   
   *  It deal mainly with creating elements for XML docs.
   *  It is given an AttrInfo and figures out all the 
   *  attributes needed to create the Element. Moderate fault tolerence.
   *
   */
  public  class SOAPStructUtils
    {

        /**
         * A single static registry shared by every call in the class. All lookups between Java
         * classes and schema QNames go through it using the SOAP 1.1 encoding style URI.
         */
        public static SOAPMappingRegistry smr = new SOAPMappingRegistry(); 




        /**
          *  Creates an element according to the AttrInfo.
          *  Declares the element namespace if it is not yet declared.
          */

        private static Element createElement( Document d, AttrInfo a,SOAPWriteStacks wstacks ) throws SOAPDataHandlerException
          {
              String name = a.getElemName();
          

              Element theElement = null;

              try{
                  // The element is namespace-qualified only when the AttrInfo has an asi hash
                  // holding an "elem_ns" URI. Every other path creates a plain, unprefixed
                  // element.
                  if( a!= null )  {
                      Hashtable ht = a.getAsiHash();
                      if( ht != null){
                      
                          String uri = (String)ht.get("elem_ns");
                     
                          if ( uri != null ){

                              // If an enclosing element already declared this URI, its prefix is
                              // reused and no xmlns attribute is written. Descendants therefore
                              // share one declaration.
                              String prefix = wstacks.getPrefixFromURIInEnvStack(uri);
                              if ( prefix != null ){
                                  theElement = d.createElement(prefix+":"+name);
                                  // Each branch pushes exactly one prefix-stack entry per created
                                  // element, with null marking an unqualified one. The stack depth
                                  // therefore follows the element nesting built through this
                                  // class.
                                  wstacks.pushToPrefixStack(prefix);
                              }
                              else{
                                  // The URI is not yet declared, so a fresh prefix is bound on
                                  // this element and recorded in the env stack. For example, with
                                  // elem_ns "urn:x", name "Order" and a next prefix p, this yields
                                  // <p:Order xmlns:p="urn:x">.
                                  prefix = wstacks.getNextPrefix();
                                  theElement = d.createElement( prefix+":"+name);
                                  theElement.setAttribute("xmlns:"+prefix,uri);
                                  wstacks.addNSDeclarationToEnvStack(prefix,uri);
                                  wstacks.pushToPrefixStack(prefix);
                              }
                          }
                          else{
                              theElement = d.createElement(name);
                              wstacks.pushToPrefixStack(null);
                         
                          }
                      }
                      else{
                          theElement = d.createElement(name);
                          wstacks.pushToPrefixStack(null);
                      }
                  } 
                  else{
                      theElement = d.createElement(name);
                      wstacks.pushToPrefixStack(null);
                  
                  }
              } catch ( DOMException de ){
                  // A DOMException (for example an illegal character in the name) and a
                  // NullPointerException from missing inputs are both wrapped as
                  // SOAPDataHandlerException, so callers see only the one checked type.
                  throw new SOAPDataHandlerException("Could not create Element named: "+name+
                                                     "Reason: "+de.getMessage());
              } catch ( NullPointerException ne )
                {
                    throw new SOAPDataHandlerException("Could not create Element named: "+name+
                                                       "Reason: "+ne.getMessage());
                }
              // The trace line is written only after the element exists, so a failed creation
              // leaves no "Creating element" trace.
              if(JavaConnectorUtil.isTraceEnabled( 4 ) ) {
                  JavaConnectorUtil.traceWrite( 4, "Creating element: "+a.getElemName());
              }
              return  theElement;

          }
        /**
          *  Creates a simple element.  Calls createElem then Adds
          *  type information if required.
          */
        public static Element createSimpleElement( Document d, SOAPConfigMO config , AttrInfo a, SOAPWriteStacks wstacks) throws SOAPDataHandlerException
          {

              Element e = createElement(d,a, wstacks);

              // Type information is optional. With no config, or getTypeInfo false, the element
              // carries no xsi:type and no binary flag is set.
              if(config!= null && config.getTypeInfo()){
                  createSimpleTypeInfo(e,a,wstacks);
              }

              return e;

          }



        /**
          *  Creates a complex element.  Calls createElem then Adds
          *  type information if required.
          */

        public static Element createComplexElement( Document d, SOAPConfigMO config, AttrInfo a,SOAPWriteStacks wstacks) throws SOAPDataHandlerException
          {
              Element e = createElement(d,a,wstacks );
              // The newline text node is appended before any child elements, so the first child
              // starts on its own line in the serialized output.
              if ( config.toUseNewLine() ){
                  e.appendChild(d.createTextNode(SOAPUtils.getNewline()));
              }
              // The complex type step also needs a non-null AttrInfo. createComplexTypeInfo then
              // returns early if the asi hash is absent.
              if( config!= null &&config.getTypeInfo() && a!= null){
                  createComplexTypeInfo(e,a,wstacks);
              }

              return e;
          }



        /**
          *  Creates an array element, ie:
          * <CW-Array xsi:type="SOAP-ENC:Array" itmType="xsd:string" arraySize="5">
          */

        public static Element createArrayElement(Document d,SOAPConfigMO config, AttrInfo a, int arraySize,SOAPWriteStacks wstacks, String version ) throws SOAPDataHandlerException
          {
              // arraySize and version are used only when type information is written. Without it,
              // an array element looks like any complex element.
              Element e = createElement(d,a,wstacks);
              if ( config.toUseNewLine() ){
                  e.appendChild(d.createTextNode(SOAPUtils.getNewline()));
              }
              if( config!= null &&config.getTypeInfo()){
                  createArrayTypeInfo(e,a,arraySize,wstacks,version);
              }
              return e;
          }

        /**
          *  Creates the body wrapper element in the configured body namespace.
          */
        public static Element createBodyWrapperElement( Document d, SOAPConfigMO config, SOAPWriteStacks stacks) throws SOAPDataHandlerException{
            if(JavaConnectorUtil.isTraceEnabled( 4 ) ) {
                JavaConnectorUtil.traceWrite( 4, "Entering method createBodyWrapperElement()");
            }
         
            Element bodyEl=null;
            try{
                // Unlike createElement, the body wrapper never looks up an existing declaration.
                // It always takes a new prefix, records it with addURIToStack and declares it on
                // the wrapper itself.
                String prefix = stacks.getNextPrefix();
                stacks.addURIToStack(prefix,config.getBodyNS());
                bodyEl = d.createElement(prefix+":"+config.getBodyName());
                bodyEl.setAttribute("xmlns:"+prefix,config.getBodyNS());
                if ( config.toUseNewLine() ){
                    bodyEl.appendChild(d.createTextNode(SOAPUtils.getNewline()));
                }
                // The body prefix is pushed last, after the element and its xmlns attribute are
                // built. Elements created inside the wrapper can then resolve the body namespace
                // through the stacks.
                stacks.pushToPrefixStack(prefix);
            }catch ( DOMException de ){
                throw new SOAPDataHandlerException("Could not create Element named: "+config.getBodyName() +
                                                   "Reason: "+de.getMessage());
            }catch ( NullPointerException ne ){
                throw new SOAPDataHandlerException("Could not create Element named: "+config.getBodyName() +
                                                   "Reason: "+ne.getMessage());
            }

            if(JavaConnectorUtil.isTraceEnabled( 4 ) ) {
                JavaConnectorUtil.traceWrite( 4, "Exiting method createBodyWrapperElement()");
            }
            return bodyEl;
        }

        /**
          *  Creates xsi:type attribute for simple elements.
          */
       
        private static void createSimpleTypeInfo( Element e, AttrInfo a, SOAPWriteStacks wstacks) throws SOAPDataHandlerException
          {
              // The hash and type name are read up front. The method writes nothing when the asi
              // hash is null.
              Hashtable ht = a.getAsiHash();
              String valredorName = a.getTypeName();
              boolean valredorType = a.getCwType();

              if( a.getAsiHash() == null )  {
                  return;
              }
              // flag binary content
              if(valredorName.equals("base64Binary") ) {
                  // The binary switch is set on the shared stacks before any early return. A
                  // base64Binary attribute is flagged even when the xsdtype path is taken
                  // afterwards.
                  wstacks.setBinarySwitch(true);
              }



              String value = null;

              // If the asi property xsdtype is set to true, an xsd simple type is created from
              // type_name and type_ns.  Otherwise, if the type comes from valredor, the xsd
              // type mapped from the valredor data type is used.  If not, type_ns is used for
              // the type prefix, or the current prefix when type_ns is not set.
              String xsdType = (String)ht.get( "xsdtype" );
              // xsdtype "true", in any letter case, overrides both the ValreDor mapping and
              // type_ns. A null version asks createXSDType for the scalar form.
              if(  xsdType != null &&   xsdType.equalsIgnoreCase(  "true" ) ){
                  createXSDType( e, a, 0,null);
                  return;
              }
              if( valredorType ){
                  // ValreDor name to Java class to schema type, e.g. "Integer" gives int.class
                  // and then the registry's name for int. The xsd prefix is written but not
                  // declared on this element.
                  QName q =  queryElementType(getJavaClassFromCwldType(valredorName));
                  e.setAttribute(  "xsi:type", "xsd:" +q.getLocalPart());          
              }
              else{
                  // With type_ns set, the xsi:type prefix follows the same reuse-or-declare rule
                  // as element names. For example, type "Address" under an undeclared namespace
                  // bound to new prefix p gives xsi:type="p:Address" plus xmlns:p on this element.
                  if( (value = (String)ht.get( "type_ns" ) ) != null){
                      String prefix = wstacks.getPrefixFromURIInEnvStack(value);
                      if ( prefix != null ){
                          e.setAttribute("xsi:type",prefix+":"+valredorName);
                      }
                      else{
                          prefix = wstacks.getNextPrefix();
                          e.setAttribute("xsi:type",prefix+":"+valredorName);
                          e.setAttribute("xmlns:"+prefix,value);
                          wstacks.addNSDeclarationToEnvStack(prefix, value);
                      }
                  }
                  else {
                      // Without type_ns, the type name is qualified with the stacks' current
                      // prefix and no namespace is declared here.
                      String prefix = wstacks.getCurrentPrefix();
                      e.setAttribute("xsi:type",prefix+":"+valredorName);
                  }
              }

          }



        /**
          *  Creates xsi:type attribute for complex elements.
          */
       
        private static void createComplexTypeInfo( Element e, AttrInfo a, SOAPWriteStacks wstacks) throws SOAPDataHandlerException
          {
              // The value comes from AttrInfo.getTypeName(). The asi "type_name" entry is read
              // only on the xsdtype path inside createXSDType.
              String valredorName = a.getTypeName();

              Hashtable ht = a.getAsiHash();
              if( ht == null )  {
                  return;
              }
              // flag binary content
              if(valredorName.equals("base64Binary") ) { 
                  wstacks.setBinarySwitch(true);
              }


              // Complex types have no ValreDor mapping step. Only xsdtype, type_ns or the current
              // prefix decide the written xsi:type.
              String xsdType = (String)ht.get("xsdtype");

              if(  xsdType != null &&   xsdType.equalsIgnoreCase(  "true" )){
                  createXSDType( e, a, 0,null);
                  return;
              }

              String value = null;

              // This prefix resolution is the same as for simple types: reuse a declared prefix
              // for type_ns, or bind a new one on this element and record it in the env stack.
              if( (value = (String)ht.get( "type_ns" ) ) != null ){
                  String prefix = wstacks.getPrefixFromURIInEnvStack(value);
                  if ( prefix != null ){
                      e.setAttribute("xsi:type",prefix+":"+valredorName);
                  }
                  else{
                      prefix = wstacks.getNextPrefix();
                      e.setAttribute("xsi:type",prefix+":"+valredorName);
                      e.setAttribute("xmlns:"+prefix,value);
                      wstacks.addNSDeclarationToEnvStack(prefix, value);
                  }
              }
              else {
                  String prefix = wstacks.getCurrentPrefix();
                  e.setAttribute("xsi:type",prefix+":"+valredorName);
              }
          }




        /**
          *  Creates all type information for an array.
          */
       
        private static void createArrayTypeInfo( Element e, AttrInfo a, int arraySize, SOAPWriteStacks wstacks, String soapVersion) throws SOAPDataHandlerException
          {
              // Only the exact string "1.2" selects the SOAP 1.2 layout. "1.1" and any other value
              // fall through to the SOAP 1.1 form.
              if ( soapVersion.equals("1.2") ){
                  createSOAP12ArrayTypeInfo(e,a,arraySize,wstacks);
              }
              else{
                  createSOAP11ArrayTypeInfo(e,a,arraySize, wstacks);
              }

          }
        // creates array type info according to SOAP 1.1 spec

        private static void createSOAP11ArrayTypeInfo( Element e, AttrInfo a,int arraySize,SOAPWriteStacks wstacks ) throws SOAPDataHandlerException
          {

              Hashtable ht = a.getAsiHash();
              String valredorName = a.getTypeName();	
              String ns = null;

              if( a.getAsiHash() == null )  {
                  return;
              }
              // The xsdtype path is passed version "1.1" so that createXSDType writes the 1.1
              // array attributes rather than a scalar xsi:type.
              String xsdType = (String)ht.get( "xsdtype" );
              if( xsdType != null && xsdType.equalsIgnoreCase(  "true" ) ){
                  createXSDType( e, a, arraySize,"1.1");                
                  return;
              }
              // In SOAP 1.1, size and item type share one attribute. For example, type "Item"
              // under prefix p with 3 entries gives SOAP-ENC:arrayType="p:Item[3]".
              if( (ns = (String)ht.get( "type_ns" ) )!= null){
                  String prefix = wstacks.getPrefixFromURIInEnvStack(ns);
                  if ( prefix != null ){
                      e.setAttribute(  "xsi:type",  "SOAP-ENC:Array" );
                      e.setAttribute(  "SOAP-ENC:arrayType" , prefix+":"+valredorName+"["+arraySize+"]" );
                        
                      // Every branch redeclares the SOAP-ENC prefix on the array element itself,
                      // so the attributes resolve whatever the enclosing elements declared. The
                      // SOAP-ENV prefix used for encodingStyle is not declared here.
                      e.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                      e.setAttribute("SOAP-ENV:encodingStyle","http://schemas.xmlsoap.org/soap/encoding/");
                  }
                  else{
                      prefix = wstacks.getNextPrefix();
                      e.setAttribute(  "xsi:type",  "SOAP-ENC:Array" );
                      e.setAttribute(  "SOAP-ENC:arrayType" , prefix+":"+valredorName+"["+arraySize+"]" );
                        
                      e.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                      e.setAttribute("xmlns:"+prefix,ns);
                      e.setAttribute("SOAP-ENV:encodingStyle","http://schemas.xmlsoap.org/soap/encoding/");
                      wstacks.addNSDeclarationToEnvStack(prefix, ns);
                  }
              }
              else {
                  String prefix = wstacks.getCurrentPrefix();
                  e.setAttribute(  "xsi:type",  "SOAP-ENC:Array" );
                  e.setAttribute(  "SOAP-ENC:arrayType" , prefix+":"+valredorName+"["+arraySize+"]" );
                        
                  e.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                  e.setAttribute("SOAP-ENV:encodingStyle","http://schemas.xmlsoap.org/soap/encoding/");
              }
          }

        // creates array type info according to SOAP 1.2 spec
        private static void createSOAP12ArrayTypeInfo( Element el, AttrInfo a, int arraySize, SOAPWriteStacks stacks ) throws SOAPDataHandlerException
          {
              Hashtable hash = a.getAsiHash();

              String typeName = a.getTypeName();   
              String ns = null;

              if( a.getAsiHash() == null )  {
                  return;
              }
              String xsdType = (String)hash.get( "xsdtype" );
              if(  xsdType != null &&   xsdType.equalsIgnoreCase(  "true" ) ){
                  createXSDType( el, a, arraySize,"1.2");
                  return;
              }

              // In SOAP 1.2, size and item type are separate attributes under the SOAP-ENC-NEW
              // prefix. xsi:type still names Array through the SOAP-ENC prefix. For example, 3
              // entries of p:Item give arraySize="3" and itemType="p:Item".
              if( (ns = (String)hash.get( "type_ns" ) ) != null){
                  String prefix = stacks.getPrefixFromURIInEnvStack(ns);
                  if ( prefix != null){
                      el.setAttribute("xsi:type","SOAP-ENC:Array");
                      el.setAttribute("SOAP-ENC-NEW:arraySize",(new Integer(arraySize)).toString());
                      el.setAttribute("SOAP-ENC-NEW:itemType",prefix+":"+typeName);
                      el.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                      el.setAttribute("xmlns:SOAP-ENC-NEW","http://www.w3.org/2003/05/soap-encoding");
                      el.setAttribute("SOAP-ENV:encodingStyle","http://www.w3.org/2003/05/soap-encoding");
                  }
                  else{
                      // A new prefix for type_ns is declared on the array element and added to the
                      // env stack, so nested items can reuse it.
                      prefix = stacks.getNextPrefix();
                      el.setAttribute("xsi:type","SOAP-ENC:Array");
                      el.setAttribute("SOAP-ENC-NEW:arraySize",(new Integer(arraySize)).toString());
                      el.setAttribute("SOAP-ENC-NEW:itemType",prefix+":"+typeName);
                      el.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                      el.setAttribute("xmlns:SOAP-ENC-NEW","http://www.w3.org/2003/05/soap-encoding");
                      el.setAttribute("xmlns:"+prefix,ns);
                      el.setAttribute("SOAP-ENV:encodingStyle","http://www.w3.org/2003/05/soap-encoding");
                      stacks.addNSDeclarationToEnvStack(prefix, ns);
                  }
              }
              else{
                  // Without type_ns, the item type is qualified with the current prefix, and only
                  // the two encoding prefixes are declared.
                  String prefix = stacks.getCurrentPrefix();

                  el.setAttribute("xsi:type","SOAP-ENC:Array");
                  el.setAttribute("SOAP-ENC-NEW:arraySize",(new Integer(arraySize)).toString());
                  el.setAttribute("SOAP-ENC-NEW:itemType",prefix+":"+typeName);
                  el.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
                  el.setAttribute("xmlns:SOAP-ENC-NEW","http://www.w3.org/2003/05/soap-encoding");
                  el.setAttribute("SOAP-ENV:encodingStyle","http://www.w3.org/2003/05/soap-encoding");
              }
          }


        // creates an element with an xsi:type consisting of the xsd type
        // indicated by the asi type_name and type_ns entries
        private static void createXSDType( Element el, AttrInfo a, int length, String version)throws SOAPDataHandlerException
          {
              Hashtable hash = a.getAsiHash();
              String type, ns;

              // Both asi entries are required. The pair is turned into a Java class and then back
              // into the registry's own QName for that class, so the written local part is the
              // registry's canonical name rather than the raw type_name.
              type = (String) hash.get( "type_name" );
              ns = (String) hash.get( "type_ns" );
              if( type != null && ns != null){
                  Class c =  smr.queryJavaType( new QName( ns, type ), "http://schemas.xmlsoap.org/soap/encoding/" );
                    
                  QName q = smr.queryElementType( c, "http://schemas.xmlsoap.org/soap/encoding/" );
                    
                  // if a version is given then its an array (possibly of size 0)
                  // in the SOAP 1.2 form or the SOAP 1.1 form

                  if ( version != null ){
                      // This uses the same 1.2 and 1.1 array layouts as the callers above, but the
                      // item type is always the xsd-prefixed registry name, and no encodingStyle
                      // or type_ns declaration is written. A length of 0 still produces an array.
                      if (version.equals("1.2")){
                          el.setAttribute( "xsi:type", "SOAP-ENC:Array" );
                          el.setAttribute(  "SOAP-ENC-NEW:arraySize", (new Integer(length).toString()) );
                          el.setAttribute(  "SOAP-ENC-NEW:itemType",  "xsd:"+ q.getLocalPart());
                          el.setAttribute(  "xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/" );
                          el.setAttribute(  "xmlns:SOAP-ENC-NEW", "http://www.w3.org/2003/05/soap-encoding");
                          
                      }
                      else{
                          el.setAttribute( "xsi:type", "SOAP-ENC:Array" );
                          el.setAttribute(  "SOAP-ENC:arrayType" ,"xsd:"+ q.getLocalPart()+"["+length+"]")  ;
                          el.setAttribute(  "xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/" );
                      }
                  }
                  else{
                      // A null version means a scalar. The xsd prefix is written without being
                      // declared on this element.
                      el.setAttribute(  "xsi:type", "xsd:" +q.getLocalPart());                     
                  }
              }
              else{
                  // This is thrown only when xsdtype is true and type_name or type_ns is missing.
                  // The other type-info paths never reach it.
                  throw new SOAPDataHandlerException(   "ASI Properties: type_name and type_ns must both be specified when xsdtype is set to true" );
              }
          }
    



        /**
          *  Gets the java class type based on a string
          */


        public static Class getJavaClassFromCwldType(String type) throws IllegalArgumentException 
          {
              try{
                  Class c = null;
                  // Comparisons put the literal first, so a null or unlisted type name falls
                  // through every branch and returns null. "LongText" and "String" both map to
                  // java.lang.String.
                  if( "Boolean".equals(type) )  
                      c = boolean.class;
                  else if ( "Date".equals(type) )
                      c = Class.forName( "java.util.Date" );
                  else if (  "Double".equals(type) )  
                      c = double.class;
                  else if (  "Float".equals(type) )	
                      c = float.class;
                  else if (  "Integer".equals(type) )
                      c = int.class;
                  else if (   "LongText".equals(type)  )
                      c = Class.forName( "java.lang.String" );
                  else if(  "String".equals(type) )  
                      c = Class.forName( "java.lang.String" );
                  return c;

              } catch(ClassNotFoundException e ) {
                  // Class.forName is used only for JDK classes here. Its checked exception is
                  // turned into an unchecked IllegalArgumentException naming the type.
                  throw new IllegalArgumentException("Cannot load java class for ValreDor data-type: "+type);
              }
          }
    

        /**
          *  Gets the string type based on a java class
          */
                                     
       
        private static QName queryElementType( Class c ){
            // A Java class is turned into the schema QName the shared registry maps it to under
            // the SOAP 1.1 encoding style. For example, int.class resolves to the QName whose
            // local part createSimpleTypeInfo writes after "xsd:".
            return smr.queryElementType(c,"http://schemas.xmlsoap.org/soap/encoding/");
        }



        /**
         * This is the reverse lookup of a type QName read from an incoming message. A registry
         * IllegalArgumentException for an unmapped name becomes a SOAPDataHandlerException naming
         * the element.
         */
        public static Class getJavaTypeFromQName( QName name, String elemName) throws SOAPDataHandlerException{
            Class c = null;
            try{
                c = smr.queryJavaType(name,"http://schemas.xmlsoap.org/soap/encoding/");
            }
            catch (IllegalArgumentException ie){
                throw new SOAPDataHandlerException("Simple Type Validation failed at element: "+elemName+
                                                   ". Type name could not be read from the SOAP message. This exception can be suppressed if typeCheck mode is set to \"none\".");
            }
            return c;
        }
        public static String getTypeStringFromElement(Element e){
            String theType = e.getAttribute("xsi:type");
            // An absent attribute (DOM returns "") or an unprefixed value gives an empty prefix.
            String prefix = theType.substring(0,Math.max(0,theType.indexOf(":"))); 
            // The Array check uses the prefix found in xsi:type itself, so any prefix is accepted.
            // For example, xsi:type="SOAP-ENC:Array" with SOAP-ENC:arrayType="xsd:string[5]"
            // returns "xsd:string[5]", while xsi:type="xsd:int" is returned unchanged.
            if ( theType.equals(prefix+":Array") ){
                theType = e.getAttribute(prefix+":arrayType");
                if ( theType == null || theType.equals("") ){
                    // If the 1.1 arrayType is absent, the 1.2 itemType is read by namespace URI
                    // rather than by prefix. This match depends on the element having been built
                    // with namespace-aware DOM calls.
                    theType = e.getAttributeNS("http://www.w3.org/2003/05/soap-encoding","itemType");
                }
            }
            return theType;
        }






        /**
          *  Extracts type info from an element
          */
       
        public static String extractTypeName( Element e )
          {
              String theType = SOAPStructUtils.getTypeStringFromElement(e);
              String finalType = "";
              // first check for a [ indicating a type name for elements of array types
                

              int start  ;
              int end;
              // If the type has a colon and a "[", the text between them is taken, so
              // "xsd:string[5]" yields "string". Otherwise everything after the colon is taken, so
              // "xsd:int" yields "int", or the whole value when there is no colon.
              if( (start = theType.indexOf(":") ) >= 0  && (end = theType.indexOf("[")) >= 0 ){
                  finalType = theType.substring( start+1, end );
              }
              else {
                  if( (start = theType.indexOf(":")) >= 0){
                      finalType = theType.substring(start+1);
                  }
                  else{
                      finalType = theType;
                  }                 
              }
              // An empty result, including a missing xsi:type, is reported as null. Callers
              // therefore cannot get back an empty name.
              return ( ( !finalType.equals("") ) ?  finalType : null );
          }


        /**
          *  Extracts type Prefix from an element
          */

        public static String extractTypePrefix( Element e )
          {
              String theType = SOAPStructUtils.getTypeStringFromElement(e);

              String prefix = "";

              int start  ;
              // Everything before the first colon is returned, for example "xsd" from "xsd:int" or
              // "xsd:string[5]". Unlike extractTypeName, an absent prefix gives an empty string,
              // not null.
              if( (start = theType.indexOf(":") ) >= 0  ){
                  prefix = theType.substring( 0, start );
              }           
              return prefix;
          }     


    }    


//********************* END STRUCTUTILS ************************************
