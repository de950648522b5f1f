package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.PackageInterface;

public class PackageInspectorFactory {
	
	/**
	 * Get a PackageInterface object whose contents reflect the
	 * class declarations in the passed File directory or file.
	 *
	 * The java files found under the passed directory are parsed
	 * when the classes are first requested from the returned object.
	 *
	 * @param fileDirName The name (with full path) of the
	 * directory (or file) whose java contents will be parsed.
	 *
	 * @throws IllegalArgumentException Thrown if the named directory
	 * or file is not found or is not readable.
	 */

	public static PackageInterface getPackageInterface(String fileDirName) {
		// The path is checked right away through setName. Parsing waits until classes are first
		// requested.
		LogAndTrace.traceMessage(5,60000,4,fileDirName);
		PackageInspector pi = new PackageInspector();
		pi.setName(fileDirName);
		return pi;
	}
	

	/**
	 * The returned inspector has no name, so listing or lookups throw until setName succeeds.
	 */
	public static PackageInspector getPackageInspector() {
		return new PackageInspector();
	}
	
}
