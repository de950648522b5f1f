/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

public interface BusinessObjectInterface {
    String getName();
    String getVerb();
    void setVerb(String verb) throws BusObjInvalidVerbException;
    String getAppText();
    String getVerbAppText(String verb);
    String dump();
    int getAttrCount();
    String getAttrName(int i);
    int getAttributeIndex(String name) throws CxObjectNoSuchAttributeException;
    int getAttributeType(String name);
    CxObjectAttr getAttrDesc(String name) throws CxObjectNoSuchAttributeException;
    CxObjectAttr getAttrDesc(int i) throws CxObjectNoSuchAttributeException;
    Object getAttrValue(String name) throws CxObjectNoSuchAttributeException;
    Object getAttrValue(int i) throws CxObjectNoSuchAttributeException;
    Object getAttribute(String name) throws CxObjectNoSuchAttributeException;
    void setAttrValue(String name, Object v) throws CxObjectInvalidAttrException, CxObjectNoSuchAttributeException;
    void setAttrValue(int i, Object v) throws CxObjectInvalidAttrException, CxObjectNoSuchAttributeException;
    void setAttributeWithCreate(String path, Object v) throws CxObjectNoSuchAttributeException;
    boolean isBlank(String name);
    boolean isBlank(int i);
    boolean isIgnore(String name);
    boolean isIgnore(int i);
    void setDefaultAttrValues();
}
