package com.ibm.adapters.domino;

/**
 * The server, user and password a session is opened with. DominoBOHandler builds one from the
 * business object or from the connector configuration.
 */
public class UserInfo {

    private String serverName = null;
    private String userName = null;
    private String password = null;

    /**
     * Constructor
     *
     * @param sName the Domino server name
     * @param uName the user name
     * @param pWord the password
     */
    public UserInfo(String sName, String uName, String pWord) {
        serverName = sName;
        userName = uName;
        password = pWord;
    }

    /**
     * @return the Domino server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }
}
