/*
 * Names the five verbs as string constants. The private constructor means the class is used only
 * through these constants and is never instantiated from outside.
 */
package com.ibm.adapters.domino;

public class Verb
{
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
    
    public static final String CREATE = "Create";

    public static final String RETRIEVE = "Retrieve";
    
    public static final String UPDATE = "Update";
    
    public static final String DELETE = "Delete";
    
    public static final String EXIST = "Exist";
    

    
    private Verb()
    {
    }
    
}
