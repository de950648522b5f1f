/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry): a business function's data structure. */
package com.jdedwards.system.kernel;

/** Marks the data structure a business function is executed on. */
public interface DSInterface {
}
