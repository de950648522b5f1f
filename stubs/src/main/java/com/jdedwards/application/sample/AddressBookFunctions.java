/* Stand-in for a business function class of the ERP's generated Java client jars (com.jdedwards.*, not served by any registry). */
package com.jdedwards.application.sample;

/** A sample business function class: each method gives the data structure of one business function. */
public class AddressBookFunctions {
    public DSAddress createAddAddressDSParameters() { return new DSAddress(); }
    public DSAddress createGetAddressDSParameters() { return new DSAddress(); }
    public DSCreditLimit createUpdateCreditLimitDSParameters() { return new DSCreditLimit(); }
}
