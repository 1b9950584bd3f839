/*
 * Stand-in for the SMT library's native part (libsmt.so, which can't be had here): a small JNI
 * library with just the native methods of com.telsatix.android.smt.NativeCommands, so that
 * SmtController's own code runs. The build compiles it with gcc into target/native/libsmt.so.
 *
 * isInitialized() reads the client ID that initialize() saved in the app's files directory;
 * generateDynamicTicket() builds a DynamicTicket from the given content with a fresh identifier,
 * the time, random bytes, the client ID as certificate and a keyed FNV-1a checksum in place of
 * the secure element's signature. No server is contacted: checkForUpdates() only needs an
 * initialized library.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define SUCCESS 0
#define ERROR_ALREADY_INITIALIZED 65538
#define ERROR_NOT_INITIALIZED 65539
#define ERROR_GENERAL_ERROR 983041

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char state_file[4096];
static char client_id[37];     /* 8-4-4-4-12 hex digits */
static unsigned char key[16];  /* the stand-in's signing key */
static int initialized;

static int random_bytes(unsigned char *buf, size_t n) {
    FILE *f = fopen("/dev/urandom", "rb");
    size_t got = f ? fread(buf, 1, n, f) : 0;
    if (f) fclose(f);
    return got == n;
}

static void hex(const unsigned char *in, size_t n, char *out) {
    for (size_t i = 0; i < n; i++) sprintf(out + 2 * i, "%02X", in[i]);
}

static void throw_smt(JNIEnv *env, int code) {
    jclass cls = (*env)->FindClass(env, "com/telsatix/android/smt/SmtException");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, cls, ctor, code));
}

JNIEXPORT jstring JNICALL Java_com_telsatix_android_smt_NativeCommands_getVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "TAK stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_com_telsatix_android_smt_NativeCommands_isInitialized(
        JNIEnv *env, jobject self, jstring path, jobject context, jint server_env) {
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    snprintf(state_file, sizeof state_file, "%s/smt_client_%d", dir, server_env);
    (*env)->ReleaseStringUTFChars(env, path, dir);
    char key_hex[33];
    FILE *f = fopen(state_file, "r");
    initialized = f && fscanf(f, "%36s %32s", client_id, key_hex) == 2;
    if (f) fclose(f);
    for (int i = 0; initialized && i < 16; i++) {
        unsigned int b;
        sscanf(key_hex + 2 * i, "%2X", &b);
        key[i] = (unsigned char) b;
    }
    int result = initialized ? SUCCESS : ERROR_NOT_INITIALIZED;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_telsatix_android_smt_NativeCommands_initialize(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int result = SUCCESS;
    unsigned char id[16];
    if (initialized) {
        result = ERROR_ALREADY_INITIALIZED;
    } else if (!random_bytes(id, sizeof id) || !random_bytes(key, sizeof key)) {
        result = ERROR_GENERAL_ERROR;
    } else {
        char h[33], key_hex[33];
        hex(id, 16, h);
        hex(key, 16, key_hex);
        snprintf(client_id, sizeof client_id, "%.8s-%.4s-%.4s-%.4s-%.12s", h, h + 8, h + 12, h + 16, h + 20);
        FILE *f = state_file[0] ? fopen(state_file, "w") : NULL;
        if (f) {
            fprintf(f, "%s %s\n", client_id, key_hex);
            fclose(f);
        }
        initialized = 1;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_telsatix_android_smt_NativeCommands_checkForUpdates(JNIEnv *env, jobject self) {
    return initialized ? SUCCESS : ERROR_NOT_INITIALIZED;
}

JNIEXPORT jstring JNICALL Java_com_telsatix_android_smt_NativeCommands_getClientId(JNIEnv *env, jobject self) {
    if (!initialized) {
        throw_smt(env, ERROR_NOT_INITIALIZED);
        return NULL;
    }
    return (*env)->NewStringUTF(env, client_id);
}

JNIEXPORT jboolean JNICALL Java_com_telsatix_android_smt_NativeCommands_resetSmt(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (state_file[0]) remove(state_file);
    initialized = 0;
    client_id[0] = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

static unsigned long long fnv1a(unsigned long long h, const unsigned char *p, size_t n) {
    for (size_t i = 0; i < n; i++) h = (h ^ p[i]) * 1099511628211ULL;
    return h;
}

static jbyteArray byte_array(JNIEnv *env, const unsigned char *p, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) n, (const jbyte *) p);
    return a;
}

static void set(JNIEnv *env, jobject builder, const char *name, const char *sig, jvalue value) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, builder), name, sig);
    (*env)->CallObjectMethodA(env, builder, m, &value);
}

JNIEXPORT jobject JNICALL Java_com_telsatix_android_smt_NativeCommands_generateDynamicTicket(
        JNIEnv *env, jobject self, jbyteArray content, jint timezone_type) {
    if (!initialized) {
        throw_smt(env, ERROR_NOT_INITIALIZED);
        return NULL;
    }
    unsigned char ident[8], random[16];
    char ident_hex[17];
    random_bytes(ident, sizeof ident);
    random_bytes(random, sizeof random);
    hex(ident, sizeof ident, ident_hex);
    time_t now = time(NULL);
    struct tm local;
    localtime_r(&now, &local);
    /* timezone type 0: UTC; any other: the device's offset from UTC in minutes */
    jint offset = timezone_type == 0 ? 0 : (jint) (local.tm_gmtoff / 60);

    jsize n = (*env)->GetArrayLength(env, content);
    jbyte *data = (*env)->GetByteArrayElements(env, content, NULL);
    unsigned long long h = fnv1a(14695981039346656037ULL, key, sizeof key);
    h = fnv1a(h, (const unsigned char *) ident_hex, 16);
    h = fnv1a(h, (const unsigned char *) &now, sizeof now);
    h = fnv1a(h, random, sizeof random);
    h = fnv1a(h, (const unsigned char *) data, (size_t) n);
    (*env)->ReleaseByteArrayElements(env, content, data, JNI_ABORT);
    unsigned char signature[8];
    for (int i = 0; i < 8; i++) signature[i] = (unsigned char) (h >> (56 - 8 * i));

    /* the "certificate": the client ID's 16 bytes, Base64 in PEM markers */
    static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    unsigned char id[18] = {0};
    char h32[33];
    snprintf(h32, sizeof h32, "%.8s%.4s%.4s%.4s%.12s", client_id, client_id + 9, client_id + 14, client_id + 19, client_id + 24);
    for (int i = 0; i < 16; i++) {
        unsigned int b;
        sscanf(h32 + 2 * i, "%2X", &b);
        id[i] = (unsigned char) b;
    }
    char pem[100] = "-----BEGIN CERTIFICATE-----\n";
    char *out = pem + strlen(pem);
    for (int i = 0; i < 18; i += 3) {
        unsigned int v = id[i] << 16 | id[i + 1] << 8 | id[i + 2];
        *out++ = b64[v >> 18 & 63];
        *out++ = b64[v >> 12 & 63];
        *out++ = i + 1 < 16 ? b64[v >> 6 & 63] : '=';
        *out++ = i + 2 < 16 ? b64[v & 63] : '=';
    }
    strcpy(out, "-----END CERTIFICATE-----");

    jclass cls = (*env)->FindClass(env, "com/telsatix/android/smt/DynamicTicket$DynamicTicketBuilder");
    jobject builder = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    const char *S = "(Ljava/lang/String;)Lcom/telsatix/android/smt/DynamicTicket$DynamicTicketBuilder;";
    const char *B = "([B)Lcom/telsatix/android/smt/DynamicTicket$DynamicTicketBuilder;";
    const char *I = "(I)Lcom/telsatix/android/smt/DynamicTicket$DynamicTicketBuilder;";
    set(env, builder, "setUniqueIdentifier", S, (jvalue) {.l = (*env)->NewStringUTF(env, ident_hex)});
    set(env, builder, "setStructVersion", "(B)Lcom/telsatix/android/smt/DynamicTicket$DynamicTicketBuilder;", (jvalue) {.b = 1});
    set(env, builder, "setClientId", S, (jvalue) {.l = (*env)->NewStringUTF(env, client_id)});
    set(env, builder, "setTimeStamp", I, (jvalue) {.i = (jint) now});
    set(env, builder, "setTimeOffset", I, (jvalue) {.i = offset});
    set(env, builder, "setRandom", B, (jvalue) {.l = byte_array(env, random, sizeof random)});
    set(env, builder, "setStaticTicketData", B, (jvalue) {.l = content});
    set(env, builder, "setClientCertificate", S, (jvalue) {.l = (*env)->NewStringUTF(env, pem)});
    set(env, builder, "setSignaturePayload", B, (jvalue) {.l = byte_array(env, signature, sizeof signature)});
    return (*env)->CallObjectMethod(env, builder, (*env)->GetMethodID(env, cls, "build", "()Lcom/telsatix/android/smt/DynamicTicket;"));
}
