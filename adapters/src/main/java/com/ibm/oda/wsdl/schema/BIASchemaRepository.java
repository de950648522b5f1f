package com.ibm.oda.wsdl.schema;

import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.wsdl.WSDLODAUtils;
import com.ibm.oda.wsdl.exceptions.BIAQNameNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Maps a target namespace to either one BIASchema or, once a second distinct schema arrives, an
 * ArrayList of them. Every reader has to handle both shapes.
 */
public class BIASchemaRepository {
    private static final String copyright = "(C) Copyright Example Vendor 2003.";
    private HashMap fMap = new HashMap();
    private ODKUtility fODKUtil = ODKUtility.getODKUtility();
    private String fDummyBasePath;

    /*
     * 
     * in String - base (directory) path used for the dummy URIs of inline schemas
     */
    public BIASchemaRepository(String basePath) {
        fDummyBasePath = basePath;
    }

    /*
     * in boolean - true if this is a URI; false if it is a schema document
     * in String - namespace
     * in String - some means of representing the schema element in question
     */ 
    public void putSchema(boolean isUri, String target, String value) throws ODKException {
        fODKUtil.trace(4, 9000, 4, "BIASchemaRepository.putSchema");
        //Add to hashmap if we don't have this namespace. If we do, add BIASchema to the list.
        BIASchema sch = null;
        // Duplicates are detected by exact URI string only, so "a.xsd" and "./a.xsd" count as
        // different.
        if (fMap.containsKey(target)) {
            Object obj = fMap.get(target);

            if (obj instanceof BIASchema) {
                // Inline schema text (isUri false) is never treated as a duplicate; each call adds
                // another schema.
                if (isUri && ((BIASchema)obj).getURI().equals(value))
                    return;

                // createSchema parses the document, and that parse can call putBIASchema on this
                // same map, so the entry is read again after the parse.
                sch = createSchema(isUri, value);
                addToMap(target, sch);
            } else if (obj instanceof List) {
                if (isUri && exists((List)obj, value))
                    return;
                sch = createSchema(isUri, value);
                ((List)obj).add(sch);
            }
        } else {
            sch = createSchema(isUri, value);
            // The entry is read after createSchema, so whatever the parse filed under this
            // namespace meanwhile is kept.
            addToMap(target, sch);
        }

        // Trace the new schema element
        if (isUri)
            fODKUtil.trace(3, 3027, 4, target, value);
        else
            fODKUtil.trace(3, 3028, 4, target);

        fODKUtil.trace(4, 9001, 4, "BIASchemaRepository.putSchema");
    }

    /*
     * in String - namespace for BIASchema
     * in BIASchema - schema being added 
     */
    public void putBIASchema(String target, BIASchema schema) {
        // Files a schema that is already parsed, skipping one whose URI is already stored for the
        // namespace. Because no parsing happens, no ODKException is thrown.
        String uri = schema.getURI();
        if (fMap.containsKey(target)) {
            Object obj = fMap.get(target);
            if (obj instanceof BIASchema) {
                if (((BIASchema)obj).getURI().equals(uri))
                    return;
                ArrayList al = new ArrayList();
                al.add((BIASchema)obj);
                al.add(schema);
                fMap.put(target, al);
            } else if (obj instanceof List) {
                if (exists((List)obj, uri))
                    return;
                ((List)obj).add(schema);
            }
        } else
            fMap.put(target, schema);
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - XSDTypeDefinition for local name (without prefix) specified, 
     *           if found within one of the schema documents
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public XSDTypeDefinition resolveType(String target, String localName)
    throws BIAQNameNotFoundException, ODKException {
        fODKUtil.trace(4, 9000, 4, "BIASchemaRepository.resolveType");
        // An unknown namespace fails before any schema is searched, with a message that names the
        // namespace.
        if (!fMap.containsKey(target)) {
            String mesg = fODKUtil.getMsg(
                    2055,
                    6,
                    WSDLODAUtils.getURI(target, localName),
                    target);
            fODKUtil.trace(0, 2055, 6, 
                    WSDLODAUtils.getURI(target, localName), target);
            throw new BIAQNameNotFoundException(mesg);
        }

        Object obj = fMap.get(target);
        XSDTypeDefinition type;
        if (obj instanceof BIASchema) {
            type = resolveTypeInSchema((BIASchema)obj, target, localName);
            if (type == null) {
                String qname = WSDLODAUtils.getURI(target, localName);
                String mesg =
                    fODKUtil.getMsg(
                        2056,
                        6,
                        qname);
                fODKUtil.trace(0, 2056, 6, 
                        WSDLODAUtils.getURI(target, localName));
                throw new BIAQNameNotFoundException(mesg);
            }
            return type;
        } else if (obj instanceof List) {
            // Return the first one found
            for (int i = 0; i < ((List)obj).size(); i++) {
                type = resolveTypeInSchema((BIASchema)((List)obj).get(i), target, localName);
                if (type != null) {
                    return type;
                }
            }
            fODKUtil.trace(0, 2056, 6, 
                    WSDLODAUtils.getURI(target, localName));
            String mesg =
                fODKUtil.getMsg(
                    2056,
                    6,
                    WSDLODAUtils.getURI(target, localName));
            throw new BIAQNameNotFoundException(mesg);
        }
        // Reached only if the stored value is neither a BIASchema nor a List, which the put
        // methods never store. The other paths return or throw without the exit trace.
        fODKUtil.trace(4, 9001, 4, "BIASchemaRepository.resolveType");
        return null;
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - XSDElementDeclaration for local name (without prefix) specified, 
     *           if found within one of the schema documents
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public XSDElementDeclaration resolveElement(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        fODKUtil.trace(4, 9000, 4, "BIASchemaRepository.resolveElement");
        if (!fMap.containsKey(target)) {
            String mesg =
                fODKUtil.getMsg(
                    2053,
                    6,
                    WSDLODAUtils.getURI(target, local),
                    target);
            throw new BIAQNameNotFoundException(mesg);
        }

        Object obj = fMap.get(target);
        XSDElementDeclaration xed;
        if (obj instanceof BIASchema) {
            xed = resolveElementInSchema((BIASchema)obj, target, local);
            if (null == xed) {
                String qname = WSDLODAUtils.getURI(target, local);
                String mesg =
                    fODKUtil.getMsg(
                        2054,
                        6,
                        qname);
                throw new BIAQNameNotFoundException(mesg);
            }
            return xed;
        } else if (obj instanceof List) {
            for (int i = 0; i < ((List)obj).size(); i++) {
                xed = resolveElementInSchema((BIASchema)((List)obj).get(i), target, local);
                if (xed != null)
                    return xed;
            }
            String mesg =
                fODKUtil.getMsg(
                    2054,
                    6,
                    WSDLODAUtils.getURI(target, local));
            throw new BIAQNameNotFoundException(mesg);
        }
        fODKUtil.trace(4, 9001, 4, "BIASchemaRepository.resolveElement");
        return null;
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - XSDAttributeDeclaration for local name (without prefix) specified, 
     *           if found within one of the schema documents
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public XSDAttributeDeclaration resolveAttribute(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        fODKUtil.trace(4, 9000, 4, "BIASchemaRepository.resolveAttribute");
        if (!fMap.containsKey(target)) {
            String mesg =
                fODKUtil.getMsg(
                    2057,
                    6,
                    WSDLODAUtils.getURI(target, local),
                    target);
            throw new BIAQNameNotFoundException(mesg);
        }

        Object obj = fMap.get(target);
        XSDAttributeDeclaration xad;
        if (obj instanceof BIASchema) {
            xad = resolveAttributeInSchema((BIASchema)obj, target, local);
            if (xad == null) {
                String mesg =
                    fODKUtil.getMsg(
                        2058,
                        6,
                        WSDLODAUtils.getURI(target, local));
                throw new BIAQNameNotFoundException(mesg);
            }
            return xad;
        } else if (obj instanceof List) {
            for (int i = 0; i < ((List)obj).size(); i++) {
                xad = resolveAttributeInSchema((BIASchema)((List)obj).get(i), target, local);
                if (xad != null)
                    return xad;
            }
            String mesg =
                fODKUtil.getMsg(
                    2058,
                    6,
                    WSDLODAUtils.getURI(target, local));
            throw new BIAQNameNotFoundException(mesg);
        }
        fODKUtil.trace(4, 9001, 4, "BIASchemaRepository.resolveAttribute");
        return null;
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - QName with fully qualified schema type, so that it can be used for a lookup 
     *           of the actual type by caller
     * 
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public QName getTypeForElement(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        // The type's name and namespace come from the definition itself, so an element that refers
        // to a type in another namespace yields that other namespace.
        XSDElementDeclaration xed = resolveElement(target, local);
        XSDTypeDefinition xtd = xed.getTypeDefinition();
        // QName rejects a null local part, so this needs an element whose type has a name.
        return new QName(xtd.getTargetNamespace(), xtd.getName());
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - true if type is anonymous, otherwise false 
     * 
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public boolean isTypeAnonymous(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        XSDElementDeclaration xed = resolveElement(target, local);
        // An element that refers to a named type has no anonymous definition and returns false
        // here.
        if (xed.getAnonymousTypeDefinition() == null)
            return false;
        else
            return true;
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - true if type is anonymous and is a simple type, otherwise false 
     * 
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public boolean isAnonSimpleType(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        XSDElementDeclaration xed = resolveElement(target, local);
        XSDTypeDefinition xtd = xed.getAnonymousTypeDefinition();
        if (xtd == null)
            return false;
        else if (xtd instanceof XSDSimpleTypeDefinition)
            return true;
        else
            return false;
    }

    /*
     * in String - requested namespace
     * in String - local name WITHOUT prefix
     * 
     * returns - true if type is a simple type, otherwise false 
     * 
     * throws BIAQNameNotFoundException - if requested namespace isn't in map, or
     *                                requested local name not found in any
     *                                schemas that correspond to the requested namespace 
     *                                (a single namespace can be associated with 
     *                                multiple schema documents)
     */
    public boolean isSimpleType(String target, String local)
    throws BIAQNameNotFoundException, ODKException {
        // Unlike the element checks, this resolves the name as a type definition, not as an
        // element.
        XSDTypeDefinition xtd = resolveType(target, local);
        //	null check not needed...an exception would be thrown, or an XSD elem returned from previous call
        if (xtd instanceof XSDSimpleTypeDefinition)
            return true;
        else
            return false;
    }

    /**
     * Collects every schema's diagnostics into a new list. The order follows HashMap iteration,
     * not the order schemas were added.
     */
    public ArrayList getDiagnostics() {
        ArrayList all = new ArrayList(20);
        Collection values = fMap.values();
        // HashMap.values() is never null, so this return does not happen; an empty map yields an
        // empty list.
        if (values == null)
            return all;
        Iterator i = values.iterator();
        Object obj;
        while (i.hasNext()) {
            obj = i.next();
            if (obj instanceof List) {
                List al = (List)obj;
                for (int j = 0; j < al.size(); j++) {
                    all.addAll(((BIASchema)al.get(j)).getDiagnostics());
                }
            } else
                all.addAll(((BIASchema)obj).getDiagnostics());
        }
        return all;
    }

    // A declaration without a container was not found in the schema
    private XSDElementDeclaration resolveElementInSchema(
        BIASchema schema,
        String uri,
        String local) {
        // The Eclipse XSD resolve methods return a placeholder rather than null when nothing
        // matches, which is why the container check is used.
        XSDElementDeclaration xed = schema.getSchema().resolveElementDeclaration(uri, local);
        if (xed.getContainer() == null)
            return null;
        else
            return xed;
    }

    // A definition without a container was not found in the schema
    private XSDTypeDefinition resolveTypeInSchema(
        BIASchema schema,
        String uri,
        String local) {
        fODKUtil.trace(4, 9000, 4, "BIASchemaRepository.resolveTypeInSchema");
        XSDTypeDefinition type = schema.getSchema().resolveTypeDefinition(uri, local);
        fODKUtil.trace(4, 9001, 4, "BIASchemaRepository.resolveTypeInSchema");
        if (type.getContainer() == null)
            return null;
        else
            return type;
    }

    // A declaration without a container was not found in the schema
    private XSDAttributeDeclaration resolveAttributeInSchema(
        BIASchema schema,
        String uri,
        String local) {
        XSDAttributeDeclaration xad =
            schema.getSchema().resolveAttributeDeclaration(uri, local);
        if (xad.getContainer() == null)
            return null;
        else
            return xad;
    }
    /**
     * Creates a schema either from a URI or from the schema text.
     *
     * @param isUri true if value is a URI, false if it is the schema text
     * @param value the URI or the schema text
     * @return the new schema
     */
    private BIASchema createSchema(boolean isUri, String value) throws ODKException {
        // URIs are loaded from their location. Text is parsed under the repository's base path, so
        // its includes resolve relative to that directory.
        BIASchema sch = null;
        if (isUri)
            sch = new BIASchema(value, this);
        else
            sch = new BIASchema(fDummyBasePath, value, this);
        return sch;
    }

    /**
     * Adds a schema to the current entry for the namespace.
     */
    private void addToMap(String target, BIASchema sch) {
        Object cur = fMap.get(target);
        if (cur instanceof List) {
            ((List)cur).add(sch);
        } else if (cur instanceof BIASchema) {
            ArrayList al = new ArrayList();
            al.add(cur);
            al.add(sch);
            fMap.put(target, al);
        } else
            fMap.put(target, sch);
    }

    /**
     * Checks that we are not storing duplicates
     * @param xsdSchemas a list of BIASchemas
     * @param uri	uri to check
     * @return True if uri found in the list
     */
    private boolean exists(List xsdSchemas, String uri) {
        // Every element must be a BIASchema with a non-null URI, or the cast or equals call fails.
        int len = xsdSchemas.size();
        for (int i = 0; i < len; i++) {
            if (((BIASchema)xsdSchemas.get(i)).getURI().equals(uri)) {
                return true;
            }
        }
        return false;
    }
}
