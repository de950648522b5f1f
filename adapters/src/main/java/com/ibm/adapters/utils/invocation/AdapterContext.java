package com.ibm.adapters.utils.invocation;

/**
 * This objects acts as an encapsulation of the current type map, the current factory class and factory object, and the current connection pool.
 */

public class AdapterContext
{
    /**
     * This is copyright information.
     */
    public static final String copyright = "(C) Copyright Example Vendor 2003.";

    //-------------------------------------------------------------------------
    //The type map database in current AdapterContext

    private TypeMapDatabase currentTypeMap = null;

    //-------------------------------------------------------------------------
    //The factory object and class in current AdapterContext

    private Object factoryObject = null;

    private Class factoryClass = null;

    //-------------------------------------------------------------------------
    //The connection pool in current AdapterContext

    private GeneralConnectionPool connectionPool = null;

    private Class connectionClass = null;

    //-------------------------------------------------------------------------
    //The assignment flags in current AdapterContext

    private int assignmentFlag;

    //=========================================================================

    /**
     * Constructor
     * @param currentTypeMap TypeMapDatabase object of current AdapterContext
     * @param aTypedObject TypedObject contains a factory object and a factory class
     * @param connectionPool GeneralConnectionPool for current AdapterContext
     * @param flag Assignment flag for current AdapterContext
     */

    public AdapterContext(TypeMapDatabase currentTypeMap,
                          TypedObject aTypedObject,
                          GeneralConnectionPool connectionPool,
                          int flag)
    {
        this.currentTypeMap = currentTypeMap;
        // A null TypedObject leaves both the factory class and the factory object null, so users
        // of this context must check either one before use.
        if( aTypedObject != null ){
            this.factoryClass = aTypedObject.getType();
            this.factoryObject = aTypedObject.getValue();
        }
        this.connectionPool = connectionPool;
        // The connection class is taken from the pool only when a pool is given; without a pool it
        // stays null, and getConnectionClass then returns null.
        if( connectionPool != null ){
            this.connectionClass = connectionPool.getConnectionClass();
        }
        // The flag is stored as given; no range or combination of bits is checked here.
        this.assignmentFlag = flag;
    }

    /**
     * Constructor 
     * @param currentTypeMap TypeMapDatabase of current AdapterContext
     * @param factoryClass Factory Class for current AdapterContext
     * @param factoryObject Factory object for current AdapterContext
     * @param connectionClass Connection Class for current AdapterContext
     * @param connectionPool GeneralConnectionPool for current AdapterContext
     * @param flag Assignment flag for current AdapterContext
     */

    public AdapterContext(TypeMapDatabase currentTypeMap,
                          Class factoryClass,
                          Object factoryObject,
                          Class connectionClass,
                          GeneralConnectionPool connectionPool,
                          int flag)
    {
        // This form stores every value exactly as passed, so the connection class is not taken
        // from the pool and need not match the pool's own connection class.
        this.currentTypeMap = currentTypeMap;
        this.factoryClass = factoryClass;
        this.factoryObject = factoryObject;
        this.connectionPool = connectionPool;
        this.connectionClass = connectionClass;
        this.assignmentFlag = flag;
    }

    /**
     * Get TypeMapDatabase object for current AdapterContext
     * @return TypeMapDatabase for current AdapterContext
     */

    public TypeMapDatabase getTypeMapDatabase()
    {
        // None of these getters substitutes a default; each returns whatever the constructor
        // stored, which may be null.
        return this.currentTypeMap;
    }

    /**
     * Get factory Class for current AdapterContext
     * @return factory Class for current AdapterContext
     */

    public Class getFactoryClass()
    {
        return this.factoryClass;
    }

    /**
     * Get factory object for current AdapterContext
     * @return factory object for current AdapterContext
     */

    public Object getFactoryObject()
    {
        return this.factoryObject;
    }

    /**
     * Get GeneralConnectionPool for current AdapterContext
     * @return GeneralConnectionPool for current AdapterContext
     */

    public GeneralConnectionPool getConnectionPool()
    {
        return this.connectionPool;
    }

    /**
     * Gets connection Class for current AdapterContext
     * @return connection Class for current AdapterContext
     */

    public Class getConnectionClass()
    {
        return this.connectionClass;
    }

    /**
     * Gets the assignment flag for current AdapterContext
     * @return assignment flag for current AdapterContext
     */

    public int getAssignmentFlag()
    {
        return this.assignmentFlag;
    }

}
