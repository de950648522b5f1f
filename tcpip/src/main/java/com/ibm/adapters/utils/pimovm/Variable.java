/*
 * Holds one typed value from the connector's business object model (a primitive, a single business
 * object, or a container of business objects) and reads or writes inside it through dotted
 * attribute paths. setValue and getValue hand the path to the static setBOValue and getBOValue,
 * which split off one segment at a time with getVariableReference and recurse, creating missing
 * child objects and containers along the way. Inside a container, reads and writes use the last
 * object, or create a first one when the container is empty. getDescByPathName resolves a path to
 * an attribute descriptor and caches the answer per instance. Final variables reject the public
 * setter, but the package-level setter can skip that check.
 */
package com.ibm.adapters.utils.pimovm;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import java.util.HashMap;

    public class Variable
    {
        /**
         * Indices into the two-element array built by getVariableReference: the first path
         * segment, then the rest of the path or null.
         */
        public static final int VariableName          = 0;
        public static final int VariableAttributePath = 1;
        /**
         * Holds null, a primitive, a BusinessObjectInterface or a CxObjectContainerInterface,
         * depending on desc; setValue and getValue(path) may replace it, including by creating
         * empty objects on a read.
         */
        protected Object value;
        protected CxObjectAttr desc;
        /**
         * Checked only by the three-argument setValue, and only when skipCheck is false.
         */
        protected boolean      isFinal;
        /**
         * Cache from path string to resolved descriptor, filled only by getDescByPathName(String);
         * entries are never removed, and desc is only assigned in the constructor.
         */
        protected HashMap      attrDescLookup;

        /**
         * Stores the arguments as given; nothing checks that value fits the kind described by
         * varDesc.
         */
        public Variable(CxObjectAttr varDesc,
                        Object value,
                        boolean isFinal){
            this.desc = varDesc;
            this.isFinal = isFinal;
            this.value = value;
            this.attrDescLookup = new HashMap();
        }

        public boolean isFinal(){
            return isFinal;
        }

        /**
         * A primitive that currently holds a value goes back to its descriptor's default; a
         * primitive that is already null, and every object-typed variable, ends up null.
         */
        void resetDefaultValue() throws ProcessorInternalException{
            if(!desc.isObjectType() && value != null){
                value = desc.getDefault();
            }else{
                value = null;
            }
        }

        /**
         * Set the value for the given attribute in the variable.
         * 
         * @param   path        The dotted notation for the attribute.  Using the
         *                      dotted notation, the attribute for the business
         *                      object will be traversed to find the correct 
         *                      attribute to set.  For example,
         *                      "variable.attrName.attrSubName".
         *                      Note: no index is allowed in the dotted notation.
         *                      For example, "variable.mc.mc2.amc[1]"  is not
         *                      allow.
         * @param   newValue    the new value for the attribute.
         */
        public void setValue(String path,
                             Object newValue ) throws ProcessorInternalException{
            // Delegates with the final check enabled and, on failure, adds the path to the
            // exception before rethrowing it.
            try{
                setValue(path, newValue, false);
            }catch(ProcessorInternalException exc){
                if(path != null){
                    exc.append("Attribute: " + path, false );
                }
                throw exc;
            }
        }

        /**
         * Set the value for the given attribute in the variable.
         * 
         * @param   path        The dotted notation for the attribute.  Using the
         *                      dotted notation, the attribute for the business
         *                      object will be traversed to find the correct 
         *                      attribute to set.  For example,
         *                      "variable.attrName.attrSubName".
         *                      Note: no index is allowed in the dotted notation.
         *                      For example, "variable.mc.mc2.amc[1]"  is not
         *                      allow.
         * @param   newValue    the new value for the attribute.
         * @param   skipCheck   skip the check on the final variable.
         */
        void setValue(String path, Object newValue, boolean skipCheck ) throws ProcessorInternalException{
            // skipCheck lets package code assign a final variable; the public two-argument setter
            // always passes false.
            if(!skipCheck){
                if(isFinal){
                    throw new ProcessorInternalException(
                            "attemping to set value to final variable: " + path + 
                            " value = " + newValue );
                }
            }

            try{
                // A null path replaces or extends the whole variable instead of one attribute
                // inside it.
                if(path == null ){
                    if(desc.isObjectType()){
                        // For a multiple-cardinality variable, a business object is added to the
                        // container, creating the container first if value was null; a container
                        // replaces value; any other non-null value is rejected.
                        if(desc.isMultipleCard()){
                        CxObjectContainerInterface cxContainer;
                            if(value != null){
                                cxContainer = (CxObjectContainerInterface)value;
                            }else{
                                value = cxContainer =
                                    JavaConnectorUtil.createContainer(desc.getTypeName());
                            }

                            if(newValue != null){
                                if(newValue instanceof BusinessObjectInterface){
                                    cxContainer.insertBusinessObject((BusinessObjectInterface)newValue );
                                    // Returning here keeps the assignment below from overwriting
                                    // the container with the single object just inserted.
                                    return;
                                }else if(newValue instanceof CxObjectContainerInterface){
                                    value = newValue;
                                }else{
                                    throw new ProcessorInternalException(
                                        "Try to insert primitive value to object container: "
                                            + desc.getName());
                                }
                            }
                        }else{
                            // The single-cardinality case accepts only null or a business object;
                            // the else-if condition holds whenever it is reached, so every other
                            // value throws.
                            boolean _newValue = false;
                            if(newValue == null || (_newValue = newValue instanceof BusinessObjectInterface)){
                                value = newValue;
                            }else if(!_newValue && newValue != null ){
                                throw new ProcessorInternalException(
                                        " only simple Busines Object type to variable " + desc.getName());
                            }
                        }
                    }
                    // Every null-path case that did not return or throw ends here, so a null
                    // newValue leaves value null even if a container was created above.
                    value = newValue;
                    return;
                }else{
                    // The split result is discarded here; the path is used whole in the branches
                    // below.
                    getVariableReference(path);
                    if(desc.isObjectType()){
                    	if(desc.isMultipleCard()){
                            // A multiple-cardinality variable needs an existing container for a
                            // path write; the write goes to its last object, or to a new object
                            // inserted when the container is empty, and setAttributeWithCreate
                            // gets the full path.
                            if(value != null){
                                CxObjectContainerInterface  cxContainer =  (CxObjectContainerInterface)value;
                                BusinessObjectInterface newBo = null;
                                if(cxContainer.getObjectCount() == 0){
                                	JavaConnectorUtil.traceWrite(
                                        4,
                                        "Creating BusObj:" + desc.getTypeName());
                                    BusinessObjectInterface bo =
                                        JavaConnectorUtil.createBusinessObject(desc.getTypeName());
                                    cxContainer.insertBusinessObject(bo);
                                    newBo = bo;
                                }else{
                                    newBo =
                                        cxContainer.getBusinessObject(cxContainer.getObjectCount() - 1);
                                }
                                newBo.setAttributeWithCreate(path, newValue);
                            }else{
                                throw new ProcessorInternalException(
                                        " Illegally setting value to empty MC containment ");
                            }
                    	}else{
                        // A single-cardinality variable walks the path through setBOValue; when
                        // value is null, a new object of the declared type becomes value and the
                        // path is set on it with setAttributeWithCreate.
                        if(value != null){
                            setBOValue( (BusinessObjectInterface)value, path, newValue);
                        }else{
                            if(value == null){
                                String typeName = desc.getTypeName();
                                JavaConnectorUtil.traceWrite(4, 
                                                "Creating BusObj:" + typeName);
                                BusinessObjectInterface bo =
                                    JavaConnectorUtil.createBusinessObject(typeName);
                                value = bo;
                                bo.setAttributeWithCreate(path, newValue);
                            }
                        }
                    	}
                    }else{
                    	// A path below a primitive variable cannot be followed.
                    	throw new ProcessorInternalException(" Illegally setting value to primitive type attribute with more path reference" );
                    }
                }
            }catch(CxObjectNoSuchAttributeException coExc){
                // The framework's attribute and type-lookup errors are rethrown as
                // ProcessorInternalException with the path and the original message appended.
                ProcessorInternalException exc =
                    new ProcessorInternalException(coExc,true);
                exc.append(path + " variable is not referencable: " + coExc.getMessage(), false);
                throw exc;
            }catch(CxObjectInvalidAttrException coExc){
                ProcessorInternalException exc =
                    new ProcessorInternalException(coExc,true);
                exc.append(path + " variable is not referencable: " + coExc.getMessage(), false);
                throw exc;
            }catch(BusObjSpecNameNotFoundException exc){
                ProcessorInternalException pExc =
                    new ProcessorInternalException(exc, true );
                pExc.append(path + " variable is not referencable: " + exc.getMessage(), false);
                throw pExc;
            }catch(PIMOException exc){
                // Other PIMOExceptions are wrapped without adding the path; the public setter adds
                // it afterwards.
                throw new ProcessorInternalException( exc, true );
            }

        }

        /**
         * Writes value at a dotted path below bo, one segment per call: for "a.b.c" it looks up
         * attribute "a", recurses into that child with "b.c", then into "b" with "c", and finally
         * calls setAttrValue("c", value). Missing intermediate objects and containers are created
         * and attached before recursing.
         */
        static void setBOValue(BusinessObjectInterface bo, String path, Object value) throws PIMOException{
        	if(bo == null){
        		throw new PIMOException("cann't set attribute value to an empty object");
        	}
            String[] pathName = getVariableReference(path);
            try{
                // One segment left means the target attribute itself, so the value is stored
                // directly with no type check here.
                if(pathName[VariableAttributePath] == null){
                    bo.setAttrValue(pathName[VariableName], value);
                    return;
                }else{
                    // The descriptor of the current segment decides how to descend; a primitive
                    // attribute cannot have more path below it.
                    Object attrValue = bo.getAttrValue( pathName[VariableName] );
                    CxObjectAttr theDesc = bo.getAttrDesc(pathName[VariableName]);
                    if(!theDesc.isObjectType()){
                        throw new ProcessorInternalException(
                            "Making object reference to primitive type object: " + path);
                    }else{
                        if(theDesc.isMultipleCard()){
                            CxObjectContainerInterface cxContainer;
                            // A missing container is created and attached to bo first, so objects
                            // added to it afterwards stay reachable from bo.
                            if(attrValue == null){
                                //create the object container and
                                //set to the value.
                                cxContainer =
                                    JavaConnectorUtil.createContainer(theDesc.getTypeName());
                                bo.setAttrValue(pathName[VariableName], cxContainer);
                            }else{
                                cxContainer = (CxObjectContainerInterface)attrValue;
                            }

                            // An empty container gets exactly one new object; otherwise the
                            // existing last object receives the write, so repeated writes fill the
                            // same element instead of adding new ones.
                            if(cxContainer.getObjectCount() == 0){
                                // this one ensures only one object
                                // creation.
                                String typeName =  theDesc.getTypeName();
                                JavaConnectorUtil.traceWrite(4, 
                                        "in set variable: Creating BusObj:" + typeName);
                                BusinessObjectInterface bo1 =
                                    JavaConnectorUtil.createBusinessObject(typeName);
                                cxContainer.insertBusinessObject(bo1);
                            }
                         
                            BusinessObjectInterface valueToSetBO = cxContainer.getBusinessObject(cxContainer.getObjectCount()-1);
                            setBOValue(valueToSetBO, pathName[VariableAttributePath], value);
                        }else{
                            // An existing child object is reused; a missing one is created from
                            // the attribute's type name and attached to bo before recursing into
                            // it.
                            if(attrValue != null){
                                setBOValue((BusinessObjectInterface)attrValue, pathName[VariableAttributePath], value);
                            }else{
                                String typeName =  theDesc.getTypeName();
                                JavaConnectorUtil.traceWrite(4, 
                                            "Creating BusObj:" + typeName);
                                BusinessObjectInterface bo1 =
                                    JavaConnectorUtil.createBusinessObject(typeName);
                                bo.setAttrValue(pathName[VariableName],bo1);                      
                                setBOValue(bo1, pathName[VariableAttributePath], value );
                            }
                        }
                   }
                }
            }catch (CxObjectNoSuchAttributeException exc){
                throw new ProcessorInternalException(exc, true);
            }catch (BusObjSpecNameNotFoundException exc){
                throw new ProcessorInternalException(exc,true);
            }catch(CxObjectInvalidAttrException exc){
                throw new ProcessorInternalException(exc,true);
            }
           
        }


        /**
         * Returns the raw value without creating anything, unlike getValue(String).
         */
        Object getValue(){
            return value;
        }

        /**
         * Any descriptor that is not an object type counts as primitive, including when value is
         * null.
         */
        public boolean isPrimitive(){
            if(desc.isObjectType()){
                return false;
            }else{
                return true;
            }
        }

        /**
         * This function returns the value of an attribute within the scope of
         * this variable.
         *
         * @param           path    The dotted form representation of the
         *                           requested attribute.  For example,
         *                           "variable.attrName.attrSubName".  The format
         *                           of this representation MUST follow the
         *                           same format as described in the setValue
         *                           function.
         * @return (Object) The object reference where the requested attribute
         *         is contained.  By using this nested value retriever
         *         method, the value at the end of the dotted form is returned.
         *         For example, the value of "string" in 
         *         "variable.attrName.attrSubName.string".
         * @see #setValue
         */
        public Object getValue(String path) throws PIMOException, ProcessorInternalException{
            // Reading an object-typed variable also materializes it: a null value is replaced by a
            // new business object or container, which stays in value after the call.
            try{
                if(desc.isObjectType()){
                    if(!desc.isMultipleCard()){
                        BusinessObjectInterface boi = null;
                        if(value == null){
                            JavaConnectorUtil.traceWrite(4,
                                            "Creating BusObj:" + desc.getTypeName());
                            boi = JavaConnectorUtil.createBusinessObject(desc.getTypeName());
                        }else
                            boi = (BusinessObjectInterface)value;
                        // The object is stored back even on a read, so later reads and writes work
                        // on the same instance.
                        value = boi;
                        if(path == null){
                            return value;
                        }
                        return getBOValue(boi, path);
                    }else{
                        CxObjectContainerInterface container = null;
                        if (value == null){
                            value = container = JavaConnectorUtil.createContainer(desc.getTypeName());
                        }else
                            container = (CxObjectContainerInterface)value;
                        // A null path returns the container itself; any other path is read from
                        // one of its objects.
                        if(path == null)
                            return container;

                        int objCount = container.getObjectCount();
                        BusinessObjectInterface boi = null;
                        // An empty container gets a new object stored at position 0 through
                        // setBusinessObject; otherwise the last object (index count - 1) is read.
                        if(objCount == 0){
                            JavaConnectorUtil.traceWrite(4, "Creating BusObj:" +
                                                     desc.getTypeName() );
                            boi = JavaConnectorUtil.createBusinessObject(desc.getTypeName());
                            container.setBusinessObject(0,boi);
                        }else{
                            boi = container.getBusinessObject(objCount - 1);
                        }
                        return getBOValue(boi, path );
                    }
                }else{
                    // Primitive variables only support reading the whole value; any path below
                    // them is an error.
                    if(path !=null){
                        throw new ProcessorInternalException("retrieving primitive type data with more reference");
                    }
                    return value;
                }
            }catch (BusObjSpecNameNotFoundException exc ){
                throw new ProcessorInternalException( exc, true );
            }catch(CxObjectInvalidAttrException coExc){
                throw new ProcessorInternalException(coExc, true);
            }catch(PIMOException exc){
                // The path is added to the PIMOException before it is wrapped, so the message
                // names what was being read.
                exc.append("Variable: " + path, false );
                throw new ProcessorInternalException(exc, true);
            }
        }

        /**
         * Reads the value at a dotted path below bo, mirroring setBOValue: each call handles the
         * first segment and recurses with the rest, and missing child objects and containers are
         * created and attached on the way, so a read can change bo.
         */
        public static Object getBOValue( BusinessObjectInterface bo, String path) throws PIMOException{
            // A null path returns bo unchanged, even when bo itself is null, because this check
            // comes before the null check on bo.
            if(path == null)
                return bo;

            if(bo == null)
            	throw new PIMOException("cann't retrieve attribute from an empty object");
            	
            String[] pathName = getVariableReference(path);

            try{
                Object attrValue = bo.getAttrValue( pathName[VariableName] );
                CxObjectAttr theDesc = bo.getAttrDesc(pathName[VariableName]);
                if(theDesc.isObjectType()){
                    CxObjectContainerInterface cxContainer;
                    // For a multiple-cardinality attribute, a path ending at the attribute returns
                    // the whole container; deeper paths go into its last object, or into one new
                    // object when the container is empty.
                    if(theDesc.isMultipleCard()){
                        if(attrValue == null){
                            //create the object container and
                            //set to the value.
                            cxContainer = JavaConnectorUtil.createContainer(theDesc.getTypeName());
                            bo.setAttrValue(pathName[VariableName], cxContainer);
                        }else
                            cxContainer = (CxObjectContainerInterface)attrValue;

                        if(pathName[VariableAttributePath] == null)
                            return cxContainer;

                        if(cxContainer.getObjectCount() == 0){
                            // this one ensures only one object
                            // creation.
                            String typeName =  theDesc.getTypeName();
                            JavaConnectorUtil.traceWrite(4, 
                                                  "Creating BusObj:" + typeName);

                            BusinessObjectInterface bo1 =
                                JavaConnectorUtil.createBusinessObject(typeName);
                            cxContainer.insertBusinessObject(bo1);
                            return getBOValue(bo1, pathName[VariableAttributePath]);
                        }else{
                            BusinessObjectInterface bo1 = cxContainer.getBusinessObject(cxContainer.getObjectCount() - 1);
                            return getBOValue(bo1, pathName[VariableAttributePath]);
                        }
                    }else{
                        // A single child object is returned when the path ends at it, or searched
                        // further with the remaining segments.
                        if(attrValue !=null){
                            if(pathName[VariableAttributePath] == null){
                                return attrValue;
                            }else
                                return getBOValue((BusinessObjectInterface)attrValue, pathName[VariableAttributePath]);
                        }else{
                            // A missing child is created, attached to bo, and then returned or
                            // searched, so reading "a.b" leaves an empty "a" object behind.
                            String typeName = theDesc.getTypeName();
                            JavaConnectorUtil.traceWrite(4, "Creating BusObj:" +
                                                                             typeName);
                            BusinessObjectInterface bo1 = JavaConnectorUtil.createBusinessObject(typeName);
                            bo.setAttrValue(pathName[VariableName],bo1);
                            if(pathName[VariableAttributePath] == null)
                                return bo1;
                            else
                                return getBOValue(bo1, pathName[VariableAttributePath]);
                        }
                    }
                }else{
                //not object reference.
                    if(pathName[VariableAttributePath] != null){
                        // For a primitive attribute, only a one-segment path is valid; more
                        // segments mean a reference through a primitive.
                        throw new ProcessorInternalException(
                              "Making object reference to primitive type object: " + path);
                    }else
                        return attrValue;
                }
            }catch (CxObjectNoSuchAttributeException exc){
                throw new ProcessorInternalException(exc, true);
            }catch (BusObjSpecNameNotFoundException exc){
                throw new ProcessorInternalException(exc,false);
            }catch(CxObjectInvalidAttrException exc){
                throw new ProcessorInternalException(exc,true);
            }
           
        }

        /**
         * Reports whether every examined attribute of bo is null. Any non-null attribute returns
         * false, including an empty child object or an empty container, since the check below runs
         * after the recursive one; for containers the recursion looks only at the first object.
         */
        public static boolean isEmptyBO(BusinessObjectInterface bo){
        // The bound getAttrCount() - 1 stops before the last index, so the final attribute never
        // affects the result.
        for(int i = 0; i < bo.getAttrCount() - 1; i++){
            try{
                CxObjectAttr theDesc = bo.getAttrDesc(i);
                if(theDesc.isObjectType()){
                        Object attrValue = bo.getAttrValue(i);
                        if(theDesc.isMultipleCard()){
                            CxObjectContainerInterface cxContainer =
                                    (CxObjectContainerInterface)attrValue;
                            // The cast succeeds on null, so attrValue is tested before
                            // getObjectCount is called.
                            if(attrValue != null && cxContainer.getObjectCount() > 0){
                                if(!isEmptyBO(cxContainer.getBusinessObject(0))){
                                    return false;
                                }
                            }
                        }else{
                            BusinessObjectInterface boi = (BusinessObjectInterface)attrValue;
                            if(boi != null){
                                if(!isEmptyBO(boi)){
                                    return false;
                                }
                            }
                        }
                    }

                    // This check covers primitive and object attributes alike.
                    if(bo.getAttrValue(i) != null)
                        return false;
            }catch(Exception e){
                // An exception at one attribute is printed and the loop moves on to the next
                // index, so that attribute counts as empty.
                e.printStackTrace();
            }
        }

        return true;
        }

        CxObjectAttr getDesc(){
            return desc;
        }

        /**
         * A null path refers to the variable itself; for any other path getDescByPathName either
         * returns a descriptor or throws, so an unresolvable path arrives as an exception, not as
         * false.
         */
        public boolean isVariableReferencable(String path)
            throws PIMOException
        {

            if(path == null){
                return true;
            }

            CxObjectAttr varAttrDesc = getDescByPathName(path);
            if(varAttrDesc != null){
                return true;
            }
            return false;
        }

        /**
         * Return the descriptor of the attribute referenced by the 
         * path.
         * 
         * @param   path the dotted form representation.
         * @return (CxObjectAttr) the descriptor of the referenced attribute;
         *         a PIMOCompilationException is thrown if the path is
         *         unreferencable.
         */
        public CxObjectAttr getDescByPathName(String path)
            throws PIMOException
        {
            // A null path resolves to the variable's own descriptor without touching the cache.
            if(path == null){
                return desc;
            }
            
            // A cached descriptor is returned directly; only a miss builds throwaway business
            // objects in the static resolver.
            CxObjectAttr value = (CxObjectAttr)attrDescLookup.get(path);
            if(value != null){
                return value;
            }
               
            // Unresolved paths are not cached, so each later lookup of the same bad path resolves
            // it again and throws again.
            value = getDescByPathName(desc, path);
            if(value == null){
                throw new PIMOCompilationException("unreferencable path: \"" + path + "\"");
            }else{
                attrDescLookup.put(path, value);
            }
            return value;
        }

        /**
         * Splits at the first dot only: "mc.mc2.attr" becomes {"mc", "mc2.attr"} and "attr"
         * becomes {"attr", null}. A null path gives null rather than an array.
         */
        public static String[] getVariableReference(String path){
            if(path == null){
                return null;
            }else{
                String[] reference = new String[2];
                // indexOf finds the first dot, so everything after it stays in the second element
                // and is split again by the next recursive call.
                int dotIndex = path.indexOf(".");

                if(dotIndex == -1){
                    reference[VariableName] = path;
                    reference[VariableAttributePath] = null;
                }else{
                    reference[VariableName] = path.substring(0,dotIndex);
                    reference[VariableAttributePath] = path.substring(dotIndex + 1);
                }
                return reference;
            }
        }

        /**
         * Resolves a path relative to desc, where the first segment names an attribute of desc's
         * type. Each object-typed step creates a business object of that type to read its
         * attribute descriptor, then recurses with the rest of the path.
         */
        protected static CxObjectAttr getDescByPathName(CxObjectAttr desc,
                                                                  String path)
            throws PIMOException
        {

            if(path == null || desc == null){
                // Both arguments must be non-null; the instance method guards the path, but a null
                // desc passed during recursion ends here.
                throw new ProcessorInternalException("pathName or ObjectDesc equals to null at resovling variable reference: " + path );
            }

            String[] reference = getVariableReference(path);
            if(reference != null && reference[VariableName] != null){
                CxObjectAttr next = null;
                // A primitive descriptor ends the walk: it returns null when a segment after the
                // first remains, otherwise the descriptor itself.
                if(!desc.isObjectType()){
                    if(reference[VariableAttributePath] != null)
                        return null;
                    else
                        return desc;
                }else{
                    String typeName = desc.getTypeName();
                    try{
                        JavaConnectorUtil.traceWrite(4, 
                                              "Creating BusObj:" + typeName);
                        // The object is created only to read attribute descriptors from it and is
                        // not kept.
                        BusinessObjectInterface bo = JavaConnectorUtil.createBusinessObject(typeName);
                        next = bo.getAttrDesc(reference[VariableName]);

                        // On the last segment the descriptor's name must equal the segment
                        // exactly; otherwise the result is null, which the instance method turns
                        // into an unreferencable-path exception.
                        if(reference[VariableAttributePath] == null){
                            if(next.getName().equals(reference[VariableName]))
                                return next;
                            else
                                return null;
                        }else{
                            return getDescByPathName(next,reference[VariableAttributePath]);
                        }
                    }catch(CxObjectNoSuchAttributeException coExc){
                        // An unknown attribute name and an unknown type name are both reported as
                        // compilation errors naming the type involved.
                        throw new PIMOCompilationException(reference[VariableName] +" is not recognized as " + typeName + "'s attribute.");
                    }catch(BusObjSpecNameNotFoundException bExc){
                        throw new PIMOCompilationException("MO " + typeName + " is not found.  " +
                                                           "Check MO subscription");
                    }    
                }
            }else{
                throw new ProcessorInternalException("reference or reference[Variable.VariableName] equals to null at resovling variable reference: " + path);
            }
        }

        /**
         * Business objects are rendered with dump(), null as the text "null", and anything else
         * with toString().
         */
        public static String traceString(Object value){
            if(value == null ) return "null";
            else if(value instanceof BusinessObjectInterface)
                return ((BusinessObjectInterface)value).dump();
            else
                return value.toString();
        }
    }
