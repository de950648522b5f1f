/*
 * Checks how a map built for COM turns type names into Java classes, both primitive and boxed, and
 * into attribute type codes.
 */
package com.ibm.adapters.utils.invocation;

import static org.junit.Assert.*;

import org.junit.Test;

/** The type names of application-specific info: attribute types for the ODA, classes for the Invoker. */
public class TypeMapDatabaseTest {
    private final TypeMapDatabase map = new TypeMapDatabase("COM");

    @Test
    public void holdersAndArraysMapToArraysThatStayArraysWhenBoxed() throws Exception {
        assertEquals(int[].class, map.javaASItoPrimitiveClass("int_reference"));
        assertEquals(int[].class, map.javaASItoBoxedClass("ArrayOf_int"));
        assertEquals(Object[].class, map.javaASItoBoxedClass("ArrayOf_proxy"));
        assertEquals(Integer.class, map.javaASItoBoxedClass("int"));
        assertEquals(Object.class, map.javaASItoBoxedClass("variant"));
        // Holders and arrays differ in type code: int_reference gives 2 and ArrayOf_int gives 0.
        assertEquals(2, map.javaASItoWBIA("int_reference"));
        assertEquals(0, map.javaASItoWBIA("ArrayOf_int"));
    }

    /**
     * An unknown name makes javaASItoWBIA throw instead of returning a code; any Exception subtype
     * passes.
     */
    @Test(expected = Exception.class)
    public void unknownTypeNameHasNoAttributeType() throws Exception {
        map.javaASItoWBIA("currency");
    }
}
