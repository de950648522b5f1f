/*
 * Maps program names to Program objects in a HashMap. setProgram replaces any program already
 * stored under that name, and getProgram returns null for an unknown name.
 */
package com.ibm.adapters.utils.pimovm;

import java.util.HashMap;

public class ProgramLibrary {
 protected HashMap library;
 protected final static int DefaultLibrarySize = 300;

 ProgramLibrary() {
   library = new HashMap(DefaultLibrarySize);
  }

  ProgramLibrary(int initialSize) throws PIMOCompilationException{
    library = new HashMap(initialSize);
  }
  
  Program getProgram(String name){
    return (Program) library.get(name);
  }

  void setProgram(String name,Program prog){
    library.put(name,prog);
  }
}
