/*
 * Wraps one shared ODKUtility instance so callers can write trace messages or fetch message text
 * by numeric id and type, passing zero to four string arguments without building a Vector
 * themselves. The static initializer gets the instance when the class loads, and the
 * package-private constructor fetches it again only if the field is still null. Each traceMessage
 * overload passes level, id, type and its arguments to trace, and each getMessage overload passes
 * id, type and its arguments to getMsg and returns that string.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.valredor.ODK.ODKUtility;

import java.util.Vector;

public class LogAndTrace
{
	/**
	 * Shared by every static method and set at class load, so the static methods work without
	 * creating an instance.
	 */
	private static ODKUtility odkUtil=null;
		
    static{
		if(odkUtil==null){
			odkUtil = ODKUtility.getODKUtility();
		}
    }
	/**
	 * Repeats the static initializer's lookup only when the field is still null.
	 */
	LogAndTrace(){
		if(odkUtil==null){
		odkUtil = ODKUtility.getODKUtility();
		}	
	}
	
	/**
	 * Each overload adds its string arguments to the Vector in order, so the first string becomes
	 * the first message parameter; msgType is passed on separately.
	 */
	public static void traceMessage(int level, int msgId, int msgType){
		// With no extra arguments an empty Vector, not null, is handed to trace.
		Vector msgArgs = new Vector();
		odkUtil.trace(level,msgId,msgType,msgArgs);
	}
			
	public static void traceMessage(int level, int msgId, int msgType, String args2){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		odkUtil.trace(level,msgId,msgType,msgArgs);
	}
	
	public static void traceMessage(int level, int msgId, int msgType, String args2, String args3){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		odkUtil.trace(level,msgId,msgType,msgArgs);
	}
	
	public static void traceMessage(int level, int msgId, int msgType, String args2, String args3, String args4){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		msgArgs.add(args4);
		odkUtil.trace(level,msgId,msgType,msgArgs);
	}
	
	public static void traceMessage(int level, int msgId, int msgType, String args2, String args3, 
									String args4, String args5){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		msgArgs.add(args4);
		msgArgs.add(args5);
		odkUtil.trace(level,msgId,msgType,msgArgs);
	}
			
	/**
	 * Returns whatever getMsg builds for the id and type with an empty argument list.
	 */
	public static String getMessage(int msgId, int msgType){
		Vector msgArgs = new Vector();
		return(odkUtil.getMsg(msgId,msgType,msgArgs));
	}
			
	public static String getMessage(int msgId, int msgType, String args2){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		return(odkUtil.getMsg(msgId,msgType,msgArgs));
	}
		
	public static String getMessage(int msgId, int msgType, String args2, String args3){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		return(odkUtil.getMsg(msgId,msgType,msgArgs));
	}
		
	public static String getMessage(int msgId, int msgType, String args2, String args3, String args4){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		msgArgs.add(args4);
		return(odkUtil.getMsg(msgId,msgType,msgArgs));
	}
	
	public static String getMessage(int msgId, int msgType, String args2, String args3, String args4, String args5){
		Vector msgArgs = new Vector();
		msgArgs.add(args2);
		msgArgs.add(args3);
		msgArgs.add(args4);
		msgArgs.add(args5);
		return(odkUtil.getMsg(msgId,msgType,msgArgs));
	}
}//class
