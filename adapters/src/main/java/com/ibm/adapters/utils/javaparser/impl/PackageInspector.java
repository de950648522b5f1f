/*
 * Lazily indexes the Java source files under a file or directory path. setName checks the path
 * first, then the first class request walks it recursively, wraps each .java file in a
 * ClassInspector and caches the resulting array. Name lookups use a second cache keyed by package
 * and class name. The interface and exception lists are filtered from the class array once and
 * then kept. setName must run before any lookup, because populateClasses rejects an unset name.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.PackageInterface;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class PackageInspector implements PackageInterface {

	protected				String				fileDirName;
	protected				File				namedFile;
	/**
	 * Null until populateClasses runs, and it stays null when the path is a single file without a
	 * java extension, so getAllClasses can return null.
	 */
	protected				ClassInterface[]	classInterfaces;
	protected				Hashtable			classInterfaceMap;		// maps qualified name to class
	protected				ClassInterface[]	interfaceInterfaces;
	protected				ClassInterface[]	exceptionInterfaces;
	
	protected PackageInspector() {
	}

	public void setName(String fileDirName) {
		LogAndTrace.traceMessage(5,60030,4,fileDirName);
		
		File namedFile = new File(fileDirName);
		boolean exists = namedFile.exists();
		boolean readable = namedFile.canRead();
		// The path and the File are stored together and only on success; on failure the earlier
		// values are kept, and the message reports both flags.
		if (exists && readable) {
			this.fileDirName = fileDirName;
			this.namedFile = namedFile;
		} else {
			throw new IllegalArgumentException(
				LogAndTrace.getMessage(
					60001,
					6,
					fileDirName,
					new Boolean(exists).toString(),
					new Boolean(readable).toString()
				));
		}
	}
		
	protected void populateClasses() {
		LogAndTrace.traceMessage(5,60023,4,"PackageInspector.populateClasses");
		// Guards against lookups on an inspector built through the protected constructor or the
		// factory's no-argument method without a setName call.
		if (fileDirName == null || fileDirName.length() < 1) {
			throw new IllegalArgumentException(
				LogAndTrace.getMessage(
					60031,
					6
				));
		}
		// A null result means the path was a non-java file or an unlistable directory;
		// classInterfaces then stays null, and the next request walks the path again.
		Vector javaFiles = getJavaFiles(namedFile);
		if (javaFiles != null) {
			Vector found = new Vector();
			File file;
			for (int i = 0; i < javaFiles.size(); i++) {
				file = (File) javaFiles.get(i);
				try {
					// If the canonical path cannot be resolved, the exception is only printed and
					// the file is skipped.
					found.add(new ClassInspector(this,file.getCanonicalPath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			classInterfaces = new ClassInterface[found.size()];
			found.copyInto(classInterfaces);
		}
	}
	
	protected void populateClassNames() {
		LogAndTrace.traceMessage(5,60023,4,"PackageInspector.populateClassNames");
		classInterfaceMap = new Hashtable();
		if (classInterfaces != null) {
			ClassInterface ci;
			String packageName;
			String className;
			for (int i = 0; i < classInterfaces.length; i++) {
				ci = classInterfaces[i];
				packageName = ci.getPackageName();
				className = ci.getName();
				// Keys are the package name, a dot and the class name, so "a.b" and "C" give
				// "a.b.C"; a later class with the same key replaces the earlier one.
				classInterfaceMap.put(
					packageName+"."+className,
					ci);
			}
		}
	}
	
	/**
	 * Returns a one-element list for a java file, null for any other file, and for a directory the
	 * concatenation of the results for its entries in listFiles order, descending into
	 * subdirectories.
	 */
	protected Vector getJavaFiles(File file) {
		Vector v;
		if (file.isFile()) {
			try {
				String extension = fileExtension(file.getCanonicalPath());
				// The comparison ignores case, so Foo.JAVA is kept, while Foo.txt or a name with
				// no dot is dropped.
				if (extension == null || !extension.equalsIgnoreCase("java")) {
					return null;
				}
				v = new Vector();
				v.add(file);
				return v;
			} catch (IOException e) {
				return null;
			}
		} else if (file.isDirectory()) {
			v = new Vector();
			File[] fs = file.listFiles();
			if (fs == null || fs.length < 0) {
				return null;
			}
			Vector v2;
			for (int i = 0; i < fs.length; i++) {
				v2 = getJavaFiles(fs[i]);
				if (v2 != null) {
					if (v2.size() > 0) {
						v.addAll(v2);
					}
				}
			}
			return v;
		} else {
			// Reached for a path that is neither a regular file nor a directory, such as one
			// removed after setName checked it.
			throw new IllegalArgumentException(
				LogAndTrace.getMessage(
					60032,
					6,
					file.getName()
				));		
		}	
	}
	
	// ---------------------------------------------------------------------------------------
	/** PackageInterface Methods */
	// ---------------------------------------------------------------------------------------
	public ClassInterface[] getAllClasses() {
		if (classInterfaces == null) {
			populateClasses();
		}
		return classInterfaces;
	}
	
	/**
	 * className must be qualified the way populateClassNames builds keys; an unknown name returns
	 * null rather than throwing.
	 */
	public ClassInterface getClass(String className) {
		if (classInterfaces == null) {
			populateClasses();
		}
		// If classInterfaces is still null here, populateClassNames builds an empty map, so the
		// lookup returns null.
		if (classInterfaceMap == null) {
			populateClassNames();
		}
		return (ClassInterface) classInterfaceMap.get(className);
	}
	
	
	
	/**
	 * Built from getAllClasses on the first call and cached, so every later call returns the same
	 * array.
	 */
	public ClassInterface[] getAllInterfaces() {
		if (interfaceInterfaces == null) {
			LogAndTrace.traceMessage(5,60023,4,"PackageInspector.getAllInterfaces");
			Vector interfaces = new Vector();
			ClassInterface[] classes = getAllClasses();
			if (classes != null) {
				ClassInterface ci;
				for (int i = 0; i < classes.length; i++) {
					ci = classes[i];
					if (ci.isInterface()) {
						interfaces.add(ci);
					}
				}
			}
			interfaceInterfaces = new ClassInterface[interfaces.size()];
			interfaces.copyInto(interfaceInterfaces);
		}
		return interfaceInterfaces;
	}
	
	/**
	 * Unlike getClass, a missing name or a class that is not an interface raises
	 * IllegalArgumentException, so a returned value is always an interface.
	 */
	public ClassInterface getInterface(String className) {
		LogAndTrace.traceMessage(5,60033,4,className);
		ClassInterface ci = getClass(className);
		if (ci != null && ci.isInterface()) {
			return ci;
		}
		throw new IllegalArgumentException(
			LogAndTrace.getMessage(
				60035,
				6,
				className
			));
	}
	
	public ClassInterface[] getAllExceptions() {
		if (exceptionInterfaces == null) {
			LogAndTrace.traceMessage(5,60023,4,"PackageInspector.getAllExceptions");
			Vector exceptions = new Vector();
			ClassInterface[] classes = getAllClasses();
			if (classes != null) {
				ClassInterface ci;
				for (int i = 0; i < classes.length; i++) {
					ci = classes[i];
					if (ci.isException()) {
						exceptions.add(ci);
					}
				}
			}
			exceptionInterfaces = new ClassInterface[exceptions.size()];
			exceptions.copyInto(exceptionInterfaces);
		}
		return exceptionInterfaces;
	}
	
	/**
	 * Same contract as getInterface, but the check is isException.
	 */
	public ClassInterface getException(String exceptionName) {
		LogAndTrace.traceMessage(5,60000,4,exceptionName);
		ClassInterface ci = getClass(exceptionName);
		if (ci != null && ci.isException()) {
			return ci;
		}
		throw new IllegalArgumentException(
			LogAndTrace.getMessage(
				60038,
				6,
				exceptionName
			));
	}
	
	public String getName() {
		return fileDirName;
	}
	
	/**
	 * Takes the text after the last dot anywhere in the path, so "/src/A.java" gives "java",
	 * "/a.b/Foo" gives "b/Foo", and "Foo." gives an empty string.
	 */
	public static String fileExtension(String s) {
		if (s == null) {
			return null;
		}

		int x = s.lastIndexOf('.');
		if (x < 0) {
			return null;
		}
		return s.substring(x + 1);
	}

}
