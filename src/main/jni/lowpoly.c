/*
 * liblowpoly: the native side of com.galreria.photofilter.nativecode.LowPolyNative.
 * Plain JNI with no Android NDK headers: the pixels are read through Bitmap's own Java methods
 * (getWidth, getHeight, getPixels), so the library runs on a device and under Robolectric alike.
 * Both entry points compute the Sobel gradient of the grey image and return an ArrayList of
 * nativecode.Point, one for each pixel whose gradient magnitude passes THRESHOLD.
 */
#include <jni.h>
#include <stdlib.h>

/* Gradient magnitude (on 0..255 grey) a pixel must exceed to count as an edge point. */
#define THRESHOLD 100

static jobject edgePoints(JNIEnv *env, jobject bitmap)
{
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jint width = (*env)->CallIntMethod(env, bitmap, getWidth);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jint height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    jintArray array = (*env)->NewIntArray(env, width * height);
    if (array == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    unsigned char *grey = malloc((size_t) width * (size_t) height);
    if (grey == NULL) {
        return NULL;
    }
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jint i = 0; i < width * height; i++) {
        unsigned int c = (unsigned int) pixels[i];
        /* Weights 0.3, 0.59 and 0.11 in 1/256ths, as GreyFilter uses. */
        grey[i] = (unsigned char) ((77 * ((c >> 16) & 0xFF) + 151 * ((c >> 8) & 0xFF) + 28 * (c & 0xFF)) >> 8);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, JNI_ABORT);
    (*env)->DeleteLocalRef(env, array);

    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID listInit = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    jmethodID listAdd = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    jclass pointClass = (*env)->FindClass(env, "com/galreria/photofilter/nativecode/Point");
    jmethodID pointInit = (*env)->GetMethodID(env, pointClass, "<init>", "(II)V");
    jobject list = (*env)->NewObject(env, listClass, listInit);

    /* The one-pixel border has no full 3x3 neighbourhood and is left out. */
    for (jint y = 1; y < height - 1; y++) {
        for (jint x = 1; x < width - 1; x++) {
            const unsigned char *p = grey + (size_t) y * (size_t) width + (size_t) x;
            const unsigned char *up = p - width;
            const unsigned char *down = p + width;
            int gx = (up[1] + 2 * p[1] + down[1]) - (up[-1] + 2 * p[-1] + down[-1]);
            int gy = (down[-1] + 2 * down[0] + down[1]) - (up[-1] + 2 * up[0] + up[1]);
            if (gx * gx + gy * gy > THRESHOLD * THRESHOLD) {
                jobject point = (*env)->NewObject(env, pointClass, pointInit, x, y);
                if (point != NULL) {
                    (*env)->CallBooleanMethod(env, list, listAdd, point);
                    (*env)->DeleteLocalRef(env, point);
                }
                if ((*env)->ExceptionCheck(env)) {
                    free(grey);
                    return NULL;
                }
            }
        }
    }
    free(grey);
    return list;
}

JNIEXPORT jobject JNICALL
Java_com_galreria_photofilter_nativecode_LowPolyNative_lowPoly(JNIEnv *env, jclass cls, jobject bitmap)
{
    (void) cls;
    return edgePoints(env, bitmap);
}

JNIEXPORT jobject JNICALL
Java_com_galreria_photofilter_nativecode_LowPolyNative_sobel(JNIEnv *env, jclass cls, jobject bitmap)
{
    (void) cls;
    return edgePoints(env, bitmap);
}
