/*
 * Stand-in for the DRM core native library libDxDrmDlcCore (the PlayReady client behind
 * com.brivolor.drmdlc.api.DxDrmCoreJNI and DxNativeSpUtils), plus the two natives of
 * com.brivolor.vodx.VODXPlayerImpl. Only the natives the app's paths reach are here.
 * Protected content is a file starting with the line "DXDRM1 <contentID>" (CONTRACTS.md); other
 * files are not recognised. No network: the import streams complete locally.
 * State is kept in the app's private folder app_DxDrm (Context.getDir("DxDrm"), where the Java side
 * writes DxDrmConfig.txt), found through the current Application since no call passes a path:
 *   personalized  exists once performPersonalization ran (its import stream finished);
 *   clock         exists once the secure clock was synchronized;
 *   rights        one line "<contentID> <start ms>" per right acquired with custom data naming
 *                 that content id (<ContentID>X</ContentID>). Nothing is granted otherwise.
 * Handles are malloc'd structs; a rights object handle is the handle of its content.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/time.h>

#define FN(name) JNICALL Java_com_brivolor_drmdlc_api_DxDrmCoreJNI_##name
#define PKG "com/brivolor/drmdlc/api/"

/* EDxDrmStatus codes */
#define OK 0
#define FILE_ACCESS 14
#define NOT_RECOGNIZED 16
#define CANNOT_ACQUIRE_RIGHTS 36
#define VERIFICATION_FAILURE 45

enum { PERSONALIZE = 1, ACQUIRE, CLOCK };

/* A content, or an import stream (kind set), or a rights object (the content itself). */
typedef struct {
	int kind;
	char cid[300];
	char data[2048];
	long long start;
} obj;

static obj client;

static obj *O(jlong h) { return (obj *)(intptr_t)h; }

static long long now(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* <app data>/app_DxDrm/<name> */
static char *path(JNIEnv *e, const char *name, char *buf)
{
	jclass at = (*e)->FindClass(e, "android/app/ActivityThread");
	jobject app = (*e)->CallStaticObjectMethod(e, at,
		(*e)->GetStaticMethodID(e, at, "currentApplication", "()Landroid/app/Application;"));
	jobject dir = (*e)->CallObjectMethod(e, app, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, app),
		"getDir", "(Ljava/lang/String;I)Ljava/io/File;"), (*e)->NewStringUTF(e, "DxDrm"), 0);
	jstring s = (*e)->CallObjectMethod(e, dir, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, dir),
		"getPath", "()Ljava/lang/String;"));
	const char *c = (*e)->GetStringUTFChars(e, s, NULL);
	snprintf(buf, 1200, "%s/%s", c, name);
	(*e)->ReleaseStringUTFChars(e, s, c);
	return buf;
}

static int exists(JNIEnv *e, const char *name)
{
	char p[1200];
	return access(path(e, name, p), F_OK) == 0;
}

static void touch(JNIEnv *e, const char *name)
{
	char p[1200];
	fclose(fopen(path(e, name, p), "w"));
}

static void drop(JNIEnv *e, const char *name)
{
	char p[1200];
	remove(path(e, name, p));
}

/* Reads the header line of a file: OK with the content id, FILE_ACCESS or NOT_RECOGNIZED. */
static int open_content(JNIEnv *e, jstring name, char *cid)
{
	char line[307] = "";
	const char *p = (*e)->GetStringUTFChars(e, name, NULL);
	FILE *f = fopen(p, "r");
	(*e)->ReleaseStringUTFChars(e, name, p);
	if (!f)
		return FILE_ACCESS;
	fgets(line, sizeof line, f);
	fclose(f);
	if (strncmp(line, "DXDRM1 ", 7))
		return NOT_RECOGNIZED;
	line[strcspn(line, "\r\n")] = 0;
	strcpy(cid, line + 7);
	return OK;
}

/* Start time of the last right recorded for cid, or -1. */
static long long find_right(JNIEnv *e, const char *cid)
{
	char p[1200], id[300];
	long long t, r = -1;
	FILE *f = fopen(path(e, "rights", p), "r");
	if (!f)
		return -1;
	while (fscanf(f, "%299s %lld", id, &t) == 2)
		if (!strcmp(id, cid))
			r = t;
	fclose(f);
	return r;
}

/* EDxRightsObjectStatus: CLOCK_NOT_SET 3, FUTURE 5, VALID 9 */
static int ro_status(JNIEnv *e, obj *ro)
{
	if (!exists(e, "clock"))
		return 3;
	return ro->start > now() ? 5 : 9;
}

/* out[0] = new <cls>(handle, own) */
static void wrap(JNIEnv *e, jobjectArray out, const char *cls, obj *o, jboolean own)
{
	jclass c = (*e)->FindClass(e, cls);
	(*e)->SetObjectArrayElement(e, out, 0,
		(*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(JZ)V"), (jlong)(intptr_t)o, own));
}

static jint new_stream(JNIEnv *e, jobjectArray out, int kind, obj *from)
{
	obj *s = calloc(1, sizeof *s);
	if (from)
		*s = *from;
	s->kind = kind;
	wrap(e, out, PKG "IDxCoreImportStream", s, JNI_TRUE);
	return OK;
}

/* Client */

JNIEXPORT jint FN(DxDrmCoreClient_1Get)(JNIEnv *e, jclass c, jobjectArray out)
{
	wrap(e, out, PKG "IDxDrmCoreClient", &client, JNI_FALSE);
	return OK;
}

JNIEXPORT jboolean FN(IDxDrmCoreClient_1IsDeletePersonalizationUponStartup)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean FN(IDxDrmCoreClient_1IsDeletePlayReadyStoreUponStartup)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return JNI_FALSE;
}

JNIEXPORT jint FN(IDxDrmCoreClient_1ProvisioningVerify)(JNIEnv *e, jclass c, jlong h, jobject o, jint scheme, jbyteArray b, jlong n)
{
	return exists(e, "personalized") ? OK : VERIFICATION_FAILURE;
}

JNIEXPORT jint FN(IDxDrmCoreClient_1ProvisioningDelete)(JNIEnv *e, jclass c, jlong h, jobject o, jint scheme, jbyteArray b, jlong n)
{
	drop(e, "personalized");
	return OK;
}

/* EDxAsset mask: 0x0800 secure clock, 0x2000 PlayReady provisioning, 0x4000 PlayReady store */
JNIEXPORT jint FN(IDxDrmCoreClient_1DeleteAssets)(JNIEnv *e, jclass c, jlong h, jobject o, jlong mask)
{
	if (mask & 0x0800)
		drop(e, "clock");
	if (mask & 0x2000)
		drop(e, "personalized");
	if (mask & 0x4000)
		drop(e, "rights");
	return OK;
}

JNIEXPORT jboolean FN(DxDrmVersion_1GetVersion)(JNIEnv *e, jclass c, jobject sb)
{
	jclass k = (*e)->GetObjectClass(e, sb);
	(*e)->CallObjectMethod(e, sb, (*e)->GetMethodID(e, k, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;"),
		(*e)->NewStringUTF(e, "DxDrmDlcCore stand-in 1.0"));
	return JNI_TRUE;
}

JNIEXPORT jint FN(IDxDrmCoreClient_1SynchronizeDrmTime)(JNIEnv *e, jclass c, jlong h, jobject o, jobjectArray out, jint scheme)
{
	return new_stream(e, out, CLOCK, NULL);
}

/* Personalization */

JNIEXPORT jlong FN(new_1CDxPersClientAPI)(JNIEnv *e, jclass c)
{
	return (jlong)(intptr_t)&client;
}

JNIEXPORT void FN(delete_1CDxPersClientAPI)(JNIEnv *e, jclass c, jlong h)
{
}

JNIEXPORT jint FN(CDxPersClientAPI_1CreateImportStream)(JNIEnv *e, jclass c, jlong h, jobject o,
	jstring appVersion, jstring sessionId, jstring url, jobjectArray out)
{
	return new_stream(e, out, PERSONALIZE, NULL);
}

/* Import stream: completes in Finish, with no HTTP request, browser URL or user message. */

JNIEXPORT jint FN(IDxCoreImportStream_1Finish)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	obj *s = O(h);
	char tag[340], p[1200];
	FILE *f;
	if (s->kind == PERSONALIZE)
		touch(e, "personalized");
	else if (s->kind == CLOCK)
		touch(e, "clock");
	else {
		snprintf(tag, sizeof tag, "<ContentID>%s</ContentID>", s->cid);
		if (!strstr(s->data, tag))
			return CANNOT_ACQUIRE_RIGHTS;
		f = fopen(path(e, "rights", p), "a");
		fprintf(f, "%s %lld\n", s->cid, now());
		fclose(f);
	}
	return OK;
}

JNIEXPORT jboolean FN(IDxCoreImportStream_1HasBrowserUrl)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean FN(IDxCoreImportStream_1HasUserNotification)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return JNI_FALSE;
}

JNIEXPORT void FN(delete_1IDxCoreImportStream)(JNIEnv *e, jclass c, jlong h)
{
	free(O(h));
}

/* Content and rights */

JNIEXPORT jint FN(IDxDrmCoreClient_1OpenDrmContentByName_1_1SWIG_10)(JNIEnv *e, jclass c, jlong h, jobject o,
	jobjectArray out, jstring name, jint mode)
{
	obj *x = calloc(1, sizeof *x);
	int st = open_content(e, name, x->cid);
	if (st != OK) {
		free(x);
		return st;
	}
	wrap(e, out, PKG "IDxDrmCoreContent", x, JNI_TRUE);
	return OK;
}

JNIEXPORT void FN(delete_1IDxDrmCoreContent)(JNIEnv *e, jclass c, jlong h)
{
	free(O(h));
}

/* EDxTextAttribute 44 = DX_ATTR_CUSTOM_DATA; the other attributes are accepted and unused. */
JNIEXPORT jint FN(IDxDrmCoreContent_1SetTextAttribute_1_1SWIG_10)(JNIEnv *e, jclass c, jlong h, jobject o,
	jint attr, jstring value, jstring locale, jlong id)
{
	const char *v;
	if (attr == 44) {
		v = (*e)->GetStringUTFChars(e, value, NULL);
		snprintf(O(h)->data, sizeof O(h)->data, "%s", v);
		(*e)->ReleaseStringUTFChars(e, value, v);
	}
	return OK;
}

JNIEXPORT jint FN(IDxDrmCoreContent_1StartRightsAcquisition_1_1SWIG_11)(JNIEnv *e, jclass c, jlong h, jobject o,
	jobjectArray out, jint method)
{
	return new_stream(e, out, ACQUIRE, O(h));
}

JNIEXPORT jint FN(IDxDrmCoreContent_1PrepareForROIteration)(JNIEnv *e, jclass c, jlong h, jobject o, jint mode, jlongArray count)
{
	jlong n;
	O(h)->start = find_right(e, O(h)->cid);
	n = O(h)->start >= 0;
	(*e)->SetLongArrayRegion(e, count, 0, 1, &n);
	return OK;
}

JNIEXPORT jlong FN(IDxDrmCoreContent_1GetRO)(JNIEnv *e, jclass c, jlong h, jobject o, jlong index)
{
	return h;
}

JNIEXPORT jint FN(IDxDrmCoreContent_1DeleteRights)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	char p[1200], q[1210], id[300];
	long long t;
	FILE *f = fopen(path(e, "rights", p), "r"), *g;
	if (!f)
		return OK;
	snprintf(q, sizeof q, "%s.new", p);
	g = fopen(q, "w");
	while (fscanf(f, "%299s %lld", id, &t) == 2)
		if (strcmp(id, O(h)->cid))
			fprintf(g, "%s %lld\n", id, t);
	fclose(f);
	fclose(g);
	rename(q, p);
	return OK;
}

/* A granted right: play, time constraint starting at acquisition, no end, no counts. */
#define RO_LONG(name, value) \
	JNIEXPORT jlong FN(IDxRightsObject_1##name)(JNIEnv *e, jclass c, jlong h, jobject o) { return value; }
RO_LONG(Permissions, 1)
RO_LONG(Constraints, 4)
RO_LONG(InitialCount, 0xFFFFFFFFLL)
RO_LONG(CountLeft, 0xFFFFFFFFLL)
RO_LONG(InitialTimedCount, 0xFFFFFFFFLL)
RO_LONG(TimedCountLeft, 0xFFFFFFFFLL)
RO_LONG(TimedCountTimer, 0xFFFFFFFFLL)
RO_LONG(IntervalPeriodInSeconds, 0xFFFFFFFFLL)
RO_LONG(InitialAccumulatedSeconds, 0xFFFFFFFFLL)
RO_LONG(AccumulatedSecondsLeft, 0xFFFFFFFFLL)
RO_LONG(GetNumOfIndividualValues, 0)

JNIEXPORT jobject FN(IDxRightsObject_1StartTime)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	jclass d = (*e)->FindClass(e, "java/util/Date");
	return (*e)->NewObject(e, d, (*e)->GetMethodID(e, d, "<init>", "(J)V"), (jlong)O(h)->start);
}

JNIEXPORT jobject FN(IDxRightsObject_1EndTime)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return NULL;
}

JNIEXPORT jint FN(IDxRightsObject_1GetUseRestriction)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return 0;
}

JNIEXPORT jboolean FN(IDxRightsObject_1IsStateful)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return JNI_FALSE;
}

JNIEXPORT jint FN(IDxRightsObject_1GetStatus_1_1SWIG_11)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return ro_status(e, O(h));
}

/* verifyRights: content flag 512 = rights valid */
JNIEXPORT jint FN(IDxDrmCoreClient_1GetContentFlags)(JNIEnv *e, jclass c, jlong h, jobject o,
	jstring name, jlong query, jlongArray flags, jlong n)
{
	obj x;
	jlong v;
	int st = open_content(e, name, x.cid);
	if (st != OK)
		return st;
	x.start = find_right(e, x.cid);
	v = x.start >= 0 && ro_status(e, &x) == 9 ? (query & 512) : 0;
	(*e)->SetLongArrayRegion(e, flags, 0, 1, &v);
	return OK;
}

/* isDrmContent: scheme[0] = DX_SCHEME_PLAYREADY (4) */
JNIEXPORT jint FN(IDxDrmCoreClient_1IsDrmContentByFileName)(JNIEnv *e, jclass c, jlong h, jobject o, jstring name,
	jobjectArray scheme, jobject kid, jobject la, jobjectArray rights, jobjectArray type)
{
	char cid[300];
	jclass k;
	int st = open_content(e, name, cid);
	if (st != OK)
		return st;
	k = (*e)->FindClass(e, PKG "EDxDrmScheme");
	(*e)->SetObjectArrayElement(e, scheme, 0, (*e)->CallStaticObjectMethod(e, k,
		(*e)->GetStaticMethodID(e, k, "swigToEnum", "(I)L" PKG "EDxDrmScheme;"), 4));
	return OK;
}

/* getDeviceID: this stand-in has no hardware-bound data, which the Java side documents as null. */
JNIEXPORT jstring JNICALL Java_com_brivolor_drmdlc_api_DxNativeSpUtils_GetDeviceUniqueID(JNIEnv *e, jclass c)
{
	return NULL;
}

/* Output protection (OPL): players are accepted, events are not acted on. */

JNIEXPORT jint FN(DxOplController_1RegisterPlayer)(JNIEnv *e, jclass c, jstring player)
{
	return OK;
}

JNIEXPORT jint FN(DxOplController_1UnregisterPlayer)(JNIEnv *e, jclass c, jstring player)
{
	return OK;
}

JNIEXPORT jint FN(DxOplController_1SetEventKey)(JNIEnv *e, jclass c, jstring action, jstring key)
{
	return OK;
}

/* com.brivolor.vodx.VODXPlayerImpl: the engine needs no native set-up here. */

JNIEXPORT jint JNICALL Java_com_brivolor_vodx_VODXPlayerImpl_init(JNIEnv *e, jclass c, jstring libPath)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_brivolor_vodx_VODXPlayerImpl_onPlaybackStop(JNIEnv *e, jclass c)
{
}
