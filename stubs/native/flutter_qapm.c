/*
 * Stand-in for the native library of the flutter_qapm plugin (libflutter_qapm.so), for
 * com.tencent.flutter_qapm.slow_function.SlowFunctionMonitor. There is no Flutter UI thread to
 * sample here: the library remembers the UI thread id it is given, counts the signals sent since
 * the last report, and reports no stack lines, only that count (the last element).
 */
#include <jni.h>
#include <stdio.h>

static jlong ui_thread_id = -1;
static int signal_count = 0;

#define FN(name) Java_com_tencent_flutter_1qapm_slow_1function_SlowFunctionMonitor_##name

JNIEXPORT void JNICALL FN(getUiThreadId)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jobject thiz) {
    ui_thread_id = -1;
    signal_count = 0;
}

JNIEXPORT void JNICALL FN(sendSignal)(JNIEnv *env, jobject thiz) {
    signal_count++;
}

JNIEXPORT void JNICALL FN(setFlutterUIThread)(JNIEnv *env, jobject thiz, jlong tid) {
    ui_thread_id = tid;
}

JNIEXPORT jobjectArray JNICALL FN(slowStackDescription)(JNIEnv *env, jobject thiz) {
    char count[16];
    snprintf(count, sizeof(count), "%d", signal_count);
    signal_count = 0;
    jobjectArray result = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, result, 0, (*env)->NewStringUTF(env, count));
    return result;
}
