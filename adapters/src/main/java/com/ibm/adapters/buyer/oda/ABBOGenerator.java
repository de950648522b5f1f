package com.ibm.adapters.buyer.oda;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidAttrException;
import com.valredor.ODK.BusObjInvalidDefException;
import com.valredor.ODK.BusObjInvalidVerbException;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.adapters.buyer.common.ABClassMeta;
import com.ibm.adapters.buyer.common.ABStringUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to generate the MBOs and associated MBO Definitions needed
 * for implementing a Business Object Generator.
 */

public class ABBOGenerator {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	/**
	 * A one-line label for this class
	 */
	public static final String ABBOGENERATOR = "ABBOGenerator"; 

	/**
	 * method name
	 */
	public static final String DUMPBUSOBJATTR = "ABBOGenerator.dumpBusObjAttr()"; 

	/**
	 * method name
	 */
	public static final String DUMPBUSOBJDEF = "ABBOGenerator.dumpBusObjDef()"; 

	/**
	 * method name
	 */
	public static final String GETBOVERSION = "ABBOGenerator.getBOVersion()"; 

	/**
	 * method name
	 */
	public static final String GETOBJECT = "ABBOGenerator.getObject()"; 

	/**
	 * method name
	 */
	public static final String GETOBJECTS = "ABBOGenerator.getObjects()"; 

	/**
	 * method name
	 */
	public static final String ISATTRINVECTOR = "ABBOGenerator.isAttrInVector()"; 

	/**
	 * method name
	 */
	public static final String ISBOINVECTOR = "ABBOGenerator.isBOInVector()"; 

	/**
	 * method name
	 */
	public static final String TOCWTYPE = "ABBOGenerator.toCWType()"; 

	/**
	 * method name
	 */
	public static final String ORDERTLO = "ABBOGenerator.orderTLOAttrs()";



	// Default BO Version used when a contained object has no known version
	public static final String DEFAULTBOVERSION = "1.0.0"; 

	// Relation type used for contained BOs
	public static final String CONTAINMENT = "Containment"; 

	// Constant strings used to build Connector Override parm
	public static final String CLASSNAMEPARM = "classname="; 
	public static final String COLLABORATIONPARM = ";collaboration="; 

	// Verbs supported by every generated BO definition
	private final String[] verbs = {"Create", "Update", "Update_Elements_Only",
                "Load", "Delete", "Load_And_Delete", "Update_And_Delete", "Retrieve", "ABUpdate"};
	/**
	 * All methods share this one utility instance for tracing and messages.
	 */
	private ODKUtility util = ODKUtility.getODKUtility();

	/**
	 * Names of the definitions whose fields getObjects is still processing.
	 */
	private Vector objectsInProgress = new Vector();


	/**
	 * The helper method that recursively walks the JavaBean object
	 * definitions and creates MBOs and MBO Definitions.
	 * <p>
	 * @param className The name of the JavaBean object being analyzed
	 * @param variant The SFW Variant of the object being analyzed
	 * @param metaData The metadata reader being used to access the metadata
	 * @param objectTypes The list of MBO Definitions being built
	 * @exception ODKException
	 */

	private void getObjects ( 
		String className,
		String variant,
		ABMetaDataReader metaData,
		Vector objectTypes ) throws ODKException {

		final String METHODNAME = GETOBJECTS;

		int i;
		util.trace ( 4, 1001, 4, METHODNAME);

		util.trace ( 4, 1004, 4, METHODNAME, className);

		
		// Generate the BOFullName from the variant and class names
		String outerBOName = ABStringUtil.toBOName ( className);
		String boFullName = variant + "_" + outerBOName;
		// This keeps one definition per variant/class name, even when several parents contain the
		// same class. A class counts as defined only once its own definition has been added at the
		// end of this method.
		if ( isBOInVector ( boFullName, objectTypes) || objectsInProgress.contains ( boFullName) ) {
			util.trace ( 1, 1039, 4, METHODNAME, boFullName);
			return;
		}
		
		// Get the list of field names and types for the class from its metadata
		ABClassMeta classMeta= metaData.getClassMeta ( className, variant);
		// Without metadata no definition is added and no error is raised. Callers then see the
		// class as undefined.
		if ( classMeta == null) {
			util.trace ( 4, 1030, 4, className, variant);
			return;
		}
		objectsInProgress.add ( boFullName);
		util.trace ( 4, 1024, 4, METHODNAME, "", classMeta.toString());

		//      Generate the Override parameter.  It identifies the name of the
		//      JavaBean whose definition is used to build the SFW object.

		String override = CLASSNAMEPARM + className;

		String[] fields = classMeta.getFieldNames();
		util.trace ( 4, 1005, 4, METHODNAME, className, ABStringUtil.arrayToString ( fields));
		Vector busObjAttrs = new Vector();
		util.trace ( 4, 1031, 4, METHODNAME, className, "" + fields.length);
		for ( i=0; i < fields.length; ++ i) {
			util.trace ( 2, 1041, 4, METHODNAME, "" + i, fields[i]);
			BusObjAttr attr = null;
			if ( classMeta.isFieldNative ( fields[i] ) ) {
				util.trace ( 4, 1035, 4, METHODNAME, fields[i], "native");
				int type = toCWType ( classMeta.getFieldTypeName( fields[i] ) );
				// Unmapped Java types get type 5, the same code that toCWType gives
				// java.lang.String. The Java type name is kept in AppText.
				if ( type != -1 ) {
					// native objects are described by an attribute
					attr = new BusObjAttr ( ABStringUtil.toBOName ( fields[i]), type);
				} else {
					// native objects that we do not yet have
					// types for must be treated as strings
					attr = new BusObjAttr ( 
						ABStringUtil.toBOName ( fields[i]), 5);
					// but we set the schema type to the java bean's type
					attr.setAppText ( classMeta.getFieldTypeName( fields[i]));
				}
			} else {
				String fieldType = classMeta.getFieldTypeName( fields[i] );
				util.trace ( 4, 1035, 4, METHODNAME, fields[i], "non-native");
				// non-native objects are described by another MBO
				ABClassMeta groupMeta = metaData.getClassMeta ( fieldType, variant);
				if ( groupMeta == null) {
					util.trace ( 0, 1036, 6, METHODNAME, fields[i], className);
					continue;
				}
				String boName = ABStringUtil.toBOName ( groupMeta.getName() );
				String grpBOFullName = groupMeta.getVariantName() + "_" + boName;			
				BusObjAttr groupAttr = new BusObjAttr ( ABStringUtil.toBOName ( fields[i]),
					0, grpBOFullName);
				// The contained class is processed before getBOVersion runs, so its definition is
				// already in objectTypes and its real version is found. Moving this call later
				// would make every contained attribute fall back to DEFAULTBOVERSION.
				getObjects ( groupMeta.getName(), variant, metaData, objectTypes );
				attr = groupAttr;

				if ( attr != null) {
					attr.setRelationType ( CONTAINMENT);
					// determine the BO version associated with the contained object
					String typeName = attr.getAttrTypeName();
					String boVersion = getBOVersion ( typeName, objectTypes);
					attr.setBOVersion ( boVersion);
				}
			}
			if ( attr == null) {
				util.trace ( 0, 1036, 6, METHODNAME, fields[i], className);
				continue;
			}
			if ( classMeta.isFieldKey ( fields[i] ) ) {
				attr.setIsKey(true);
			}

			// If the attribute is or potentially is a vector, its cardinality becomes n
			if ( classMeta.isFieldVector ( fields[i] ) ) {
				attr.setCardinality ( "n");
			} else {
				attr.setCardinality ( "1");
			}

			// only add an attribute definition if we do not
			// already have one with the same name
			if ( ! isAttrInVector ( attr.getName(), busObjAttrs) ) {
				busObjAttrs.add ( attr);
				util.trace ( 4, 1006, 4, METHODNAME, attr.getName(), className);
				util.trace ( 5, 1007, 4, METHODNAME, attr.getName(), attr.toString());
			}
		}

		objectsInProgress.remove ( boFullName);

		// Now add the top-level object - Reuse the boFullName
		util.trace ( 5, 1032, 4, METHODNAME, boFullName, className);

		BusObjDef busObjDef = null;
		try {
			// If construction fails, nothing is added to objectTypes. Each failure is rethrown as
			// ODKException using message 1038.
			busObjDef = new BusObjDef ( boFullName, busObjAttrs, verbs, override);
		} catch (BusObjInvalidDefException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		} catch (BusObjInvalidVerbException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		} catch (BusObjInvalidAttrException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		}
		util.trace ( 4, 1033, 4, METHODNAME, boFullName);
		util.trace ( 5, 1033, 4, METHODNAME, dumpBusObjDef ( busObjDef ) );
		// The definition is added only after all of its fields have been processed. Contained
		// definitions therefore always come before their container in objectTypes.
		objectTypes.add ( busObjDef);

		util.trace ( 4, 1002, 4, METHODNAME);
	}

	/**
	 * Helper method that maps Java data types to ODA BO simple data types.
	 * <p>
	 * @param javaType Java data type
	 * @return integer indicator of ODA BO data type, -1 if there is no match
	 */

	private int toCWType ( String javaType) {

		// Matching is exact and case-sensitive, and javaType must not be null. The primitive and
		// wrapper names map to the same code: boolean 1, int 2, float 3, double 4, String 5, Date
		// 6. Any other type, such as long, gives -1.
		final String METHODNAME = TOCWTYPE;

		util.trace ( 4, 1001, 4, METHODNAME);

		// default return value for no match
		int rc = -1;

		// map the supported simple Java types
		if ( javaType.equals("java.lang.Boolean") ||
			javaType.equals("boolean") ) {
				rc = 1;
		} else if ( javaType.equals("ariba.util.core.Date") ||
				javaType.equals("java.util.Date") ) {
			rc = 6;
		} else if ( javaType.equals("java.lang.Double") ||
				javaType.equals("double") ) {
			rc = 4;
		} else if ( javaType.equals("java.lang.Float") ||
				javaType.equals("float") ) {
			rc = 3;
		} else if ( javaType.equals("java.lang.Integer") ||
				javaType.equals("int") ) {
			rc = 2;
		} else if ( javaType.equals("java.lang.String") ) {
			rc = 5;
		}

		util.trace ( 4, 1002, 4, METHODNAME);
		return rc;
	}

	/**
	 * Helper method that checks whether a MBO (after prefixing with the SFW Variant)
	 * has already been defined.
	 * <p>
	 * @param boName the name of the MBO to be checked
	 * @param objectTypes the list of MBOs already defined
	 * @return boolean indicator of whether it is already defined
	 */

	private boolean isBOInVector ( String boName, Vector objectTypes) {

		final String METHODNAME = ISBOINVECTOR;

		util.trace ( 4, 1001, 4, METHODNAME);

		// objectTypes must hold only BusObjDef elements, or the cast below throws
		// ClassCastException.
		Enumeration e = objectTypes.elements();
		while ( e.hasMoreElements() ) {
			BusObjDef busObjDef = (BusObjDef) e.nextElement();
			if ( boName.equals ( busObjDef.getName() ) ) {
				return true;
			}
		}

		util.trace ( 4, 1002, 4, METHODNAME );
		return false;
	}

	/**
	 * Helper method that checks whether an MBO Attribute within an MBO
	 * has already been defined.
	 * <p>
	 * @param attrName the name of the MBO Attribute to be checked
	 * @param attrs the list of MBO Attributes already defined
	 * @return boolean indicator of whether it is already defined
	 */

	private boolean isAttrInVector ( String attrName, Vector attrs) {

		final String METHODNAME = ISATTRINVECTOR;

		util.trace ( 4, 1001, 4, METHODNAME);

		// attrs must hold only BusObjAttr elements.
		Enumeration e = attrs.elements();
		while ( e.hasMoreElements() ) {
			BusObjAttr attr = (BusObjAttr) e.nextElement();
			if ( attrName.equals ( attr.getName() ) ) {
				return true;
			}
		}

		util.trace ( 4, 1002, 4, METHODNAME);
		return false;
	}

	/**
	 * Helper method that converts the definition of an MBO Definition into
	 * a printable String.
	 * <p>
	 * @param busObjDef the ODA MBO Definition being converted
	 * @return String that contains the printable form of the MBO Definition
	 */

	private String dumpBusObjDef ( BusObjDef busObjDef) {

		StringBuffer buffer = new StringBuffer ();

		buffer.append ( "{Name: " + busObjDef.getName() );
		buffer.append ( ", Verbs: " + busObjDef.getVerbList() );
		buffer.append ( ", AppInfo: " + busObjDef.getAppInfo() );
		buffer.append ( ", Version: " + busObjDef.getVersion() );
		buffer.append ( ", AttrCount: " + busObjDef.getAttrCount() );
		Enumeration e = busObjDef.getAttributeList().elements();
		while ( e.hasMoreElements() ) {
			BusObjAttr busObjAttr = (BusObjAttr) e.nextElement();
			String msg = dumpBusObjAttr ( busObjAttr );
			buffer.append( msg);
		}
		buffer.append( " }");

		return buffer.toString();
	}

	/**
	 * Helper method that converts the definition of an MBO Attribute into
	 * a printable String.
	 * <p>
	 * @param busObjAttr the ODA MBO Attribute being converted
	 * @return String that contains the printable form of the MBO Attribute
	 */

	private String dumpBusObjAttr ( BusObjAttr busObjAttr) {

		StringBuffer buffer = new StringBuffer ();

		buffer.append ( " { Attr Name: " + busObjAttr.getName() );
		buffer.append ( ", TypeName: " + busObjAttr.getAttrTypeName() );
		buffer.append ( ", TypeNum: " + busObjAttr.getAttrType() );
		buffer.append ( ", AppText: " + busObjAttr.getAppText() );
		buffer.append ( ", BOVersion: " + busObjAttr.getBOVersion() );
		buffer.append ( ", Cardinality: " + busObjAttr.getCardinality() );
		buffer.append ( ", Comments: " + busObjAttr.getComments() );
		buffer.append ( ", Default: " + busObjAttr.getDefault() );
		buffer.append ( ", MaxLength: " + busObjAttr.getMaxLength() );
		buffer.append ( ", RelationType: " + busObjAttr.getRelationType() );
		buffer.append ( " }" );

		return buffer.toString();
	}


	/**
	 * Creates the top-level MBO Definition for a message and, recursively,
	 * the MBO Definitions of the objects it contains.
	 * <p>
	 * @param messageName The name of the message being analyzed
	 * @param variant The SFW Variant of the object being analyzed
	 * @param partition The partition of the message
	 * @param metaData The metadata reader being used to access the metadata
	 * @param objectTypes The list of MBO Definitions being built
	 * @exception ODKException
	 */
	protected void getObject ( 
		String messageName,
		String variant,
		String partition,
		ABMetaDataReader metaData,
		Vector objectTypes ) throws ODKException {

		final String METHODNAME = GETOBJECT;

		util.trace ( 4, 1001, 4, METHODNAME);

		util.trace ( 4, 1004, 4, METHODNAME, messageName);
		// Generate the BOFullName from the variant, partition and message names
		String messageBOName = ABStringUtil.toBOName ( messageName);

		// The partition keeps top-level definitions apart from the variant + "_" + class names
		// made by getObjects. With variant "V", partition "P" and a BO name of "X", this gives
		// "V_P_X".
		String boFullName = variant + "_" + partition + "_" + messageBOName;
		if ( isBOInVector ( boFullName, objectTypes) ) {
			util.trace ( 1, 1039, 4, METHODNAME, boFullName);
			return;
		}

		// Get the list of field names and types for the message from its metadata
		Map msgMeta = metaData.getMessageMeta ( messageName, variant, partition);
		if ( msgMeta == null) {
			util.trace ( 4, 1030, 4, messageName, variant);
			return;
		}
		util.trace ( 4, 1024, 4, METHODNAME, "", msgMeta.toString());

		//      Generate the Override parameter.  It identifies the name of the
		//      top-level object, followed by an empty collaboration parameter.

		String override = CLASSNAMEPARM + messageName + COLLABORATIONPARM;

		Vector busObjAttrs = new Vector();
		Iterator attrs = orderTLOAttrs ( msgMeta );
		while ( attrs.hasNext() ) {
			String field = (String) attrs.next();
			Object target = msgMeta.get ( field); 
			String fieldType = "??";
			BusObjAttr attr = null;

			// Values that are not Strings leave attr null and are skipped below.
			if ( target instanceof String ) {
				fieldType = (String) target;
				// can be handled as attr
				int type = toCWType ( fieldType);
				if ( type != -1 ) {
					attr = new BusObjAttr ( field, type);
				} else {
					// object sub-type
					// recursively ensure that bus object is processed
					getObjects ( fieldType, variant, metaData, objectTypes);
					String boName = ABStringUtil.toBOName ( fieldType);
					// This name must match the one getObjects builds as variant + "_" +
					// toBOName(className). Otherwise the attribute type would not name the
					// definition that was just added, and getBOVersion would not find it.
					String grpBOFullName = variant + "_" + boName;			
					attr = new BusObjAttr ( field,
						0, grpBOFullName);
					attr.setRelationType ( CONTAINMENT);
					// determine the BO version associated with the contained object
					String typeName = attr.getAttrTypeName();
					String boVersion = getBOVersion ( typeName, objectTypes);
					attr.setBOVersion ( boVersion);
					// set object attribute cardinality
					if ( field.equals ( "RequestSchema") ||
						field.equals ( "ReplySchema") ) {
						// single object
						attr.setCardinality( "1");
					} else { 
						// dynamic list of objects
						attr.setCardinality( "n");
					}
				}
			} 
			if ( attr == null	) {
				continue;
			}
			// TopicName is marked as key whether it mapped to a simple type or to an object.
			if ( field.equals ( "TopicName") ) {
				// partial key field
				attr.setIsKey( true);
			} 

			busObjAttrs.add ( attr);
		}

		//      Now add the top-level object - Reuse the boFullName

		util.trace ( 5, 1032, 4, METHODNAME, boFullName, messageName);

		BusObjDef busObjDef = null;
		try {
			busObjDef = new BusObjDef ( boFullName, busObjAttrs, verbs, override);
		} catch (BusObjInvalidDefException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		} catch (BusObjInvalidVerbException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		} catch (BusObjInvalidAttrException e) {
			String errString = util.getMsg ( 1038, 6, boFullName, e.toString() );
			util.trace ( 0, 6, errString );
			throw new ODKException ( errString );
		}
		util.trace ( 4, 1033, 4, METHODNAME, boFullName);
		util.trace ( 5, 1033, 4, METHODNAME, dumpBusObjDef ( busObjDef ) );
		objectTypes.add ( busObjDef);

		util.trace ( 4, 1002, 4, METHODNAME);
	}

	// Looks up the version of an already defined BO, falling back to DEFAULTBOVERSION
	private String getBOVersion ( String typeName, Vector objectTypes) {

		final String METHODNAME = GETBOVERSION;

		util.trace ( 4, 1001, 4, METHODNAME);

		Enumeration e = objectTypes.elements();
		// The default is returned when no definition has that name, or when the matching
		// definition reports a null version.
		String rc = ABBOGenerator.DEFAULTBOVERSION;
		String boVersion = null;
		while ( e.hasMoreElements() ) {
			BusObjDef busObjDef = (BusObjDef) e.nextElement();
			if ( typeName.equals ( busObjDef.getName() ) ) {
					// Only the first definition with a matching name is used.
					boVersion = busObjDef.getVersion();
					break;
			}
		}
		if ( boVersion != null ) {
			rc = boVersion;
		}

		util.trace ( 4, 1002, 4, METHODNAME);

		return rc;
	}


	/**
	 * private helper method to order the Attributes of a TLO.
	 * The resource bundle TLO_Order.TLO_Order is consulted for 2 lists of 
	 * Attributes.  One is used if the "SubscribeSchema" Attribute
	 * is present. The other is used in all other cases.
	 * The lists should contain the names of all Attributes found
	 * in the datasource for top-level objects. Attributes
	 * explicitly named in the lists are returned first in the list
	 * in the order they are specified in the lists. Attributes
	 * not explicitly named are returned in the Map's order following
	 * the explicitly named ones.
	 * If an exception occurs or if the order bundle is not found, then
	 * the Map's order is returned. 
	 * 
	 * @param msgMeta the Map of all Attributes found in the 
	 * top-level object
	 * @return Iterator of the Attributes in the desired order.
	 */

	private Iterator orderTLOAttrs ( Map msgMeta) {
		
		final String METHODNAME = ORDERTLO;
		
		util.trace ( 4, 1001, 4, METHODNAME);

		Iterator iter = null;
		try {
			// get the order bundle - if not found then will get exception
			ResourceBundle order = ResourceBundle.getBundle( "TLO_Order.TLO_Order");
			// getString throws if a key is missing, so both RequestReply and Subscribe must be
			// present. Otherwise the catch below falls back to the map's order.
			String requestReplyOrder = order.getString( "RequestReply");
			String subscribeOrder = order.getString( "Subscribe");
			if ( requestReplyOrder != null || subscribeOrder != null) {
				// list of the ordered attributes
				Vector target = new Vector ();
				StringTokenizer tokens = null;
				// The presence of the SubscribeSchema key alone chooses which list is used.
				if ( msgMeta.containsKey ( "SubscribeSchema") ) {
					// Tokens are not trimmed, so spaces around the commas stop a name from
					// matching.
					tokens = new StringTokenizer ( subscribeOrder, ",");
				} else {
					tokens = new StringTokenizer ( requestReplyOrder, ",");
				}
				String field = null;
				Object value = null;
				while ( tokens.hasMoreElements() ) {
					field = tokens.nextToken();
					value = msgMeta.get ( field);
					// Listed names that are missing from the map, or that map to null, are left
					// out.
					if ( value != null ) {
						target.add ( field);
					}
				}
				// then add any not explicitly named
				iter = msgMeta.keySet().iterator();
				while ( iter.hasNext() ) {
					field = (String) iter.next();
					if ( ! target.contains ( field) ) {
						target.add ( field);
					}
				}
				iter = target.iterator();
			}
		} catch ( Exception e) {
			// will use the Map's own iterator
		}

		// The fallback order depends entirely on the Map implementation passed in.
		if ( iter == null) {
			iter = msgMeta.keySet().iterator();
		}
		util.trace ( 4, 1002, 4, METHODNAME);
		return iter;
	}

}
