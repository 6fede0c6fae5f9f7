/*
 * Stand-in for libaudiodetect, the Sync2Ad SDK's native sound detector (SoundDetectorAdapter),
 * which no registry serves. It is no acoustic fingerprinting: it keeps the samples it is given
 * and finds a stored sample's bytes, as they are, inside a captured buffer. The build compiles it
 * with gcc for the machine it runs on (pom, execution "audiodetect") into target/native.
 *
 *   initEngine(numChannels, numSamplesPerSec) kept, not used for the search
 *   addSample(bytes)                          keeps a copy; answers its id: 1, 2, ... since the
 *                                             last clearSamples
 *   process(buffer, result)                   the first stored sample found whole in the buffer:
 *                                             result.id its id, correlation 1, offset its first
 *                                             byte; no sample found: id 0, correlation 0
 *   clearSamples(), free()                    drop the samples
 *
 * The SDK calls it from one thread at a time (AdsManager).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

struct sample {
	jbyte *data;
	jsize length;
};

static struct sample *samples;
static jsize sample_count;

static void drop_samples(void)
{
	jsize i;
	for (i = 0; i < sample_count; i++)
		free(samples[i].data);
	free(samples);
	samples = NULL;
	sample_count = 0;
}

/* Index of the first place where the sample's bytes are in the buffer, or -1. */
static jint find(const jbyte *buffer, jsize length, const struct sample *s)
{
	jsize i;
	if (s->length == 0 || s->length > length)
		return -1;
	for (i = 0; i + s->length <= length; i++) {
		if (buffer[i] == s->data[0] && memcmp(buffer + i, s->data, (size_t) s->length) == 0)
			return (jint) i;
	}
	return -1;
}

JNIEXPORT void JNICALL Java_com_fennelor_sync2ad_SoundDetectorAdapter_initEngine(JNIEnv *env, jclass cls,
		jint numChannels, jint numSamplesPerSec)
{
	/* Nothing to set up: samples are found byte for byte, whatever their rate. */
}

JNIEXPORT void JNICALL Java_com_fennelor_sync2ad_SoundDetectorAdapter_clearSamples(JNIEnv *env, jclass cls)
{
	drop_samples();
}

JNIEXPORT jint JNICALL Java_com_fennelor_sync2ad_SoundDetectorAdapter_addSample(JNIEnv *env, jclass cls,
		jbyteArray sample)
{
	jsize length = sample != NULL ? (*env)->GetArrayLength(env, sample) : 0;
	struct sample *grown = realloc(samples, (size_t) (sample_count + 1) * sizeof(struct sample));
	if (grown == NULL)
		return 0;
	samples = grown;
	samples[sample_count].data = malloc(length > 0 ? (size_t) length : 1);
	if (samples[sample_count].data == NULL)
		return 0;
	samples[sample_count].length = length;
	if (length > 0)
		(*env)->GetByteArrayRegion(env, sample, 0, length, samples[sample_count].data);
	sample_count++;
	return (jint) sample_count;
}

JNIEXPORT void JNICALL Java_com_fennelor_sync2ad_SoundDetectorAdapter_process(JNIEnv *env, jclass cls,
		jbyteArray captureData, jobject result)
{
	jint id = 0, offset = 0;
	jsize i;
	jclass type;
	if (result == NULL)
		return;
	if (captureData != NULL) {
		jsize length = (*env)->GetArrayLength(env, captureData);
		jbyte *buffer = (*env)->GetByteArrayElements(env, captureData, NULL);
		if (buffer == NULL)
			return;
		for (i = 0; i < sample_count && id == 0; i++) {
			jint at = find(buffer, length, &samples[i]);
			if (at >= 0) {
				id = (jint) (i + 1);
				offset = at;
			}
		}
		(*env)->ReleaseByteArrayElements(env, captureData, buffer, JNI_ABORT);
	}
	type = (*env)->GetObjectClass(env, result);
	(*env)->SetIntField(env, result, (*env)->GetFieldID(env, type, "id", "I"), id);
	(*env)->SetFloatField(env, result, (*env)->GetFieldID(env, type, "correlation", "F"), id != 0 ? 1.0f : 0.0f);
	(*env)->SetIntField(env, result, (*env)->GetFieldID(env, type, "offset", "I"), offset);
}

JNIEXPORT void JNICALL Java_com_fennelor_sync2ad_SoundDetectorAdapter_free(JNIEnv *env, jclass cls)
{
	drop_samples();
}
