/*
 * Stand-in for the MakSekure native library (MitUtils.LoadMakSekure).
 * MitAdsService() returns the base URL of the stand-in ad server, fixed at build time
 * by the ads.base.url setting of pom.xml (this machine). It is not the real address.
 */
#include <jni.h>

#ifndef ADS_BASE_URL
#define ADS_BASE_URL "http://localhost:18089/"
#endif

JNIEXPORT jstring JNICALL
Java_aba_apps_more_name_mixer_dj_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ADS_BASE_URL);
}
