package com.ibm.adapters.protocol.util;

/**
 * 
 * This class is used to store Execution Method for Outbound and Inbound
 * AssocAction
 * 
 */
public class PAExecutionMethod {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	// ====================================================================================================
	// Instance variables
	// ====================================================================================================
	
	private boolean isSync;
	private String  syncExecutionCollabName;
	// ====================================================================================================
	// Constructors
	// ====================================================================================================
	
	/**
	 * Constructor without a collaboration name
	 * @param isSync	True when the AssocAction is executed synchronously
	 */
	
	public PAExecutionMethod(boolean isSync) {
		this.isSync = isSync;
		// No collaboration name is set on this path, so getSyncExecutionCollabName returns null
		// even when isSync is true.
		syncExecutionCollabName = null;
	}
	
	/**
	 * Constructor with the collaboration name used for synchronous processing
	 * @param isSync	True when the AssocAction is executed synchronously
	 * @param syncExecutionCollabName	The name of the collaboration to which this AssocAction's Outbound TLO 
	 * 									is to be sent
	 */
	
	public PAExecutionMethod(boolean isSync, String syncExecutionCollabName) {
		this.isSync = isSync;
		this.syncExecutionCollabName = syncExecutionCollabName;
	}
	
	
	// ====================================================================================================
	// Accessors
	// ====================================================================================================
	public boolean isSync() {
		return isSync;
	}

	public String getSyncExecutionCollabName() {
		// The stored name is hidden when asynchronous. A name passed together with isSync false
		// still yields null here.
		return isSync ? syncExecutionCollabName : null;
	}

	// ====================================================================================================
	// Public Methods
	// ====================================================================================================
	public String toString() {
		String prefLine = "Execution mode: "
				+ ((isSync() ? "Synchronous" : "Asynchronous"));

		String sendLine = "Send to collaboration: "
				+ (getSyncExecutionCollabName() == null ? PAAgentUtil.NULL_AS_STRING
						: getSyncExecutionCollabName());
		// The separator is always appended, so asynchronous output ends with a line separator
		// followed by EMPTY_STRING, with no send line.
		return prefLine + PAAgentUtil.LINE_SEPARATOR
				+ (isSync() ? sendLine : PAAgentUtil.EMPTY_STRING);
	}
}
