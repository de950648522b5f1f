package com.ibm.oda.wsdl.bogen;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjAttrType;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.wsdl.BIABOInfo;
import com.ibm.oda.wsdl.BIABONameGenerator;
import com.ibm.oda.wsdl.WSDLODAUtils;
import com.ibm.oda.wsdl.exceptions.BIABOGenException;
import com.ibm.oda.wsdl.exceptions.BIAUnsupportedConstructException;
import com.ibm.oda.wsdl.schema.BIASchemaRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;
import org.eclipse.xsd.XSDWildcard;
import org.w3c.dom.Element;

public class BIABOGenerator {
	
    private static final String copyright = "(C) Copyright Example Vendor 2003.";
    
    /* Reference to the repository of schema documents */
	private BIASchemaRepository fSchemaRepository;
	
	/* Object that provides names for the BOs */
	private BIABONameGenerator fNameGenerator;

	/* 
	 * Hashmap that stores the Business Object definitions as they are created.
	 * The map's key is the URI of the schema type definition from which
	 * the BO was derived, or the BO name for anonymous types and wrappers.
	 */
	private HashMap fBORepository;
	
	/* Reference to the ODK utility object */
	private ODKUtility fODKUtil;
	
	/* List of warnings encountered during BO generation */
	private ArrayList fWarnings;
	
	/**
	 * All BOs built by this instance share one repository and one warning list.
	 */
	public BIABOGenerator(BIASchemaRepository schemaRepository, BIABONameGenerator nameGenerator) {
		fSchemaRepository = schemaRepository;
		fNameGenerator = nameGenerator;
		fBORepository = new HashMap();
		fODKUtil = ODKUtility.getODKUtility();
		fWarnings = new ArrayList();
	}
	
	/**
	 * Return the stash of created BOs.
	 */
	public HashMap getBORepository() {
	    // This returns the live map itself, so later generation calls keep adding to it.
	    return fBORepository;
	}
	
	/**
	 * Return warnings encountered during BO generation.
	 */
	public ArrayList getWarnings() {
	    return fWarnings;
	}
	
	/**
	 * Creates a Business Object definition from a named complex type.
	 */
	public BIABOInfo createBOForNamedComplexType(String namespaceURI, String typeName)
		throws ODKException {
	    
		fODKUtil.trace(4, 9000, 4, "createBOForNamedComplexType");
		
		String key = WSDLODAUtils.getURI(namespaceURI, typeName);
		
		//Check to see whether the BO has already been created.
		BIABOInfo boInfo = (BIABOInfo) fBORepository.get(key);
		// Each named type is built once per generator; later calls return the cached BOInfo.
		if (boInfo != null) {
			return boInfo;
		}
		
		XSDTypeDefinition complexType = 
			fSchemaRepository.resolveType(namespaceURI, typeName);
        String boName = fNameGenerator.getBONameForNamedType(namespaceURI, typeName);
        
        boInfo = createBOForComplexType(complexType, boName, key);
		
        fODKUtil.trace(4, 9001, 4, "createBOForNamedComplexType");
		return boInfo;
	}
	
    /**
     * Creates a Business Object definition from the anonymous type of
     * the given element.
     */
    public BIABOInfo createBOForAnonComplexType (String namespaceURI, String elementName)
    	throws ODKException {
     
        XSDElementDeclaration element =
            fSchemaRepository.resolveElement(namespaceURI, elementName);
        XSDTypeDefinition anonType = element.getTypeDefinition();
	    
	    return createBOForAnonComplexType(anonType);		
	}
   
	/**
	 * Analyzes the XML Schema complex type and creates Business Object 
	 * attributes for the element definitions of the type.
	 */
	private void mapElementsToBOAttributes(XSDComplexTypeDefinition complexType,
										   BusObjDef boDef, HashMap boAttrRepository) 
											throws ODKException {
	    
	    // Return without adding any attributes if the complex type has no content.
	    XSDComplexTypeContent complexTypeContent = complexType.getContentType();
	    if (complexTypeContent == null) {
	        return;    
	    }
	    
	    // Simple content is mapped to a single string attribute.
	    if (complexTypeContent instanceof XSDSimpleTypeDefinition) {
	        BusObjAttr attr = new BusObjAttr("simpleContentValue", 5);
	        // boAttrRepository records the attribute names already used in this BO and is handed
	        // to the name generator for later names.
	        boAttrRepository.put("simpleContentValue", "simpleContentValue");
	        boDef.insertAttribute(attr);
	              
	    } else if (complexTypeContent instanceof XSDParticle) {

		    // The particle of the complex type holds its model group, which
		    // encapsulates the element declarations processed next.
		    XSDParticle element = complexType.getComplexType();
	            
		    mapElementsToBOAttributes(element, boDef, boAttrRepository );
	    }
    }
	

	/**
	 * Analyzes the XML Schema particle and creates Business Object
	 * attributes in the container Business Object for the element
	 * declarations it contains. Model groups are processed recursively.
	 */
	private void mapElementsToBOAttributes(XSDParticle elementDeclaration, 
	            BusObjDef boDef, HashMap boAttrRepository)
			throws ODKException {
		// The particle can be null, e.g. for derivation by restriction; nothing
		// is added in that case.
		if (elementDeclaration == null) {
			return;
		}
		
		// Unbounded occurrence values are represented as -1.
		int minOccurs = elementDeclaration.getMinOccurs();
		// Unbounded maxOccurs is -1.
		int maxOccurs = elementDeclaration.getMaxOccurs();
		boolean isNCard = isNCard(minOccurs, maxOccurs);
		
		XSDTerm term = elementDeclaration.getTerm();
		if (term instanceof XSDModelGroup) {
		    XSDModelGroup modelGroup = (XSDModelGroup) term;
		    XSDCompositor cosi = modelGroup.getCompositor();
			if (XSDCompositor.ALL_LITERAL == cosi) {
		        // An all group becomes a child BO reached through an attribute named
		        // "All_Wrapper", always with cardinality n.
		        BIABOInfo allBO = createBOForAll(modelGroup, boDef);
		        BusObjAttr attr = new BusObjAttr("All_Wrapper", 0, allBO.getBOName());
		        
		        attr.setCardinality("n");
				attr.setAppText(allBO.getParentASI());
				boAttrRepository.put("All_Wrapper", "All_Wrapper");
				boDef.insertAttribute(attr);
		    } else {
		       EList elements = modelGroup.getParticles();
		       for(int i=0; i < elements.size(); i++) {
		           XSDParticle subelement = (XSDParticle) elements.get(i);
		           mapElementsToBOAttributes(subelement, boDef, boAttrRepository);
		       }
		    }
			
		} else if (term instanceof XSDElementDeclaration) {
		    XSDElementDeclaration element = (XSDElementDeclaration) term;
		    
		    // An element without a container is only a reference to a global
		    // declaration; resolve it to get the complete definition.
		    if (element.getContainer() == null) {
		        // A referenced global element has no container, so its full declaration is fetched
		        // from the repository before its name, type and nillable flag are read.
		        element = fSchemaRepository.resolveElement
			      (element.getTargetNamespace(),element.getName());
		    }
		    
		    // Generate warnings for use of constructs like SubstitutionGroup
		    // that are not supported and are ignored during BO generation.
		    generateUnsupportedConstructWarnings(element);
		    
		    //Initialize variables based on the encountered element
		    String elementName = element.getName();
		    String namespace = element.getTargetNamespace();
		    int boAttrType = 5;
		    boolean isSimpleType = false;
		    String boTypeName = null;
		    String qNameType = null;
		    String qNameTypeNS = null;
		    BIABOInfo boInfo = null;
	
		    //Determine the full name of the attribute.
		    String fullname = 
		        fNameGenerator.getBOAttributeNameForElement(namespace,
			             							   		elementName,
			             							   		boAttrRepository);
		    
		    // Get the anonymous type for the element. An element can have    		
		    // one and only one type. 
		    XSDTypeDefinition type = element.getAnonymousTypeDefinition();
		    
		    if (type == null) { 
		        type = element.getTypeDefinition();
		        
		        // The type for element should not be null. If it is, a 
			    // BIABOGenException is thrown.
			    if (type == null) {	
			        String dataArgs = WSDLODAUtils.getURI(namespace, elementName);
			        String msg = fODKUtil.getMsg(4034, (short) 6, dataArgs);
			        throw new BIABOGenException(msg);
			    }
		        
			    // Types from the XML or XML Schema namespace are not resolved
			    // against the schema repository.
		        qNameTypeNS = type.getTargetNamespace();
		       
		        qNameType = type.getName();
		        // Types in the XML and XML Schema namespaces are kept as found; all others are
		        // replaced by the repository's definition.
		        if (!"http://www.w3.org/XML/1998/namespace".equals(qNameTypeNS) &&
		            !"http://www.w3.org/2001/XMLSchema".equals(qNameTypeNS)) {
					type = fSchemaRepository.resolveType(qNameTypeNS, qNameType);
					if (type == null) {
					    String dataArgs = WSDLODAUtils.getURI(namespace, elementName);
					    String msg = fODKUtil.getMsg(4034, (short) 6, dataArgs);
					    throw new BIABOGenException(msg);
					}
		        }       

				// An element of type anyType is represented by a single
				// string attribute holding the XML for the instance.
				// minOccurs and maxOccurs are not handled for this case.
				if ("anyType".equals(qNameType)) {
				    String[] dataArgs = 
				        new String[] {
							type.getURI(), fullname, boDef.getName()
						};
				    String msg = fODKUtil.getMsg(4030, (short) 1, dataArgs);
				    fWarnings.add(msg);
	                
				    BusObjAttr attr = new BusObjAttr(fullname, 5);
			        StringBuffer appText = new StringBuffer();
			        
			        // elem_name is recorded only when the generated attribute name differs from
			        // the element name.
			        if (!fullname.equals(elementName)) {
		                appendAsi(appText, "elem_name=", elementName);
			        }
	                appendAsi(appText, "elem_ns=", namespace);
	                
			        attr.setAppText(appText.toString());
				    boAttrRepository.put(fullname, fullname);
				    boDef.insertAttribute(attr);
				    return;
				}
				
		        if (type instanceof XSDSimpleTypeDefinition) {
			        isSimpleType = true;
			        XSDSimpleTypeDefinition simpleType = 
			            (XSDSimpleTypeDefinition) type;
		
			        if (isNCard) {		        
		                boInfo = 
		                    processNCardSimpleType(element, simpleType, fullname);
		                boTypeName = boInfo.getBOName();
			        } else {
			            boAttrType = processSimpleType(simpleType, fullname);
			        }
					
				} else {
				    boInfo = 
					    createBOForNamedComplexType(type.getTargetNamespace(), type.getName());
				    boTypeName = boInfo.getBOName(); 
				}
		    } else {

		        if (type instanceof XSDSimpleTypeDefinition) {
			        isSimpleType = true;
			        XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition) type;
		
			        if (isNCard) {		        
		                boInfo = processNCardSimpleType(element, simpleType, fullname);
		                boTypeName = boInfo.getBOName();
			        } else {
			            boAttrType = processSimpleType(simpleType, fullname);
			        }	
			     	
				} else {
				    boInfo =  createBOForAnonComplexType(type);
				    boTypeName = boInfo.getBOName();
				}
		    }
		    
		    //Add the attribute to the repository and the business object definition
		    BusObjAttr attr = null; 
	        // Complex and repeating simple elements become a child-BO attribute (type 0 plus BO
	        // name). A single simple element keeps the type code from processSimpleType.
	        if (!isSimpleType || isNCard) {
	            attr = new BusObjAttr(fullname, 0, boTypeName);
	        } else {
		        attr = new BusObjAttr(fullname, boAttrType);
	        }
	        
	        //Build the ASI string
	        StringBuffer appText = new StringBuffer();
		    if (!fullname.equals(elementName)) {
	            appendAsi(appText, "elem_name=", elementName);
		    }

	        appendAsi(appText, "elem_ns=", namespace);
	        
	        // type_name and type_ns are left out for repeating simple types and for array child
	        // BOs, since their own parent ASI already carries the type. For anonymous types
	        // qNameType stays null, and appendAsi skips it.
	        if ((!isSimpleType || !isNCard) && ((boInfo == null) || (!boInfo.isArray()))) {
	            appendAsi(appText, "type_name=", qNameType);
    			appendAsi(appText, "type_ns=", qNameTypeNS);
	        }
			
	        // Occurrence bounds of 0 or 1 add nothing to the ASI; -1 is written as "n". For
	        // example, minOccurs=2 and maxOccurs=-1 add "minoccurs=2;maxoccurs=n".
	        if (minOccurs != 1 && minOccurs != 0) {
				if (minOccurs == -1) {
			        appendAsi(appText, "minoccurs=", "n");
				} else {
                    appendAsi(appText, "minoccurs=", new Integer(minOccurs).toString());
				}
    	    }
    		
		    if (maxOccurs != 1 && maxOccurs != 0) {
				if (maxOccurs == -1) {
                    appendAsi(appText, "maxoccurs=", "n");
				} else {
                    appendAsi(appText, "maxoccurs=", new Integer(maxOccurs).toString());
				}
		    }

		    // Mark nillable elements in the ASI.
		    if (element.isNillable()) {
                appendAsi(appText, "nillable=", String.valueOf(true));
		    }
		    
		    // Append the ASI that the child BO contributes to its parent attribute.
		    if(boInfo != null) {
		        String tempStr = boInfo.getParentASI();
		        if(!tempStr.equals("")) {
		            // The child's ASI is joined with ";" only when something was already written.
		            if(! appText.toString().equals("")) 
		                appText.append(";");
		            appText.append(tempStr);
		        }
		    }
	        
			attr.setAppText(appText.toString());
			// The attribute is n-cardinality if the element itself repeats or if its child BO is
			// an array.
			if ((isNCard) || ((boInfo != null) && (boInfo.isArray()))) {
				attr.setCardinality("n");
			}	

			//Add the business object attr to the business object definition
			boAttrRepository.put(fullname, fullname);
            boDef.insertAttribute(attr); 
		} else if (term instanceof XSDWildcard){
            // A wildcard particle adds a fixed "anyWildCard" attribute and warning 4029.
            String fullname = "anyWildCard";
            String[] args = new String[] {boDef.getName()};
            String msg = fODKUtil.getMsg(4029, (short)1, args);
            fWarnings.add(msg);
            BusObjAttr attr = new BusObjAttr(fullname, 5);
            boAttrRepository.put(fullname, fullname);
            boDef.insertAttribute(attr);
            
            Object[] traceParms = new Object[]{fullname, BusObjAttrType.AttrTypes[5], fullname};
            fODKUtil.trace(3, 4025, 4, traceParms);
            
        }
	}
	
    /*
     * Creates business object attributes for the attribute declarations
     * of a complexType.
     */
    private void mapAttributesToBOAttributes 
        (XSDComplexTypeDefinition complexType, BusObjDef boDef, HashMap boAttrRepository) throws ODKException {
        
        fODKUtil.trace(4, 9000, 4, "mapAttributesToBOAttributes");
		
		//Get the attribute wildcard from the complexType definition.  
        if(complexType.getAttributeWildcard() != null) {
            // An attribute wildcard adds one "anyAttribute" attribute and warning 4023.
            String[] args = new String[]{complexType.getURI(), boDef.getName()};
            String msg = fODKUtil.getMsg(4023,(short)1, args);
            fWarnings.add(msg);
            BusObjAttr attr = new BusObjAttr("anyAttribute", 5);
            attr.setAppText("attr_name=anyAttribute");
            boDef.insertAttribute(attr);
            boAttrRepository.put("anyAttribute", "anyAttribute");
            
            Object[] traceParms = new Object[]{"anyAttribute", BusObjAttrType.AttrTypes[5], "anyAttribute"};
            fODKUtil.trace(3, 4025, 4, traceParms);
        }
	    
        EList complexTypeAttributes =  complexType.getAttributeUses();
        
  		for(int i=0; i < complexTypeAttributes.size(); i++) {
		    XSDAttributeUse attr = (XSDAttributeUse) complexTypeAttributes.get(i);
  		    
  		    boolean requiredAttr = attr.isRequired();
            XSDAttributeDeclaration attrDecl = attr.getAttributeDeclaration();
            String fullname = attrDecl.getName();
            String namespace = attrDecl.getTargetNamespace();
            String attrName = null;
            String attrNamespace = null;

            String boAttrName = 
			    fNameGenerator.getBOAttributeNameForAttribute(namespace,
                                                              fullname,
                                                              boAttrRepository);            
            // Determine the attribute type so that it can be set in the BO Attribute.
            // Defaults to string.
            int boAttrType = 5;

            // 'anonymous' simple type definition introduced in this schema
            XSDSimpleTypeDefinition type = attrDecl.getAnonymousTypeDefinition();
            if (type == null) { 
                // 'named' simple type introduced by this schema or a specific
                // built-in simple type defined by the XMLSchema spec
                type = attrDecl.getTypeDefinition();
   				// No type definition: unless the attribute is in the XML namespace, the global
   				// declaration is fetched and its named type, or the base of its anonymous type, is
   				// used.
   				if (type == null) {
					// Attributes in the XML namespace stay of type string.
					if (!"http://www.w3.org/XML/1998/namespace".equals(namespace)) {
					    attrDecl = fSchemaRepository.resolveAttribute(namespace, fullname);
					    XSDSimpleTypeDefinition localTypeDef =
					        attrDecl.getAnonymousTypeDefinition();
		                if (localTypeDef == null) {
					        // 'named' simple type introduced by this schema or a specific
					        // built-in simple type defined by the XMLSchema spec
		                    localTypeDef = attrDecl.getTypeDefinition();
			                attrName =  localTypeDef.getName();
			                attrNamespace = localTypeDef.getTargetNamespace();
		                } else {
			                XSDSimpleTypeDefinition bType = 
			                    localTypeDef.getBaseTypeDefinition();
			                attrName = bType.getName();
			                attrNamespace = bType.getTargetNamespace();
		                }
					}
   				} else {
	                attrName = type.getName();
	                attrNamespace = type.getTargetNamespace();
	            }
            } else {
	            // For an anonymous attribute type the base type's name decides the mapping.
	            XSDSimpleTypeDefinition bType = type.getBaseTypeDefinition();
	            attrName = bType.getName();
	            attrNamespace = bType.getTargetNamespace();
   		    }
 
            // Only built-in XML Schema types change boAttrType; all others keep 5.
            if (attrNamespace != null && attrName != null) {  		    
  		      
  		        // Built-in XML Schema types are mapped to the corresponding
  		        // Valredor data type.
                if (WSDLODAUtils.isXSDType(new QName(attrNamespace, attrName)))
            	    boAttrType = WSDLODAUtils.getCwldType(attrNamespace, attrName);
            } 

		    //If no type could be determined, the attribute is of type string.  
            BusObjAttr attrBO = new BusObjAttr(boAttrName, boAttrType); 
            StringBuffer appText = new StringBuffer();

 			//Append the name= element to the attribute.
 			appText.append("attr_name=").append(fullname);
			// attr_ns is left out for attributes with no namespace or an empty one.
			if(namespace != null && !namespace.equals("")) {
	            appText.append(";");			
	  			appText.append("attr_ns=").append(namespace);
			}

	        attrBO.setAppText(appText.toString());
	        // Required XML attributes are flagged through setIsRequiredKey.
	        attrBO.setIsRequiredKey(requiredAttr);
	        
	        boAttrRepository.put(boAttrName, boAttrName);
	        boDef.insertAttribute(attrBO);
	        
	        Object[] traceParms = new Object[]{boAttrName, BusObjAttrType.AttrTypes[boAttrType], 
	                    WSDLODAUtils.getURI(namespace, fullname)};
	        fODKUtil.trace(3, 4025, 4, traceParms);
		}
		
		fODKUtil.trace(4, 9001, 4, "mapAttributesToBOAttributes");
	}
    
    private BIABOInfo processNCardSimpleType(XSDConcreteComponent source,
            XSDSimpleTypeDefinition simpleType, String fullname) 
            	throws ODKException {        
        
        // Only atomic simple types are supported for repeating elements.
        int boAttrType = 5;
        XSDVariety variety = simpleType.getVariety();
        // Lists and unions cannot be repeated; message 2063 names the variety.
        if (!variety.equals(XSDVariety.ATOMIC_LITERAL)) {
		    String msg = fODKUtil.getMsg(2063, 
		        			  (short) 6, variety.toString());    
		    throw new BIAUnsupportedConstructException(msg);
		}
        
		String stName = simpleType.getName();
		String stNamespace = simpleType.getTargetNamespace();
        
        // Only built-in XML Schema types change the default attribute type 5.
        if (WSDLODAUtils.isXSDType(stNamespace)) {
            boAttrType = WSDLODAUtils.getCwldType(stNamespace, stName);
        }
        
        return createBOForNCardSimpleType(source,
                                          fullname,
                                          boAttrType,
                                          stNamespace,
                                          stName);
    }
    
    /*
     * Process a schema simple type
     */
    private int processSimpleType(XSDSimpleTypeDefinition simpleType, String fullname)
        throws ODKException {
        
        int boAttrType = 5;
		String stName = simpleType.getName();
		String stNamespace = simpleType.getTargetNamespace();
        
        if (WSDLODAUtils.isXSDType(stNamespace)) {
            boAttrType = WSDLODAUtils.getCwldType(stNamespace, stName);
        }
    
        return boAttrType;
    }
	
    private BIABOInfo createBOForArrayType(XSDTypeDefinition complexType)
		throws ODKException {
	 
		QName picType = getArrayContentType(complexType);
		
		String namespaceURI = picType.getNamespaceURI();
		String localName = picType.getLocalPart();
		BIABOInfo boInfo = null;
		
		// Built-in XML Schema item types, and item types the repository reports as simple, give a
		// single-attribute array BO. All other item types give a BO built from the item type's
		// content.
		if (WSDLODAUtils.isXSDType(picType) || 
				fSchemaRepository.isSimpleType(namespaceURI, localName)) {
			boInfo = createBOForSimpleArrayType(complexType, picType);
		} else {
			boInfo = createBOForComplexArrayType(complexType, picType);
		}
		
		return boInfo;
	}
	
	private BIABOInfo createBOForSimpleArrayType(XSDTypeDefinition complexType,
												 QName picType) 
		throws ODKException {
		
		String namespaceURI = null;
		String localName = null;
		String boName = null;
		String key = null;
		boolean anonymous = false;
		BIABOInfo boInfo = null;

		// Determine whether the original type is anonymous
		namespaceURI = complexType.getTargetNamespace();
		localName = complexType.getName();
		if (localName == null || localName.equals("")) {
			anonymous = true;
		}

		if (anonymous == true) {
			boName = fNameGenerator.getBONameForAnonymousType( complexType );
			boInfo = (BIABOInfo) fBORepository.get(boName);
			if (boInfo != null) {
				return boInfo;
			}
			boName = fNameGenerator.getBONameForAnonymousType( complexType );		
		} else {
			key = WSDLODAUtils.getURI(namespaceURI, localName);
			boInfo = (BIABOInfo) fBORepository.get(key);
			if (boInfo != null) {
				return boInfo;
			}
			boName = fNameGenerator.getBONameForNamedType(namespaceURI, localName);
		}
		
		//Create the Business Object
		BusObjDef boReq = new BusObjDef(boName);
		
		//Create Attribute List
		BusObjAttr attr = null;
		int attrType = 5;
		String attrName = "Item";
		
		if (WSDLODAUtils.isXSDType(picType.getNamespaceURI()))
		{
            attrType = WSDLODAUtils.getCwldType(picType);
		}
		
		attr = new BusObjAttr(attrName, attrType);
        StringBuffer appText = new StringBuffer();
			
	    appText.append("type_name=").append(picType.getLocalPart());
        appText.append(";");
		appText.append("type_ns=").append(picType.getNamespaceURI());
		
		attr.setAppText(appText.toString());
	    // The single "Item" attribute is marked key here because setKeyAttr leaves BOs with only
	    // one attribute untouched.
	    attr.setIsKey(true);
		boReq.insertAttribute(attr);
			
		//Create ASI line for Business Object Child Business Object Attribute
		StringBuffer appText1 = new StringBuffer();
	    // The parent ASI takes the form "arrayof=Item;type_name=<local>;type_ns=<uri>".
	    appText1.append("arrayof=").append("Item");
        appText1.append(";");
		appText1.append("type_name=").append(picType.getLocalPart());
        appText1.append(";");	
		appText1.append("type_ns=").append(picType.getNamespaceURI());
		
		boReq.addDefaultVerbs();
		setKeyAttr(boReq);
		boInfo = new BIABOInfo(boReq, appText1.toString());
		boInfo.setIsArray(true);
		if (anonymous == true) {
			fBORepository.put(boName, boInfo);
		} else {
			fBORepository.put(key, boInfo);				
		}
		
		return boInfo;
	}
	
	private BIABOInfo createBOForComplexArrayType(XSDTypeDefinition complexType,
	                                              QName picType)
		throws ODKException {
		
		String namespaceURI = null;
		String localName = null;
		String boName = null;
		String key = null;
		boolean anonymous = false;
		BIABOInfo boInfo = null;
		
		// Determine whether the original type is anonymous
		namespaceURI = complexType.getTargetNamespace();
		localName = complexType.getName();
		if (localName == null || localName.equals("")) {
			anonymous = true;
		}
		
		if (anonymous == true) {
			boName = fNameGenerator.getBONameForAnonymousType( complexType );
			boInfo = (BIABOInfo) fBORepository.get(boName);
			if (boInfo != null) {
				return boInfo;
			}			
			boName = fNameGenerator.getBONameForAnonymousType( complexType );
		} else { 
			key = WSDLODAUtils.getURI(namespaceURI, localName);
			boInfo = (BIABOInfo) fBORepository.get(key);
			if (boInfo != null) {
				return boInfo;
			}			
			boName = fNameGenerator.getBONameForNamedType (namespaceURI, localName);
		}

		
		//Get the type of the array items.
		namespaceURI = picType.getNamespaceURI();
		localName = picType.getLocalPart();	
		
		// Arrays of arrays are not supported.
		XSDTypeDefinition schemaTypeDef = fSchemaRepository.resolveType(namespaceURI,localName);
	      
	    // Arrays whose items are themselves SOAP-encoded arrays are rejected with message 2062.
	    boolean isArray = isArrayDef(schemaTypeDef);
		//super type = soapEnc and <complexType name="Array">
		if (isArray == true) {
			String[] args = new String[] {WSDLODAUtils.getURI(namespaceURI, localName),
												WSDLODAUtils.getURI(complexType.getTargetNamespace(), complexType.getName())};
			throw new ODKException(fODKUtil.getMsg(2062, (short) 6, args));
		}
		
		HashMap boAttrRepository = new HashMap();
		BusObjDef boDef = new BusObjDef(boName);
		// The item type must resolve to a complex type; simple item types are routed to
		// createBOForSimpleArrayType.
		XSDComplexTypeDefinition schemaComplexTypeDef = (XSDComplexTypeDefinition) schemaTypeDef;
		boolean isModelGrpMaxOccursGrtrOne = isModelGroupMaxOccursGrtrOne(schemaComplexTypeDef.getComplexType());
		
		// The array BO contains the attributes of the item type; its ASI
		// names the item type.
		String tempStr = getASI(schemaComplexTypeDef, isModelGrpMaxOccursGrtrOne);
		BusObjDef boDef1 = null;
		// When the content model group repeats, the attributes go into a separate model group BO.
		// The outer BO then holds only the "ModelGrp_Wrapper" attribute, which has cardinality n
		// and is added by createBOForModelGrpMaxOccursGrtrOne.
		if(isModelGrpMaxOccursGrtrOne) {
		    boDef1 = createBOForModelGrpMaxOccursGrtrOne(boDef);
		}
		
		StringBuffer asiArrayOf = new StringBuffer();
		if(tempStr != null && !tempStr.equals(""))
		    asiArrayOf.append(tempStr);
		
		if(! asiArrayOf.toString().equals(""))
		    asiArrayOf.append(";");
		
	    asiArrayOf.append("type_name=").append(localName);
		asiArrayOf.append(";");
		asiArrayOf.append("type_ns=").append(namespaceURI);
		
		boInfo = new BIABOInfo(boDef, asiArrayOf.toString());
		boInfo.setIsArray(true);
		// The array BO is registered before its item attributes are mapped, so references met
		// while mapping get this entry instead of a new one.
		if (anonymous == true) {
			fBORepository.put(boName, boInfo);
		} else {
			fBORepository.put(key, boInfo);				
		}
		
		if(isModelGrpMaxOccursGrtrOne) {
		    mapElementsToBOAttributes(schemaComplexTypeDef, boDef1, boAttrRepository);		
		    mapAttributesToBOAttributes(schemaComplexTypeDef, boDef1, boAttrRepository);
		    boDef1.addDefaultVerbs();
		    setKeyAttr(boDef1);
				    
		    // Add the model group BO to the repository. This BO defines the data
		    // structure for model group.
		    fBORepository.put(boDef1.getName(), new BIABOInfo(boDef1, ""));    
		} else {
		    mapElementsToBOAttributes(schemaComplexTypeDef, boDef, boAttrRepository);		
		    mapAttributesToBOAttributes(schemaComplexTypeDef, boDef, boAttrRepository);    
		}
	    
		boDef.addDefaultVerbs();
		setKeyAttr(boDef);
		
		return boInfo;
	}
	
    private boolean isArrayDef(XSDTypeDefinition typeDef) {
        // Check if the XSDTypedef defines an array type..
        boolean isArray = false;
        if (typeDef instanceof XSDComplexTypeDefinition ) {
            XSDTypeDefinition baseType = 
                 ((XSDComplexTypeDefinition) typeDef).getBaseTypeDefinition();
            if(baseType == null)
                return isArray;
            else {
                String tname = baseType.getName();
                if(("http://schemas.xmlsoap.org/soap/encoding/".equals(
                              baseType.getTargetNamespace()))
                     && ("Array".equals(tname))) {
                    isArray = true;
        	    }
            }
         }
        return isArray;
    }

	private QName getArrayContentType( XSDTypeDefinition complexType ) 
		throws ODKException {
		
		QName picType = null;
		
		XSDComplexTypeDefinition compType = null;
		compType = (XSDComplexTypeDefinition) complexType;

	    // The arrayType is carried by the element of one of the attribute
	    // uses of the complex type.
	    EList attributeContents = compType.getAttributeContents();


	    // An array type must declare at least one attribute use carrying the arrayType; otherwise
	    // message 4027 is raised.
	    if (attributeContents == null || attributeContents.size() == 0) {
	    	String msg = fODKUtil.getMsg(4027, (short) 6, complexType.getURI());
	    	throw new ODKException(msg);
	    }
	    
	    int i;
	    for(i = 0; i < attributeContents.size(); i++) {
	    	Object temp = attributeContents.get(i);
	    	if(temp instanceof XSDAttributeUse) {
		    	XSDAttributeUse attr = (XSDAttributeUse) temp;
		    	
		    	String typeName = "";
		    	typeName = getArrayContentType(attr.getElement());
		    	
		    	if(typeName != null && !typeName.equals("")) {
			    	String localName = "";
			    	String prefix = null;
			    	
			    	// Splits "prefix:local". Without a colon the whole string is the local name
			    	// and the prefix stays null. The prefix is then looked up in the map of the
			    	// schema that holds the attribute use.
			    	int colonIndex = typeName.indexOf(":");
			    	if(colonIndex != -1 )
			    	    localName = typeName.substring(colonIndex + 1);
			    	else
			    	    localName = typeName;
			    	
					if(typeName.indexOf(":") != -1)
			    	    prefix = typeName.substring(0, typeName.indexOf(":"));  	
			    	
					// Get mapped URI of the type
			    	XSDSchema schema = attr.getSchema();
			    	Map map = schema.getQNamePrefixToNamespaceMap();
			    	String namespaceURI = (String) map.get(prefix);
			    	
			    	picType = new QName(namespaceURI, localName);
			    	break;
		        }
	    	}
	    }
	    
	    // The loop reached the end without a break, so no attribute use carried a usable
	    // arrayType.
	    if(i == attributeContents.size()){
	    	String msg = fODKUtil.getMsg(4027, (short) 6, complexType.getURI());
	    	throw new ODKException(msg);
	    }
	    
		return picType;
	}
	
	private String getArrayContentType(Element attrElement){
		
		String tempStr = "";
		String strTemp = null;
		int i;
		
		for(i =0 ; i < attrElement.getAttributes().getLength(); i++) {
		    
		    strTemp = attrElement.getAttributes().item(i).getNodeName();
		    // Matches any attribute whose node name contains "arrayType", whatever its prefix.
		    if(strTemp.indexOf("arrayType") != -1) {
		        tempStr = attrElement.getAttribute(strTemp);
		        break;
		    }
		}
		if(tempStr != null && !tempStr.equals("")) {
			// The arrayType value must contain '['. Everything from the first '[' on is dropped,
			// so "xsd:string[]" becomes "xsd:string".
			tempStr = tempStr.substring(0, tempStr.indexOf('['));
		}
		
		return tempStr;
	}
	
	private BIABOInfo createBOForAll(XSDModelGroup allContent,
                                     BusObjDef synchBO) throws ODKException {
		 
		// If a XSD Model Group with All construct has a WRAPPER BO already 
		// created that BO is returned. If no such BO exists, a WRAPPER BO is
		// created and returned. The WRAPPER is the parent of the
		// elements constrained by the All compositor.  
		
		String allBOName = fNameGenerator.getBONameForAllWrapper(synchBO.getName());
		
		// The wrapper name comes from the parent BO name, so each parent BO gets at most one all
		// wrapper.
		BIABOInfo boInfo = (BIABOInfo) fBORepository.get(allBOName);
		if (boInfo != null) {
			return boInfo;
		}
    
		HashMap boAttrRepository = new HashMap();
			
		BusObjDef boDef = new BusObjDef(allBOName);		
		BIABOInfo childBOInfo = new BIABOInfo(boDef, "wrapper=true"); 
			
		String key = allBOName;
		// The wrapper is registered before its particles are mapped, so a lookup for the same
		// wrapper name during that mapping returns this entry.
		fBORepository.put(key, childBOInfo); 
	
		EList aLst = allContent.getParticles();	
		for(int i = 0; i < aLst.size(); i++ ) {
		    XSDParticle temp = (XSDParticle) aLst.get(i);
		    mapElementsToBOAttributes(temp, boDef, boAttrRepository);
		}
		
		boDef.addDefaultVerbs();
		setKeyAttr(boDef);
		
		return childBOInfo; 		
 	}
	
	/**
	 * This method constructs a business object from a XML Schema 
	 * complex type definition.
	 */
	private BIABOInfo createBOForComplexType(XSDTypeDefinition complexType, 
                                             String boName, String key) 
        throws BIABOGenException, ODKException {
        
		// Only complex types can become BOs here; a simple type raises message 4022.
		if (complexType instanceof XSDSimpleTypeDefinition)	{
			String msg = fODKUtil.getMsg(4022, (short) 6);
			throw new BIABOGenException(msg);
		}

		// Circular type definitions are rejected.
    	if (complexType.isCircular()) {	
		    String[] dataArgs = 
		        new String[]{ complexType.getQName() };
			String msg = fODKUtil.getMsg(2069, (short)6, dataArgs);
	        throw new BIABOGenException(msg);  
		}
	                                             
	    // Mixed content is not supported. Note that elementOnly or empty
	    // complex types are acceptable.
		XSDComplexTypeDefinition theComplexTypeDef = 
		    (XSDComplexTypeDefinition) complexType;
	    if (theComplexTypeDef.isMixed()) {	
	
		    String msg = fODKUtil.getMsg(2065, 
	            		 		   		 (short) 6, 
	            	   		   		 fNameGenerator.getXPath(complexType).toString());
			throw new BIAUnsupportedConstructException(msg);
		}

		// Array types build and cache their own BO under the type URI or anonymous name. The
		// boName and key passed in are not used for them.
		if(isArrayDef(complexType)) {
		    // SOAP-encoded arrays are handled separately.
			return createBOForArrayType(complexType);
		}

		HashMap boAttrRepository = new HashMap();
		
		BusObjDef boDef = new BusObjDef(boName);
		
		boolean isModelGrpMaxOccursGrtrOne = isModelGroupMaxOccursGrtrOne(theComplexTypeDef.getComplexType());
		// The BO's ASI is computed from the content model before any attributes are mapped.
		String asiText = getASI(theComplexTypeDef, isModelGrpMaxOccursGrtrOne);
		
		BusObjDef boDef1 = null;
		if(isModelGrpMaxOccursGrtrOne)
		    boDef1 = createBOForModelGrpMaxOccursGrtrOne(boDef);
		
		BIABOInfo boInfo = new BIABOInfo(boDef, asiText);
		// The BO is registered under its key before any attributes are mapped. A nested element
		// whose type refers back to this type then gets this same BOInfo from the cache instead of
		// a second definition.
		fBORepository.put(key, boInfo);
		
     
		// For a repeating model group, elements and attributes are mapped into the model group BO.
		// The outer BO keeps just its wrapper attribute.
		if(isModelGrpMaxOccursGrtrOne) {
		    mapElementsToBOAttributes(theComplexTypeDef, boDef1, boAttrRepository);
		    mapAttributesToBOAttributes(theComplexTypeDef, boDef1, boAttrRepository);
		    boDef1.addDefaultVerbs();
		    setKeyAttr(boDef1);
		    // Add the model group BO to the repository. This BO defines the data
		    // structure for model group.
		    fBORepository.put(boDef1.getName(), new BIABOInfo(boDef1, ""));
		} else {
		    mapElementsToBOAttributes(theComplexTypeDef, boDef, boAttrRepository);
		    mapAttributesToBOAttributes(theComplexTypeDef, boDef, boAttrRepository);
		}
		    
		boDef.addDefaultVerbs();
		setKeyAttr(boDef);
		return boInfo;
	}

	/**
	 * This method generates a wrapper business object for a repeating
	 * XML Schema simple type.
	 */
	private BIABOInfo createBOForNCardSimpleType(XSDConcreteComponent source, String fullname,
										 		 int boAttrType, String stNamespace, 
										 		 String stName)
		throws ODKException {
	
	    BIABOInfo boInfo = null;	
		// The wrapper is cached by a name built from source and fullname, so repeated calls return
		// the first BO built.
		String boName = fNameGenerator.getBONameForNCardSimpleTypeWrapper( source, fullname );
		
		boInfo = (BIABOInfo) fBORepository.get(boName);
		if (boInfo != null) {
			return boInfo;
		}
	    
		BusObjDef boDef = new BusObjDef(boName);
		BusObjAttr attr = new BusObjAttr(fullname, boAttrType);
        StringBuffer appText = new StringBuffer();
			
        // type_ns is written only when type_name is; a type without a name gives an empty ASI.
        if(stName != null && !stName.equals("")) {
		    appText.append("type_name=").append(stName);
	        if(stNamespace != null && !stNamespace.equals("")) {
                if(! appText.toString().equals(""))
                    appText.append(";");
	  		    appText.append("type_ns=").append(stNamespace);
	        }
        }
			
		attr.setAppText(appText.toString());
		boDef.insertAttribute(attr);
			
		boDef.addDefaultVerbs();
		setKeyAttr(boDef);
		
		String key = boName;
		boInfo = new BIABOInfo ( boDef, "wrapper=true");
		fBORepository.put(key, boInfo); 
		
		return boInfo;
	}
	
	
	private BIABOInfo createBOForAnonComplexType(XSDTypeDefinition anonType) 
	    	throws ODKException { 
		
		String boName = fNameGenerator.getBONameForAnonymousType( anonType );
		String key = boName;
			
		// Anonymous types are cached under their generated BO name instead of a URI.
		BIABOInfo boInfo = (BIABOInfo) fBORepository.get(boName);
		if (boInfo != null) {
			return boInfo;
		}
		
		return createBOForComplexType(anonType, boName, key);
	}

	private void setKeyAttr(BusObjDef boDef)
		throws ODKException {
		
		int num_attrs = boDef.getAttrCount();
		// With zero or one attribute no key is set. Otherwise the first attribute becomes the key.
		// For example, a BO with three attributes gets attribute 0 marked as key.
		if (num_attrs <= 1) { 
			return;
		}
		BusObjAttr bAttr = boDef.getAttribute(0);
		bAttr.setIsKey(true);
		
	}
	
	/**
	 * Identifies whether minOccurs and maxOccurs make an element a
	 * candidate for an NCARD BO definition.
	 */
	private boolean isNCard(int minOccurs, int maxOccurs) {

		// Unbounded maxOccurs value in XML Schema is represented as -1.
		
		if(minOccurs > 1) {
			return true;
		}

		if ((maxOccurs == -1) || (maxOccurs > 1)) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * Utility method used to append name value pairs to the ASI text 
	 * of a business object.
	 */
	private void appendAsi(StringBuffer asiBuffer, String attr, String aValue) {
		// Pairs with a null or empty name or value are skipped entirely.
		if (asiBuffer == null || attr == null || attr.equals("") ||
		    aValue == null || aValue.equals("")) {
			return;
		}
		
		// ";" separates pairs, so it goes in only after the first one, e.g.
		// "elem_ns=urn:a;type_name=T".
		if(! asiBuffer.toString().equals("")) {
	    	asiBuffer.append(";");
		}
		asiBuffer.append(attr).append(aValue);
		
		return;
	}
	
	/**
	 * This method checks for the presence of substitutionGroup affiliation and 
	 * identity constraints that will be ignored during BO generation. It creates
	 * an entry in the warning array list if either is present for this element decl.
	 */
	private void 
	    generateUnsupportedConstructWarnings(XSDElementDeclaration element) 
	{
		
		XSDElementDeclaration subGrpHead = element.getSubstitutionGroupAffiliation();
		// A substitution group affiliation gives warning 2066; the element is still mapped.
		if (subGrpHead != null) {
		    String msg = fODKUtil.getMsg(2066, 
                    	  		 (short) 6, 
                    	  		 fNameGenerator.getXPath(element).toString());	    
	        fWarnings.add(msg);  

		}
		
		EList identityConstraints = element.getIdentityConstraintDefinitions();
		// Identity constraints are reported as warning 2067 but otherwise ignored.
		if (identityConstraints != null && identityConstraints.size() > 0) {
		    String msg = fODKUtil.getMsg(2067, 
    	  		 (short) 6, 
    	  		 fNameGenerator.getXPath(element).toString());	    
	        fWarnings.add(msg);   
		}
	}
	
	private String getASI(XSDComplexTypeDefinition theComplexType, 
	        boolean isModelGrpMaxOccursGrtrOne) {
	    
	    String tempStr;
		XSDComplexTypeContent content = theComplexType.getContentType();
		if(content == null)
		    return "";
		else if(content instanceof XSDSimpleTypeDefinition) {
		    tempStr = "elem_value=simpleContentValue";
		} else if(content instanceof XSDParticle) {
		    // No particle, or a term that is not a model group, gives an empty ASI.
		    XSDParticle modelGrpPtcle = theComplexType.getComplexType();
		    if(modelGrpPtcle == null) return "";
		    
		    XSDTerm term = modelGrpPtcle.getTerm();
		    
		    if(term == null || !(term instanceof XSDModelGroup))
		        return "";
		    
		    XSDModelGroup mdlGrp = (XSDModelGroup) term;
		    XSDCompositor grpCosi = mdlGrp.getCompositor();
		    
			// An all group takes precedence: it yields "all=All_Wrapper" even when a group
			// repeats.
			if (XSDCompositor.ALL_LITERAL == grpCosi) {
		        StringBuffer appText = new StringBuffer();
	    	    appText.append("all=").append("All_Wrapper");
	    	    
	    	    tempStr = appText.toString();
		    } else if(isModelGrpMaxOccursGrtrOne) {
		        StringBuffer appText = new StringBuffer();
	    	    appText.append("all=").append("ModelGrp_Wrapper");
	    	    
	    	    tempStr = appText.toString();
		    } else
		        return "";
		}else
		    return "";
	    
		return tempStr;
	}
	
	private BusObjDef createBOForModelGrpMaxOccursGrtrOne(BusObjDef wrptBO) throws ODKException {
	    String modelBOName = fNameGenerator.getBONameForModelGrpWrapper(wrptBO.getName());
	    BusObjDef boDef1 = new BusObjDef(modelBOName);
	    
	    BusObjAttr attr = new BusObjAttr("ModelGrp_Wrapper", 0, modelBOName);
	    attr.setCardinality("n");
	    attr.setAppText("wrapper=true");
	
	    wrptBO.insertAttribute(attr);
	    return boDef1;
	}
	
	/**
	 * Returns true if this model group particle repeats, or if any nested model group particle
	 * does at any depth. Element particles alone never count. For example, a sequence (1,1) that
	 * holds a choice (0,-1) gives true.
	 */
	private boolean isModelGroupMaxOccursGrtrOne(XSDParticle temp) {
	    
	    if(temp == null)
	        return false;
	    int minOccurs = temp.getMinOccurs();
	    int maxOccurs = temp.getMaxOccurs();
	    boolean isCard1 = isNCard(minOccurs, maxOccurs);
	    
	    XSDTerm term = temp.getTerm();
	    if(term == null)
	        return false;
	    
	    if(term instanceof XSDModelGroup) {
	        if(isCard1)
	            return true;
	        
	        EList ls = ((XSDModelGroup)term).getParticles();
	        for(int i = 0; i < ls.size(); i++) {
	            XSDParticle elem = (XSDParticle) ls.get(i);
	            boolean isTrue = isModelGroupMaxOccursGrtrOne(elem);
	            if(isTrue) return isTrue;
	        }
	    }
	    return false;
	}
}
