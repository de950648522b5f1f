package com.ibm.oda.wsdl;

import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;

import java.util.HashMap;
import java.util.Stack;

import javax.wsdl.Binding;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;

/**
 * BIABONameGenerator generates the business object names and the business object
 * attribute names for the artifacts of a WSDL operation. An instance is created
 * with the WSDL path information (service, port, binding, operation) of the operation;
 * every generated BO name starts with the same top level name derived from it.
 */
public class BIABONameGenerator {

    private static final String copyright = "(C) Copyright Example Vendor 2003.";

    // max size of the name should never be more than MAX_NAME_SIZE
    protected static final int MAX_NAME_SIZE = 80;
    /**
     * The operation name is cut to this many characters after formatting, so the top level name is
     * at most the BO prefix plus 41 characters (28, "_", an 11-character hash, "_").
     */
    private static final int MAX_OPERATION_NAME_SIZE = 28;
    /**
     * Room reserved for an underscore and a counter of up to two digits, e.g. "_7" or "_42".
     */
    private static final int COUNTER_SIZE = 3; // counter size when appended to the name
    private static final Character NEGATIVE = new Character('N');
    private static final Character POSITIVE = new Character('P');
    private static final String HASH_NAME_SEPARATOR = "$$";
    private static final String NAME_SEPARATOR = "_";
    private static final String ATTR = "Attr";
    private static final String ELEM = "Elem";

    // this is to keep the Initial/top level name component in the BO's name. This is
    // to make sure, every generated BO's name has same starting characters.    
    protected String fTopLevelName;
    private HashMap fNamesList; // hash map for operation, service, provider, port, binding
    /**
     * Hash of the service, port, binding, port type and operation names in the getHashCodeStr
     * form: 'N' or 'P' and a zero-padded number, e.g. P0315368214.
     */
    private String fHashCode; // this is to uniquely identify the BO uniquely
    /**
     * Example: the top level name "wsdl_createOrder_P0315368214_" is 29 characters, leaving 80 -
     * 29 = 51 for the suffix.
     */
    protected int fMaxSuffixSize; // max size of the suffix depending on the prefix (e.g. it will be 80 minus fTopLevelName size)

    /**
      * Default constructor
      */
    public BIABONameGenerator() {
    }

    /**
     * BIABONameGenerator will take the list of operation, service, binding etc. elements
     * for an operation and will generate top level component name for the
     * generated artifacts. Every BO name will start with this prefix
     * @param names list of operation, service names etc. for an operation
     */
    public BIABONameGenerator(HashMap names) {
        // Reads the map keys "service", "port", "binding" and "operation"; any of them may be
        // missing.
        super();
        fNamesList = names;

        //create hash from the passed names
        createHash();

        //generate top level name
        fTopLevelName = generateTopLevelName((String) fNamesList.get("operation"));

        // set the max suffix size. Max BO name allowed is 80, so maximum name component
        // could be only 80 - prefix
        fMaxSuffixSize = MAX_NAME_SIZE - fTopLevelName.length();

    } // end of constructor

    /**
     * This method will generate the BO Name made of the top level name followed by
     * the formatted suffix name.
     * @param suffixName is the input element, attribute or subtype name for which this
     * method will generate the BO Name
     * @return BO Name
     */
    public String getBOName(String suffixName) {
        ODKUtility.getODKUtility().trace(4, 9000, 4, "getBOName");

        // A null suffix gives an empty suffix, so the BO name is the top level name alone. A long
        // suffix is shortened to exactly fMaxSuffixSize, keeping the whole name at 80 characters.
        String uniqueSuffix = generateUniqueSuffix(suffixName);

        ODKUtility.getODKUtility().trace(
            3,
            4,
            "BO Name for suffix: "
                + suffixName
                + " is "
                + fTopLevelName
                + uniqueSuffix);
        ODKUtility.getODKUtility().trace(4, 9001, 4, "getBOName");
        return fTopLevelName + uniqueSuffix;
    } // end of getBOName

    /**
     * This method will generate the BO Name for any named (non-anonymous) XSD type.
     * @param ns is the namespace of the type
     * @param name is the input element name or the type name
     */
    public String getBONameForNamedType(String ns, String name) {
        // make sure we create a unique string for every namedtype BO. Putting "#" between the namespace and the name will
        // make sure that for same names, no BO name collisions occur.
        String uri = ns + "#" + name;

        // get hash code for the namespace URI and name
        String hash = getHashCodeStr(uri);

        // make B0 name by appending hash code and the top level prefix
        StringBuffer formatName = new StringBuffer();
        // The hash comes first. It starts with N or P, so formatName adds no "A_", and a later
        // truncation cuts only the end of the name, never the hash.
        formatName.append(hash).append(NAME_SEPARATOR).append(name);

        String formattedStr = formatName(formatName.toString());

        // if this string makes the name longer than the maximum size of the name, truncate it to make it right size
        if (formattedStr.length() > fMaxSuffixSize) {
            // Keeping fMaxSuffixSize characters makes the full BO name exactly 80 characters long.
            formattedStr = formattedStr.substring(0, fMaxSuffixSize);
            return fTopLevelName + formattedStr;
        } // end of if formattedStr.length() > fMaxSuffixSize

        return fTopLevelName + formattedStr;

    } // end of getBONameForNamedType

    /**
     * This method will generate the BO Name for any anonymous type XSD component.
     * BOs are needed to be generated for:
     * a. inline complex types
     * b. simple types with attribute are treated as complex types
     * Since these types are not named, we will generate the BO Name based on the WSDL XPath information
     * of the containing component.
     * @param anon is the simple type or complex type component
     */
    public String getBONameForAnonymousType(XSDTypeDefinition anon) {
        // The type must have a container with a DOM element. The container's name attribute names
        // the BO; when it has none, StringBuffer appends the text "null" in its place.
        XSDConcreteComponent type = (XSDConcreteComponent) anon;

        // element name is the name of the inline complex type element
        String typeName = null;
        Element el = type.getContainer().getElement();
        if (el.hasAttribute("name")) {
            typeName = el.getAttribute("name");
        }

        // get hash code for the XPath of the container
        String hash = getHashCodeStr(getXPath(type.getContainer()).toString());

        // make B0 name by appending hash code and the top level prefix
        StringBuffer formatName = new StringBuffer();
        formatName.append(hash).append(NAME_SEPARATOR).append(typeName);

        String formattedStr = formatName(formatName.toString());

        // if this string makes the name longer than the maximum size of the name, truncate it to make it right size
        if (formattedStr.length() > fMaxSuffixSize) {
            formattedStr = formattedStr.substring(0, fMaxSuffixSize);
            return fTopLevelName + formattedStr;
        } // end of if formattedStr.length() > fMaxSuffixSize

        return fTopLevelName + formattedStr;

    } // end of getBONameForAnonymousType

    /**
    * This method will generate the BO Attribute name for a specified attribute.
    * @param namespace of the attribute name
    * @param attributeName represents the attribute name
    * @param hashAttributes contains all the elements that has been used for the attribute names with in this BO
    * @return string containing the generated attribute name
    */
    public String getBOAttributeNameForAttribute(
        String namespace,
        String attributeName,
        HashMap hashAttributes)
        throws ODKException {
        // Returns the formatted name itself when it fits in 80 characters and is not yet a key of
        // hashAttributes; otherwise it returns a hashed form. A null attributeName fails at the
        // length check.
        String formatName = formatName(attributeName);

        // return if the attribute name is not longer than the MAX_NAME_SIZE and is not already used with in the BO
        if (formatName.length() <= 80 && (!hashAttributes.containsKey(formatName))) {
            return formatName;
        }

        String uri = WSDLODAUtils.getURI(namespace, attributeName);
        // The "#Attr" tag makes an attribute hash differ from the hash of an element with the same
        // namespace and name.
        uri += "#" + ATTR;

        // compute hash of the string containing attribute ns, name and literal string Attr
        String hash = getHashCodeStr(uri);

        // append the hash to the formatted attribute name
        // for example: if name is xyz and hash is P0100004535, we will return: xyz_P0100004535
        StringBuffer buffer = new StringBuffer();
        buffer.append(NAME_SEPARATOR).append(hash); // _P0100134534

        String fullNameWithHash = formatName + buffer.toString(); // e.g. xyz_P0100134534

        if (fullNameWithHash.length() <= MAX_NAME_SIZE) // name with hash fits in 80 characters
            {
            return fullNameWithHash;
        } // end of if (fullNameWithHash.length() <= MAX_NAME_SIZE)

        // if we reached here, the name with the hash is longer than 80 characters
        StringBuffer buf = new StringBuffer();
        buf.append("_").append(hash);

        // calculate how many chars of formatName can be fit in the first 80
        int charsInFormatName = MAX_NAME_SIZE - (buf.toString().length()); // MAX_NAME_SIZE - length("_P0100134534")
        // 80 - 12 = 68 characters of the formatted name are kept. This branch is reached only when
        // the name is longer than 68, so the substring is in range.
        String firstCharsInFormatName = formatName.substring(0, charsInFormatName);

        // articulate the final name with hash 
        StringBuffer finalAttrName = new StringBuffer();
        finalAttrName.append(firstCharsInFormatName).append(buf);

        return finalAttrName.toString();

    } // end of getBOAttributeNameForAttribute

    /**
      * This method will generate the BO Attribute name for an element. Make sure,
      * name generated is unique with in the BO
      */
    public String getBOAttributeNameForElement(
        String namespace,
        String elementName,
        HashMap hashAttributes)
        throws ODKException {
        // Same fast path as for attributes. Otherwise the name gets the hash, and if that is taken
        // too, a counter.
        String formatName = formatName(elementName);

        // return if the element name is not longer than the MAX_NAME_SIZE and is not already used with in the BO
        if (formatName.length() <= 80 && (!hashAttributes.containsKey(formatName))) {
            return formatName;
        }

        String uri = WSDLODAUtils.getURI(namespace, elementName);
        // "#Elem" keeps element hashes apart from attribute hashes for the same namespace and
        // name.
        uri += "#" + ELEM;

        // compute hash of the string containing element ns, name and literal string Elem
        // and append the hash to the formatted element name
        // for example: if name is xyz and hash is P0100004535, we will return: xyz_P0100004535
        String hashStr = getHashCodeStr(uri);

        StringBuffer buffer = new StringBuffer();
        buffer.append(NAME_SEPARATOR).append(hashStr); // _P0100134534

        String fullNameWithHash = formatName + buffer.toString(); // xyz_P0100134534

        // Room for the counter is checked up front even when none is added. The name fits when the
        // formatted name is at most 80 - 12 - 3 = 65 characters.
        if (fullNameWithHash.length() + COUNTER_SIZE <= MAX_NAME_SIZE) // name with hash and counter fits in 80 characters
            {
            if (hashAttributes.containsKey(fullNameWithHash)) // name is not unique
                {
                // generate another name with a counter
                int counter = getCounter(fullNameWithHash, hashAttributes);
                // getCounter picks the lowest free n, e.g. xyz_P0100134534_0.
                fullNameWithHash = fullNameWithHash + NAME_SEPARATOR + new Integer(counter).toString();
            }
            return fullNameWithHash;
        } // end of if (fullNameWithHash.length() + COUNTER_SIZE <= MAX_NAME_SIZE)

        // if we reached here, the name with the hash is longer than 80 characters
        StringBuffer buf = new StringBuffer();
        buf.append("_").append(hashStr);

        // calculate how many chars of formatName can be fit in the first 80, leaving room for the counter
        int charsInFormatName = MAX_NAME_SIZE - (buf.toString().length() + COUNTER_SIZE); // MAX_NAME_SIZE - length("_P0100134534") - COUNTER_SIZE
        String firstCharsInFormatName = formatName.substring(0, charsInFormatName);

        // articulate the final name with hash 
        StringBuffer finalAttrName = new StringBuffer();
        finalAttrName.append(firstCharsInFormatName).append(buf);

        if (hashAttributes.containsKey(finalAttrName.toString())) // name is not unique
            {
            // generate another name with a counter
            int counter = getCounter(finalAttrName.toString(), hashAttributes);
            finalAttrName.append(NAME_SEPARATOR).append(new Integer(counter).toString());
        }
        return finalAttrName.toString();

    } // end of getBOAttributeNameForElement

    /**
      * This method will generate the BO Name for the all wrapper BO.
      */
    public String getBONameForAllWrapper(String parentBOName) {
        StringBuffer allWrapper = new StringBuffer();
        // The parent name is taken as given, without formatName or fTopLevelName.
        allWrapper.append(parentBOName).append(NAME_SEPARATOR).append("All_Wrapper");
        // Over 80 characters, generate80CharStr rebuilds the name as 55 kept characters, "_", the
        // hash and "_All_Wrapper", which is 79 characters.
        if (allWrapper.toString().length() <= MAX_NAME_SIZE) // A+_All_Wrapper is less than 80 characters
            {
            return allWrapper.toString(); // A+_All_Wrapper
            }

        // seems like appending _All_Wrapper makes it more than 80 characters; cut the A+ if it more than the limit
        return generate80CharStr(allWrapper, "All_Wrapper");

    } // end of getBONameForAllWrapper

    /**
     * This method will generate the BO Name for the n-card simple type wrapper BO.
     */
    public String getBONameForNCardSimpleTypeWrapper(XSDConcreteComponent anon, String elementName) {
        // The XPath hash keeps apart wrappers for equally named elements in different places.
        // elementName is used as given.
        StringBuffer bocomponent = new StringBuffer();
        // get hash code for the XPath of the component
        String hash = getHashCodeStr(getXPath(anon).toString());

        // make B0 name by appending hash code and the top level prefix
        bocomponent.append(fTopLevelName).append(hash).append(NAME_SEPARATOR).append(elementName).append(
            NAME_SEPARATOR).append(
            "Wrapper");

        // Over 80 characters, the name becomes the first 59 characters, "_", the hash and
        // "_Wrapper", which is 79 characters.
        if (bocomponent.toString().length() <= MAX_NAME_SIZE) // A+_Wrapper is less than 80 characters
            {
            return bocomponent.toString(); // A+_Wrapper
            }

        // seems like appending _Wrapper makes it more than 80 characters; cut the name if it more than the limit
        return generate80CharStr(bocomponent, "Wrapper");

    } // end of getBONameForNCardSimpleTypeWrapper

    /**
      * This method will construct the WSDL XPath relative to the namespace by parsing the input WSDL XSD component.
      * The input WSDL XSD component will contain the namespace and WSDL XSD path information in it; this method will
      * traverse through them.
      */
    public StringBuffer getXPath(XSDConcreteComponent anon) {
        // Walks from the component up through its containers to the enclosing schema element,
        // collecting each name attribute; the stack turns them outermost-first. Example: a type
        // inside element item within element order, in a schema with targetNamespace urn:a, gives
        // "urn:a:order#item".
        StringBuffer path = new StringBuffer();
        Stack stack = new Stack();

        Element el = null;
        if (anon != null) {
            el = anon.getElement();
            while (el != null && (!el.getLocalName().equals("schema"))) {
                if (el.hasAttribute("name")) {
                    stack.push(el.getAttribute("name"));
                }

                anon = anon.getContainer();

                if (anon != null) {
                    el = anon.getElement();
                } else {
                    el = null;
                } //if
            } // end of while loop
        } // end of if anon != null

        // append the target namespace of the schema element
        if (el != null)
            {
            // el is non-null here only when the walk stopped at a schema element. If it ran out of
            // containers, or anon was null, the path has no namespace part.
            if (el.hasAttribute("targetNamespace")) {
                path.append(el.getAttribute("targetNamespace"));
                path.append(":");
            }
        }

        while (!stack.empty()) {
            path.append((String) stack.pop());
            if (!stack.empty()) {
                path.append("#");
            } // end of if(!stack.empty())
        }

        ODKUtility.getODKUtility().trace(3, 4028, 4, path.toString());
        return path;
    } // end of getXPath

    /**
      * This method will take the string and try to make it meaningful. This method will convert
      * any character that is not a letter or digit to _ character
      * e.g.: Here is the sample: Purchase Order -> Purchase_Order or abc<>?():-xyz -> abc_______xyz
      * @param str whose characters needs to be formatted
      * @return formatted string
      */
    public static String formatName(String str) {
        // Null input returns null.
        if (str == null)
            return null;

        StringBuffer retValue = null;
        retValue = new StringBuffer(str);

        // isLetterOrDigit is Unicode-aware, so non-ASCII letters and digits are kept.
        for (int i = 0; i < retValue.length(); i++) {
            if (!Character.isLetterOrDigit(retValue.charAt(i))) {
                char ch = '_';
                retValue.setCharAt(i, ch);
            }
        }

        String output = null;
        // An empty string throws StringIndexOutOfBoundsException at charAt(0). A leading digit
        // gets "A_" in front, e.g. "1abc" becomes "A_1abc".
        if (Character.isDigit(retValue.charAt(0))) // starts with a digit
            {
            // if starts with a digit, add a A_ to the starting
            StringBuffer temp = new StringBuffer();
            temp.append("A_").append(retValue.toString());
            output = temp.toString();
        } // end of if (Character.isDigit(retValue.charAt(0)))
        else {
            output = retValue.toString();
        }

        // starts with an underscore
        if (output.startsWith("_")) {
            StringBuffer temp = new StringBuffer();
            temp.append("A").append(output);
            output = temp.toString();
        } // end of if

        return output;
    } // end of formatName

    /**
     * This method will generate the BO Name for Model Group wrapper BO.
     */
    public String getBONameForModelGrpWrapper(String parentBOName) {
        // Model Group wrapper has this BO name pattern: parentBOName_ModelGrp_Wrapper
        StringBuffer modelGrpWrapper = new StringBuffer();
        modelGrpWrapper.append(parentBOName).append(NAME_SEPARATOR).append("ModelGrp_Wrapper");
        // Over 80 characters, the name becomes 50 kept characters, "_", the hash and
        // "_ModelGrp_Wrapper", which is 79 characters.
        if (modelGrpWrapper.toString().length() <= MAX_NAME_SIZE) // A+_ModelGrp_Wrapper is less than 80 characters
            {
            return modelGrpWrapper.toString(); // A+_ModelGrp_Wrapper
            }

        // seems like appending _ModelGrp_Wrapper makes it more than 80 characters; cut the name if it more than the limit
        return generate80CharStr(modelGrpWrapper, "ModelGrp_Wrapper");

    } // end of getBONameForModelGrpWrapper

    /**
     * This method will take the wrapper bo name that is greater than 80 characters. 
     * It will reduce the size of the parentBOName and try to keep the suffix string intact and
     * intelligent name. parentBOName will always be reduced to new size by chopping it off from the end
     * of the string. So, new BO name is new name + _ + hash of the full parentBOName + _ + suffix string. 
     * Since original parentBOName is combined with rest of the sting in a hash, BO name length wlll be less than 
     * 80 always.
     * @param parentBOName BO name to be reduced
     * @param suffix suffix string that needs to be appended to the new 80 length string
     */
    private String generate80CharStr(StringBuffer parentBOName, String suffix) {
        // The hash covers the whole over-long name including the suffix, so names that share the
        // kept start still differ. One character less than would fit is kept, so the result is 79
        // characters: for "All_Wrapper", 80 - 24 = 56 and 55 are kept. All callers pass names over
        // 80 characters, so the substring is in range.
        StringBuffer toReduceSizeOfTheParent = new StringBuffer();

        // get hash code of the parentBOName
        String hashCode = getHashCodeStr(parentBOName.toString());

        StringBuffer reducedNameBuffer = new StringBuffer();
        reducedNameBuffer.append(NAME_SEPARATOR).append(hashCode);
        reducedNameBuffer.append("_").append(suffix);

        // number of characters left for the parent BO name after the hash and suffix
        int reduceParentBONameTo = MAX_NAME_SIZE - reducedNameBuffer.toString().length();

        // get first reduceParentBONameTo characters of the string - minus 1
        String reduceParentBOName = parentBOName.toString().substring(0, reduceParentBONameTo - 1);
        toReduceSizeOfTheParent.append(reduceParentBOName).append((Object) reducedNameBuffer);

        parentBOName = new StringBuffer();
        parentBOName.append(toReduceSizeOfTheParent.toString());

        return parentBOName.toString();
    } // end of generate80CharStr

    /**
     * This method will try to find the next available counter number that can create a
     * unique key in the hash table. It will take the baseKey and append counter
     * to it and iterate till it finds a key not in the table
     * @param baseKey string with what the counter should be appended to make it unique
     * @param hashtable that has the full key collection. This will find non-existing key
     * in this hashtable.
     */
    private int getCounter(String baseKey, HashMap hashtable) {
        // Starts at 0 and always ends, because the map holds finitely many keys.
        int counter = 0;
        while (true) {
            StringBuffer result = new StringBuffer();
            result.append(baseKey).append(NAME_SEPARATOR);
            result.append(new Integer(counter).toString());

            // check if such string exists in the hashtable, if not return the counter
            if (!hashtable.containsKey(result.toString())) // bullseye! found unique key
                {
                return counter;
            }

            // otherwise, create another key and search again
            counter++;
        } // end of while loop

    } // end of getCounter

    /**
     * This method will compute the hash from the names of the service, port, binding,
     * port type and operation, to have a unique hash number for the operation.
     */
    private void createHash() {
        ODKUtility.getODKUtility().trace(4, 9000, 4, "createHash");
        QName serviceQName = null;
        // Service and binding are looked up by name in the WSDLODA lists. A name not found leaves
        // that part out of the hashed string.
        Service s = (Service) WSDLODA.getServiceList().get(fNamesList.get("service"));
        if (s != null) {
            serviceQName = s.getQName();
        }

        String providerName = (String) fNamesList.get("port");

        QName bindingQName = null;
        QName portTypeQName = null;
        Binding b = (Binding) WSDLODA.getBindingList().get(fNamesList.get("binding"));
        if (b != null) {
            bindingQName = b.getQName();
            PortType pt = b.getPortType();
            if (pt != null)
                portTypeQName = pt.getQName();
        }

        // operationQName is a string
        String operationQName = (String) fNamesList.get("operation");

        // Parts are joined with "$$" in the fixed order service, port, binding, port type,
        // operation, so adjacent parts cannot run together. Changing the order or the separator
        // changes every generated BO name.
        StringBuffer sb = new StringBuffer();
        if (serviceQName != null)
            sb
                .append(serviceQName.getLocalPart())
                .append(HASH_NAME_SEPARATOR)
                .append(serviceQName.getNamespaceURI())
                .append(HASH_NAME_SEPARATOR);
        if (providerName != null)
            sb.append(providerName).append(HASH_NAME_SEPARATOR);
        if (bindingQName != null)
            sb
                .append(bindingQName.getLocalPart())
                .append(HASH_NAME_SEPARATOR)
                .append(bindingQName.getNamespaceURI())
                .append(HASH_NAME_SEPARATOR);
        if (portTypeQName != null)
            sb
                .append(portTypeQName.getLocalPart())
                .append(HASH_NAME_SEPARATOR)
                .append(portTypeQName.getNamespaceURI())
                .append(HASH_NAME_SEPARATOR);
        if (operationQName != null)
            sb.append(operationQName);

        fHashCode = getHashCodeStr(sb.toString());

        ODKUtility.getODKUtility().trace(4, 9001, 4, "createHash");
    } // end of createHash

    /**
     * This method will compute top level name for all business object names that will have
     * same prefix.
     * e.g. operation name createOrder with BO prefix wsdl_ will create this string: wsdl_createOrder_P0315368214_
     * where the hash is computed from the service name, port, binding etc.
     *@param operationName of the operation for which this top level name needs to be generated
     *@return formatted string that will work as the top level component in the BO name
     */
    protected String generateTopLevelName(String operationName) {
        ODKUtility.getODKUtility().trace(
            4,
            9000,
            4,
            "generateTopLevelName");

        // Without an operation, the prefix alone is returned, with no hash or separators; a null
        // prefix then gives an empty string.
        String prefix = WSDLODA.getBOPrefix();

        if (operationName == null) {
            if (prefix == null) {
                return new String();
            }
            return prefix;
        }

        // Example: prefix "wsdl_" and operation "createOrder" give
        // "wsdl_createOrder_P0315368214_".
        String value = formatName(operationName);
        if (value.length() > MAX_OPERATION_NAME_SIZE) // truncate the operation name
            {
            value = value.substring(0, MAX_OPERATION_NAME_SIZE);
        } // end of if value.length
        
        StringBuffer sb = new StringBuffer();
        sb.append(prefix == null ? "" : prefix).append(value); // append prefix and operation name
        sb.append(NAME_SEPARATOR);
        // Relies on createHash having set fHashCode.
        sb.append(fHashCode); // append hash of the service, port, binding etc names
        sb.append(NAME_SEPARATOR);
        ODKUtility.getODKUtility().trace(
            4,
            4,
            "Top Level Name: " + sb.toString());
        ODKUtility.getODKUtility().trace(4, 9001, 4, "generateTopLevelName");
        return sb.toString();
    } // end of generateTopLevelName

    /**
     * This method will create a unique string based on the maximum suffix size restriction
     * @param suffixName who has to be converted to the unique name
     * @return unique suffix name
     */
    private String generateUniqueSuffix(String suffixName) {
        ODKUtility.getODKUtility().trace(
            4,
            9000,
            4,
            "generateUniqueSuffix");

        String value = new String();
        if (suffixName != null) {
            value = formatName(suffixName); // make it a valid name e.g. Address.City.Country becomes Address_City_Country
            // Example with fMaxSuffixSize 51 and a 70-character name: an 11-character hash, "_"
            // and the first 39 characters make 51. This needs fMaxSuffixSize of at least 12.
            if (value.length() > fMaxSuffixSize) // keep the first (fMaxSuffixSize - 12) characters and prefix the hash and a separator
                {
                // Hashing the whole name keeps apart suffixes that share their first characters.
                String nameHash = getHashCodeStr(value); // generate hash for the complete name
                String _67char = value.substring(0, (fMaxSuffixSize - 12)); // first (fMaxSuffixSize - 12) characters
                StringBuffer _80char = new StringBuffer();
                _80char.append(nameHash).append(NAME_SEPARATOR);
                _80char.append(_67char);
                value = _80char.toString();
            } // end of value.length
        } // end of suffixName != null

        ODKUtility.getODKUtility().trace(4, 9001, 4, "generateUniqueSuffix");
        return value;
    } // end of generateUniqueSuffix

    /**
    * This method will return the hash code for the input string. This method will
    * compute the hashcode using the JAVA hashcode. The first character of the string
    * indicates the sign of the number, followed by the number padded to 10 digits.
    * Please note that, same string will generate same hash always
    * @param str whose hashcode to be generated
    * @return hash code
    */
    private String getHashCodeStr(String str) {
        // Null gives an empty string.
        if (str == null)
            return new String();

        // String.hashCode is fixed by the Java specification, so the same input gives the same
        // name on every run and JVM.
        int hashCode = str.hashCode();
        String hashCodeStr = new String();

        // for all negative numbers, use N char in the beginning
        if (hashCode < 0) // negative, use the absolute value
            {
            // The sign goes into the letter: -4535 gives "N0000004535" and 4535 gives
            // "P0000004535", so h and -h map to different strings.
            hashCode = Math.abs(hashCode);
            Integer i = new Integer(hashCode);
            hashCodeStr = NEGATIVE + pad(i.toString());
        } else {
            Integer i = new Integer(hashCode);
            hashCodeStr = POSITIVE + pad(i.toString());
        }

        ODKUtility.getODKUtility().trace(
            3,
            4,
            " HASH CODE GENERATED: "
                + hashCodeStr
                + " String to HASH: [ "
                + str
                + "  ]");

        return hashCodeStr;
    } // end of getHashCodeStr

    /**
      * This method will add 0 to the beginning of the string to make it 10 characters long
      */
    private String pad(String str) {
        // Strings of 10 or more characters are returned as they are.
        int strlen = str.length();
        int pad = 0;
        if (strlen < 10) {
            pad = 10 - strlen;

            for (int i = 0; i < pad; i++) {
                StringBuffer append = new StringBuffer();
                append.append("0").append(str);
                str = append.toString();
            } // end of for

        } // end of if
        return str;

    } // end of pad

} // end of class
