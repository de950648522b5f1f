/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class BusObjVerb {
    private final String name;
    private String appInfo;

    public BusObjVerb(String name, String appInfo) throws BusObjInvalidVerbException {
        if (name == null || name.trim().isEmpty()) throw new BusObjInvalidVerbException("A verb needs a name");
        this.name = name;
        this.appInfo = appInfo == null ? "" : appInfo;
    }

    public String getName() { return name; }
    public String getAppInfo() { return appInfo; }
    public void setAppInfo(String s) { appInfo = s; }
}
