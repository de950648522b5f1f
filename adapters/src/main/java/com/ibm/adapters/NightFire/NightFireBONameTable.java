package com.ibm.adapters.NightFire;

import AppSide_Connector.JavaConnectorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Process-wide table of candidates used to find business object names for response XML. All reads
 * and writes of the list lock on object.
 */
public abstract class  NightFireBONameTable
{
	private static final String copyright =
"(C) Copyright Example Vendor 2002, 2003.";

	private static Object object = new Object();
	private static List candidates = new ArrayList();
	/**
	 * Upper bound on stored candidates. MaxStoredResponseID overrides it; a missing or non-numeric
	 * value keeps 100.
	 */
	private static int maxcandidate = 100;	// default

	// value configuration
	static {
		String parmName = "MaxStoredResponseID";
		NFUtil.trace(4, 35000);
		try {
			maxcandidate = Integer.parseInt(JavaConnectorUtil.getConfigProp(parmName));
			NFUtil.trace(4, 40020, parmName, Integer.toString(maxcandidate));
		}
		catch (Exception e) {
			NFUtil.log(34010, 2, parmName); // default is used
		}
	}

	/**
	 * Store the parameters so that later they are used to determine the business object name.
	 * @param response_id Value of the candidate response ID.
	 * @param response_tag Name of the response ID tag.
	 * @param response_bo List of the business object name.
	 */
	public static void put(String response_id, String response_tag, String response_bo)
	{
		NFUtil.trace(4, 35010, response_id, response_tag, response_bo);

		if (response_id == null || response_id.length() <= 0) {
			NFUtil.trace(4, 35020, "id");
			return;
		}
		if (response_tag == null || response_tag.length() <= 0) {
			NFUtil.trace(4, 35020, "tag");
			return;
		}
		if (response_bo == null || response_bo.length() <= 0) {
			NFUtil.trace(4, 35020, "bo");
			return;
		}

		// MT-safe
		synchronized (object) {
			candidates.add(new BOCandidate(response_id, response_tag, response_bo));
			// Oldest entries go first: with a cap of 100, the 101st put evicts the first. A cap of
			// zero or less leaves the table empty after every put.
			while (candidates.size() > maxcandidate && !candidates.isEmpty()) {
				candidates.remove(0);
			}
		}

		NFUtil.trace(4, 35030);
	}

	/**
	 * Determine the business object name by the business object table.
	 * @param xml XML (request)
	 * @return List of business object name.
	 */
	public static List get(String xml)
	{
		if (xml == null || xml.length() <= 0) {
			NFUtil.trace(4, 35040);
			return null;
		}

		List rc = new ArrayList();

		// MT-safe
		synchronized (object) {
			for (int i = 0; i < candidates.size(); ++i) {
				BOCandidate bo = (BOCandidate)candidates.get(i);

				// A candidate matches only when the value under its tag in the XML equals its
				// stored ID. Its response_bo is a comma list, so "A, B" yields A and B, and a name
				// from several candidates is kept once.
				String response_id = NightFireXMLParser.getResponseID(xml, bo.response_tag);
				if (response_id != null && bo.response_id.equals(response_id)) {
					StringTokenizer st = new StringTokenizer(bo.response_bo, ",");
					while (st.hasMoreTokens()) {
						String boName = st.nextToken().trim();
						if (rc.contains(boName)) {
							continue;
						}
						rc.add(boName);
					}
				}
			}
		}

		// No match gives null, as empty input does, never an empty list.
		return (rc.isEmpty()) ? null : rc;
	}
}
