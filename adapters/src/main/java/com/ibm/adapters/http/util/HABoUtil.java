package com.ibm.adapters.http.util;

import com.ibm.adapters.protocol.util.PABoUtil;

/**
 * Adds nothing to PABoUtil beyond a constructor that calls the parent.
 */
public class HABoUtil extends PABoUtil
{
    /**
    * This constant holds the copyright statement.
    */
    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";



    public HABoUtil()
    {
        super();
    }

}
