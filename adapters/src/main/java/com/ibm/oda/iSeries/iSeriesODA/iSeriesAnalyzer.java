package com.ibm.oda.iSeries.iSeriesODA;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjAttrType;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidAttrException;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.as400.access.AS400;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesAnalyzerException;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesConnectionException;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGFileParse;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParameter;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException.RPGInvalidVersionException;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGSourceParsingConstants;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesConnection;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesDataQProperties;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesODADelimiterTools;

import java.util.Vector;

/**
 * Builds business object definitions for RPG members or data queues, each array led by one shared
 * Connection definition.
 */
public class iSeriesAnalyzer {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + "5724-H19\n" + "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Rebuilt on every createSpecs call; the array returned is this field itself.
	 */
	BusObjDef[] BODefSpecList = null;
	ODKUtility odkUtil = ODKUtility.getODKUtility();

	/**
	 * odaOption: "RPGMBR", "RPGLEMBR" or "DTAQ". sourceNames: listing of all
	 * the source members (or data queues) that need to be converted to specs.
	 * Each entry holds the colon-separated path of the member.
	 * 
	 * returns: BusObjDef[] : the Connection business object definition at
	 * position 0, followed by one definition per source name.
	 */
	public BusObjDef[] createSpecs(String odaOption, iSeriesConnection connection, String[] sourceNames) throws ODKException {
		iSeriesConnection conn = connection;
		// Slot 0 always holds the Connection definition, and source name i goes to slot i + 1. For
		// an odaOption other than RPGMBR, RPGLEMBR or DTAQ, every slot stays null.
		BODefSpecList = new BusObjDef[sourceNames.length + 1]; // plus connection
		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:createSpecs()");
		AgentProperty myProp;
		String iSeriesFilePathPrefix = "";
		odkUtil.trace(5, 20099, 4, "Checking getAgentProperties iSeriesFilePath");
		myProp = odkUtil.getAgentProperty("iSeriesFilePath");

		// With no property, or no first value, the prefix falls back to /QSYS.LIB.
		if (null != myProp && null != myProp.allValues[0]) {
			iSeriesFilePathPrefix = myProp.allValues[0].toString();
			if (null == iSeriesFilePathPrefix) {
				iSeriesFilePathPrefix = "/QSYS.LIB";
			}
			// The trailing slash is removed so the prefix can be joined directly to each converted
			// path.
			iSeriesFilePathPrefix = iSeriesODADelimiterTools.removeStrSlashAtEnd(iSeriesFilePathPrefix);
			odkUtil.trace(5, 20010, 4, "iSeriesFilePathPrefix", iSeriesFilePathPrefix);
		} else {
			iSeriesFilePathPrefix = "/QSYS.LIB";
			odkUtil.trace(5, 20010, 4, "iSeriesFilePathPrefix", "(No Value Specified)" + iSeriesFilePathPrefix);
		}

		// Parse and connection errors are traced here and passed on to the caller as ODKException,
		// so no array with unfilled slots is returned.
		try {
			// Do Connection Create Stuff
			odkUtil.trace(5, 20099, 4, "Inside iSeriesAnalyzer CreateSpecs Trying to create Specs");
			int spcIx = 0;
			String noOfLoops = new Integer(sourceNames.length).toString();
			odkUtil.trace(5, 20211, 4, "iSeriesODAOption", odaOption);
			odkUtil.trace(5, 20210, 4, noOfLoops, "SourceNames");
			/****************************************************
			 * RPGMBR, RPGLEMBR
			 ******************************************************/
			if ("RPGMBR".equals(odaOption) || "RPGLEMBR".equals(odaOption)) {
				try {
					// Switches the parsing constants to the chosen source type. It has to run
					// before the first RPGFileParse is built.
					RPGSourceParsingConstants.updateConstants(odaOption);
				} catch (ClassNotFoundException e) {
					throw new iSeriesAnalyzerException(e.getMessage());
				} catch (RPGInvalidVersionException e) {
					throw new iSeriesAnalyzerException(e.getMessage());
				} catch (IllegalAccessException e) {
					throw new iSeriesAnalyzerException(e.getMessage());
				} catch (NoSuchFieldException e) {
					throw new iSeriesAnalyzerException(e.getMessage());
				}

				odkUtil.trace(5, 20211, 4, "RPGSourceParsingConstants Update: Switching Option", odaOption);

				int backEndLoop = 0;
				int sourceNamesCount = sourceNames.length;
				Vector<Vector<String>> BOVector = new Vector<Vector<String>>();
				Vector<BusObjAttr> bValueAttVector = new Vector<BusObjAttr>();

				// Parse the source and set out parameters
				String sSourceFileNamePath = new String();
				String sSourceFileNamePathWithPrefix = new String();
				String sSourceLibName = new String();
				String sFileName = new String();
				String sSourceFileName = new String();
				String sBusinessObjectName = new String();
				String sFileNamePath = new String();

				// Creating the Connection BOdef first and insert it in
				// 0th position
				String String_Connection = "Connection";
				BusObjDef connectionBOdef = new BusObjDef(String_Connection);
				Vector<BusObjAttr> isaConnAttributeList = getISAConnAttributeList(conn);
				Vector<BusObjVerb> isaConnVerbList = getISAConnVerbList();
				connectionBOdef.setAttributeList(isaConnAttributeList);
				connectionBOdef.setVerbList(isaConnVerbList);
				BODefSpecList[0] = connectionBOdef;

				// For every source name passed in the parameter create a
				// business object with appropriate arguments

				Vector<RPGParameter> rpgPVector = new Vector<RPGParameter>();
				BusObjDef currBnsObjDefn = null;
				String sTmpName;
				BusObjVerb CallRPGverb;
				RPGParameter tmpRPGPVector = null;
				String lvl = null;
				String verbAppText;
				Vector<BusObjVerb> CallRPGverbList;
				Vector<BusObjAttr> progAttrVector = new Vector<BusObjAttr>();
				Vector<BusObjVerb> isarpgVerbList = new Vector<BusObjVerb>();
				// Loop through the source Name Vector parameter
				// Insert the program name followed by its parameter list
				// into the BusObjDefList vector

				for (backEndLoop = 0; backEndLoop < sourceNamesCount; backEndLoop++) {
					sSourceFileNamePath = iSeriesODADelimiterTools.replaceColonWithSlash(sourceNames[backEndLoop], '/', true);
					odkUtil.trace(4, 20211, 4, "SourceFileNamePath", sSourceFileNamePath);
					// An empty prefix leaves the converted path unchanged.
					if (!"".equals(iSeriesFilePathPrefix)) {
						sSourceFileNamePathWithPrefix = iSeriesFilePathPrefix + sSourceFileNamePath;
						odkUtil.trace(4, 20211, 4, "SourceFileNamePathWith Prefix", sSourceFileNamePathWithPrefix);
					} else {
						sSourceFileNamePathWithPrefix = sSourceFileNamePath;
					}

					iSeriesODADelimiterTools im = new iSeriesODADelimiterTools(sSourceFileNamePathWithPrefix, "/");
					sFileName = im.FileName;
					sSourceFileName = im.FileNameWithoutExtension;
					sSourceLibName = im.Path;
					sFileNamePath = im.FileNamePath;

					// The CALLRPG verb carries the program object path: with Path P and name N it
					// is P/N.PGM. The object's own AppInfo stays empty.
					sTmpName = sSourceLibName + "/" + sSourceFileName + ".PGM";
					// Adding a BusObjVerb to get the ASI for CALLRPG at the
					// Object level
					CallRPGverbList = getISARPGVerbList(sTmpName);
					// The business object name keeps only the letters and digits of the member
					// name. Two members that differ only in other characters get the same name.
					sBusinessObjectName = removeSpecialCharacters(sSourceFileName);
					currBnsObjDefn = new BusObjDef(sBusinessObjectName);
					currBnsObjDefn.setAppInfo("");

					// Each member opens its own connection through createConnection.
					RPGFileParse fileParser = new RPGFileParse(conn.createConnection(), sFileNamePath);

					rpgPVector = null;

					progAttrVector = this.getISAParamAttributeList(fileParser);

					// Adding the Connection attribute to every business object
					BusObjAttr conName = new BusObjAttr(String_Connection, 0, String_Connection);
					conName.setIsKey(true);
					conName.setIsRequiredKey(true);
					conName.setCardinality("1");
					progAttrVector.add(conName);

					currBnsObjDefn.setAttributeList(progAttrVector);
					currBnsObjDefn.setVerbList(CallRPGverbList);

					// Offset by one because slot 0 holds the Connection definition.
					BODefSpecList[backEndLoop + 1] = currBnsObjDefn;

				}
			} else if ("DTAQ".equals(odaOption)) {

				int backEndLoop = 0;
				int sourceNamesCount = sourceNames.length;
				Vector<Vector<String>> BOVector = new Vector<Vector<String>>();
				Vector<BusObjAttr> bValueAttVector = new Vector<BusObjAttr>();

				// Creating the Connection BOdef first and insert it in
				// 0th position
				String String_Connection = "Connection";
				BusObjDef connectionBOdef = new BusObjDef(String_Connection);
				Vector<BusObjAttr> isaConnAttributeList = getISAConnAttributeList(conn);
				Vector<BusObjVerb> isaConnVerbList = getISAConnVerbList();
				connectionBOdef.setAttributeList(isaConnAttributeList);
				connectionBOdef.setVerbList(isaConnVerbList);
				BODefSpecList[0] = connectionBOdef;

				// For every source name passed in the parameter create a
				// business object
				String sTmpName = new String();
				Vector<BusObjVerb> CallRPGverbList = new Vector();
				Vector<BusObjAttr> progAttrVector = new Vector<BusObjAttr>();
				Vector<BusObjVerb> isarpgVerbList = new Vector<BusObjVerb>();
				BusObjDef currBnsObjDefn = null;
				iSeriesDataQProperties dataQProperties = null;

				for (backEndLoop = 0; backEndLoop < sourceNamesCount; backEndLoop++) {
					sTmpName = iSeriesODADelimiterTools.replaceColonWithSlash(sourceNames[backEndLoop], '/', true);
					odkUtil.trace(4, 20211, 4, "SourceFileNamePath", sTmpName);
					if (!"".equals(iSeriesFilePathPrefix)) {
						sTmpName = iSeriesFilePathPrefix + sTmpName;
						odkUtil.trace(4, 20211, 4, "SourceFileNamePathWith Prefix", sTmpName);
					}

					iSeriesODADelimiterTools im = new iSeriesODADelimiterTools(sTmpName, "/");
					String sFileName = im.FileName;
					String sSourceFileName = im.FileNameWithoutExtension;
					String sSourceLibName = im.Path;
					String sFileNamePath = im.FileNamePath;

					String sBusinessObjectName = removeSpecialCharacters(sSourceFileName);
					currBnsObjDefn = new BusObjDef(sBusinessObjectName);
					String sAppInfo = "";

					AS400 as400 = conn.createConnection();
					// A data queue object carries its queue path in AppInfo, unlike an RPG object,
					// which keeps it on its verb.
					sAppInfo = sFileNamePath;
					odkUtil.trace(5, 20212, 4, sFileNamePath);
					dataQProperties = new iSeriesDataQProperties(as400, sFileNamePath);
					// Setting Business Object AppInfo
					currBnsObjDefn.setAppInfo(sAppInfo);
					Vector<BusObjVerb> DTAQverbList = getISADTAQVerbList();
					odkUtil.trace(5, 20099, 4, "Got VerbList");
					progAttrVector = this.getISADTAQAttributeList(dataQProperties);
					odkUtil.trace(5, 20099, 4, "Got ParamAttr");
					// Adding the Connection attribute to every business object
					BusObjAttr conName = new BusObjAttr(String_Connection, 0, String_Connection);
					conName.setIsKey(true);
					conName.setIsRequiredKey(true);
					conName.setCardinality("1");
					progAttrVector.add(conName);

					currBnsObjDefn.setAttributeList(progAttrVector);
					currBnsObjDefn.setVerbList(DTAQverbList);

					BODefSpecList[backEndLoop + 1] = currBnsObjDefn;

				}

			}
		} catch (iSeriesAnalyzerException iae) {
			odkUtil.trace(0, 7, iae.getMessage());
			throw new ODKException(iae.getMessage());
		} catch (iSeriesConnectionException ice) {
			odkUtil.trace(0, 7, ice.getMessage());
			throw new ODKException(ice.getMessage());
		}
		odkUtil.trace(4, 20099, 4, "BO DefSpecList len Count" + BODefSpecList.length);
		odkUtil.trace(4, 20099, 4, "End of CreateSpecs");
		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:createSpecs()");
		return BODefSpecList;
	}

	/**
	 * This method is used to create the BOAttributes defined at the Connection
	 * Business Object.
	 * 
	 * connection: Connection used to connect to AS/400.
	 * 
	 * @return Vector<BusObjAttr> : Vector Object of defined Connection
	 *         Attributes.
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjAttr> getISAConnAttributeList(iSeriesConnection connection) throws iSeriesAnalyzerException {
		// Attributes come in the order UserName, Password, HostName. Each is a key, required
		// string of at most 255 characters. Password gets no default, while user and host defaults
		// come from the connection.
		iSeriesConnection conn = connection;
		BusObjAttr connattribute = null;
		Vector<BusObjAttr> connAttrVec = new Vector<BusObjAttr>();
		int connAttrVecIx = 0;
		// 5 serves both as the type code and as the index into AttrTypes, so the two must stay in
		// step.
		final int STRINGTYPE = 5;
		String String_Value = null;
		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISAConnAttributeList()");
		try {
			// UserName
			connattribute = new BusObjAttr("UserName", STRINGTYPE, BusObjAttrType.AttrTypes[STRINGTYPE]);
			connattribute.setCardinality("1");
			connattribute.setMaxLength(255);
			connattribute.setIsKey(true);
			connattribute.setIsForeignKey(false);
			connattribute.setIsRequiredKey(true);
			String_Value = conn.getUserName();
			connattribute.setDefault(String_Value);
			String_Value = connattribute.getName() + ":" + connattribute.getDefault();
			connAttrVec.add(connattribute);
			odkUtil.trace(4, 20210, 4, "Connection:Attrib:UserName", String_Value);
			// Password
			connattribute = new BusObjAttr("Password", STRINGTYPE, BusObjAttrType.AttrTypes[STRINGTYPE]);
			connattribute.setCardinality("1");
			connattribute.setMaxLength(255);
			connattribute.setIsKey(true);
			connattribute.setIsForeignKey(false);
			connattribute.setIsRequiredKey(true);
			connAttrVec.add(connattribute);

			// Host
			connattribute = new BusObjAttr("HostName", STRINGTYPE, BusObjAttrType.AttrTypes[STRINGTYPE]);
			connattribute.setCardinality("1");
			connattribute.setMaxLength(255);
			connattribute.setIsKey(true);
			connattribute.setIsForeignKey(false);
			connattribute.setIsRequiredKey(true);
			connattribute.setAppText(null);
			connattribute.setDefault(conn.getHostName());
			String_Value = connattribute.getName() + ":" + connattribute.getDefault();
			odkUtil.trace(4, 20210, 4, "Connection:Attrib:HostName", String_Value);
			connAttrVec.add(connattribute);
		} catch (BusObjInvalidAttrException boiae) {
			odkUtil.trace(0, 7, boiae.getMessage());
			odkUtil.sendMsg(boiae.getMessage(), 16L);
			throw new iSeriesAnalyzerException(boiae.getMessage());
		}
		String_Value = new Integer(connAttrVec.size()).toString();
		odkUtil.trace(4, 20210, 4, String_Value, "ConnectionAttribute");
		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISAConnAttributeList()");
		return (connAttrVec);
	}

	/**
	 * This method is used to create the attributes for the RPG Business object.
	 * 
	 * @param fileParser
	 *            parser of the RPG program source.
	 * @return Vector<BusObjAttr>: Vector Object of defined RPG Program
	 *         Attributes.
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjAttr> getISAParamAttributeList(RPGFileParse fileParser) throws iSeriesAnalyzerException {
		RPGFileParse myfileParser = fileParser;
		int i = 0;
		RPGParameter rppCol = null;
		Vector<BusObjAttr> isaAdtaList1 = new Vector<BusObjAttr>();
		String FS = ";";
		BusObjAttr singlecolumn = null;
		Vector<Vector<String>> crocsVec = null;
		final int STRINGTYPE = 5;

		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISAParamAttributeList()");

		try {
			// Get the number of program parameters
			int noOfParams = myfileParser.getNoOfParameters();
			odkUtil.trace(5, 20099, 4, "<***********RPG ODA ***********>");
			odkUtil.trace(5, 20099, 4, "Supported Verbs\n Name\t App-Specific-Info");
			odkUtil.trace(5, 20099, 4, "Create\t");
			odkUtil.trace(5, 20099, 4, "\n\n\n---------");
			odkUtil.trace(5, 20099, 4, "\t<Name>\tType\tKeyForeign\tRequired\tMaxLen\tDefault:\tApp-Specific-Info");
			// A program with no parameters yields an empty list, so its object ends up with only
			// the Connection attribute.
			if (noOfParams > 0) {
				int noOfLoops = 0;
				String tmpParamName = null;
				String asiString = null;
				int iLength = -1;
				for (noOfLoops = 0; noOfLoops < noOfParams; noOfLoops++) {
					rppCol = null;
					rppCol = myfileParser.getRPGParameter(noOfLoops);
					tmpParamName = rppCol.getName().trim();
					iLength = rppCol.getLength();
					// Numeric parameters always carry DecimalPositions, even when it is 0;
					// character parameters carry CCSID=37 instead. Length 7 with 2 decimals gives
					// "ParamType=InOut;DataLength=7;DecimalPositions=2;", and a character length
					// of 10 gives "ParamType=InOut;DataLength=10;CCSID=37;".
					if (rppCol.isParameterNumeric()) {
						int ilen = rppCol.getDecimalLength();
						if (ilen > 0) {
							asiString = "ParamType=InOut" + FS + "DataLength=" + iLength + FS + "DecimalPositions=" + ilen + FS;
						} else {
							asiString = "ParamType=InOut" + FS + "DataLength=" + iLength + FS + "DecimalPositions=" + ilen + FS;
						}
					} else {
						asiString = "ParamType=InOut" + FS + "DataLength=" + iLength + FS + "CCSID=37;";
					}
					odkUtil.trace(4, 20099, 4,
							"\t" + noOfLoops + "\t" + rppCol.getName() + "\t" + "String" + "\t" + "Y\t" + "Y\t" + rppCol.getLength() + "\t" + rppCol.getAppSpecificText());

					odkUtil.trace(4, 20099, 4, "\t\t" + " Attr" + " [" + noOfLoops + "]:<" + tmpParamName + ">\t" + iLength + "\t" + asiString);

					// Every parameter becomes a string attribute whatever its RPG type. The type
					// detail lives only in the app text.
					singlecolumn = new BusObjAttr(tmpParamName, STRINGTYPE, BusObjAttrType.AttrTypes[STRINGTYPE]);
					singlecolumn.setCardinality("1");
					singlecolumn.setMaxLength(iLength);
					singlecolumn.setIsKey(false); // for all
					singlecolumn.setIsRequiredKey(true); // for key attributes
					singlecolumn.setIsForeignKey(false);
					singlecolumn.setAppText(asiString);
					singlecolumn.setDefault("");

					isaAdtaList1.add(singlecolumn);
				}
			}
		} catch (BusObjInvalidAttrException boiae) {
			odkUtil.trace(0, 7, boiae.getMessage());
			odkUtil.sendMsg(boiae.getMessage(), 16L);
			throw new iSeriesAnalyzerException(boiae.getMessage());
		}

		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISAParamAttributeList()");
		return (isaAdtaList1);
	}

	/**
	 * This method is used to return the default properties of the connection.
	 * These default properties are shown at the BOG add window.
	 * 
	 * @param propertys
	 *            array receiving the AgentProperty list displayed at the Add
	 *            dialog.
	 * 
	 */
	public void getProperties(AgentProperty[] propertys) {

		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getProperties()");

		// Only the first entry of each four-slot array is set; the rest stay null.
		Object p_allValues[] = new Object[4];
		p_allValues[0] = new String("CALLRPG");

		Object p_emptyValues[] = new Object[4];
		p_emptyValues[0] = new String("CALLRPG");

		/**
		 * The first property.
		 */
		propertys[0] = new AgentProperty("Verbs", // name
				5, // type
				"Verbs that are applicable to all the selected objects", // descrip
				false, // required
				true, // read_only
				"N", p_allValues, p_emptyValues);

		propertys[1] = new AgentProperty("Prefix", 5, "Prefix that should be applied to each business object name", false, false, "1",
				null, null);

		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getProperties()");

	}

	/**
	 * This method is populate the verbs defined at the Business object level
	 * (Connection Object).
	 * 
	 * @return Vector<BusObjVerb>
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjVerb> getISAConnVerbList() throws iSeriesAnalyzerException {
		// Yields a single Create verb with empty app info.
		Vector<BusObjVerb> bov = new Vector<BusObjVerb>();
		BusObjVerb verb;
		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISAConnVerbList()");
		try {
			// Connection|Create
			verb = new BusObjVerb("Create", "");
			bov.add(verb);
			odkUtil.trace(1, 4, "iSeriesAnalyzer:getISAConnVerbList");
		} catch (Exception e) {
			throw new iSeriesAnalyzerException(e.getMessage());
		}
		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISAConnVerbList()");
		return bov;
	}

	/**
	 * This method is populate the verbs defined at the Business object level -
	 * for RPG Programs (CALLRPG).
	 * 
	 * sVerbInfo: VerbApp-Specific-information, program path in this case.
	 * 
	 * @return Vector<BusObjVerb>
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjVerb> getISARPGVerbList(String sVerbInfo) throws iSeriesAnalyzerException {
		// Yields a single CALLRPG verb whose app info is the given program path.
		Vector<BusObjVerb> bov = new Vector<BusObjVerb>();
		BusObjVerb verb;
		String verbAppInfo = sVerbInfo;
		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISARPGVerbList()");
		try {
			// CALLRPG
			verb = new BusObjVerb("CALLRPG", verbAppInfo);

			bov.add(verb);
			odkUtil.trace(1, 4, "iSeriesAnalyzer:getISAConnVerbList");
		} catch (Exception e) {
			throw new iSeriesAnalyzerException(e.getMessage());
		}
		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISARPGVerbList()");
		return bov;
	}

	/**
	 * This method is used to fetch all the information for the BO attributes.
	 * Returns a Vector containing all the DTAQ attributes (BusObjAttr
	 * objects).
	 * 
	 * 
	 * @param DataQPro
	 *            - iSeries Data Queue query object.
	 * 
	 * @return Vector<BusObjAttr> asi_vector - Vector Object of defined DTAQ
	 *         Attributes.
	 * 
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjAttr> getISADTAQAttributeList(iSeriesDataQProperties DataQPro) throws iSeriesAnalyzerException {

		Vector<BusObjAttr> asi_vector = new Vector<BusObjAttr>();
		BusObjAttr singlecolumn = null;

		final int STRINGTYPE = 5;
		final String dataLength_str = "DataLength=";
		int StrOffset = 0;
		String FS = ";";
		String ResFinalString = null;

		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISADTAQAttributeList()");
		try {

			ResFinalString = " ";
			// A queue whose isDataQ flag is false yields an empty list.
			if (DataQPro.isDataQ) { // DTAQ

				// A keyed queue yields a required key attribute sized by the key length, followed
				// by a non-key attribute sized by the maximum entry length. With key length 10 the
				// key app text is "DataLength=10;CCSID=37;". Data queue app text has no ParamType
				// part, unlike RPG parameters.
				if (DataQPro.isKeyedDataQ) { // Keyed Data Queue
					// KeyLength
					odkUtil.trace(5, 20215, 4, DataQPro.QName);
					String tmpParamName = "QKeyAttribute";
					int iLength = DataQPro.QKeyEntryLength;

					String asiString = dataLength_str + iLength + FS + "CCSID=37;";

					singlecolumn = new BusObjAttr(tmpParamName, STRINGTYPE);
					singlecolumn.setCardinality("1");
					singlecolumn.setMaxLength(iLength);
					singlecolumn.setIsKey(true); // for all
					singlecolumn.setIsRequiredKey(true); // for key
															// attributes
					singlecolumn.setIsForeignKey(false);
					singlecolumn.setAppText(asiString);
					singlecolumn.setDefault("");

					asi_vector.add(singlecolumn);

					// Message part ( Non Key Part)
					tmpParamName = "QNonKeyPart";
					iLength = DataQPro.QMaxEntryLength;

					asiString = dataLength_str + iLength + FS + "CCSID=37;";

					singlecolumn = new BusObjAttr(tmpParamName, STRINGTYPE);
					singlecolumn.setCardinality("1");
					singlecolumn.setMaxLength(iLength);
					singlecolumn.setIsKey(false); // for all
					singlecolumn.setIsRequiredKey(false); // for key
															// attributes
					singlecolumn.setIsForeignKey(false);
					singlecolumn.setAppText(asiString);
					singlecolumn.setDefault("");

					asi_vector.add(singlecolumn);

					odkUtil.trace(5, 20211, 4, "Column Name", tmpParamName);
					odkUtil.trace(5, 20211, 4, "ASI", asiString);
					odkUtil.trace(5, 20211, 4, "colSize", "<" + iLength + ">");

				} else { // Non Keyed Data Queue

					odkUtil.trace(5, 20213, 4, DataQPro.QName);
					/* Message length = DTAQ maximum length */
					String tmpParamName = "QAttribute1";
					int iLength = DataQPro.QMaxEntryLength;

					String asiString = dataLength_str + iLength + FS + "CCSID=37;";

					singlecolumn = new BusObjAttr(tmpParamName, STRINGTYPE);
					singlecolumn.setCardinality("1");
					singlecolumn.setMaxLength(iLength);
					singlecolumn.setIsKey(false); // for all
					singlecolumn.setIsRequiredKey(false); // for key
															// attributes
					singlecolumn.setIsForeignKey(false);
					singlecolumn.setAppText(asiString);
					singlecolumn.setDefault("");

					asi_vector.add(singlecolumn);

				}

			}

		} catch (BusObjInvalidAttrException boiae) {
			odkUtil.trace(0, 7, boiae.getMessage());
			odkUtil.sendMsg(boiae.getMessage(), 16L);
			throw new iSeriesAnalyzerException(boiae.getMessage());
		}

		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISADTAQAttributeList()");
		return (asi_vector);
	}

	/**
	 * This method is populate the verbs defined at the Business object level -
	 * for DTAQ Program.
	 * 
	 * 
	 * @return Vector<BusObjVerb>
	 * @throws iSeriesAnalyzerException
	 */
	public Vector<BusObjVerb> getISADTAQVerbList() throws iSeriesAnalyzerException {
		Vector<BusObjVerb> verbsArrayList = new Vector<BusObjVerb>();
		BusObjVerb thisObjVerb = null;
		odkUtil.trace(4, 9000, 4, "iSeriesAnalyzer:getISADTAQVerbList()");
		try {

			// The verb array needs at least two entries. The second argument becomes the verb's
			// app info, here plain description text.
			thisObjVerb = new BusObjVerb(iSeriesODAConstants.ISERIES_ODA_DTAQ_VERBS_ARRAY[0], "Get/Retrieve data from Data Queue(DTAQ file) on iSeries");
			verbsArrayList.add(thisObjVerb);
			thisObjVerb = new BusObjVerb(iSeriesODAConstants.ISERIES_ODA_DTAQ_VERBS_ARRAY[1], "Put/Insert data to Data Queue(DTAQ file) on iSeries");

			verbsArrayList.add(thisObjVerb);
			odkUtil.trace(1, 4, "iSeriesAnalyzer:getISAConnVerbList");
		} catch (Exception e) {
			throw new iSeriesAnalyzerException(e.getMessage());
		}
		odkUtil.trace(4, 9001, 4, "iSeriesAnalyzer:getISADTAQVerbList()");
		return verbsArrayList;
	}

	/**
	 * Keeps only characters for which Character.isLetterOrDigit is true, which includes non-ASCII
	 * letters; "ORD#01.R" becomes "ORD01R". A name with no letters or digits gives an empty
	 * string.
	 */
	public String removeSpecialCharacters(String inputstring) {

		StringBuffer out = new StringBuffer(); // Used to hold the output.

		char current; // Used to reference the current character.

		for (int i = 0; i < inputstring.length(); i++) {
			current = inputstring.charAt(i); // Get the character.
			// Keep only letters and digits
			if (Character.isLetterOrDigit(current)) {
				out.append(current);
			}
		}

		return out.toString();
	}

}
