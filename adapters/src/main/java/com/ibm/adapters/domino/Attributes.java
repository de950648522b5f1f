package com.ibm.adapters.domino;

/**
* This class holds names of all the attributes of Document Business objects.
*/
public class Attributes {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * Holds only constants; the private constructor keeps the class from being instantiated.
	 */
	private Attributes () {
	}

	/* Attributes of Document Application */
	public static final String NOTEID = "NoteID";
	/**
	 * These two belong to the application-level object, not to the Document business object that
	 * follows.
	 */
	public static final String DATABASENAME = "DatabaseName";	

	/* Attributes of Document Business Object */
	public static final String UNID = "UNID";
	/**
	 * Each value must equal the attribute name in the business object definition exactly. A name
	 * that is not there makes BoUtil throw with message 5015, which names both the attribute and
	 * the business object.
	 */
	public static final String CREATED = "Created";
	public static final String FTSEARCHSCORE = "FTSearchScore";
	public static final String KEY = "Key";    
	public static final String LASTMODIFIED = "LastModified";
	public static final String NAMEOFPROFILE = "NameOfProfile";
	public static final String PARENTDOCUMENTUNID = "ParentDocumentUNID";
	public static final String SIGNER = "Signer";
	public static final String SIZE = "Size";
	public static final String URL = "URL";
	public static final String VERIFIER = "Verifier";

	public static final String HASEMBEDDED = "HasEmbedded";
	public static final String ISDELETED = "IsDeleted";
	public static final String ISPROFILE = "IsProfile";
	public static final String ISRESPONSE = "IsResponse";
	public static final String ISSENTBYAGENT = "IsSentByAgent";
	public static final String ISSIGNED = "IsSigned";
	public static final String ISVALID = "IsValid";

	/* Business Object Containers in Document Business Object */
	public static final String EMBEDDEDOBJECTS = "EmbeddedObjects";
	public static final String ITEMS = "Items";

	/* Attributes of EmbeddedObject */
	public static final String  NAME = "Name";
	public static final String TYPE = "Type";	

	/* Business Object Containers in Item Business Object */
	public static final String VALUES = "Values";

	/* Attributes of Item */
	public static final String VALUELENGTH = "ValueLength";
	public static final String ISAUTHORS = "IsAuthors";
	public static final String ISENCRYPTED = "IsEncrypted";
	public static final String ISNAMES = "IsNames";
	public static final String ISPROTECTED = "IsProtected";
	public static final String ISREADERS = "IsReaders";
	public static final String ISSUMMARY = "IsSummary";

	/* Attributes of Value */
	public static final String VALUE = "Value";

	/* Other Attributes */
	public static final String SERVERNAME = "ServerName";
	public static final String USERNAME = "UserName";
	public static final String PASSWORD = "Password";

}
