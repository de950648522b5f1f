package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The PAHttpMTEngineIn class returns the MIME-type  based on the Content-Type
 * from the context path that is the default or the specified by the user of an
 * Inbound MTR(Mime Type Rule).
 */


public abstract class PAHttpMTEngineIn {

    /** Map for the URLs and MTMs specified in the Listener config */
    protected HashMap listenerMtm = new HashMap();
    /** Map for the default MTRs */
    protected HashMap defaultMtm = new HashMap();
    /** The default context path for the inbound HTTP listener */
    protected String defaultListenerContextPath;
    /** Map for the Mime Type Rules specified in the Handler config */
    protected HashMap handlerMtm = new HashMap();
    /** MTR information retrieved from the request TLO. */
    protected PAMTR handlerRequestMtr;

    /** mime-type attribute value retrieved from the request TLO. */
    protected String tloMimeType;
    /** encoding attribute value retrieved from the request TLO. */
    protected String tloCharset;

    /**
     * Constructor
     * Constructs an instance of the PAHttpMTEngineIn with no parameters.
     * Initializes the default MTRs and the default context path.
     *
     * @throws PAInitializationException when the initialization fails
     */
    protected PAHttpMTEngineIn() throws PAInitializationException {
        // Initialize default MTR Map
        PAHttpMTR[] defaultMTRs = getDefaultMTRs();
        // getDefaultMTRs runs during superclass construction, before subclass field initializers,
        // so implementations must not depend on subclass instance fields. A null array leaves
        // defaultMtm null, which the lookups treat as having no default rules.
        if (defaultMTRs != null) {
            defaultMtm = new HashMap();
            for (int i = 0; i < defaultMTRs.length; i++) {
                // Default MTRs sharing a key overwrite one another; the last one in the array
                // wins.
                defaultMtm.put(defaultMTRs[i].getKey(), defaultMTRs[i]);
            }
        } else {
            defaultMtm = null;
        }

        // The same construction-time rule applies here. A null or blank default means a
        // listener-based engine must configure at least one context path, or the listener
        // constructor throws.
        defaultListenerContextPath = getDefaultContextPath();

    }

    /**
     * Constructor
     * Constructs an instance of the PAHttpMTEngineIn with the listener
     * configuration properties. The configuration must provide a context path,
     * either at the top level or in the URLsConfiguration, unless a default
     * context path exists.
     * Url child property under ContextPath property is optional, in which case
     * it is the same as the Host and Port combination of the Listener.
     * Content-type  node under Url child property is optional.
     *
     * @param listener    The inbound HTTP listener object
     * @throws  PAInitializationException when the a Context Path
     *                property is not configured for the listener
     */
    public PAHttpMTEngineIn(PAHttpListener listener)
    throws PAInitializationException {
        // Initialize the default MTRs
        this();

        // Get the ServerProps from the PAHttpListener, if available process them,
        // else set listenerMtm to null so the default MTMs will be used.
        CWProperty serverProps;
        serverProps=(listener==null)? null : listener.getConfigProps();

        // Without a listener or its config properties, listenerMtm stays null, so isURLValid
        // accepts only the default context path.
        if(serverProps==null)
            listenerMtm=null;
        else
        populateListenerMtmWithURLs(
            serverProps, listener.getHost(), listener.getPort(), getTopLevelContextPath(serverProps));

        // If there is no default context path and listenerMTM doesn't contain
        // any context path, then throw an error
        if((defaultListenerContextPath==null ||
                defaultListenerContextPath.trim().length()==0) &&
                (listenerMtm==null || listenerMtm.isEmpty())) {
            // This is also reached when every configured URL is blank or disabled, since those add
            // nothing to listenerMtm.
            String msg = CWConnectorUtil.generateMsg(
                    44028, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw new PAInitializationException(msg);
        }
    }

    /**
     * Returns the ContextPath value that is specified in the top level of the
     * Listener configuration. If there is no such values, returns null.
     *
     * @param  serverProps The Listener configuration properties
     *
     * @return String
     *
     */
     protected String getTopLevelContextPath(CWProperty serverProps) {
        return PAAgentUtil.getChildPropStringValue(
            serverProps, "ContextPath");
     }


    /**
     * Constructor
     * Constructs an instance of the PAHttpMTEngineIn with the TLO request
     * business object, which should contain MTM node with at least 1
     * Transformation Rule. If there is no MTM node or MTM has no rule, then the
     * default MTRs will be used.
     *
     * @param requestTLO     The request transaction level object
     * @param handlerRequestMtr The MTR of the handler request
     * @throws PAInitializationException when the MTM of the request cannot be processed
     */
    public PAHttpMTEngineIn(CWConnectorBusObj requestTLO, PAMTR handlerRequestMtr)
    throws PAInitializationException {
        // initialize the default MTRs
        this();

        // Keep the handlerRequestMtr for use during a call to getMTR
        this.handlerRequestMtr = handlerRequestMtr;

        // Intialize the Content-Type to MTR map
        if(requestTLO==null)
            return;

        // Without a request TLO, handlerMtm stays the empty field-initialized map and tloMimeType
        // and tloCharset stay null. getMTR(String) then relies on the handler request MTR and the
        // default MTM.
        handlerMtm = new HashMap();
        CWConnectorBusObj mtmBo;
        int tcount = 0;
        PABusObjTLO tlo = new PABusObjTLO(requestTLO);
        tloMimeType = tlo.getMimeTypeAttribute();
        tloCharset = tlo.getCharsetAttribute();

        try {
            // Any exception from this call chain, including a runtime one, is logged and rethrown
            // as PAInitializationException. The HTTP protocol's simple id is used.
            mtmBo = tlo.getFirstPopulatedRequestBo().getProtocolConfigMO(
                                                PAAgent.getAgentUtilInstance().getProtocolSimpleId(PAAgentUtil.PROTOCOL_HTTP_TYPE),
                                                false).getMTMBO(false);
            // A missing MTM object, or one without TransformationRule, leaves tcount at 0, so
            // handlerMtm stays empty.
            if (mtmBo != null) {
                if (mtmBo.isAttrPresent("TransformationRule") == false) {
                    CWConnectorUtil.generateAndLogMsg(30193, 4,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            "TransformationRule",
                            mtmBo.getName());
                } else {
                    tcount = mtmBo.getObjectCount("TransformationRule");  // number of transformation rules
                }
            }
        } catch (Exception e) {
            String msg = CWConnectorUtil.generateMsg(
                                    44007, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                    requestTLO.getName(), PAAgentUtil.getDetailedInfo(e));
            CWConnectorUtil.logMsg(msg);
            throw new PAInitializationException(msg);
        }

        ArrayList ruleKeys=new ArrayList();
        for (int i = 0; i < tcount; i++) {
            CWConnectorBusObj trBo = null;
            PAMTR mtr=null;
            try {
                // mtmBo is non-null here, because tcount is only set above when it is.
                trBo =mtmBo.getBusObjValue("TransformationRule", i);
            } catch (CWException e) {
                    String msg = CWConnectorUtil.generateMsg(
                                            44008, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            requestTLO.getName(), PAAgentUtil.getDetailedInfo(e));
                    CWConnectorUtil.logMsg(msg);
                    throw new PAInitializationException(msg);
            }

            // A rule whose MTR cannot be created is logged and skipped here. The listener path in
            // createHashForTransRules throws for the same failure.
            try {
                // Create an instance of the MTR object
                mtr=createMTR(trBo);

            } catch (Exception e) {
                CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
                    44016, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    trBo.getName(), PAAgentUtil.getDetailedInfo(e)));

            }
            if(mtr==null)
                continue;

            // A duplicate key is recorded, and after the loop every rule with that key is dropped,
            // including the first one stored. For rules keyed text/xml, text/xml, text/plain, only
            // text/plain remains. A key seen three times is recorded twice, which is harmless
            // because removing an absent key does nothing.
            if(handlerMtm.containsKey(mtr.getKey())) {
                CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
                    44006, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    mtr.getKey()));
                ruleKeys.add(mtr.getKey());
            } else
                handlerMtm.put(mtr.getKey(), mtr);
        }

        // Remove all Transformation Rules with duplicate keys
        for (int i = 0; i < ruleKeys.size(); i++ )
            handlerMtm.remove(ruleKeys.get(i));
    }

    /**
     * Retrieves the URLs from the Listener properties that must exist as children
     * of the URLsConfiguration property.  Each URL property should contain a
     * ContextPath and an optional TransformationRules child node.
     *
     * If there are no children of the URLsConfiguration node, only a top level
     * ContextPath node, then the value specified in the ContextPath is used.
     *
     * If the URL is not enabled, then it is ignored.
     * If two transformation rules of a URL have the same key, then an
     * exception is thrown.
     * If two URLs with the same ContextPath, then an exception is thrown.
     *
     * If a ContextPath node is empty, then it is ignored.
     *
     * @param  serverProps The ServerProps
     * @param serverHost   The Listener host
     * @param serverPort   The Listener port
     * @param topLevelContextPath
     *              The top level ContextPath value or null
     *
     * @throws  PAInitializationException when the a Context Path
     *                value is already added to listenerMtm
     *
     */
    private void populateListenerMtmWithURLs(
        CWProperty serverProps, String serverHost, int serverPort,
            String topLevelContextPath)
            throws PAInitializationException {

        // Find the URLs property
        CWProperty urlsProp=serverProps.getHierChildProp("URLsConfiguration");
        CWProperty[] urls=null;
        if(urlsProp!=null)
            urls=urlsProp.getHierChildProps();

        // If top level ContextPath specified and URLsConfiguration has more
        // than one URL node, then fail
        if(topLevelContextPath!=null && !topLevelContextPath.equals("")) {
            if(urls!=null && urls.length>1) {
                String msg = CWConnectorUtil.generateMsg(
                    44001, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "ContextPath", "URLsConfiguration");
                CWConnectorUtil.logMsg(msg);
                throw new PAInitializationException(msg);
            }

            // Else if URLsConfiguration has no URL, add a URL node for the
            // top level one.
            else if(urls==null || urls.length<1) {
                // With only a top-level ContextPath there is no Url property, so the path maps to
                // a null rule map and the Enabled check is skipped. getMTR then finds no listener
                // rule and moves on to the default MTM.
                populateListenerMtmWithOneContextPath(
                    topLevelContextPath, serverHost, serverPort, null);
                return;
            }
        }

        // Create MTRs for each URL node in the URLsConfiguration
        for(int i=0; urls!=null && i<urls.length; i++) {

            String contextPath=PAAgentUtil.getChildPropStringValue(
                    urls[i], "ContextPath");

            // Ignore empty ContextPath
            if(contextPath==null || contextPath.trim().length()==0) {
                // Blank context paths are logged and skipped instead of failing initialization.
                CWConnectorUtil.generateAndLogMsg(
                    44029, 4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    PAAgentUtil.objectToString(urls[i].getName()));
                continue;
            }

            // If top level ContextPath is specified non-empty, then the
            // contextPath must be equal to the top level one
            if(topLevelContextPath!=null && !topLevelContextPath.equals("") &&
                !contextPath.equalsIgnoreCase(topLevelContextPath)) {

                String msg = CWConnectorUtil.generateMsg(
                    44002, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "ContextPath", "URLsConfiguration");
                CWConnectorUtil.logMsg(msg);
                throw new PAInitializationException(msg);
            }

            populateListenerMtmWithOneContextPath(
                contextPath, serverHost, serverPort, urls[i]);
        }
    }

    /**
     * Maps the specified context path to the map of its MTRs(Mime Type Rules).
     * If the same context path is already mapped, then an adapter exception
     * is thrown.
     * Returns immediately if the Url child property has an "Enabled" value
     * other than "true".
     *
     * @param  contextPath   The contextPath specified
     * @param  host          The Listener host
     * @param  port          The Listener port
     * @param  url           The URL property information to extract MTR
     *
     * @throws  PAInitializationException when the a Context Path
     *                value is already added to listenerMtm
     */
    private void populateListenerMtmWithOneContextPath(
        String contextPath, String host, int port, CWProperty url)
        throws PAInitializationException {

        // Vlidate contextPath
        if(validateContextPath(contextPath, host, port)) {
            try {
                contextPath=new URL(contextPath.trim()).getPath();
            } catch(MalformedURLException e) {
                String msg = CWConnectorUtil.generateMsg(
                    44004, 4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "ContextPath", PAAgentUtil.getDetailedInfo(e));
                CWConnectorUtil.logMsg(msg);
                throw new PAInitializationException(msg);
            }
        }

        // Formalize the context path into a form of /xyz.
        contextPath=PAStringUtils.unescape(
            contextPath.trim().replace('\\', '/'));

        // Paths are stored with a leading slash, unescaped and lowercased, to match what
        // retrieveContextPathFromURL derives from request URLs. For example, "Orders\In" becomes
        // "Orders/In", then "/Orders/In", then "/orders/in".
        if(contextPath.length()==0 || contextPath.charAt(0)!='/')
            contextPath="/" + contextPath;

        // Lowercased keys make context path lookups case-insensitive.
        contextPath=contextPath.toLowerCase();

        // If the context path is already added to the map, flag an error
        if(listenerMtm.containsKey(contextPath)) {
            String msg = CWConnectorUtil.generateMsg(
                    44030, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    (url==null ? "null/not initialized" : url.getName()),
                    contextPath);
            throw new PAInitializationException(msg);
        }

        // If Url property has an Enabled value other than true, then skip it.
        if (url != null) {
            String enabled = PAAgentUtil.getChildPropStringValue(url, "Enabled");
            // A missing Enabled value counts as enabled; only a present value other than "true",
            // ignoring case, skips the URL. A skipped path is not put in listenerMtm, so
            // isURLValid rejects it when other paths exist and falls back to the default context
            // path when none do.
            if (enabled != null && !enabled.equalsIgnoreCase("true")) {

                CWConnectorUtil.generateAndTraceMsg(
                    4,
                    44003,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "Enabled",
                    contextPath);
                return;
            }
        }

        // Now extract MTR and add to the hashmap
        HashMap hashForTransRules=createHashForTransRules(url);
        // The stored rule map is null when no Url property was given.
        listenerMtm.put(contextPath, hashForTransRules);
    }

    /**
     * Checks if the given contextPath is a valid Http or Https context path,
     * and it defines the same host and port as given.
     * This is needed when the Url has full contextPath value,
     * like http://host:port/path.
     * Returns true if the contextPath is a full URL, and it matches with
     * {host,port,protocol} parameters specified.
     * Returns false if contextPath is not a full path.
     *
     * @param  contextPath   The given contextPath
     * @param  host          The given host name
     * @param  port          The given port number
     *
     * @return boolean       To indicate whether or not the contextPath is a
     *                       full URL
     *
     * @throws PAInitializationException when the protocol, host or port
     *                       values are not equal.
     */
    private boolean validateContextPath(
        String contextPath, String host, int port)
        throws PAInitializationException {

        if(contextPath==null)
            return false;

        // Checks if Http, and if URL has the same host and port with the
        // Listener.
        if(isFullHTTPURL(contextPath)) {
            checkSamePortAndHost(contextPath, host, port, 80);
            return true;
        }

        // Checks if Https, and if URL has the same host and port with the
        // Listener.
        else if(isFullHTTPSURL(contextPath)) {
            checkSamePortAndHost(
                contextPath, host, port, 443);
            return true;
        }

        // The context path is not a full URL
        else
            return false;
    }

    /**
     * Checks if the given contextPath as a URL has the same host and port as
     * specified.
     *
     * @param  contextPath   The given contextPath
     * @param  host          The given host name
     * @param  port          The given port number
     * @param  defaultPort   The default port value for the protocol
     *
     * @throws PAInitializationException when the protocol, host or port
     *                       values are not equal.
     */
    private void checkSamePortAndHost(
        String contextPath, String host, int port, int defaultPort)
        throws PAInitializationException {


        // Trim and lowercase
        contextPath=contextPath.toLowerCase().trim();

        // Convert the context path string to a URL object
        URL url;
        try {
            // The value is lowercased before parsing, and the host is compared ignoring case.
            url=new URL(contextPath);
        } catch(MalformedURLException e) {
            String msg = CWConnectorUtil.generateMsg(
                44004, 4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "ContextPath", PAAgentUtil.getDetailedInfo(e));
            CWConnectorUtil.logMsg(msg);
            throw new PAInitializationException(msg);
        }

        // Get the port number and if URL doesn't contain a port, use default
        int p=url.getPort();
        if(p==-1)
            p=defaultPort;

        // Compare host and port values
        if(!url.getHost().equalsIgnoreCase(host) || port!=p) {
            String msg = CWConnectorUtil.generateMsg(
                4, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "ContextPath", "Host",
                "Port", host, String.valueOf(port),
                contextPath);
            CWConnectorUtil.logMsg(msg);
            throw new PAInitializationException(msg);
        }
    }


    /**
     * Creates a map of mime-type and MTR objects for the given Url config
     * property.
     * Immediately returns null when the Url cfg property is null.
     * If a Transformation Rule yields no MTR, then it is ignored.
     * Note: If two transformation rules have the same key, then an exception
     * is thrown.
     *
     * @param  uCfgProp The Url configuration property
     *
     * @return HashMap  The Content-Type to MIME Type Rule map
     *
     * @throws PAInitializationException when an MTR cannot be created or two
     *                  MTRs have the same key.
     */
    private HashMap createHashForTransRules(CWProperty uCfgProp)
        throws PAInitializationException {

        // A null Url property yields null rather than an empty map; lookups treat a null map as
        // having no rules.
        if(uCfgProp==null)
            return null;

        // Get the MIME Type rule information from the URL
        CWProperty mtmProp=uCfgProp.getHierChildProp("TransformationRules");
        CWProperty[] props = null;
        // A TransformationRules node without children gives an empty map.
        if(mtmProp!=null && mtmProp.hasChildren())
            props=mtmProp.getHierChildProps();

        // For every rule property, create a MTR
        PAMTR mtr;
        HashMap hashForTransRules=new HashMap();
        for(int i=0; props!=null && i<props.length; i++) {
            mtr=null;

            // Find the mtr information out of each rule property
            try {
                mtr=createMTR(props[i]);
            } catch(Exception e) {
                String msg = CWConnectorUtil.generateMsg(
                    44017, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    props[i].getName(), PAAgentUtil.getDetailedInfo(e));
                throw new PAInitializationException(msg);
            }

            // Ignore Transformation Rules without an MTR
            if(mtr==null)
                continue;

            // Within one URL a duplicate key aborts initialization. The handler constructor
            // instead drops every rule sharing that key.
            if(hashForTransRules.containsKey(mtr.getKey())) {
                String msg = CWConnectorUtil.generateMsg(
                        44031, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        props[i].getName(), mtr.getKey());
                throw new PAInitializationException(msg);
            }

            // Add the content type as key and PAHttpMTR as value to the hashmap
            hashForTransRules.put(mtr.getKey(),mtr);
        }

        return hashForTransRules;
    }

    /*********************************************************************
     *    Methods forced to be overwritten by derivative classes.
     *********************************************************************/

    /** Creates an instance of the PAHttpMTR from the given CW
     * transformation rule property.
     * The uProp is the Transformation Rule configration property for
     * inbound listener.
     *
     * @param uProp The configuration property used to create PAHttpMTR instance.
     *
     * @return PAHttpMTR object reference. May be null. If null is returned then
     *    any problem must have been handled in the method.
     *
     * @exception Exception Any arbitrary exception when PAHttpMTR instance can't be created
     */
    protected abstract PAMTR createMTR(CWProperty uProp) throws Exception;

    /** Creates an instance of the PAHttpMTR from the given CW
     * transformation rule business object.
     * The busObj is a child object of the TransformationRule busObj.
     *
     * @param busObj The configuration object used to create PAHttpMTR instance.
     *
     * @return PAHttpMTR object reference. May be null. If null is returned then
     *    any problem must have been handled in the method.
     *
     * @exception Exception Any arbitrary exception when PAHttpMTR instance can't be created
     */
    protected abstract PAMTR createMTR(CWConnectorBusObj busObj) throws Exception;

    /** Returns an array of the default PAHttpMTRs
     *
     * @return array of default PAHttpMTR objects, or null if there are none
     */
    protected abstract PAHttpMTR[] getDefaultMTRs();

    /** Returns the default listener context path
     *
     * @return String.
     */
    protected abstract String getDefaultContextPath();


    /**
     * Checks validity of the given URL.
     * Extracts the context path value in the url and checks if that context
     * path exists in the listenerMtm or equals the default context path.
     *
     * @param url The URL to use in the {@link #getMTR(String, String)} method
     *
     * @return Returns true if the URL context path exists in the listenerMtm
     *         map, or, if the listenerMtm is missing or empty, equals the
     *         default listener context path.
     *
     */
    public boolean isURLValid(String url) {

        // Retrieve the context path and convert it to lower-case to search with
        String contextPath=null;
        try {
            // A full URL that cannot be parsed is logged and reported as invalid rather than
            // thrown.
            contextPath=retrieveContextPathFromURL(url);
        } catch(PAMTRProcessingException e) {
            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
                44009, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                url, PAAgentUtil.getDetailedInfo(e)));
            return false;
        }

        // If the given URL does not have a context path value, then just
        // return false.
        if(contextPath==null)
            return false;

        // If listenerMtm exists and not empty, then search it for the
        // context path. Else compare with the default context path.
        if(listenerMtm!=null && !listenerMtm.isEmpty()) {
            // When listener paths exist, only they are accepted; the default context path is not
            // consulted.
            if(listenerMtm.containsKey(contextPath))
                return true;
            else
                return false;
        } else if(contextPath.equalsIgnoreCase(defaultListenerContextPath))
            return true;

        return false;
    }


    /**
     * Extracts the context path value from the given url, without the query
     * part, unescaped and converted to lower-case.
     *
     * @param url The URL to use
     * @return Returns context path value.
     * @throws PAMTRProcessingException when a full url cannot be parsed
     *
     */
    private String retrieveContextPathFromURL(String url)
        throws PAMTRProcessingException {

        String contextPath=null;

        // Retrieve the context path and convert it to lower-case to search with
        URL contextPathURL=null;

        if(url!=null && isFullURL(url)) {
            try {
                contextPathURL=new URL(url);
                contextPath= contextPathURL.getPath();
            } catch (MalformedURLException e) {
                String msg = CWConnectorUtil.generateMsg(
                    44011, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    url, PAAgentUtil.getDetailedInfo(e));
                CWConnectorUtil.logMsg(msg);
                throw new PAMTRProcessingException(msg);
            }
        } else if(url!=null && url.charAt(0)=='/')
            contextPath=url;
        else if(url!=null) // no / in the beginning
            contextPath="/"+url.trim();
        else // null
            contextPath="/";

        if(contextPath!=null) {
            // Check if context path contains request information.
            // If it does, ignore it
            int questionMarkIndex = contextPath.indexOf('?');
            // Relative forms may still carry a query string; only the part before the first '?' is
            // kept. For example, "Orders/In?id=7" becomes "/Orders/In" and then "/orders/in".
            if (questionMarkIndex >= 0) {
                contextPath = contextPath.substring(0, questionMarkIndex);
            }

            contextPath=PAStringUtils.unescape(contextPath).toLowerCase().trim();
        }

        return contextPath;
    }


    /**
     * Retrieves the MTR from the given listenerMTM map for the given context
     * path and content type header.
     *
     * @param mtmHash The context path to Mime Type Rule map
     *
     * @param contextPath The context path to search for
     *
     * @param contentTypeHeaderObj The instance of the PAHttpContentTypeHeaderObj
     *            used for parsing the content type header for the request.
     *
     * @return The MTR object from the Listener config or null if not found
     *
     */
    private PAHttpMTR getMTRFromListenerMTM(HashMap mtmHash, String contextPath,
            PAHttpContentTypeHeaderObj contentTypeHeaderObj) {

        if(mtmHash!=null) {
            // A context path that is absent, or mapped to a null rule map, gives null, which sends
            // getMTR on to the default MTM.
            HashMap urlMtm=(HashMap) (mtmHash.get(contextPath));
            return getMTRFromMTMHash(urlMtm,contentTypeHeaderObj);
        } else
            return null;
    }


    /**
     * Retrieves the MTR from a MIME Type Map(MTM) for the given content type
     * or null if not found in the given map
     *
     * @param mtmHash The map to search for the MTR(Mime Type Rule) mapping.
     *            The HashMap that contains the Content-Type to MTR map
     *
     * @param contentTypeHeaderObj The instance of the PAHttpContentTypeHeaderObj
     *            used for parsing the content type header for the request.
     *
     * @return The MTR object found in the given map
     *
     */
    private PAHttpMTR getMTRFromMTMHash(HashMap mtmHash,
            PAHttpContentTypeHeaderObj contentTypeHeaderObj) {

        if(mtmHash!=null) {
            PAHttpMTR mtr = null;
            // Look for a match for exact Content-Type property
            mtr = (PAHttpMTR) mtmHash.get(contentTypeHeaderObj.getContentType());
            if (mtr != null) {
                return mtr;
            }

            // Look for a match for Content-Type property with wildcards.
            StringBuffer sb = new StringBuffer(40);
            sb.append(contentTypeHeaderObj.getFirstPartOfContentType());
            // Prepare the search key to find the match
            sb.append("/*");
            mtr = (PAHttpMTR) mtmHash.get(sb.toString());
            if (mtr != null) {
                return mtr;
            }

            // Look for a match for Content-Type property with complete wildcards.
            mtr = (PAHttpMTR) mtmHash.get("*/*");
            if(mtr != null) {
                return mtr;
            }
        }

        return null;
    }


    /**
     * Returns an MTR from listener configuration or default MTM values for the
     * mimeType and charSet, otherwise an MTR is returned that uses the
     * contentType of the request as mimeType.
     *
     * @param  contentTypeHeader The content type header for the request
     * @param  url               The url for the inbound resource
     *
     * @return PAHttpMTR         The MTR created from the retrieved values or
     *                           from the content type of the request.
     *
     * @throws PAMTRProcessingException when the url is not valid.
     *
     */
    public PAHttpMTR getMTR(String contentTypeHeader, String url)
        throws PAMTRProcessingException, PAInitializationException {

        // Test for a valid url
        if(!isURLValid(url)) {
            // An unknown context path throws before any rule lookup.
            String msg = CWConnectorUtil.generateMsg(
                44012, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, url);
            CWConnectorUtil.logMsg(msg);
            throw new PAMTRProcessingException(msg);
        }

        // Set the default content type
        if (contentTypeHeader==null || "".equals(contentTypeHeader.trim())) {
            // An empty header is treated as application/octet-stream, so a rule for that type or a
            // wildcard can still apply.
            contentTypeHeader="application/octet-stream";
        }

        // Create an instance of the PAHttpContentTypeHeaderObj for use in searching
        PAHttpContentTypeHeaderObj cthObj = new PAHttpContentTypeHeaderObj(contentTypeHeader);
        String mimeType     = null;
        String contentType   = cthObj.getContentType();
        String charset       = cthObj.getCharset();

        traceMTRInfo("ContentTypeHeader", mimeType, contentType, charset);

        // Test if the url is found in the listenerMtm and return that reference
        String contextPath = retrieveContextPathFromURL(url);
        PAHttpMTR mtrFromListenerMTM = getMTRFromListenerMTM(listenerMtm,contextPath,cthObj); //listener config only for this mtr
        if(mtrFromListenerMTM!=null) {
            mimeType   = mtrFromListenerMTM.getMimeType();
            // The request's own charset always takes precedence over the rule's.
            charset     = (charset==null)?mtrFromListenerMTM.getCharset():charset;

            traceMTRInfo("ListenerMtm", mimeType, contentType, charset);

            // A listener rule returns only when both values are set. Otherwise its mimeType is
            // kept and carried into the default MTM step.
            if ((charset!=null) && (mimeType!=null)) {
                traceMTRReturn("ListenerMtm", mimeType, contentType, charset);
                return (new PAHttpMTR(mimeType,charset,contentType,null));
            }
        }

        // Test if the content type matches against the default MTM and return an MTR.
        PAHttpMTR mtrFromDefaultMTM = getMTRFromMTMHash(defaultMtm,cthObj);
        if(mtrFromDefaultMTM!=null) {
            // Values from earlier steps take precedence. Here a mimeType alone is enough, so the
            // result may have a null charset.
            mimeType   = (mimeType==null)?mtrFromDefaultMTM.getMimeType():mimeType;
            charset     = (charset==null)?mtrFromDefaultMTM.getCharset():charset;

            traceMTRInfo("DefaultMtm", mimeType, contentType, charset);

            if ((mimeType!=null)) {
                traceMTRReturn("DefaultMtm", mimeType, contentType, charset);
                return (new PAHttpMTR(mimeType,charset,contentType,null));
            }
        }

        // Else return a new MTR using the Content-Type from the request when the first
        //    equal tests determined that a value is null or when the url is not found
        traceMTRReturn("Default", contentType, contentType, charset);
        // As a last resort, the content type doubles as the mime type, and the charset may be
        // null.
        return (new PAHttpMTR(contentType,charset,contentType,null));
    }


    /**
     * Returns an MTR from the handler configuration, the handler request MTR,
     * the TLO or the default MTM values for the mimeType and charSet, otherwise
     * an MTR is returned that uses the contentType of the request as mimeType.
     *
     * @param  contentTypeHeader The content type header for the request
     *
     * @return PAHttpMTR         The MTR created from the retrieved values or
     *                           from the content type of the request.
     *
     */
    public PAHttpMTR getMTR(String contentTypeHeader)
        throws PAHTTPExecuteException, PAInitializationException {

        // Set the default content type
        if (contentTypeHeader==null || "".equals(contentTypeHeader.trim())) {
            // This default gives the lookups below a content type to match even when no header was
            // sent.
            contentTypeHeader="application/octet-stream";
        }

        // Create an instance of the PAHttpContentTypeHeaderObj for use in searching
        PAHttpContentTypeHeaderObj cthObj = new PAHttpContentTypeHeaderObj(contentTypeHeader);
        String mimeType     = null;
        String contentType   = cthObj.getContentType();
        String charset       = cthObj.getCharset();

        traceMTRInfo("ContentTypeHeader", mimeType, contentType, charset);

        // Test if the contentType matches the one in the Handler cfg.
        PAHttpMTR mtrFromHandlerMTM = getMTRFromMTMHash(handlerMtm,cthObj);
        if(mtrFromHandlerMTM!=null) {
            mimeType   = mtrFromHandlerMTM.getMimeType();
            // As in the listener path, the request charset wins over the handler rule's charset.
            charset     = (charset==null)?mtrFromHandlerMTM.getCharset():charset;

            traceMTRInfo("HandlerMtm", mimeType, contentType, charset);

            // The handler rule returns only with both values set; a lone mimeType carries forward
            // to later steps.
            if ((charset!=null) && (mimeType!=null)) {
                traceMTRReturn("HandlerMtm", mimeType, contentType, charset);
                return (new PAHttpMTR(mimeType,charset,contentType,null));
            }
        }
        // Test for a Handler Request MTR with a contentType that matches with
        //     the contentType.  If the mimeType or charset is null for one
        //     of these MTRs, then they are set to the existing, potentially null
        //     values; otherwise, their values are used.
        if(handlerRequestMtr!=null && ((PAHttpMTR)this.handlerRequestMtr).getContentType().equalsIgnoreCase(cthObj.getContentType())) {
            mimeType   = (mimeType==null)?((PAHttpMTR)handlerRequestMtr).getMimeType():mimeType;
            charset     = (charset==null)?((PAHttpMTR)handlerRequestMtr).getCharset():charset;

            traceMTRInfo("HandlerRequestMtr", mimeType, contentType, charset);

            if ((charset!=null) && (mimeType!=null)) {
                traceMTRReturn("HandlerRequestMtr", mimeType, contentType, charset);
                return (new PAHttpMTR(mimeType,charset,contentType,null));
            }
        }

        // Test for the TLO mimeType and charset when both are not null.
        mimeType = (mimeType==null) ? tloMimeType:mimeType;
        charset   = (charset==null) ? tloCharset:charset;

        traceMTRInfo("TLO-Properties", mimeType, contentType, charset);

        // The TLO step returns only when both mimeType and charset are set.
        if((charset!=null) && (mimeType!=null)) {
            traceMTRReturn("TLO-Properties", mimeType, contentType, charset);
            return (new PAHttpMTR(mimeType,charset,contentType,null));
        }

        // Test if the contentType matches the one in the Default MTM.
        PAHttpMTR mtrFromDefaultMTM = getMTRFromMTMHash(defaultMtm,cthObj);
        if(mtrFromDefaultMTM!=null) {
            mimeType   = (mimeType==null)?mtrFromDefaultMTM.getMimeType():mimeType;
            charset     = (charset==null)?mtrFromDefaultMTM.getCharset():charset;

            traceMTRInfo("Default-Mtm", mimeType, contentType, charset);

            // As in getMTR(String, String), a mimeType alone suffices, so the charset may be null.
            if ((mimeType!=null)) {
                traceMTRReturn("Default-Mtm", mimeType, contentType, charset);
                return (new PAHttpMTR(mimeType,charset,contentType,null));
            }
        }

        // Else return a new MTR using the Content-Type from the request when the first
        //    equal tests determined that a value is null
        traceMTRReturn("Default", contentType, contentType, charset);

        // The content type doubles as the mime type, and the charset may be null.
        return (new PAHttpMTR(contentType,charset,contentType,null));
    }


    /**
     * Checks if the given URL is a full form URL including protocol, host and
     * port information, e.g., http/https, or not.
     *
     * @param  url The URL to be checked
     *
     * @return boolean
     *
     */
    private boolean isFullURL(String url) {
        if(url!=null && (isFullHTTPURL(url) || isFullHTTPSURL(url)))
            return true;
        else
            return false;
    }

    /**
     * Checks whether or not the URL is a full HTTP URL
     *
     * @param  url The URL to be checked
     *
     * @return boolean
     *
     */
    private boolean isFullHTTPURL(String url) {
        if(url!=null && url.startsWith("http://"))
            return true;
        else
            return false;
    }

    /**
     * Checks whether or not the URL is a full HTTPS URL
     *
     * @param  url The URL to be checked
     *
     * @return boolean
     *
     */
    private boolean isFullHTTPSURL(String url) {
        if(url!=null && url.startsWith("https://"))
            return true;
        else
            return false;
    }

    /**
     * Trace step information for getMTR.
     *
     * @param  step        The current step
     *
     * @param  mimeType    The mimeType for the step
     *
     * @param  contentType The contentType for the step
     *
     * @param  charset     The charSet for the step
     *
     */
    private void traceMTRInfo(String step, String mimeType, String contentType, String charset) {
        {
            // The guard skips formatting when level 5 tracing is off; null values are printed as a
            // placeholder text.
            if(CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                    44022,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, step,
                    ((mimeType==null)?"null/not initialized":mimeType),
                    ((contentType==null)?"null/not initialized":contentType),
                    ((charset==null)?"null/not initialized":charset));
            }
        }
    }

    /**
     * Trace step information for getMTR, return version.
     *
     * @param  step        The current step
     *
     * @param  mimeType    The mimeType for the step
     *
     * @param  contentType The contentType for the step
     *
     * @param  charset     The charSet for the step
     *
     */
    private void traceMTRReturn(String step, String mimeType, String contentType, String charset) {
        {
            if(CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                    44023,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, step,
                    ((mimeType==null)?"null/not initialized":mimeType),
                    ((contentType==null)?"null/not initialized":contentType),
                    ((charset==null)?"null/not initialized":charset));
            }
        }
    }
}
