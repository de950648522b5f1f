/*
 * Static helpers for the exchange adapter. One reads a named value out of a semicolon-separated
 * app-text string, one decodes %-escaped hex codes, and the rest print a DOM tree as XML text to
 * System.out. The printing path starts at write, which recurses over child nodes and calls
 * sortAttributes and normalizeAndPrint for attributes and text. The only state involved is the
 * canonical flag, which is passed down on each call. Output is flushed after most node types, so a
 * partly written tree shows up as it is printed.
 */
package com.ibm.adapters.exchange;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Auxiliary 
{
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2003.";
	public static final  String CHARSEMICOLON =";";
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private Auxiliary() {
	}

	/**
	 * Returns the property <code>String</code> value of the supplied
	 * property name from an ASI's app-text
	 * 
	 * @param strASIAppText ASI app-text string
	 * @param strPropertyName the string name of the property
	 * @return String value of the property 
	 */
	public static String getAppTextPropertyValue(String strASIAppText, String strPropertyName) 
		throws WrongASIFormatException
	{
		//Parse the app-text.
		StringTokenizer tokenizer = new StringTokenizer(strASIAppText, ";");
		
		// Stays null until a segment that is the property name, optionally followed by '=', is
		// found. The first such segment wins.
		String strResult = null;
		
		// Each segment is trimmed before matching, so in " A = 1 ; B=2" the name "A" matches the
		// first segment. The name "A" does not match "AB=2", because the text after the name must
		// be empty or, once trimmed, begin with '='.
		while (tokenizer.hasMoreTokens())
		{
			String strTemp = tokenizer.nextToken();
			strTemp = strTemp.trim();
			if (strTemp.startsWith(strPropertyName)
				&& (strTemp.length() == strPropertyName.length()
					|| strTemp.substring(strPropertyName.length()).trim().startsWith("=")))
			{
				strResult = strTemp;
				break;
			}
		}
		
		if (strResult == null)
		{
			// A property that is absent is not an error; the caller gets null, unlike a property
			// that is present without '='.
			return null;
		}

		//We have to return the property value.
		int nPosEquals = strResult.indexOf('=');
		// A segment that is only the bare name, such as "Key" in "Key;Other=1", has no value. The
		// segment is put into the message tokens, the message is logged, and
		// WrongASIFormatException is thrown.
		if (nPosEquals == -1)
		{
			Vector vTokens = new Vector(1);	
			vTokens.add(strResult);
			String strMessage = 
			JavaConnectorUtil.generateMsg(
				22024,
				6,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				1,
				vTokens);
			JavaConnectorUtil.logMsg(strMessage);
			throw new WrongASIFormatException();
		}
		else
		{
			// Everything after the first '=' is kept, so "K = a=b " yields "a=b", and "K=" yields
			// an empty string.
			String strPropertyValue = strResult.substring(nPosEquals + 1);
			strPropertyValue = strPropertyValue.trim();

			return strPropertyValue;
		}

	}
	
	/**
	 * Used by the one-argument write, which therefore prints the XML declaration, the doctype and
	 * literal entity references.
	 */
	protected static final boolean DEFAULT_CANONICAL = false;
	/** Sorts the attributes. */
    protected static Attr[] sortAttributes(NamedNodeMap attrs) {

        // A null map gives an empty array, so an element without attributes prints none.
        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; i++) {
            array[i] = (Attr)attrs.item(i);
        }
        // Selection sort by node name using String.compareTo, which orders by character code, so
        // "B" sorts before "a". Each pass finds the smallest remaining name and swaps it into slot
        // i.
        for (int i = 0; i < len - 1; i++) {
            String name  = array[i].getNodeName();
            int    index = i;
            for (int j = i + 1; j < len; j++) {
                String curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0) {
                    name  = curName;
                    index = j;
                }
            }
            if (index != i) {
                Attr temp    = array[i];
                array[i]     = array[index];
                array[index] = temp;
            }
        }

        return (array);

    }

	/** Normalizes and prints the given string. */
    protected static void normalizeAndPrint(String s) {

        // A null string prints nothing.
        int len = (s != null) ? s.length() : 0;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            normalizeAndPrint(c);
        }

    }

	/** Normalizes and prints the given character. */
    protected static void normalizeAndPrint(char c) {

        // Only these four characters are replaced; every other character prints unchanged.
        switch (c) {
            case '<': {
                System.out.print("&lt;");
                break;
            }
            case '>': {
                System.out.print("&gt;");
                break;
            }
            case '&': {
                System.out.print("&amp;");
                break;
            }
            case '"': {
                System.out.print("&quot;");
                break;
            }
            default: {
                System.out.print(c);
            }
        }
    }

	/** Prints the specified node, recursively. */
    public static void write (Node node) {
        write(node, DEFAULT_CANONICAL);
    }


	/**
	 * Prints the specified node, recursively.
	 *
	 * @param node The node to serialize/write out.
	 * @param canonical True to write out in canonical form.
	 */
    public static void write(Node node, boolean canonical) {

        // is there anything to do?
        if (node == null) {
            // This also ends the recursion for a document with no doctype, since getDoctype
            // returns null in that case.
            return;
        }

        int type = node.getNodeType();
        switch (type) {
            // In canonical mode the declaration and doctype are left out, and only the root
            // element is printed.
            case Node.DOCUMENT_NODE: {
                Document document = (Document)node;
                if (!canonical) {
                    System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					System.out.flush();
                    write(document.getDoctype(), canonical);
                }
                write(document.getDocumentElement(), canonical);
                break;
            }

            case Node.DOCUMENT_TYPE_NODE : {
                DocumentType doctype = (DocumentType)node;
                System.out.print("<!DOCTYPE ");
                System.out.print(doctype.getName());
                String publicId = doctype.getPublicId();
                String systemId = doctype.getSystemId();
                // With a public id, both ids are printed in single quotes; otherwise only the
                // system id follows SYSTEM.
                if (publicId != null) {
                    System.out.print(" PUBLIC '");
                    System.out.print(publicId);
                    System.out.print("' '");
                    System.out.print(systemId);
                    System.out.print('\'');
                }
                else {
                    System.out.print(" SYSTEM '");
                    System.out.print(systemId);
                    System.out.print('\'');
                }
                String internalSubset = doctype.getInternalSubset();
                if (internalSubset != null) {
                    System.out.println(" [");
                    System.out.print(internalSubset);
                    System.out.print(']');
                }
                System.out.println('>');
                break;
            }

            case Node.ELEMENT_NODE: {
                System.out.print('<');
                System.out.print(node.getNodeName());
                // Attributes print in sorted name order with escaped values, so b="2" a="1<" comes
                // out as a="1&lt;" b="2".
                Attr attrs[] = sortAttributes(node.getAttributes());
                for (int i = 0; i < attrs.length; i++) {
                    Attr attr = attrs[i];
                    System.out.print(' ');
                    System.out.print(attr.getNodeName());
                    System.out.print("=\"");
                    normalizeAndPrint(attr.getNodeValue());
                    System.out.print('"');
                }
                System.out.print('>');
				System.out.flush();
                // Children are written between the start tag and the end tag printed after the
                // switch, so an empty element prints as <e></e> and never as <e/>.
                Node child = node.getFirstChild();
                while (child != null) {
                    write(child, canonical);
                    child = child.getNextSibling();
                }
                break;
            }

            case Node.ENTITY_REFERENCE_NODE: {
                // Canonical mode replaces the reference with its expanded child nodes; otherwise
                // it is printed as &name;.
                if (canonical) {
                    Node child = node.getFirstChild();
                    while (child != null) {
                        write(child, canonical);
                        child = child.getNextSibling();
                    }
                }
                else {
                    System.out.print('&');
                    System.out.print(node.getNodeName());
                    System.out.print(';');
					System.out.flush();
                }
                break;
            }

            case Node.CDATA_SECTION_NODE: {
                // Canonical output turns CDATA into escaped text, so <![CDATA[a<b]]> prints as
                // a&lt;b.
                if (canonical) {
                    normalizeAndPrint(node.getNodeValue());
                }
                else {
                    System.out.print("<![CDATA[");
                    System.out.print(node.getNodeValue());
                    System.out.print("]]>");
                }
				System.out.flush();
                break;
            }

            case Node.TEXT_NODE: {
                normalizeAndPrint(node.getNodeValue());
				System.out.flush();
                break;
            }

            case Node.PROCESSING_INSTRUCTION_NODE: {
                System.out.print("<?");
                System.out.print(node.getNodeName());
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    System.out.print(' ');
                    System.out.print(data);
                }
                System.out.println("?>");
				System.out.flush();
                break;
            }
        }

        // The end tag is printed here, after the children were written inside the switch. Node
        // types without a case, such as comments, print nothing.
        if (type == Node.ELEMENT_NODE) {
            System.out.print("</");
            System.out.print(node.getNodeName());
            System.out.print('>');
			System.out.flush();
        }

    }

	/** Decodes %-escaped hex character codes in the given string. */
	public static String  normalizeString(String s) {
			ExchangeConnectorAgent.trace(
				4,
				"Entering normalizeString(String)");
				
		// A null s throws NullPointerException here. Each escape of two or three characters
		// becomes one character, so the output is never longer than the input, ret sized to
		// ca.length is enough, and curCA marks the used part.
		char[] ca = s.toCharArray();
		char[] ret = new char[ca.length];
		int curCA = 0;
		
		for (int i = 0; i < ca.length; i++){
			// An escape needs '%' followed by at least one hex digit; "%zz" or a trailing '%' is
			// copied as it stands.
			if ((ca[i]) == '%' && i + 1 < ca.length && Character.digit(ca[i + 1], 16) >= 0) {
				// assume 1 hex char
				int numHex = 1;
			 	//  Check if there are 2 hex chars
		 		if ((i < ca.length - 2) && Character.digit(ca[i + 1], 16) >= 0 && 
		 					Character.digit(ca[i + 2], 16) >= 0) {
		 			// At most two hex digits are read. For example, "a%41b" gives "aAb", "%4g"
		 			// gives char 4 followed by "g", and "%414" gives "A4".
		 			numHex = 2;
		 		}
		 		Integer num = Integer.valueOf(s.substring(i+1, i + 1 + numHex), 16);
		 		char decodedChar = (char) num.intValue();
		 		ret[curCA++] = decodedChar;
		 		// Skips the consumed hex digits; the loop's i++ then moves past the last one.
		 		i = i + numHex;// set i to last hex char for the loop count++
			}
			else {
				ret[curCA++] = ca[i];
			}

		}

		return new String(ret, 0, curCA);
	}
} // class Auxiliary
