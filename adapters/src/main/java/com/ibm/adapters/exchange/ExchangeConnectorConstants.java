/*
 * Shared string constants for the exchange adapter. They cover configuration property names,
 * app-text keys, verbs, attribute names, Outlook message classes, boolean text and type names.
 * Classes that implement or reference the interface compare these values against incoming text, so
 * changing a value changes what input is recognised.
 */
package com.ibm.adapters.exchange;

public interface ExchangeConnectorConstants {
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2003.";

	/**
	 * Names of connector configuration properties.
	 */
	public static final String CONNECTORNAME = "ConnectorName";
	public static final String WINDOWSNAME = "WindowsName";
	public static final String WINDOWSPASSWORD = "WindowsPassword";
	public static final String EVENTFOLDER = "EventFolderURI";
	public static final String ARCHIVEFOLDER = "ArchiveFolderURI";
	public static final String DATEFORMAT = "DateFormat";
	public static final String INDOUBTEVENTS = "InDoubtEvents";
	public static final String FAILONSTARTUP = "FailOnStartup";
	public static final String POLLQUANTITY = "PollQuantity";

	/**
	 * Keys and verb names read from business object app-text.
	 */
	public static final String OUTLOOKMESSAGECLASS = "OutlookMessageClass";
	public static final String RECIPIENTBUSOBJ = "RecipientBusObj";
	public static final String RECUURENCEPATTERNOBJ = "RecurrencePatternBusObj";
	public static final String ARCHIVEPROCESSED = "ArchiveProcessed";
	public static final String RETRIEVE = "Retrieve";
	public static final String UPDATE = "Update";
	public static final String CREATE = "Create";
	public static final String DELETE = "Delete";

	public static final String PROPERTYNAME = "PropertyName";
	public static final String ACCESS = "Access";
	public static final String PUT = "Put";
	public static final String SETTONULLONCXIGNORE = "SetToNullOnCxIgnore";

	/**
	 * Several constant names differ from their values: FOLDERID is "FolderURI", MESSAGE_URL is
	 * "CwItemURI" and KEY_FIELD is "ItemURI". Search by the value when tracing where a key is
	 * used.
	 */
	public static final String MESSAGEID = "MessageID";
	public static final String FOLDERID = "FolderURI";
	public static final String STOREID = "StoreID";
	public static final String MESSAGE_URL = "CwItemURI";
	public static final String KEY_FIELD = "ItemURI";

	public static final String SUBJECT = "Subject";
	public static final String TEXT = "Text";
	public static final String IMPORTANCE = "Importance";
	public static final String ISRECURRING = "IsRecurring";
	public static final String NAME = "Name";
	public static final String RECIPIENT = "Recipient";
	public static final String RECIPIENTS = "Recipients";
	public static final String RECURRENCEPATTERN = "RecurrencePattern";

	public static final String RESOLVED = "Resolved";
	public static final String OBJECTEVENTID = "ObjectEventId";

	/**
	 * Outlook message class strings.
	 */
	public static final String IPMAPPOINTMENT = "IPM.Appointment";
	public static final String IPMCONTACT = "IPM.Contact";
	public static final String IPMNOTE = "IPM.Note";
	public static final String IPMTASK = "IPM.Task";

	/**
	 * Booleans as text, for comparing against string property values.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Type names as plain strings.
	 */
	public static final String BOOLEAN = "Boolean";
	public static final String DATE = "Date";
	public static final String INTEGER = "Integer";
	public static final String STRING = "String";
}
