package com.ibm.adapters.webservices.util;

import com.ibm.adapters.protocol.util.PAExecutionMethod;

/**
 * Each instance of this class holds all the information needed to 
 * invoke a collaboration for collaboration selection. The class 
 * also holds helper methods. 
 * And one global thing: This class is a tuple containing a plurality
 * of String objects. This class must handles nulls proactively.
 */
public class WSAWSCollabNonTloConfig{
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	private String collabName;
	private String portName;
	private String operationName;
	private String bodyName;
	private String bodyNS;
	private String boName;
	private PAExecutionMethod executionMethod;
	
	/**
	 * Only the full constructor sets the collaboration, port, operation and execution method. On
	 * an instance built with this one they stay null, isSyncExecution returns false,
	 * and getSyncExecutionCollabName throws NullPointerException.
	 */
	public WSAWSCollabNonTloConfig (String boName, String bodyName, String bodyNS)
	{
		//null values are replaced by empty strings; the bo name
		//serves as the key
		this.boName = boName!=null?boName:"";
		this.bodyName = bodyName!=null?bodyName:"";
		this.bodyNS = bodyNS!=null?bodyNS:"";
	}

	public WSAWSCollabNonTloConfig(
		String boName,
		String bodyName, 
		String bodyNS, 
		String collab, 
		String port, 
		String operation,
		boolean isSyncExecution)
	{
		this(boName,bodyName,bodyNS);
		this.collabName = collab != null ? collab : "";
		// Receives collab as passed, so a null collab reaches PAExecutionMethod even though
		// collabName holds an empty string.
		this.executionMethod = new PAExecutionMethod(isSyncExecution,collab);
		this.portName = port != null ? port : "";
		this.operationName = operation != null ? operation : "";
	}

	/**
	 * Lower-cased with the default locale, so "OrderBO" and "orderbo" give the same key. Never
	 * null, because a null bo name is stored as an empty string.
	 */
	public String getKey(){
		return boName.toLowerCase();
	}

	public String getBodyName() {
		return bodyName;
	}

	public String getBodyNS() {
		return bodyNS;
	}

	public String getBoName() {
		return boName;
	}

	public String getSyncExecutionCollabName(){
		return executionMethod.getSyncExecutionCollabName();
	}

	public String getOperationName() {
		return operationName;
	}

	public String getPortName() {
		return portName;
	}

	public boolean isSyncExecution() {
		return executionMethod != null && executionMethod.isSync();
	}

	public String getCollabName() {
		return collabName;
	}

	public String toString()
	{
		StringBuffer info = new StringBuffer();

		info.append( 
			new StringBuffer().append("Collab: ")
			.append(WSAAgentUtil.objectToString(collabName))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());

		info.append( 
			new StringBuffer().append("Port: ")
			.append(WSAAgentUtil.objectToString(portName))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());

		info.append( 
			new StringBuffer().append("Operation: ")
			.append(WSAAgentUtil.objectToString(operationName))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());

		info.append( 
			new StringBuffer().append("Bo Name: ")
			.append(WSAAgentUtil.objectToString(boName))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());

		info.append( 
			new StringBuffer().append("BodyName: ")
			.append(WSAAgentUtil.objectToString(bodyName))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());
			
		info.append( 
			new StringBuffer().append("BodyNS: ")
			.append(WSAAgentUtil.objectToString(bodyNS))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());					
			
		info.append( 
			new StringBuffer().append("Synchronous Execution: ")
			.append(String.valueOf(isSyncExecution()))
			.append(WSAAgentUtil.LINE_SEPARATOR).toString());

		return info.toString();
	}

}
