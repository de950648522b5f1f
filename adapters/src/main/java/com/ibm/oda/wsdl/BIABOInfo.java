package com.ibm.oda.wsdl;

import com.valredor.ODK.BusObjDef;

/**
 * A generated business object definition together with the ASI that an attribute of its parent
 * carries for it, and whether it stands for an array. BIABOGenerator keeps these in its repository
 * of generated BOs.
 */
public class BIABOInfo {

    private BusObjDef fBO;
    private String fParentASI;
    private boolean fIsArray = false;

    public BIABOInfo(BusObjDef bo, String parentASI) {
        fBO = bo;
        fParentASI = parentASI;
    }

    public BusObjDef getBO() {
        return fBO;
    }

    public String getBOName() {
        return fBO.getName();
    }

    public String getParentASI() {
        return fParentASI;
    }

    public boolean isArray() {
        return fIsArray;
    }

    public void setIsArray(boolean isArray) {
        fIsArray = isArray;
    }
}
