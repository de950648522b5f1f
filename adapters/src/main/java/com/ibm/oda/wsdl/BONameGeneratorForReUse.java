package com.ibm.oda.wsdl;

/**
 * The name generator used when GenerateUniqueBOs is false. Its top level name is the BO prefix
 * alone, without the operation name and hash, so the BO generated for a schema type gets the same
 * name whichever operation uses it, and one definition serves them all.
 */
public class BONameGeneratorForReUse extends BIABONameGenerator {

    public BONameGeneratorForReUse() {
        super();
        fTopLevelName = generateTopLevelName(null);
        fMaxSuffixSize = MAX_NAME_SIZE - fTopLevelName.length();
    }
}
