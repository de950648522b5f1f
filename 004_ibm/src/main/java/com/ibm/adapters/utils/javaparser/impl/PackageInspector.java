package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.PackageInterface;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Locates every .java file under one path and wraps each in a ClassInspector. The class list, name
 * map, interface list and exception list are each built on first use and then kept. setName does
 * not clear them.
 */
public class PackageInspector implements PackageInterface {
    // The name given to this file or directory
    protected String fileDirName;

    // The file or directory associated with this instance
    protected File namedFile;

    // A list of all ClassInterface objects found within the namedFile file object
    protected ClassInterface[] classInterfaces;

    // A map of all fully qualified class names found in the classInterfaces array
    protected Hashtable classInterfaceMap;

    // A list of all ClassInterface objects which represent interfaces, found within
    // the classInterfaces array
    protected ClassInterface[] interfaceInterfaces;

    // A list of all ClassInterface objects which represent exceptions, found within
    // the classInterfaces array
    protected ClassInterface[] exceptionInterfaces;

    /**
     * Create a new PackageInspector object. Note that you must invoke the setName() method
     * before you can actually use this object.
     */
    protected PackageInspector() {
    };

    /**
     * Set the fully qualified path to a Java Source File, or Directory
     * containing Java Source Files.
     * 
     * @param name
     *  Fully qualified path to a Java Source File, or Directory containing Java Source Files.
     */
    public void setName(String name) {
        LogAndTrace.traceMessage(5, 60030, 4, name);

        File file = new File(name);
        if (!file.exists() || !file.canRead())
            throw new IllegalArgumentException(LogAndTrace.getMessage(60001, 6, name, new Boolean(file.exists()).toString(),
                    new Boolean(file.canRead()).toString()));

        // Assigned only after both checks pass. A rejected name therefore leaves getName(),
        // namedFile and the guard in populateClasses unchanged.
        this.namedFile = file;
        this.fileDirName = name;
    }

    /** Walk the tree, and get the list of all java files */
    protected void populateClasses() {
        LogAndTrace.traceMessage(5, 60023, 4, "PackageInspector.populateClasses");

        // An empty fileDirName means setName has not succeeded yet, so namedFile cannot be walked.
        if ((this.fileDirName == null) || (this.fileDirName.length() < 1))
            throw new IllegalArgumentException(LogAndTrace.getMessage(60031, 6));

        Vector javaFiles = getJavaFiles(namedFile);
        // null means the root is a non-java file or an unlistable directory. classInterfaces then
        // stays null, so getAllClasses walks the tree again on every call.
        if (javaFiles == null)
            return;

        Vector found = new Vector();
        for (int i = 0; i < javaFiles.size(); i++) {
            File nextFile = (File) javaFiles.get(i);
            try {
                // If the canonical path cannot be resolved, the stack trace is printed and the
                // file is skipped.
                found.add(new ClassInspector(this, nextFile.getCanonicalPath()));
            } catch (IOException ex) {
                ex.printStackTrace();
            } // end try / catch
        } // end fori
        this.classInterfaces = new ClassInterface[found.size()];
        found.copyInto(this.classInterfaces);
    }

    /**
     * Use the list of java files in order to populate a Hashtable of all java file names
     */
    protected void populateClassNames() {
        LogAndTrace.traceMessage(5, 60023, 4, "PackageInspector.populateClassNames");

        // Built even when no classes were found, so getClass then sees an empty map and returns
        // null.
        this.classInterfaceMap = new Hashtable();
        if (this.classInterfaces != null) {
            for (int i = 0; i < this.classInterfaces.length; i++) {
                ClassInterface classInterface = this.classInterfaces[i];
                String packageName = classInterface.getPackageName();
                String className = classInterface.getName();
                // The key matches the fully qualified names getClass is called with, e.g. package
                // "a.b" and class "C" give "a.b.C". A later class with the same key replaces the
                // earlier one.
                String fullyQualifiedName = packageName + "." + className;
                this.classInterfaceMap.put(fullyQualifiedName, classInterface);
            }
        }
    }

    /** Recurse the child file structure for all Java files found */
    protected Vector getJavaFiles(File fileOrDir) {
        // If the file is already a java file, return it
        if (fileOrDir.isFile()) {
            try {
                String ext = fileExtension(fileOrDir.getCanonicalPath());
                if ((ext != null) && (ext.equalsIgnoreCase("java"))) {
                    Vector vec = new Vector();
                    vec.add(fileOrDir);
                    return vec;
                }
            } catch (IOException ex) {
            }
            // A non-java file, or one whose canonical path fails, contributes nothing. Callers
            // treat null as "no files".
            return null;

        } else if (fileOrDir.isDirectory()) {
            Vector filteredList = new Vector();
            File[] files = fileOrDir.listFiles();
            if ((files == null) || (files.length < 0))
                return null;

            for (int i = 0; i < files.length; i++) {
                File nextFile = files[i];
                Vector javaFiles = getJavaFiles(nextFile);
                if ((javaFiles != null) && (javaFiles.size() > 0)) {
                    filteredList.addAll(javaFiles);
                }
            }
            return filteredList;

        } else
            throw new IllegalArgumentException(LogAndTrace.getMessage(60032, 6, fileOrDir.getName()));
    }

    /**
     * Get the list of all ClassInterface instances for this PackageInterface, as defined by the
     * root path used to define this PackageInterface instance.
     * 
     * @return
     *  List of ClassInterface instances
     */
    public ClassInterface[] getAllClasses() {
        if (this.classInterfaces == null)
            populateClasses();

        return this.classInterfaces;
    }

    /**
     * Get the handle to a ClassInterface which represents the given class name
     * 
     * @param name
     *  Fully qualified Java class name
     * @return
     *  ClassInterface for the associated Java class name
     */
    public ClassInterface getClass(String name) {
        if (this.classInterfaces == null)
            populateClasses();
        // The map is derived from classInterfaces, so that array must be populated first.
        if (this.classInterfaceMap == null)
            populateClassNames();

        ClassInterface classFile = (ClassInterface) this.classInterfaceMap.get(name);
        return classFile;
    }

    /**
     * Get a ClassInterface instance for each Java Interface found within this package
     * 
     * @return
     *  List of all Java Interfaces defined in this package
     */
    public ClassInterface[] getAllInterfaces() {
        if (this.interfaceInterfaces == null) {
            LogAndTrace.traceMessage(5, 60023, 4, "PackageInspector.getAllInterfaces");

            Vector vec = new Vector();
            ClassInterface[] allClassInterfaces = getAllClasses();
            if (allClassInterfaces != null) {
                for (int i = 0; i < allClassInterfaces.length; i++) {
                    ClassInterface classInterface = allClassInterfaces[i];
                    if (classInterface.isInterface())
                        vec.add(classInterface);
                } // end for
            } // end if
            this.interfaceInterfaces = new ClassInterface[vec.size()];
            vec.copyInto(this.interfaceInterfaces);
        } // end if

        return this.interfaceInterfaces;
    }

    /**
     * Find a particular interface by name
     * 
     * @param name
     *  Fully qualified Java class name
     * @return
     *  ClassInterface for the associated Java Interface name
     */
    public ClassInterface getInterface(String name) {
        LogAndTrace.traceMessage(5, 60033, 4, name);

        ClassInterface classInterface = getClass(name);
        // Throws both when the name is unknown and when it names a class that is not an interface.
        if ((classInterface != null) && (classInterface.isInterface()))
            return classInterface;
        else
            throw new IllegalArgumentException(LogAndTrace.getMessage(60035, 6, name));
    }

    /**
     * Get a ClassInterface instance for each Java java.lang.Exception found within this package
     * 
     * @return
     *  List of all Java java.lang.Exception instances defined in this package
     */
    public ClassInterface[] getAllExceptions() {
        if (this.exceptionInterfaces == null) {
            LogAndTrace.traceMessage(5, 60023, 4, "PackageInspector.getAllExceptions");

            Vector vec = new Vector();
            ClassInterface[] allClassInterfaces = getAllClasses();
            if (allClassInterfaces != null) {
                for (int i = 0; i < allClassInterfaces.length; i++) {
                    ClassInterface classInterface = allClassInterfaces[i];
                    if (classInterface.isException())
                        vec.add(classInterface);
                } // end for
            } // end if
            this.exceptionInterfaces = new ClassInterface[vec.size()];
            vec.copyInto(this.exceptionInterfaces);
        } // end if

        return this.exceptionInterfaces;
    }

    /**
     * Find a particular java.lang.Exception by name
     * 
     * @param name
     *  Fully qualified exception name
     * @return
     *  Java java.lang.Exception definition
     */
    public ClassInterface getException(String name) {
        LogAndTrace.traceMessage(5, 60000, 4, name);

        ClassInterface classInterface = getClass(name);
        // Throws both when the name is unknown and when the class is not an exception.
        if ((classInterface != null) && (classInterface.isException()))
            return classInterface;
        else
            throw new IllegalArgumentException(LogAndTrace.getMessage(60038, 6, name));
    }

    /**
     * Get the name of the underlying file or directory associated with this PackageInterface.
     * 
     * @return
     *  Name of the underlying file or directory.
     */
    public String getName() {
        return this.fileDirName;
    }

    /**
     * Returns the extension of the passed-in string.
     * @return the text after the last '.', or null if there is none.
     */
    public static String fileExtension(String f) {
        if (f == null)
            return null;

        int i = f.lastIndexOf('.');
        if (i < 0)
            return null;

        // The text after the last '.' in the whole string. For example, "src/B.Java" gives "Java",
        // which the case-insensitive check accepts. "B." gives "".
        return f.substring(i + 1);
    }

}
