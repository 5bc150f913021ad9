/*
 * Stand-in for the payment plugin's native key library libWelsaliaEntryKey.so, which
 * CommUtils loads with System.loadLibrary("WelsaliaEntryKey"). It holds the public key of the
 * gateway stand-in (stubs/server/gateway/GatewayServer.java, RSA 1024, X.509, Base64), with
 * which the plugin checks the gateway's signatures and decrypts its values.
 * Built by build.sh: gcc -shared -fPIC with the JDK's JNI headers.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_welsalia_plugin_util_CommUtils_getRSAKey(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env,
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyeNlaHUc6lM5N1VrykkkG5znhCax6hvKxd4zlYC6UeJ9DI98jz/xmFcojdtwCAjHB16jVHXHigt7C7pBt/urLa10nCWzkLqWCeD6Csmh3vMVQOGf/Kb8p4s8PBvHDugcQjhDsNq/5hFw1aDagf8ipTqh4qozKTSPhdT8a5xCT2QIDAQAB");
}
