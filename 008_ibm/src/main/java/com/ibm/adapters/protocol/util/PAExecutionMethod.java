package com.ibm.adapters.protocol.util;

/**
 * Instances of this class can define the execution method type of a listener operation
 */
public class PAExecutionMethod {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	/** Boolean to determine if execution method is synchronous or not. */
	private boolean isSync;

	/** Name of the collaboration used for synchronous processing. */
	private String syncExecutionCollabName;

	//............
	// Constructors
	//............

	public PAExecutionMethod(boolean isSync) {
		this.isSync = isSync;
		this.syncExecutionCollabName = null;
	}

	public PAExecutionMethod(boolean isSync, String collabObjectName) {
		this.isSync = isSync;
		this.syncExecutionCollabName = collabObjectName;
	}

	//...........................
	// Getters for attributes
	//...........................

	public boolean isSync() {
		return this.isSync;
	}

	public String getSyncExecutionCollabName() {
		// An asynchronous instance returns null here even if a collaboration name was passed to
		// the constructor.
		return isSync ? syncExecutionCollabName : null;
	}

	/**
	 * Return a string representation of this class.
	 * @return a String representing the class
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		String syncStr = "Execution mode: " + (isSync() ? "Synchronous" : "Asynchronous");
		String collabStr = "Send to collaboration: " + 
							((getSyncExecutionCollabName() == null) ? "null/not initialized" : getSyncExecutionCollabName());

		sb.append(syncStr).append(PAAgentUtil.LINE_SEPARATOR);
		// The collaboration line is appended only in synchronous mode and has no trailing
		// separator.
		sb.append(isSync() ? collabStr : "");

		return sb.toString();
	}//toString()	
}
