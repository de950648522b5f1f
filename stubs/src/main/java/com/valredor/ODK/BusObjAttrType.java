/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class BusObjAttrType {
    public static final String[] AttrTypes = {"Object", "Boolean", "Integer", "Float", "Double", "String", "Date", "LongText"};
}
