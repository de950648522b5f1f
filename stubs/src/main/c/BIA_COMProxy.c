/* Stand-in for the native COM bridge library BIA_COMProxy (Windows only, not here): a JNI shim whose functions forward
   to the Java COM host comhost.ComHost, turning its failures into com.ibm.adapters.utils.comproxy.ComException. */
#include <jni.h>

#define HOST "comhost/ComHost"
#define FAILURE "comhost/ComHost$Failure"
#define COMEXCEPTION "com/ibm/adapters/utils/comproxy/ComException"

/* A pending ComHost.Failure becomes a ComException(hr, source, description); other exceptions stay pending. */
static void translate(JNIEnv *env)
{
    jthrowable t = (*env)->ExceptionOccurred(env);
    jclass failure, comException;
    jfieldID hr, source;
    jmethodID getMessage, ctor;
    jobject ex;
    if (t == NULL) return;
    (*env)->ExceptionClear(env);
    failure = (*env)->FindClass(env, FAILURE);
    if (failure == NULL || !(*env)->IsInstanceOf(env, t, failure)) {
        if (failure != NULL) (*env)->Throw(env, t);
        return;
    }
    hr = (*env)->GetFieldID(env, failure, "hr", "I");
    source = (*env)->GetFieldID(env, failure, "source", "Ljava/lang/String;");
    getMessage = (*env)->GetMethodID(env, failure, "getMessage", "()Ljava/lang/String;");
    comException = (*env)->FindClass(env, COMEXCEPTION);
    if (comException == NULL) return;
    ctor = (*env)->GetMethodID(env, comException, "<init>", "(ILjava/lang/String;Ljava/lang/String;)V");
    ex = (*env)->NewObject(env, comException, ctor, (*env)->GetIntField(env, t, hr),
                           (*env)->GetObjectField(env, t, source), (*env)->CallObjectMethod(env, t, getMessage));
    if (ex != NULL) (*env)->Throw(env, (jthrowable) ex);
}

static jclass host(JNIEnv *env)
{
    return (*env)->FindClass(env, HOST);
}

static void initialize(JNIEnv *env, jboolean sta)
{
    jclass h = host(env);
    if (h == NULL) return;
    (*env)->CallStaticVoidMethod(env, h, (*env)->GetStaticMethodID(env, h, "initialize", "(Z)V"), sta);
    translate(env);
}

JNIEXPORT void JNICALL Java_com_ibm_adapters_utils_comproxy_OleEnvironment_DoOleInitialize__(JNIEnv *env, jclass c)
{
    initialize(env, JNI_FALSE);
}

JNIEXPORT void JNICALL Java_com_ibm_adapters_utils_comproxy_OleEnvironment_DoOleInitialize__Z(JNIEnv *env, jclass c, jboolean sta)
{
    initialize(env, sta);
}

JNIEXPORT void JNICALL Java_com_ibm_adapters_utils_comproxy_OleEnvironment_DoOleUninitialize(JNIEnv *env, jclass c)
{
    jclass h = host(env);
    if (h == NULL) return;
    (*env)->CallStaticVoidMethod(env, h, (*env)->GetStaticMethodID(env, h, "uninitialize", "()V"));
    translate(env);
}

JNIEXPORT jint JNICALL Java_com_ibm_adapters_utils_comproxy_Dispatch_CreateObjectB2J(JNIEnv *env, jobject self, jstring progID)
{
    jclass h = host(env);
    jint handle;
    if (h == NULL) return 0;
    handle = (*env)->CallStaticIntMethod(env, h, (*env)->GetStaticMethodID(env, h, "createObject", "(Ljava/lang/String;)I"), progID);
    translate(env);
    return handle;
}

JNIEXPORT void JNICALL Java_com_ibm_adapters_utils_comproxy_Dispatch_ReleaseObject(JNIEnv *env, jobject self, jint iDispatch)
{
    jclass h = host(env);
    if (h == NULL) return;
    (*env)->CallStaticVoidMethod(env, h, (*env)->GetStaticMethodID(env, h, "release", "(I)V"), iDispatch);
    translate(env);
}

JNIEXPORT jint JNICALL Java_com_ibm_adapters_utils_comproxy_Dispatch_IDispatch_1GetIDsOfNames(JNIEnv *env, jobject self,
                                                                                         jint iDispatch, jstring name)
{
    jclass h = host(env);
    jint id;
    if (h == NULL) return 0;
    id = (*env)->CallStaticIntMethod(env, h, (*env)->GetStaticMethodID(env, h, "getIDOfName", "(ILjava/lang/String;)I"),
                                     iDispatch, name);
    translate(env);
    return id;
}

JNIEXPORT void JNICALL Java_com_ibm_adapters_utils_comproxy_Dispatch_IDispatch_1Invoke(JNIEnv *env, jobject self, jint iDispatch,
                                                                                  jobjectArray arguments, jint numArgs,
                                                                                  jshort flags, jobject result)
{
    jclass h = host(env);
    if (h == NULL) return;
    (*env)->CallStaticVoidMethod(env, h,
                                 (*env)->GetStaticMethodID(env, h, "invoke", "(I[Ljava/lang/Object;ISLjava/lang/Object;)V"),
                                 iDispatch, arguments, numArgs, flags, result);
    translate(env);
}
