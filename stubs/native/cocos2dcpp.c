/* Stand-in for libcocos2dcpp, the native game: it logs each message the client receives. */
#include <jni.h>

JNIEXPORT void JNICALL Java_kr_co_sysavan_anicommon_HostClientProxy_nativeSendMessageToClient(
		JNIEnv *env, jclass proxy, jstring clazz, jstring data) {
	/* android.util.Log.i(clazz, data), through the class loader of HostClientProxy */
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, clazz, data);
}
