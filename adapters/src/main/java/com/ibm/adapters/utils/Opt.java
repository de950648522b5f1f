/*
 * Holds one option letter from GetOpt's option string and whether a ':' after it marked the option
 * as taking a value.
 */
package com.ibm.adapters.utils;

class Opt {

    private char name;

    private boolean hasValue;

    private String value;

    Opt(char name, boolean hasValue) {
        this.name = name;
        this.hasValue = hasValue;
    }

    public boolean hasValue() {
        return hasValue;
    }
}
