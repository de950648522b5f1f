/* Stand-in for the COM runtime that the native library BIA_COMProxy drives (Windows only, not here): the Java COM host
   that the JNI library forwards to. */
package comhost;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The COM host: the class registry (ProgID -> Java class, from comhost/registry.properties, the stand-in for the
 * system registry), the handle table of created objects, dispatch IDs per member name, and member invocation by
 * name (method, property get, property put). Values cross as the proxies' Jvariant objects, whose fields it reads
 * and fills. Failures carry an HRESULT, which the native library turns into a ComException.
 */
public class ComHost {
    public static final int DISP_E_UNKNOWNNAME = 0x80020006;
    public static final int DISP_E_EXCEPTION = 0x80020009;
    public static final int DISP_E_BADPARAMCOUNT = 0x8002000E;
    public static final int REGDB_E_CLASSNOTREG = 0x80040154;
    public static final int CO_E_NOTINITIALIZED = 0x800401F0;
    public static final int E_HANDLE = 0x80070006;

    static final short VT_EMPTY = 0, VT_I2 = 2, VT_I4 = 3, VT_R4 = 4, VT_R8 = 5, VT_BSTR = 8, VT_DISPATCH = 9,
            VT_BOOL = 11, VT_VARIANT = 12, VT_ARRAY = 0x2000;
    static final short DISPATCH_METHOD = 1, DISPATCH_PROPERTYGET = 2, DISPATCH_PROPERTYPUT = 4;

    /** A failed COM call: the HRESULT, the source and the description. */
    public static class Failure extends RuntimeException {
        public final int hr;
        public final String source;

        public Failure(int hr, String source, String description) {
            super(description);
            this.hr = hr;
            this.source = source;
        }
    }

    private static final Map<Integer, Object> handles = new HashMap<>();
    private static final List<String> names = new ArrayList<>();
    /**
     * Records only which threads called initialize; the apartment kind is stored but never read,
     * so calls are not marshalled to a single-threaded apartment's thread as COM does.
     */
    private static final Map<Thread, Boolean> apartments = new HashMap<>();
    private static int nextHandle = 1;

    public static synchronized void initialize(boolean singleThreadedApartment) {
        apartments.put(Thread.currentThread(), singleThreadedApartment);
    }

    /**
     * One call drops the thread's entry, whereas COM counts CoInitialize calls per thread and
     * needs a matching CoUninitialize for each.
     */
    public static synchronized void uninitialize() {
        apartments.remove(Thread.currentThread());
    }

    /** CoCreateInstance by ProgID: a new instance of the registered class, under a new handle. */
    public static synchronized int createObject(String progID) {
        // This passes if any thread has initialized, whereas COM fails CoCreateInstance with
        // CO_E_NOTINITIALIZED when the calling thread itself has not.
        if (apartments.isEmpty())
            throw new Failure(CO_E_NOTINITIALIZED, progID, "CoInitialize has not been called");
        String className = registry().getProperty(progID == null ? "" : progID);
        if (className == null)
            throw new Failure(REGDB_E_CLASSNOTREG, progID, "Class not registered: " + progID);
        try {
            handles.put(nextHandle, Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new Failure(REGDB_E_CLASSNOTREG, progID, "Cannot create " + className + ": " + e);
        }
        return nextHandle++;
    }

    public static synchronized void release(int handle) {
        // Removes the object at once, with no reference count such as IUnknown::Release keeps.
        handles.remove(handle);
    }

    /** IDispatch::GetIDsOfNames: the member's dispatch ID, or DISP_E_UNKNOWNNAME when the object has no such member. */
    public static synchronized int getIDOfName(int handle, String name) {
        Object target = object(handle);
        if (findMember(target, name, -1) == null && findMember(target, "get" + name, 0) == null
                && findMember(target, "set" + name, 1) == null)
            throw new Failure(DISP_E_UNKNOWNNAME, target.getClass().getName(), "Unknown name: " + name);
        // Names are matched case-sensitively and share one global ID list across all objects,
        // whereas Automation name lookup is usually case-insensitive and each object's type
        // information fixes its own DISPIDs.
        int id = names.indexOf(name);
        if (id < 0) {
            names.add(name);
            id = names.size() - 1;
        }
        return id + 1;
    }

    /**
     * IDispatch::Invoke. args[0..numArgs-1] are the arguments and args[numArgs] carries the member's dispatch ID;
     * the result (if any) is written into result.
     */
    public static void invoke(int handle, Object[] args, int numArgs, short flags, Object result) throws Exception {
        Object target;
        String name;
        synchronized (ComHost.class) {
            target = object(handle);
            if (args == null || args.length <= numArgs)
                throw new Failure(DISP_E_BADPARAMCOUNT, target.getClass().getName(), "No dispatch ID");
            int id = ((Number) read(args[numArgs])).intValue();
            if (id < 1 || id > names.size())
                throw new Failure(DISP_E_UNKNOWNNAME, target.getClass().getName(), "Unknown dispatch ID " + id);
            name = names.get(id - 1);
        }
        Object[] values = new Object[numArgs];
        for (int i = 0; i < numArgs; i++) values[i] = read(args[i]);
        // Flags are compared exactly, so a combined DISPATCH_METHOD | DISPATCH_PROPERTYGET call,
        // which COM allows, is looked up as a plain method.
        String member = flags == DISPATCH_PROPERTYGET ? "get" + name : flags == DISPATCH_PROPERTYPUT ? "set" + name : name;
        Method m = findMember(target, member, numArgs);
        if (m == null)
            throw new Failure(DISP_E_UNKNOWNNAME, target.getClass().getName(), "Unknown member: " + member);
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < numArgs; i++) values[i] = convert(values[i], types[i]);
        Object value;
        try {
            value = m.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw new Failure(DISP_E_EXCEPTION, target.getClass().getName(), String.valueOf(t.getMessage()));
        } catch (IllegalArgumentException e) {
            throw new Failure(DISP_E_EXCEPTION, target.getClass().getName(), "Bad argument for " + member + ": " + e.getMessage());
        }
        if (result != null) write(result, value, m.getReturnType());
    }

    private static Object object(int handle) {
        Object o = handles.get(handle);
        if (o == null) throw new Failure(E_HANDLE, "ComHost", "Invalid handle " + handle);
        return o;
    }

    private static Method findMember(Object target, String name, int argCount) {
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(name) && m.getDeclaringClass() != Object.class
                    && (argCount < 0 || m.getParameterCount() == argCount))
                return m;
        return null;
    }

    private static Properties registry() {
        Properties p = new Properties();
        try (InputStream in = ComHost.class.getResourceAsStream("registry.properties")) {
            if (in != null) p.load(in);
        } catch (java.io.IOException e) {
            throw new Failure(REGDB_E_CLASSNOTREG, "ComHost", "Cannot read the class registry: " + e);
        }
        return p;
    }

    /** The value a Jvariant holds, by its vt. */
    static Object read(Object variant) throws Exception {
        int vt = (int) ((Long) field(variant, "vt").get(variant)).longValue();
        if ((vt & VT_ARRAY) != 0) return field(variant, "ObjectVal").get(variant);
        switch (vt) {
            case VT_I2: return field(variant, "shortVal").get(variant);
            case VT_I4: return field(variant, "intVal").get(variant);
            case VT_R4: return field(variant, "floatVal").get(variant);
            case VT_R8: return field(variant, "doubleVal").get(variant);
            case VT_BOOL: return field(variant, "booleanVal").get(variant);
            case VT_EMPTY: return null;
            default: return field(variant, "ObjectVal").get(variant);
        }
    }

    /** Fills a Jvariant with a value of the given declared type. */
    static void write(Object variant, Object value, Class<?> type) throws Exception {
        int vt;
        if (type == void.class || value == null) vt = VT_EMPTY;
        else if (type == int.class || type == Integer.class) { vt = VT_I4; field(variant, "intVal").set(variant, value); }
        else if (type == short.class || type == Short.class) { vt = VT_I2; field(variant, "shortVal").set(variant, value); }
        else if (type == float.class || type == Float.class) { vt = VT_R4; field(variant, "floatVal").set(variant, value); }
        else if (type == double.class || type == Double.class) { vt = VT_R8; field(variant, "doubleVal").set(variant, value); }
        else if (type == boolean.class || type == Boolean.class) { vt = VT_BOOL; field(variant, "booleanVal").set(variant, value); }
        else if (type == String.class) { vt = VT_BSTR; field(variant, "ObjectVal").set(variant, value); }
        else if (type.isArray()) { vt = VT_ARRAY | VT_VARIANT; field(variant, "ObjectVal").set(variant, value); }
        else { vt = VT_VARIANT; field(variant, "ObjectVal").set(variant, value); }
        field(variant, "vt").set(variant, (long) vt);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || !type.isArray() || type.isInstance(value) || !value.getClass().isArray()) return value;
        Object a = Array.newInstance(type.getComponentType(), Array.getLength(value));
        for (int i = 0; i < Array.getLength(a); i++) Array.set(a, i, Array.get(value, i));
        return a;
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
