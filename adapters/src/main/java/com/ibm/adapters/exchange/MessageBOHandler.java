/*
 * Maps business objects to WebDAV requests and back. doVerbFor sends each verb to its own handler:
 * Retrieve issues a PROPFIND and walks the XML reply into the object's attributes, Create and
 * Update build a PROPPATCH body from the attribute values, and Delete issues a DELETE on the
 * item's address. Each attribute's application-specific text (NameSpace, PropertyName, Access,
 * Property) decides which server property it maps to and whether it is sent. Namespace prefixes
 * are chosen per request by getNSAbbrevs, while the attrNames cache lives as long as the handler.
 * Recipient lists and recurrence patterns are child objects that are turned into strings and back
 * by dedicated code paths.
 */
package com.ibm.adapters.exchange;

import AppSide_Connector.BOHandlerBase;
import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import CxCommon.Exceptions.SetDefaultFailedException;
import CxCommon.ReturnStatusDescriptor;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.http.client.Request;
import org.eclipse.webdav.http.client.Response;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.Locator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MessageBOHandler extends BOHandlerBase {

	private final static String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	/**
	 * WebDAV client supplied at construction; every PROPPATCH, PROPFIND and DELETE goes through
	 * it, and it is also handed to FolderItemLister when probing for free item names.
	 */
	private RemoteDAVClient davClient;
	/**
	 * Cache from "<BO name>.<namespace><local name>" to attribute name, filled only by getAttrName
	 * on a successful match and never cleared, so it persists across all verbs handled by this
	 * instance.
	 */
	private Map attrNames;

	public MessageBOHandler(RemoteDAVClient rdc) {
		setName("MessageBOHandler");
		davClient = rdc;
		attrNames = new HashMap();
	}

	/**
	 * Returns 1 on success and -1 on failure. A null verb or an unknown verb is logged and
	 * rejected before any server call, and the three checked exceptions caught below also produce
	 * -1.
	 */
	public int doVerbFor(BusinessObjectInterface boi, ReturnStatusDescriptor retRSD) {
		ExchangeConnectorAgent.trace(4, "Entering doVerbFor(BusinessObjectInterface, ReturnStatusDescriptor)");

		int ret = -1;

		String verb = boi.getVerb();
		if (verb == null) {
			CWConnectorUtil.generateAndLogMsg(1000, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					boi.getName());
			return -1;
		}

		CWConnectorUtil.generateAndTraceMsg(1, 23000, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getName(),
				verb);
		CWConnectorUtil.generateAndTraceMsg(5, 23001,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.dump());

		try {
			if (verb.equals("Retrieve")) {
				ret = doRetrieve(boi, retRSD);
			} else if (verb.equals("Update") || verb.equals("Create")) {
				// Create and Update first initialise and validate the attributes, which can raise
				// the spec-name or default-value exceptions caught below; the boolean tells
				// doCreateOrUpdate whether to generate a new item address or reuse ItemURI.
				JavaConnectorUtil.initAndValidateAttributes(boi);
				ret = doCreateOrUpdate(boi, retRSD, verb.equals("Create"));
			} else if (verb.equals("Delete")) {
				ret = doDelete(boi, retRSD);
			} else {
				// Write an error to the log.
				CWConnectorUtil.generateAndLogMsg(1001, 6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getName(), verb);
				return -1;
			}
		} catch (BusObjSpecNameNotFoundException e) {
			CWConnectorUtil.generateAndLogMsg(1009, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					boi.getName());
			ret = -1;
		} catch (SetDefaultFailedException e) {
			CWConnectorUtil.generateAndLogMsg(1010, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					boi.getName());
			ret = -1;
		} catch (VerbProcessingFailedException e) {
			CWConnectorUtil.generateAndLogMsg(1002, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getName(), verb);
			return -1;
		}

		// Only success writes the status here; on failure the status in retRSD is whatever the
		// verb handler set, which for non-2xx replies is just the error string.
		if (ret == 1) {
			retRSD.setStatus(ret);
			CWConnectorUtil.generateAndTraceMsg(1, 23002,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getName(), verb);
			CWConnectorUtil.generateAndTraceMsg(5, 23003,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.dump());
		}

		return ret;
	}

	/**
	 * 
	 * @param boi
	 * @param propName
	 * @return a String containing the text corresponding to the property name
	 *         specified in the given BO's Application-Specific-Information
	 *         attribute, or null if the property isn't found
	 * @throws WrongASIFormatException
	 */
	private String getBusObjAppInfoPropVal(BusinessObjectInterface boi,
			String propName) throws WrongASIFormatException {

		// Parses the business object's own application text, not an attribute's; doCreateOrUpdate
		// uses this for the ContentClass and OutlookMessageClass values it always sends.
		String asi = boi.getAppText();

		return Auxiliary.getAppTextPropertyValue(asi, propName);
	}

	private Map getNSAbbrevs(BusinessObjectInterface boi, Map defaultAbbrevs)
			throws CxObjectNoSuchAttributeException, WrongASIFormatException {

		Map namespaceAbbrevs = new HashMap();

		// Copying keeps the caller's default map unchanged, so the defaults can be rebuilt per
		// request without side effects.
		namespaceAbbrevs.putAll(defaultAbbrevs);

		CxObjectAttr attr;

		// Used to choose namespace abbreviations
		char c = 'a';

		String namespace;
		for (int i = 0; i < boi.getAttrCount(); i++) {
			attr = boi.getAttrDesc(i);
			namespace = getAttributeNamespace(attr);
			if (namespace != null && !namespaceAbbrevs.containsKey(namespace)) {
				if (!namespace.equals("TODO")) {
					// Skips letters already taken by defaults or earlier assignments; the
					// post-increment on the next line makes the following search start after the
					// letter just used.
					while (namespaceAbbrevs.containsValue("" + new Character(c))) {
						c++;
					}
					namespaceAbbrevs.put(namespace, "" + new Character(c++));
				}
			}
		}

		return namespaceAbbrevs;

	}

	/**
	 * Forms FolderURI plus "/" (added only if missing) plus the Subject, or NO_SUBJECT when the
	 * subject is null or empty, then adds ".EML". While an item of that name exists, it appends
	 * _1, _2 and so on. Example: folder "inbox" and subject "Hi" tries "inbox/Hi.EML", then
	 * "inbox/Hi_1.EML", then "inbox/Hi_2.EML". The subject is used unchanged in the address.
	 */
	private String getURIForNewItem(BusinessObjectInterface boi) throws CxObjectNoSuchAttributeException, CWException, IOException {

		StringBuffer sb = new StringBuffer((String) boi.getAttrValue("FolderURI"));

		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}

		String ret = sb.toString();

		String subj = (String) boi.getAttrValue("Subject");

		if (subj == null || subj.equals("")) {
			subj = "NO_SUBJECT";
		}

		ret += subj;

		String bare = ret;

		FolderItemLister fil = new FolderItemLister();

		int appendint = 1;
		boolean goodname = false;

		try {
			// The third argument is false only for the first probe and true for every probe after
			// a collision.
			while (fil.messageExists(ret + ".EML", davClient, goodname)) {
				ret = bare + "_" + appendint;
				appendint++;
				goodname = true;
			}
		} catch (CWException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}

		ret += ".EML";

		// Logs the chosen address at level 2 before it is returned to the caller and stored in
		// ItemURI.
		CWConnectorUtil.generateAndLogMsg(23012, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				ret);

		return ret;
	}

	/**
	 * Builds an a:propertyupdate/a:set/a:prop document from the writable attributes and sends it
	 * as a PROPPATCH. It copies any DAV: href in the reply back into ItemURI, logs each property
	 * whose status is not 2xx, and returns 1 only when the overall status code is 2xx. A failure
	 * on a single attribute is logged and that attribute is skipped; any other checked failure
	 * yields -1 with an error string in rsd.
	 */
	private int doCreateOrUpdate(BusinessObjectInterface boi,
			ReturnStatusDescriptor rsd, boolean create)
			throws VerbProcessingFailedException {

		String methodname = "doCreateOrUpdate";

		ExchangeConnectorAgent.trace(4, methodname);

		int ret = -1;

		CxObjectAttr attr;
		String attrName;
		String val = null;

		Object o;

		// The response to the PROPPATCH call.
		Response response = null;
		try {

			String addr;

			// For Create the generated address is written into ItemURI before the request is sent,
			// so the object carries it whatever the server answers.
			if (create) {
				addr = getURIForNewItem(boi);
				boi.setAttrValue("ItemURI", addr);
			} else {
				addr = (String) boi.getAttrValue("ItemURI");
			}

			// Parsing the address checks its form (MalformedURLException ends in -1) and supplies
			// the host for the request context.
			URL url = new java.net.URL(addr);

			org.eclipse.webdav.internal.kernel.Locator loc = new org.eclipse.webdav.internal.kernel.Locator(
					addr, "New Message");

			org.eclipse.webdav.internal.kernel.Context ctx = new org.eclipse.webdav.internal.kernel.Context();
			ctx.setAccept("text/html, text/xml");
			ctx.setContentType("text/html");
			// Depth 0 limits the request to the item itself.
			ctx.setDepth("0");
			ctx.setHost(url.getHost());

			ctx.setTranslate("f");

			Document doc = new org.apache.xerces.dom.DocumentImpl();

			// Element names carry their prefixes literally, so "a" must stand for DAV:; the
			// defaults below guarantee that, and the xmlns attributes added to this root declare
			// it.
			Element propUpdate = doc.createElement("a:propertyupdate");

			// Map of namespace names to abbreviations
			Map namespaceAbbrevs;

			// Map of default abbreviations. If any of these appear in a
			// property name, it is assumed that they refer to default mappings
			// in Exchange
			Map defaultAbbrevs = new HashMap();
			// These prefixes are fixed because this method writes them literally: a for the DAV:
			// elements, f for f:outlookmessageclass, d for d:rrule, c for c:v and e for the e:dt
			// date attribute. getNSAbbrevs will not reuse these letters for other namespaces.
			defaultAbbrevs.put("DAV:", "a");
			defaultAbbrevs.put("http://schemas.microsoft.com/exchange/", "f");
			defaultAbbrevs.put("urn:schemas:calendar:", "d");
			defaultAbbrevs.put("xml:", "c");
			defaultAbbrevs.put("urn:schemas-microsoft-com:datatypes", "e");

			// Actually gets the Map of namespaces to abbreviations
			namespaceAbbrevs = getNSAbbrevs(boi, defaultAbbrevs);

			// Add Namespaces to document
			Iterator iter = namespaceAbbrevs.keySet().iterator();
			// Every prefix, fixed or generated, is declared on the root element so that all
			// property elements below can use it.
			while (iter.hasNext()) {
				String namespace = (String) iter.next();
				propUpdate.setAttribute("xmlns:"
						+ (String) namespaceAbbrevs.get(namespace), namespace);
			}

			Element set = doc.createElement("a:set");

			Element prop = doc.createElement("a:prop");

			Element tempelem;
			Text tempnode;

			// This is a necessary property for creation of an item in Outlook
			Element contentclass;

			// The content class and message class are always the first two properties sent, taken
			// from the business object's own application text rather than from an attribute.
			contentclass = doc.createElement("a:contentclass");
			tempnode = doc.createTextNode(getBusObjAppInfoPropVal(boi,
					"ContentClass"));
			contentclass.appendChild(tempnode);

			Element messageclass;

			messageclass = doc.createElement("f:outlookmessageclass");
			tempnode = doc.createTextNode(getBusObjAppInfoPropVal(boi,
					"OutlookMessageClass"));
			messageclass.appendChild(tempnode);

			prop.appendChild(contentclass);
			prop.appendChild(messageclass);

			String nsabbrev;
			String namespace;
			String propname;
			for (int i = 0; i < boi.getAttrCount(); i++) {
				// Reset on every pass so that a failure raised before the name is read is logged
				// with a placeholder instead of the previous attribute's name.
				attrName = "UNDETERMINED";
				try {
					o = null;
					attr = boi.getAttrDesc(i);
					// Read-only, ignored and blank fields are not sent to
					// the server
					if (fieldIsReadOnly(attr) || boi.isIgnore(i)
							|| boi.isBlank(i)) {
						continue;
					}
					namespace = getAttributeNamespace(attr);
					nsabbrev = (String) namespaceAbbrevs.get(namespace);
					propname = getPropertyName(attr.getAppText());
					attrName = attr.getName();
					o = null;
					String typeName = attr.getTypeName();

					// A recurrence-pattern child object is turned into an RRULE string and wrapped
					// as d:rrule/c:v instead of being sent as a normal property.
					if (typeName.equals(getRecurrencePatternBusObjName())) {
						tempelem = doc.createElement("c:v");

						BusinessObjectInterface recurrenceBO = (BusinessObjectInterface) boi.getAttrValue(i);

						tempnode = doc.createTextNode(loopThroughRRuleBusObjectAndGetRRule(recurrenceBO));
						tempelem.appendChild(tempnode);

						Element rrule = doc.createElement("d:rrule");

						rrule.appendChild(tempelem);

						prop.appendChild(rrule);
					} else {
						// A recipient container is flattened into one string: each child's Name,
						// Address and Index become a Recipient, the array is sorted by Recipient's
						// natural ordering, and the toString forms are joined with ", ". Index
						// must hold an integer string for parseInt.
						if (typeName.equals(getRecipientBusObjName())) {

							CxObjectContainerInterface cci = (CxObjectContainerInterface)boi.getAttrValue(i);
							
							int reccount = cci.getObjectCount();
							Recipient recsasarray[] = 
								new Recipient[reccount];

							for (int b = 0; b < reccount; b++){
								BusinessObjectInterface recipientBO = 
									cci.getBusinessObject(b);
								
								String oname = (String) recipientBO.getAttrValue("Name");
								
								String oaddr = (String) recipientBO.getAttrValue("Address");
								
								int oposn =
								Integer.parseInt((String) recipientBO.getAttrValue("Index"));
								
								recsasarray[b] = 
									new Recipient(oname, oaddr, oposn);
								}
							
							java.util.Arrays.sort(recsasarray);
							
							StringBuffer recsasstr = new StringBuffer();

							for (int b = 0; b < reccount; b++){
								recsasstr.append(recsasarray[b].toString());
								if (b < reccount - 1){
									recsasstr.append(", ");
								}
							}
							
							o = (Object) recsasstr.toString();
						} else {
							o = boi.getAttrValue(i);
						}

						// A null value produces no element, so that property is left unchanged on
						// the server.
						if (o != null) {

							Element elem = doc.createElement(nsabbrev + ":"
									+ propname);

							String atypename = attr.getTypeName();
							// Boolean strings other than "0" and "1" are mapped with
							// Boolean.valueOf: "true" in any case becomes "1", and anything else,
							// such as "yes", becomes "0".
							if (atypename.equalsIgnoreCase("Boolean")
									&& (!((String) o).equals("0") && !((String) o)
											.equals("1"))) {
								if (Boolean.valueOf((String) o).booleanValue()) {
									o = "1";
								} else {
									o = "0";
								}
							} else if (atypename.equalsIgnoreCase("Date")) {
								o = Locale
										.userDateStrToWebDAVDateStr((String) o);
								elem.setAttribute("e:dt", "dateTime.tz");
							}
							Node node = doc.createTextNode("" + o);
							elem.appendChild(node);

							prop.appendChild(elem);
						}
					}
				} catch (CxObjectNoSuchAttributeException e) {
					CWConnectorUtil.generateAndLogMsg(22004, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							attrName, e.getClass().getName(),
							e.getLocalizedMessage());
				} catch (WrongASIFormatException e) {
					CWConnectorUtil.generateAndLogMsg(22004, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							attrName, e.getClass().getName(),
							e.getLocalizedMessage());
				} catch (ParseException e) {
					CWConnectorUtil.generateAndLogMsg(22004, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							attrName, e.getClass().getName(),
							e.getLocalizedMessage());
				}
			}

			// Assembly order: prop goes into set, set into propertyupdate, and propertyupdate
			// becomes the document root.
			set.appendChild(prop);

			propUpdate.appendChild(set);

			doc.appendChild(propUpdate);

			response = (Response)davClient.proppatch(loc, ctx, doc);

			// The href is found through the prefixes declared on the reply's root element; when
			// present it replaces ItemURI.
			val = getTextNodeValue(response, "DAV:", "href");
			if (val != null) {
				boi.setAttrValue("ItemURI", val);
			}

			// Each value is a status line such as "HTTP/1.1 403 Forbidden": the first token is
			// skipped and the second is parsed, giving 403, which is outside 200–299 and is
			// logged. These per-property results never change the return value, so a 207 reply
			// with failed properties still counts as success.
			Map propStatus = getPropStatus(response);

			iter = propStatus.keySet().iterator();
			String key;
			String error;
			StringTokenizer st;
			while (iter.hasNext()) {
				key = (String) iter.next();
				error = (String) propStatus.get(key);
				st = new java.util.StringTokenizer(error);
				st.nextToken();
				int errnum = Integer.parseInt(st.nextToken());
				if (!(errnum >= 200 && errnum <= 299)) {
					CWConnectorUtil.generateAndLogMsg(22041, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key, error, new Integer(
									errnum).toString());
				}
			}

			int statcode = response.getStatusCode();

			if (statcode >= 200 && statcode <= 299) {
				ret = 1;
			} else {
				CWConnectorUtil.generateAndLogMsg(22039, 6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, addr,
						new Integer(statcode).toString());
				ret = -1;
				rsd.setErrorString(response.getStatusMessage());
			}

		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getClass().getName(), methodname, e
					.getLocalizedMessage());
			ret = -1;
			rsd.setErrorString(e.getLocalizedMessage());
		} catch (MalformedURLException e) {
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getClass().getName(), methodname, e
					.getLocalizedMessage());
			ret = -1;
			rsd.setErrorString(e.getLocalizedMessage());
		} catch (WrongASIFormatException e) {
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getClass().getName(), methodname, e
					.getLocalizedMessage());
			ret = -1;
			rsd.setErrorString(e.getLocalizedMessage());
		} catch (CWException e) {
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getClass().getName(), methodname, e
					.getLocalizedMessage());
			ret = -1;
			rsd.setErrorString(e.getLocalizedMessage());
		} catch (IOException e) {
			CWConnectorUtil.generateAndLogMsg(22054, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getLocalizedMessage(), e.getClass().getName(),
					methodname);
			ret = -1;
			rsd
					.setErrorString("Error: Could not access Exchange server = "
							+ e.getLocalizedMessage());
		} catch (CxObjectInvalidAttrException e) {
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e
					.getClass().getName(), methodname, e
					.getLocalizedMessage());
			ret = -1;
			rsd.setErrorString(e.getLocalizedMessage());
		} finally {
			// The reply is closed on every path once it exists; a failure to close is only
			// printed.
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;

	}

	/**
	 * Decodes '%' escapes: a '%' followed by two decimal digits is read as a
	 * two-digit hex value, otherwise the single character after the '%' is
	 * read as one hex digit.
	 * 
	 * @param href
	 * @return a String containing the resultant string
	 */
	private String normalizeHRef(String href) {

		// Worked example: "a%20b" has two decimal digits after '%', read as hex 20, which gives a
		// space, so the result is "a b". In "%4A" only '4' is decimal, so one digit is read,
		// giving char 4, and 'A' is kept as is. A trailing '%' or a non-hex single digit makes
		// substring or parseInt throw.
		char[] chars = href.toCharArray();
		// Each escape shrinks the text, so the output never outruns the input length and m counts
		// the characters actually written.
		char[] retchars = new char[chars.length];

		int m = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '%') {
				int digs;
				if (i < chars.length - 2
						&& Character.isDigit(chars[i + 1])
						&& Character.isDigit(chars[i + 2])) {
					digs = 2;
				} else {
					digs = 1;
				}
				String hexdigs = href.substring(i + 1, i + 1 + digs);
				int num = Integer.parseInt(hexdigs, 16);
				retchars[m++] = (char) num;
				i += (digs); // iterate i past the digits after the '%'
			} else {
				retchars[m++] = chars[i];
			}
		}
		return new String(retchars, 0, m);

	}

	/**
	 * Seeks for the first node with localName corresponding to the namespace
	 * with URI URI
	 * 
	 * @param resp
	 * @param URI
	 * @param localName
	 * @return a String containing the text value of the first element node
	 *         found to have the given URI and local name or null if no such
	 *         node was found
	 * @throws IOException
	 */
	private String getTextNodeValue(Response resp, String URI, String localName)
			throws IOException {

		String ret = null;

		// With no document body the result is null; prefixes are resolved only from declarations
		// on the root element.
		if (resp.hasDocumentBody()) {
			Document doc = resp.getDocumentBody();
			Map namespaceAbbrevs = getXMLNSAbbrevs(doc);
			ret = getTextNodeValueHelper(doc, URI, localName, namespaceAbbrevs);
		}

		return ret;
	}

	/**
	 * Depth-first search in document order for an element named "<prefix>:<localName>" whose
	 * prefix maps to URI, returning its first child's value. Unprefixed names never match. A
	 * matching local name is not searched into, even when its URI differs, and the search then
	 * goes on with the following siblings. Example: "a:href" with a mapped to "DAV:" matches URI
	 * "DAV:" and localName "href".
	 */
	public String getTextNodeValueHelper(Node n, String URI, String localName,
			Map namespaceAbbrevs) {

		String ret = null;

		Node child;

		if (n == null) {
			return null;
		}

		switch (n.getNodeType()) {

		case Node.ELEMENT_NODE: {
			String nodename = n.getNodeName();
			if (nodename.endsWith(":" + localName)) {
				String tryuri = (String) namespaceAbbrevs.get(nodename
						.substring(0, nodename.length()
								- (":" + localName).length()));
				if (tryuri.equals(URI)) {
					ret = n.getFirstChild().getNodeValue();
				}
			} else {
				child = n.getFirstChild();
				while (child != null) {
					ret = getTextNodeValueHelper(child, URI, localName,
							namespaceAbbrevs);
					if (ret != null) {
						return ret;
					}
					child = child.getNextSibling();
				}
			}
			break;
		}

		// A document node simply delegates to its root element.
		case Node.DOCUMENT_NODE: {
			Document doc = (Document) n;
			ret = getTextNodeValueHelper(doc.getDocumentElement(), URI,
					localName, namespaceAbbrevs);
			break;
		}

		}

		return ret;
	}

	/**
	 * @param resp
	 *            the response whose document body is searched for propstat
	 *            elements
	 * @return a Map containing mappings with keys being the namespace URI
	 *         concatenated by the property name, and values equal to the
	 *         HTTP status line returned for that property
	 * @throws IOException
	 */
	private Map getPropStatus(Response resp) throws IOException {

		HashMap ret = new HashMap();

		// With no document body the map stays empty, so doCreateOrUpdate logs no per-property
		// errors.
		if (resp.hasDocumentBody()) {
			Document doc = resp.getDocumentBody();
			Map namespaceAbbrevs = getXMLNSAbbrevs(doc);
			getPropStatusHelper(doc, ret, namespaceAbbrevs);
		}

		return ret;
	}

	/**
	 * Fills st from every DAV: propstat element, keyed by namespace URI plus local name (prefix f
	 * with local name "subject" gives f's URI followed by "subject") and valued by the status
	 * text. A later propstat for the same property overwrites an earlier one, and the contents of
	 * a propstat are not searched further.
	 */
	public void getPropStatusHelper(Node n, Map st, Map namespaceAbbrevs) {

		Node child;

		if (n == null) {
			return;
		}

		switch (n.getNodeType()) {

		case Node.ELEMENT_NODE:
			String nodename = n.getNodeName();
			if (nodename.endsWith(":propstat")) {
				String urittag = nodename.substring(0, nodename
						.length()
						- ":propstat".length());
				if (((String) namespaceAbbrevs.get(urittag))
						.equals("DAV:")) {
					Node target = n.getFirstChild();
					// Assumes the prop and status elements are the first two child nodes, in
					// either order; the swap below handles status coming first.
					Node statusline = n.getFirstChild().getNextSibling();

					if (target.getNodeName().endsWith(":status")) {
						// The <status> element came before the <prop> element
						Node temp = target;
						target = statusline;
						statusline = temp;
					}

					String statustext = statusline.getFirstChild()
							.getNodeValue();
					NodeList propNodes = target.getChildNodes();
					for (int i = 0; i < propNodes.getLength(); i++) {
						Node node = propNodes.item(i);
						String tagname = node.getNodeName();
						// Assumes each property element name has a prefix; the prefix is turned
						// back into its URI through the root declarations.
						int colonpos = tagname.indexOf(':');
						String tagabbrev = tagname.substring(0, colonpos);
						String uri = (String) namespaceAbbrevs
								.get(tagabbrev);
						String localname = tagname.substring(colonpos + 1);
						st.put(uri + localname, statustext);
					}
				}
			} else {
				child = n.getFirstChild();
				while (child != null) {
					getPropStatusHelper(child, st, namespaceAbbrevs);
					child = child.getNextSibling();
				}
			}
			break;

		case Node.DOCUMENT_NODE:
			Document doc = (Document) n;
			getPropStatusHelper(doc.getDocumentElement(), st, namespaceAbbrevs);
			break;

		}

	}

	/**
	 * Reads the namespace declarations on the document element. Note that
	 * this method will not deal with nested XML namespace definitions.
	 * 
	 * @param doc
	 *            The Document to be scanned for namespaces.
	 * @return a Map from namespace abbreviation to namespace URI.
	 */
	public Map getXMLNSAbbrevs(Document doc) {
		// Returns prefix to URI, the inverse direction of the maps built by getNSAbbrevs, and
		// reads only "xmlns:" attributes on the root, so a default "xmlns" declaration is not
		// included.
		Node n = doc.getDocumentElement();
		Map ret = new HashMap();
		NamedNodeMap attrs = n.getAttributes();

		Attr attr[] = Auxiliary.sortAttributes(attrs);

		String attrname;
		String attrval;

		for (int i = 0; i < attr.length; i++) {
			attrname = attr[i].getNodeName();
			attrval = attr[i].getNodeValue();
			if (attrname.startsWith("xmlns:")) {
				ret.put(attrname.substring("xmlns:".length()), attrval);
			}
		}

		return ret;
	}

	/**
	 * Deletes the message specified by the "ItemURI" attribute of the passed
	 * BO.
	 * 
	 * @param boi
	 *            The BO to be deleted. The ItemURI attribute is immutably bound
	 *            to the URI of the resource on the server. If its value is not
	 *            a valid URI or a server error occurs, the method will
	 *            return -1.
	 * @param retRSD
	 *            The ReturnStatusDescriptor that will be populated with the
	 *            error string generated by the server or the infrastructure in
	 *            case of failure.
	 * @return 1 on success or -1 on failure
	 */

	private int doDelete(BusinessObjectInterface boi,
			ReturnStatusDescriptor retRSD) {

		ExchangeConnectorAgent.trace(4,
				"Entering doDelete(BusinessObjectInterface, ReturnStatusDescriptor)");

		// Every path below overwrites this 0 with 1 or -1.
		int ret = 0;

		Request req = null;
		Response resp = null;

		try {
			String addr = (String) boi.getAttrValue("ItemURI");
			URL url = new java.net.URL(addr);
			Locator loc = new Locator(addr, "Retrieved Message");
			Context ctx = new Context();
			ctx.setAccept("text/html, text/xml");
			ctx.setContentType("text/html");
			ctx.setHost(url.getHost());

			// The DELETE is sent with no depth set; any 2xx status counts as success.
			resp = (Response) davClient.delete(loc, ctx);

			int statuscode = resp.getStatusCode();
			if (statuscode >= 200 && statuscode <= 299) {
				ret = 1;
			} else {
				ret = -1;
				retRSD.setErrorString(resp.getStatusMessage());
			}

		} catch (IOException e) {
			// Exception paths set the status on retRSD as well as the error text, whereas a
			// non-2xx reply only sets the error text.
			ret = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(ret);
		} catch (CxObjectNoSuchAttributeException e) {
			ret = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(ret);
		} finally {
			if (req != null) {
				try {
					req.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (resp != null) {
				try {
					resp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Sends a PROPFIND allprop for the item, takes the first element whose qualified name is
	 * exactly "d:rrule", and reads the text of its first child's first child. That text is parsed
	 * into a RecurrenceRule and copied into a new recurrence-pattern object. Returns null when no
	 * such element exists.
	 */
	private BusinessObjectInterface retrieveRRule(String addr)
			throws IOException, ParseException,
			BusObjSpecNameNotFoundException,
			CxObjectNoSuchAttributeException, CxObjectInvalidAttrException,
			WrongASIFormatException {

		URL url = new java.net.URL(addr);
		Locator loc = new Locator(addr, "Message");
		Context ctx = new Context();
		ctx.setAccept("text/html, text/xml");
		ctx.setContentType("text/html");
		ctx.setDepth("0");
		ctx.setHost(url.getHost());

		Document doc = new org.apache.xerces.dom.DocumentImpl();

		Element propfind = doc.createElement("D:propfind");
		propfind.setAttribute("xmlns:D", "DAV:");
		Element prop = doc.createElement("D:allprop");
		propfind.appendChild(prop);
		doc.appendChild(propfind);

		IResponse resp = davClient.propfind(loc, ctx, doc);

		Response response = null;

		BusinessObjectInterface patternBO = null;

		try {
			response = (Response) resp;

			Document messagetree = response.getDocumentBody();

			// Matching is by qualified name, so an rrule element is found only if the reply uses
			// the prefix d for it.
			NodeList nlist = messagetree.getElementsByTagName("d:rrule");

			if (nlist == null) {
				return patternBO;
			}

			if (nlist.getLength() > 0) {
				String recurrencestr = ((Element) nlist.item(0))
						.getFirstChild().getFirstChild().getNodeValue();

				RecurrenceRule recurrenceRule = new RecurrenceRule(recurrencestr);

				patternBO = JavaConnectorUtil.createBusinessObject(getRecurrencePatternBusObjName());

				loopThroughRRuleBusObjectAndSetRRuleBusObject(patternBO, recurrenceRule);

			} else {
				patternBO = null;
			}
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return patternBO;
	} 

	/**
	 * Builds an RRULE string from every attribute except the last: each non-empty value is keyed
	 * by its Property text, FREQ comes first, and the other keys follow in HashMap order, each
	 * prefixed by ";". If no attribute provides FREQ, the string begins with "FREQ=null".
	 */
	private String loopThroughRRuleBusObjectAndGetRRule(BusinessObjectInterface boi) throws CxObjectNoSuchAttributeException, WrongASIFormatException {

		HashMap prophash = new HashMap();

		String valstr;
		
		int boicount = boi.getAttrCount() - 1;
		for (int i = 0; i < boicount; i++) {
			String propname = Auxiliary.getAppTextPropertyValue(boi.getAttrDesc(i).getAppText(), "Property");
			valstr = (String) boi.getAttrValue(i);
			if (valstr != null && !valstr.equals("")) {
				prophash.put(propname, valstr);
			}
		}
		
		StringBuffer recur = new StringBuffer("FREQ=");

		recur.append((String) prophash.get("FREQ"));		
		
		String rrkey;

		Iterator iter = prophash.keySet().iterator();
		while (iter.hasNext()) {
			rrkey = (String) iter.next();

			if (rrkey.equals("FREQ")) {
				continue;
			}

			recur.append(";");

			valstr = (String) prophash.get(rrkey);

			// BYDAY holds a bit mask where bit 0 is Sunday and bit 6 is Saturday. Example: 42
			// (binary 0101010) gives "MO, WE, FR", so the output reads "BYDAY=MO, WE, FR".
			if (rrkey.equals("BYDAY")) {
				String dowvals[] =
				{ "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

				int bydayval = Integer.parseInt(valstr);

				StringBuffer days = new StringBuffer();

				for (int i = 0; i < dowvals.length; i++) {
					if ((bydayval % 2) == 1) {
						if (days.length() > 0) {
							days.append(", ");
						}
						days.append(dowvals[i]);
					}
					bydayval = bydayval / 2;
				}
				valstr = days.toString();
			}

			recur.append(rrkey + "=" + valstr);
		}
		return recur.toString();
	}
	
	/**
	 * The reverse of loopThroughRRuleBusObjectAndGetRRule: each attribute except the last gets the
	 * rule's value for its Property text. A null value leaves the attribute unset, and a
	 * ClassCastException is logged and only that attribute is skipped.
	 */
	private void loopThroughRRuleBusObjectAndSetRRuleBusObject(
			BusinessObjectInterface boi, RecurrenceRule rrules)
			throws BusObjSpecNameNotFoundException,
			CxObjectNoSuchAttributeException, CxObjectInvalidAttrException,
			WrongASIFormatException {
		CxObjectAttr attrdesc;
		String attrname;
		String asistr;
		String propname;
		String propval;

		int boicount = boi.getAttrCount() - 1;
		for (int i = 0; i < boicount; i++) {
			attrdesc = boi.getAttrDesc(i);
			attrname = attrdesc.getName();
			asistr = attrdesc.getAppText();
			try {
				propname = Auxiliary.getAppTextPropertyValue(asistr, "Property");
				propval = rrules.getPropertyValue(propname);
				if (propval != null) {
					boi.setAttrValue(i, propval);
				}
			} catch (ClassCastException e) {
				CWConnectorUtil.generateAndLogMsg(22003, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						attrname, e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Requests, through a PROPFIND, every attribute that has both a namespace and a PropertyName,
	 * then fills the object from the reply. Recurrence-pattern attributes are fetched afterwards
	 * by a separate allprop request. Returns 1 on success and -1 on failure.
	 */
	private int doRetrieve(BusinessObjectInterface boi,
			ReturnStatusDescriptor retRSD) {

		ExchangeConnectorAgent.trace(4,
				"Entering doRetrieve(BusinessObjectInterface, ReturnStatusDescriptor)");

		int status = 0;

		Request req = null;
		Response resp = null;

		try {

			String addr = (String) boi.getAttrValue("ItemURI");
			URL url = new URL(addr);
			Locator loc = new Locator(addr, "Retrieved Message");
			Context ctx = new Context();

			ctx.setAccept("text/html, text/xml");
			ctx.setContentType("text/html");
			ctx.setDepth("0");
			ctx.setHost(url.getHost());

			Document doc = new org.apache.xerces.dom.DocumentImpl();

			Element propfind = doc.createElement("d:propfind");
			// These declarations are also produced by the loop below, because the defaults use the
			// same letters for the same URIs, so setting them twice gives the same values.
			propfind.setAttribute("xmlns:d", "DAV:");
			propfind.setAttribute("xmlns:m",
					"http://schemas.microsoft.com/mapi/proptag/");
			propfind
					.setAttribute("xmlns:h",
							"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/");

			Map namespaceAbbrevs;
			Map defaultAbbrevs = new HashMap();
			defaultAbbrevs.put("DAV:", "d");
			defaultAbbrevs.put(
					"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/",
					"h");
			defaultAbbrevs.put(
					"http://schemas.microsoft.com/mapi/proptag/", "m");

			namespaceAbbrevs = getNSAbbrevs(boi, defaultAbbrevs);

			Iterator iter = namespaceAbbrevs.keySet().iterator();
			while (iter.hasNext()) {
				String uri = (String) iter.next();
				propfind.setAttribute("xmlns:"
						+ (String) namespaceAbbrevs.get(uri), uri);
			}

			Element prop = doc.createElement("d:prop");

			CxObjectAttr attr;
			String nsabbrev;
			String propname;
			for (int i = 0; i < boi.getAttrCount(); i++) {
				attr = boi.getAttrDesc(i);
				nsabbrev = (String) namespaceAbbrevs
						.get(getAttributeNamespace(attr));
				if (nsabbrev != null) {
					propname = getPropertyName(attr.getAppText());
					if (propname != null) {
						prop.appendChild(doc.createElement(nsabbrev + ":"
								+ propname));
					}
				}
			}

			propfind.appendChild(prop);
			doc.appendChild(propfind);

			IResponse iresp = davClient.propfind(loc, ctx, doc);

			resp = (Response) iresp;

			int statuscode = resp.getStatusCode();
			// A 2xx reply without a body is still a failure, because there is nothing to copy into
			// the object.
			if (statuscode >= 200 && statuscode <= 299) {
				if (resp.hasDocumentBody()) {

					Document messagetree = resp.getDocumentBody();
					NamespaceAbbreviations nsa = new NamespaceAbbreviations(
							messagetree);

					// The walk starts outside any property block, with no attribute name, at depth
					// 0 and with no info depth set (-1).
					writeToBusObj(messagetree, boi, nsa, false, null, 0, -1);

					// Status is set before the recurrence fetch, so spec, attribute and parse
					// failures there are only logged. An IOException, missing attribute or bad
					// application text from retrieveRRule still reaches the outer catches and
					// turns the result into -1.
					status = 1;

					for (int i = 0; i < boi.getAttrCount(); i++) {

						if (!boi.getAttrDesc(i).getTypeName().equals(
								getRecurrencePatternBusObjName())) {
							continue;
						}

						try {
							BusinessObjectInterface ret = retrieveRRule(addr);
							if (ret != null) {
								boi.setAttrValue(i, ret);
							}
						} catch (BusObjSpecNameNotFoundException e) {
							CWConnectorUtil.generateAndLogMsg(1011, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									getRecurrencePatternBusObjName(), e.getClass().getName(),
									e.getLocalizedMessage());
						} catch (CxObjectInvalidAttrException e) {
							CWConnectorUtil.generateAndLogMsg(1013, 6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getAttrName(i), e.getClass()
											.getName(), e.getLocalizedMessage());
						} catch (ParseException e) {
							CWConnectorUtil.generateAndLogMsg(1013, 6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boi.getAttrName(i), e.getClass()
											.getName(), e.getLocalizedMessage());
						}
					}

				} else {
					status = -1;
					retRSD.setErrorString(resp.getStatusMessage());
				}
			} else {
				status = -1;
				retRSD.setErrorString(resp.getStatusMessage());
			}
		} catch (IOException e) {
			status = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(status);
		} catch (CxObjectNoSuchAttributeException e) {
			status = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(status);
		} catch (WrongASIFormatException e) {
			status = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(status);
		} catch (BusObjSpecNameNotFoundException e) {
			status = -1;
			retRSD.setErrorString(e.getLocalizedMessage());
			retRSD.setStatus(status);
		} finally {
			if (req != null) {
				try {
					req.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (resp != null) {
				try {
					resp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return status;
	}

	/**
	 * 
	 * @param namespaceAbbrev
	 * @param localName
	 * @param boi
	 * @return the name of the attribute whose NameSpace and PropertyName
	 *         Application-Specific information match the given values, or
	 *         null if there is none
	 * @throws CxObjectNoSuchAttributeException
	 * @throws WrongASIFormatException
	 */

	private String getAttrName(String namespaceAbbrev, String localName,
			BusinessObjectInterface boi) throws CxObjectNoSuchAttributeException,
			WrongASIFormatException {
		// Example key: object "Message", namespace "urn:x:" and local name "subject" give
		// "Message.urn:x:subject". Namespace and name are compared without regard to case, and
		// only hits are cached, so an unmatched property is scanned again on every call.
		String boName = boi.getName();
		String key = boName + "." + namespaceAbbrev + localName;

		if (attrNames.containsKey(key)) {
			return (String) attrNames.get(key);
		} else {
			CxObjectAttr attr;
			String name;
			String asi;
			String namespace;
			String propname;
			for (int i = 0; i < boi.getAttrCount(); i++) {
				attr = boi.getAttrDesc(i);
				asi = attr.getAppText();
				namespace = Auxiliary.getAppTextPropertyValue(asi, "NameSpace");
				propname = Auxiliary.getAppTextPropertyValue(asi, "PropertyName");
				if (namespace != null
						&& namespace.equalsIgnoreCase(namespaceAbbrev)
						&& propname != null
						&& propname.equalsIgnoreCase(localName)) {
					name = attr.getName();
					attrNames.put(key, name);
					return name;
				}
			}
		}

		return null;
	}

	/**
	 * Recursive walk of the reply. When an element named "<p>:prop" whose prefix maps to DAV: is
	 * found at depth d, each element at depth d+1 is looked up as an attribute by namespace and
	 * local name, and the text at depth d+2 becomes that attribute's value. The attribute name is
	 * a parameter, so it reaches only that property's own children, and text with no matching
	 * attribute is ignored.
	 */
	public void writeToBusObj(Node n, BusinessObjectInterface boi,
			NamespaceAbbreviations nsa, boolean ininfo, String busobjattrname,
			int depth, int infodepth) throws BusObjSpecNameNotFoundException {

		Node child;

		if (n == null) {
			return;
		}

		switch (n.getNodeType()) {

		case Node.ELEMENT_NODE: {

			// Example: the document is at depth 0, multistatus 1, response 2, propstat 3 and prop
			// 4, so infodepth is 4, properties are at 5, and their text is at 6. Elements at depth
			// 6 are skipped, so nested structure inside a property is ignored.
			if (infodepth != -1 && depth == infodepth + 2) {
				break;
			}
			String nodeName = n.getNodeName();
			if (ininfo) {
				// Unprefixed elements inside a property block are skipped together with their
				// contents.
				if (nodeName.indexOf(':') == -1) {
					break;
				}
				String nsabbrev = nsa.get(nodeName.substring(0,
						nodeName.indexOf(':')));
				String localName = nodeName
						.substring(nodeName.indexOf(':') + 1);
				try {
					busobjattrname = getAttrName(nsabbrev, localName, boi);
				} catch (CxObjectNoSuchAttributeException e) {
					Vector args = new Vector(1);
					args.add(nsabbrev + ":" + localName);
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1012, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));

					break;
				} catch (WrongASIFormatException e) {
					Vector args = new Vector(1);
					args.add(nsabbrev + ":" + localName);
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22061, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));

					break;
				}
			}
			if (nodeName.endsWith(":prop")) {
				String proptagabbrev = nodeName.substring(0, nodeName
						.indexOf(':'));
				String uri = nsa.get(proptagabbrev);
				if (uri.equalsIgnoreCase("DAV:")) {
					ininfo = true;
					infodepth = depth;
				}
			}
			Auxiliary.sortAttributes(n.getAttributes());
			child = n.getFirstChild();
			while (child != null) {
				writeToBusObj(child, boi, nsa, ininfo, busobjattrname,
						depth + 1, infodepth);
				child = child.getNextSibling();
			}
			break;
		}

		// Attributes of type code 0 go through the object-valued setter (recipients, recurrence),
		// and all others through the plain setter. Each failure is logged and only that text is
		// dropped, except a missing spec name, which is rethrown and ends the whole walk.
		case Node.TEXT_NODE: {
			String val = n.getNodeValue();
			if (busobjattrname != null) {
				try {
					if (boi.getAttributeType(busobjattrname) == 0) {
						setBusObjObjectAttrValue(boi, busobjattrname, val);
					} else {
						setBusObjAttrValue(boi, busobjattrname, val);
					}
				} catch (CxObjectNoSuchAttributeException e) {
					Vector args = new Vector(1);
					args.add(busobjattrname);
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1012, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));
					break;
				} catch (CxObjectInvalidAttrException e) {
					Vector args = new Vector(1);
					args.add(busobjattrname);
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1013, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));
					break;
				} catch (ParseException e) {
					Vector args = new Vector(3);
					args.add(busobjattrname);
					args.add(val);
					args.add(e.getLocalizedMessage());
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(23011, 6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));
					break;
				} catch (BusObjSpecNameNotFoundException e) {
					Vector bosnnfe = new Vector();
					bosnnfe.addElement(busobjattrname);
					JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1011, 6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, bosnnfe));
					throw e;
				}
			}
			break;
		}

		case Node.DOCUMENT_NODE: {
			Document doc = (Document) n;
			// A document node is handled through its doctype, which matches no case and adds
			// nothing, and its root element, both one level deeper.
			writeToBusObj(doc.getDoctype(), boi, nsa, ininfo, busobjattrname,
					depth + 1, infodepth);
			writeToBusObj(doc.getDocumentElement(), boi, nsa, ininfo,
					busobjattrname, depth + 1, infodepth);
			break;
		}

		}

	}

	private String getRecipientBusObjName() {

		// Read from the connector configuration on every call, falling back to "Recipient" when
		// the property is missing or empty.
		String ret = JavaConnectorUtil.getConfigProp("RecipientBusObj");

		if (ret == null || ret.equals("")) {
			ret = "Recipient";
		}

		return ret;

	}

	private String getRecurrencePatternBusObjName() {

		// Same lookup as for recipients, with "RecurrencePattern" as the fallback.
		String ret = JavaConnectorUtil.getConfigProp("RecurrencePatternBusObj");

		if (ret == null || ret.equals("")) {
			ret = "RecurrencePattern";
		}

		return ret;

	}

	/**
	 * Recurrence patterns are skipped here because doRetrieve fills them through retrieveRRule.
	 * Recipient text is split on every comma, including commas inside quotes, and each trimmed
	 * item becomes a child object in a new container that replaces the attribute. Example:
	 * "\"Team\" <t1>, b2" gives Name Team, Address "<t1>" and Index 0, then no Name, Address "b2"
	 * and Index 1.
	 */
	private void setBusObjObjectAttrValue(BusinessObjectInterface boi,
			String busobjattrname, String val)
			throws CxObjectNoSuchAttributeException,
			BusObjSpecNameNotFoundException, CxObjectInvalidAttrException {

		String typename =
			boi.getAttrDesc(busobjattrname).getTypeName();
		
		CxObjectContainerInterface cci;
		
		try {
			if (typename.equals(getRecurrencePatternBusObjName())) {
				// Recurrence patterns are not set from the text value
			} else if (typename.equals(getRecipientBusObjName())) {
				// Recipients are a comma-delimited list of items; each item can
				// be a name and an email address. If no human-readable name
				// is present, the address can be used alone.

				StringTokenizer st = new StringTokenizer(val, ",");

				List vals = new ArrayList();

				while (st.hasMoreTokens()){
					vals.add(st.nextToken().trim());
				}

				cci = JavaConnectorUtil.createContainer(getRecipientBusObjName());
				
				String extantval;
				BusinessObjectInterface recipientBO;
				String oname;
				String oaddr;
				int opos;
				for (int i = 0; i < vals.size(); i++){
					extantval = (String) vals.get(i);
					try {
						recipientBO =
							JavaConnectorUtil.createBusinessObject(getRecipientBusObjName());
					} catch (BusObjSpecNameNotFoundException e){
						Vector bosnnfe = new Vector();
						bosnnfe.addElement(getRecipientBusObjName());
						JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1011, 6,
										   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 1,
										   bosnnfe));
						throw e;
					}
					
					int openPos = extantval.indexOf("<");
					// A bare address has no name part
					if (openPos < 0) {
						openPos = 0;
					}
					
					oname = extantval.substring(0,
												openPos).trim();
					if (!oname.equals("")){
						// Surrounding double quotes are removed only when the name both starts and
						// ends with one.
						if (oname.charAt(0) == '"'){
							if (oname.charAt(oname.length() - 1) == '"'){
								oname = oname.substring(1, oname.length() - 1);
							}
						}
						recipientBO.setAttrValue("Name", oname);
					}
											

					// The address part keeps its angle brackets, because the substring starts at
					// the '<'.
					oaddr = extantval.substring(openPos).trim();

					recipientBO.setAttrValue("Address", oaddr);
					
					opos = i;
					recipientBO.setAttrValue("Index", "" + opos);
					
					cci.insertBusinessObject(recipientBO);	
				}

				boi.setAttrValue(busobjattrname, cci);
			}
		} catch (CxObjectNoSuchAttributeException e) {
			Vector args = new Vector();
			args.addElement(busobjattrname);
			JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1012,
					6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1, args));
			// Attribute errors are logged with the attribute name and rethrown to writeToBusObj,
			// which logs them again and drops that text.
			throw e;
		} catch (CxObjectInvalidAttrException e) {
			Vector args = new Vector();
			args.addElement(busobjattrname);
			JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(1013,
					6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1, args));
			throw e;
		}
	}

	private void setBusObjAttrValue(BusinessObjectInterface boi, String busobjattrname, String val)
		throws CxObjectNoSuchAttributeException, CxObjectInvalidAttrException, ParseException {
	
		// Attributes of type number 6 have the server value converted by
		// Locale.webDAVDateStrToUserDateStr before it is stored; all other values are stored as
		// received.
		if (boi.getAttrDesc(busobjattrname).getTypeNum() == 6) {
			val = Locale.webDAVDateStrToUserDateStr(val);
		}
		boi.setAttrValue(busobjattrname, val);
	}

	/**
	 * 
	 * @param appText
	 * @return a String containing the value of the PropertyName property to
	 *         which the retrieved item will be mapped on WebDAV
	 * @throws WrongASIFormatException
	 */

	protected String getPropertyName(String appText)
			throws WrongASIFormatException {

		return Auxiliary.getAppTextPropertyValue(appText, "PropertyName");
	}


	/**
	 * An attribute is writable only if its Access text contains "Put", case-sensitive: "GetPut" is
	 * writable, while "put" or a missing Access is read-only.
	 */
	private boolean fieldIsReadOnly(CxObjectAttr attr) throws WrongASIFormatException {
		String access = Auxiliary.getAppTextPropertyValue(attr.getAppText(), "Access");
		if (access != null && access.indexOf("Put") != -1) {
			return false;
		} else {
			return true;
		}
		
	}

	private String getAttributeNamespace(CxObjectAttr attr)
			throws WrongASIFormatException {
		// Returns null when there is no NameSpace text; this value is the key used in the
		// namespace-to-prefix maps.
		return Auxiliary.getAppTextPropertyValue(attr.getAppText(), "NameSpace");
	}

}
