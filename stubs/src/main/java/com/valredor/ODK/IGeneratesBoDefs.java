/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public interface IGeneratesBoDefs {
    ContentMetaData generateBoDefs(String[] names) throws ODKException;
    BusObjDef[] getBoDefs(long handle) throws ODKException;
}
