/*
 * Stand-in for the DRM core native library libDxDrmDlcCore (the PlayReady client behind
 * com.brivolor.drmdlc.api.DxDrmCoreJNI and DxNativeSpUtils), plus the two natives of
 * com.brivolor.vodx.VODXPlayerImpl. Only the natives the paths of the app and of the library's
 * public API reach are here.
 * Protected content is a file starting with the line "DXDRM1 <contentID> <licence URL>",
 * as the backend replacement serves it; a header without the URL is read too (its rights then come
 * only from a silent URL). Other files are not recognised.
 * Personalization and rights acquisition go to their servers through the library's own HTTP code:
 * their streams answer the first Finish with DX_HTTP_REQUEST_IS_AVAILABLE and hand out an
 * IDxHttpRequest (the stream itself), a POST with the body
 *   <Personalization><DeviceID>id</DeviceID><AppVersion>v</AppVersion><SessionID>s</SessionID></Personalization>
 * to the URL given to performPersonalization, or
 *   <LicenceRequest><DeviceID>id</DeviceID><Content>contentID</Content>custom data</LicenceRequest>
 * to the silent URL if one was set, else to the file's licence URL (id is the device id, values go
 * as given). The library sends it, passes the HTTP status to HandleHTTPResult (anything but 200 is a
 * refusal) and feeds the reply back through AddBuffer; the next Finish succeeds only on the reply
 * <Personalized><DeviceID>id</DeviceID></Personalized>, or
 * <Licence><DeviceID>id</DeviceID><Content>contentID</Content></Licence>. The clock and content
 * import streams complete locally.
 * State is kept in the app's private folder app_DxDrm (Context.getDir("DxDrm"), where the Java side
 * writes DxDrmConfig.txt), found through the current Application since no call passes a path:
 *   personalized  exists once a personalization server accepted this device;
 *   clock         exists once the secure clock was synchronized;
 *   rights        one line "<contentID> <start ms>" per right a licence server granted this device.
 *   whitelist     the white list's entries, one a line.
 * Handles are malloc'd structs; a rights object handle is the handle of its content.
 * A protected file opened for reading (IDxDrmCoreFile) gives the bytes after its header line, and
 * only once the PLAY intent was set while the file has a valid right.
 * An import stream takes protected content only and writes it to its destination file.
 * The device id is the device's ANDROID_ID.
 * The block at the end holds the challenges, the white list, local personalization and what an
 * import from a buffer or a URL needs beyond a file's (the expected size, a suggested file name).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/time.h>

#define FN(name) JNICALL Java_com_brivolor_drmdlc_api_DxDrmCoreJNI_##name
#define PKG "com/brivolor/drmdlc/api/"

/* EDxDrmStatus codes */
#define OK 0
#define NO_RIGHTS 1
#define FILE_ACCESS 14
#define NOT_RECOGNIZED 16
#define INVALID_FORMAT 22
#define DEST_FILE_NAME_REQUIRED 24
#define CANNOT_ACQUIRE_RIGHTS 36
#define VERIFICATION_FAILURE 45

enum { PERSONALIZE = 1, ACQUIRE, CLOCK, IMPORT };

/* A content or file, or an import stream (kind set), or a rights object (the content itself), or a
 * challenge. */
typedef struct {
	int kind;
	char cid[300];
	char data[2048];	/* custom data; an import's destination; a challenge */
	long long start;
	FILE *f;		/* a file's content; an import's output */
	long n;			/* a file's header length; bytes imported */
	int play;
	char name[1200];	/* a content's or file's path; an import's mime type */
	long long size;		/* an import's expected size, -1 while unknown */
	char url[1024];		/* a content's or stream's server URL */
	char msg[4096];		/* a stream's request body, then the server's reply */
	long len, at;		/* its length; the body's read position */
	int sent;		/* the request was asked for */
} obj;

static obj client;

static obj *O(jlong h) { return (obj *)(intptr_t)h; }

static long long now(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

static jobject application(JNIEnv *e)
{
	jclass at = (*e)->FindClass(e, "android/app/ActivityThread");
	return (*e)->CallStaticObjectMethod(e, at,
		(*e)->GetStaticMethodID(e, at, "currentApplication", "()Landroid/app/Application;"));
}

/* A Java string ("" for null) copied into buf. */
static char *text(JNIEnv *e, jstring s, char *buf, size_t n)
{
	const char *c;
	buf[0] = 0;
	if (s) {
		c = (*e)->GetStringUTFChars(e, s, NULL);
		snprintf(buf, n, "%s", c);
		(*e)->ReleaseStringUTFChars(e, s, c);
	}
	return buf;
}

/* Appends s to a StringBuffer. */
static void append(JNIEnv *e, jobject sb, const char *s)
{
	(*e)->CallObjectMethod(e, sb, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, sb), "append",
		"(Ljava/lang/String;)Ljava/lang/StringBuffer;"), (*e)->NewStringUTF(e, s));
}

/* <app data>/app_DxDrm/<name> */
static char *path(JNIEnv *e, const char *name, char *buf)
{
	char d[1200];
	jobject app = application(e);
	jobject dir = (*e)->CallObjectMethod(e, app, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, app),
		"getDir", "(Ljava/lang/String;I)Ljava/io/File;"), (*e)->NewStringUTF(e, "DxDrm"), 0);
	jstring s = (*e)->CallObjectMethod(e, dir, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, dir),
		"getPath", "()Ljava/lang/String;"));
	snprintf(buf, 1200, "%s/%s", text(e, s, d, sizeof d), name);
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

/* Rewrites the state file name without its lines whose text up to one of the characters in end is key. */
static void drop_lines(JNIEnv *e, const char *name, const char *key, const char *end)
{
	char p[1200], q[1210], line[2048];
	size_t n = strlen(key);
	FILE *f = fopen(path(e, name, p), "r"), *g;
	if (!f)
		return;
	snprintf(q, sizeof q, "%s.new", p);
	g = fopen(q, "w");
	while (fgets(line, sizeof line, f))
		if (strncmp(line, key, n) || !strchr(end, line[n]))
			fputs(line, g);
	fclose(f);
	fclose(g);
	rename(q, p);
}

/* Reads a header line of n bytes: NOT_RECOGNIZED unless it starts with "DXDRM1 ", else OK with the
 * content id (up to a space or the line's end) in cid (300 bytes, as every cid) and, with url, the rest of
 * the line (the licence URL, "" when it names none). */
static int parse_header(const char *line, size_t n, char *cid, char *url, size_t un)
{
	size_t i = 7, j;
	if (n < 7 || memcmp(line, "DXDRM1 ", 7))
		return NOT_RECOGNIZED;
	while (i < n && !strchr(" \r\n", line[i]))
		i++;
	snprintf(cid, 300, "%.*s", (int)(i - 7), line + 7);
	if (url) {
		i += i < n && line[i] == ' ';
		for (j = i; j < n && !strchr("\r\n", line[j]); j++)
			;
		snprintf(url, un, "%.*s", (int)(j - i), line + i);
	}
	return OK;
}

/* Reads the header line of a file: OK with the content id (and, with url, the licence URL), FILE_ACCESS,
 * NOT_RECOGNIZED, or INVALID_FORMAT for a header without a content id. With kept, the file is left
 * open there, after its header line. */
static int open_file(JNIEnv *e, jstring name, char *cid, char *url, size_t un, FILE **kept)
{
	char p[1200], line[1400] = "";
	FILE *f = fopen(text(e, name, p, sizeof p), "rb");
	int st;
	if (!f)
		return FILE_ACCESS;
	fgets(line, sizeof line, f);
	if (kept)
		*kept = f;
	else
		fclose(f);
	st = parse_header(line, strlen(line), cid, url, un);
	return st != OK || cid[0] ? st : INVALID_FORMAT;
}

static int open_content(JNIEnv *e, jstring name, char *cid)
{
	return open_file(e, name, cid, NULL, 0, NULL);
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
	append(e, sb, "DxDrmDlcCore stand-in 1.0");
	return JNI_TRUE;
}

JNIEXPORT jint FN(IDxDrmCoreClient_1SynchronizeDrmTime)(JNIEnv *e, jclass c, jlong h, jobject o, jobjectArray out, jint scheme)
{
	return new_stream(e, out, CLOCK, NULL);
}

/* Server work: the personalization and rights-acquisition streams and their HTTP request. */

#define HTTP_REQUEST_IS_AVAILABLE 32
#define PERS_INVALID_MESSAGE 52
#define PERS_SERVER_ERROR 53

JNIEXPORT jstring JNICALL Java_com_brivolor_drmdlc_api_DxNativeSpUtils_GetDeviceUniqueID(JNIEnv *e, jclass c);

/* Finish of a server stream: the first asks for its request to be sent, the next ends it by the reply. */
static int answered(JNIEnv *e, obj *s)
{
	char id[300], want[700], p[1200];
	FILE *f;
	text(e, Java_com_brivolor_drmdlc_api_DxNativeSpUtils_GetDeviceUniqueID(e, NULL), id, sizeof id);
	if (!s->sent) {
		if (s->kind == ACQUIRE && !s->url[0])
			return CANNOT_ACQUIRE_RIGHTS;
		if (s->kind == PERSONALIZE)
			snprintf(s->msg, sizeof s->msg, "<Personalization><DeviceID>%s</DeviceID>%s</Personalization>", id, s->data);
		else
			snprintf(s->msg, sizeof s->msg, "<LicenceRequest><DeviceID>%s</DeviceID><Content>%s</Content>%s</LicenceRequest>",
				id, s->cid, s->data);
		s->len = strlen(s->msg);
		s->sent = 1;
		return HTTP_REQUEST_IS_AVAILABLE;
	}
	s->msg[s->len] = 0;
	if (s->kind == PERSONALIZE) {
		snprintf(want, sizeof want, "<Personalized><DeviceID>%s</DeviceID></Personalized>", id);
		if (strcmp(s->msg, want))
			return PERS_INVALID_MESSAGE;
		touch(e, "personalized");
		return OK;
	}
	snprintf(want, sizeof want, "<Licence><DeviceID>%s</DeviceID><Content>%s</Content></Licence>", id, s->cid);
	if (strcmp(s->msg, want))
		return CANNOT_ACQUIRE_RIGHTS;
	f = fopen(path(e, "rights", p), "a");
	fprintf(f, "%s %lld\n", s->cid, now());
	fclose(f);
	return OK;
}

/* AddBuffer of a server stream: the reply, kept up to the size of msg. */
static int reply(JNIEnv *e, obj *s, jbyteArray buf, jlong len, jlongArray consumed)
{
	jlong room = sizeof s->msg - 1 - s->len, n = len < room ? len : room;
	(*e)->GetByteArrayRegion(e, buf, 0, (jsize)n, (jbyte *)s->msg + s->len);
	s->len += n;
	s->n += len;
	(*e)->SetLongArrayRegion(e, consumed, 0, 1, &len);
	return OK;
}

JNIEXPORT jint FN(IDxCoreImportStream_1GetHTTPRequest)(JNIEnv *e, jclass c, jlong h, jobject o, jobjectArray out)
{
	wrap(e, out, PKG "IDxHttpRequest", O(h), JNI_FALSE);
	return OK;
}

/* Anything but 200 is the server's refusal; a 200 reply is not handled here but fed back. */
JNIEXPORT jint FN(IDxCoreImportStream_1HandleHTTPResult)(JNIEnv *e, jclass c, jlong h, jobject o, jlong status, jbooleanArray handled)
{
	jboolean no = JNI_FALSE;
	(*e)->SetBooleanArrayRegion(e, handled, 0, 1, &no);
	O(h)->len = 0;
	if (status != 200)
		return O(h)->kind == PERSONALIZE ? PERS_SERVER_ERROR : CANNOT_ACQUIRE_RIGHTS;
	return OK;
}

/* EDxHttpMethod 1 = DX_HTTP_METHOD_POST */
JNIEXPORT jint FN(IDxHttpRequest_1GetHttpMethod)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return 1;
}

JNIEXPORT jstring FN(IDxHttpRequest_1GetHttpUrl)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return (*e)->NewStringUTF(e, O(h)->url);
}

JNIEXPORT jlong FN(IDxHttpRequest_1GetNumOfHttpHeaders)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return 1;
}

JNIEXPORT jint FN(IDxHttpRequest_1GetHttpHeader)(JNIEnv *e, jclass c, jlong h, jobject o, jlong i, jobject name, jobject value)
{
	if (i != 0)
		return INVALID_FORMAT;
	append(e, name, "Content-Type");
	append(e, value, "text/xml; charset=utf-8");
	return OK;
}

JNIEXPORT jlong FN(IDxHttpRequest_1GetHttpBodySize)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return O(h)->len;
}

JNIEXPORT jint FN(IDxHttpRequest_1RestartHttpBody)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	O(h)->at = 0;
	return OK;
}

JNIEXPORT jint FN(IDxHttpRequest_1ReadHttpBody)(JNIEnv *e, jclass c, jlong h, jobject o, jbyteArray body)
{
	obj *s = O(h);
	jsize n = (*e)->GetArrayLength(e, body);
	if (n > s->len - s->at)
		n = s->len - s->at;
	(*e)->SetByteArrayRegion(e, body, 0, n, (jbyte *)s->msg + s->at);
	s->at += n;
	return OK;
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
	obj s = { 0 };
	char v[300], id[1000];
	snprintf(s.data, sizeof s.data, "<AppVersion>%s</AppVersion><SessionID>%s</SessionID>",
		text(e, appVersion, v, sizeof v), text(e, sessionId, id, sizeof id));
	text(e, url, s.url, sizeof s.url);
	return new_stream(e, out, PERSONALIZE, &s);
}

/* Import stream: the server streams ask for their HTTP request in Finish; no browser URL or user message. */

JNIEXPORT jint FN(IDxCoreImportStream_1Finish)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	obj *s = O(h);
	char p[1200];
	if (s->kind == PERSONALIZE || s->kind == ACQUIRE)
		return answered(e, s);
	if (s->kind == CLOCK)
		touch(e, "clock");
	else if (s->kind == IMPORT) {
		if (s->f) {
			fclose(s->f);
			s->f = NULL;
			snprintf(p, sizeof p, "%s.import", s->data);
			rename(p, s->data);
		}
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

/* Import of a DRM object (importDrmObject): protected content, stored at its destination. */

JNIEXPORT jint FN(IDxDrmCoreClient_1DetectMimeType)(JNIEnv *e, jclass c, jlong h, jobject o,
	jbyteArray head, jlong len, jobject mime, jlongArray processed)
{
	char b[7];
	if (len < 7)
		return NOT_RECOGNIZED;
	(*e)->GetByteArrayRegion(e, head, 0, 7, (jbyte *)b);
	if (memcmp(b, "DXDRM1 ", 7))
		return NOT_RECOGNIZED;
	append(e, mime, "video/vnd.ms-playready.media.pyv");
	return OK;
}

JNIEXPORT jint FN(IDxDrmCoreClient_1CreateImportStream)(JNIEnv *e, jclass c, jlong h, jobject o, jobjectArray out, jstring mime)
{
	obj x = { .size = -1 };
	text(e, mime, x.name, sizeof x.name);
	return new_stream(e, out, IMPORT, &x);
}

JNIEXPORT jint FN(IDxCoreImportStream_1SetDataItem)(JNIEnv *e, jclass c, jlong h, jobject o, jstring name, jstring value)
{
	return OK;
}

/* Content-Length gives the expected size. */
JNIEXPORT jint FN(IDxCoreImportStream_1AddHTTPHeader)(JNIEnv *e, jclass c, jlong h, jobject o, jstring name, jstring value)
{
	char n[300], v[300];
	if (!strcasecmp(text(e, name, n, sizeof n), "Content-Length"))
		O(h)->size = atoll(text(e, value, v, sizeof v));
	return OK;
}

JNIEXPORT jint FN(IDxCoreImportStream_1SetDestinationFile)(JNIEnv *e, jclass c, jlong h, jobject o, jstring name)
{
	text(e, name, O(h)->data, sizeof O(h)->data);
	return OK;
}

/* The data goes to <destination>.import, which Finish renames, so a file may be imported onto itself.
 * Protected content without a destination asks for one, named after its content id. */
JNIEXPORT jint FN(IDxCoreImportStream_1AddBuffer)(JNIEnv *e, jclass c, jlong h, jobject o, jbyteArray buf, jlong len, jlongArray consumed)
{
	obj *s = O(h);
	char p[2060];
	jbyte *b;
	if (s->kind != IMPORT)
		return reply(e, s, buf, len, consumed);
	b = (*e)->GetByteArrayElements(e, buf, NULL);
	if (!s->f && parse_header((char *)b, len, s->cid, NULL, 0) != OK) {
		(*e)->ReleaseByteArrayElements(e, buf, b, JNI_ABORT);
		return NOT_RECOGNIZED;
	}
	if (!s->data[0]) {
		(*e)->ReleaseByteArrayElements(e, buf, b, JNI_ABORT);
		return DEST_FILE_NAME_REQUIRED;
	}
	if (!s->f) {
		snprintf(p, sizeof p, "%s.import", s->data);
		s->f = fopen(p, "wb");
	}
	fwrite(b, 1, len, s->f);
	s->n += len;
	(*e)->ReleaseByteArrayElements(e, buf, b, JNI_ABORT);
	(*e)->SetLongArrayRegion(e, consumed, 0, 1, &len);
	return OK;
}

JNIEXPORT jlong FN(IDxCoreImportStream_1GetProgress)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return O(h)->n;
}

/* EDxTextAttribute 1 and 2, an import's content and file mime types: the type it was created with.
 * No other text attributes are kept. */
JNIEXPORT jstring FN(IDxCoreImportStream_1GetTextAttribute)(JNIEnv *e, jclass c, jlong h, jobject o, jint attr)
{
	if (O(h)->kind == IMPORT && (attr == 1 || attr == 2) && O(h)->name[0])
		return (*e)->NewStringUTF(e, O(h)->name);
	return NULL;
}

/* Content and rights */

JNIEXPORT jint FN(IDxDrmCoreClient_1OpenDrmContentByName_1_1SWIG_10)(JNIEnv *e, jclass c, jlong h, jobject o,
	jobjectArray out, jstring name, jint mode)
{
	obj *x = calloc(1, sizeof *x);
	int st = open_file(e, name, x->cid, x->url, sizeof x->url, NULL);
	if (st != OK) {
		free(x);
		return st;
	}
	text(e, name, x->name, sizeof x->name);
	wrap(e, out, PKG "IDxDrmCoreContent", x, JNI_TRUE);
	return OK;
}

JNIEXPORT void FN(delete_1IDxDrmCoreContent)(JNIEnv *e, jclass c, jlong h)
{
	free(O(h));
}

/* A protected file read by the web server (DxPlayReadyStreamedConverter through DxDrmFile). */

JNIEXPORT jint FN(IDxDrmCoreClient_1OpenDrmFileByName_1_1SWIG_11)(JNIEnv *e, jclass c, jlong h, jobject o,
	jobjectArray out, jstring name)
{
	obj *x = calloc(1, sizeof *x);
	int st = open_file(e, name, x->cid, NULL, 0, &x->f);
	if (st != OK) {
		if (x->f)
			fclose(x->f);
		free(x);
		return st;
	}
	x->n = ftell(x->f);
	text(e, name, x->name, sizeof x->name);
	wrap(e, out, PKG "IDxDrmCoreFile", x, JNI_TRUE);
	return OK;
}

JNIEXPORT jlong FN(IDxDrmCoreFile_1SWIGUpcast)(JNIEnv *e, jclass c, jlong h)
{
	return h;
}

JNIEXPORT void FN(delete_1IDxDrmCoreFile)(JNIEnv *e, jclass c, jlong h)
{
	fclose(O(h)->f);
	free(O(h));
}

JNIEXPORT jstring FN(IDxDrmCoreContent_1GetFileName)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return (*e)->NewStringUTF(e, O(h)->name);
}

/* EDxIntent 1 = DX_INTENT_PLAY: allowed while the content has a valid right. */
JNIEXPORT jint FN(IDxDrmCoreContent_1SetIntent)(JNIEnv *e, jclass c, jlong h, jobject o, jint intent)
{
	obj *x = O(h);
	x->start = find_right(e, x->cid);
	x->play = intent == 1 && x->start >= 0 && ro_status(e, x) == 9;
	return x->play ? OK : NO_RIGHTS;
}

JNIEXPORT jint FN(IDxDrmCoreContent_1HandleConsumptionEvent)(JNIEnv *e, jclass c, jlong h, jobject o, jint event)
{
	return OK;
}

JNIEXPORT jint FN(IDxDrmCoreFile_1GetContentSize)(JNIEnv *e, jclass c, jlong h, jobject o, jlongArray size)
{
	obj *x = O(h);
	long at = ftell(x->f);
	jlong n;
	fseek(x->f, 0, SEEK_END);
	n = ftell(x->f) - x->n;
	fseek(x->f, at, SEEK_SET);
	(*e)->SetLongArrayRegion(e, size, 0, 1, &n);
	return OK;
}

/* EDxContentSeek SET, CUR, END match SEEK_SET, SEEK_CUR, SEEK_END; positions start after the header. */
JNIEXPORT jint FN(IDxDrmCoreFile_1Seek)(JNIEnv *e, jclass c, jlong h, jobject o, jint offset, jint origin)
{
	fseek(O(h)->f, offset + (origin == SEEK_SET ? O(h)->n : 0), origin);
	return OK;
}

JNIEXPORT jint FN(IDxDrmCoreFile_1Read)(JNIEnv *e, jclass c, jlong h, jobject o, jbyteArray buf)
{
	jsize len = (*e)->GetArrayLength(e, buf);
	jbyte *b;
	if (!O(h)->play)
		return NO_RIGHTS;
	b = (*e)->GetByteArrayElements(e, buf, NULL);
	fread(b, 1, len, O(h)->f);
	(*e)->ReleaseByteArrayElements(e, buf, b, 0);
	return OK;
}

/* As feof: set once a read came short. */
JNIEXPORT jboolean FN(IDxDrmCoreFile_1IsEof)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return feof(O(h)->f) != 0;
}

/* EDxTextAttribute 44 = DX_ATTR_CUSTOM_DATA, 17 = DX_ATTR_SILENT_URL (used instead of the file's licence URL);
 * the other attributes are accepted and unused. */
JNIEXPORT jint FN(IDxDrmCoreContent_1SetTextAttribute_1_1SWIG_10)(JNIEnv *e, jclass c, jlong h, jobject o,
	jint attr, jstring value, jstring locale, jlong id)
{
	if (attr == 44) {
		text(e, value, O(h)->data, sizeof O(h)->data);
	} else if (attr == 17) {
		text(e, value, O(h)->url, sizeof O(h)->url);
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
	drop_lines(e, "rights", O(h)->cid, " ");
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

/* getDeviceID: the device's Settings.Secure.ANDROID_ID (null when it has none). */
JNIEXPORT jstring JNICALL Java_com_brivolor_drmdlc_api_DxNativeSpUtils_GetDeviceUniqueID(JNIEnv *e, jclass c)
{
	jobject app = application(e);
	jobject cr = (*e)->CallObjectMethod(e, app, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, app),
		"getContentResolver", "()Landroid/content/ContentResolver;"));
	jclass k = (*e)->FindClass(e, "android/provider/Settings$Secure");
	return (*e)->CallStaticObjectMethod(e, k, (*e)->GetStaticMethodID(e, k, "getString",
		"(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;"), cr, (*e)->NewStringUTF(e, "android_id"));
}

/* Output protection (OPL): players are accepted; of the output events, only a plugged analog TV out
 * matters: it cannot carry protected pictures, so the players are told DX_OPL_STOP_PLAY (1). */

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
	char a[300], k[300];
	jclass r;
	if (strstr(text(e, action, a, sizeof a), "TVOUT_PLUG") && strstr(text(e, key, k, sizeof k), "state=1")) {
		r = (*e)->FindClass(e, PKG "DxBroadcastReceiver");
		(*e)->CallStaticVoidMethod(e, r, (*e)->GetStaticMethodID(e, r, "OPLEventReceived", "(III)V"), 1, 0, 1);
	}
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

/* Import from a buffer or a URL: no destination is given, so the library asks for the expected
 * size and a suggested name (the content id read from the data's header) to make one. */

JNIEXPORT jlong FN(IDxCoreImportStream_1GetExpectedSize)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return O(h)->size;
}

JNIEXPORT jstring FN(IDxCoreImportStream_1GetTextAttributeByName)(JNIEnv *e, jclass c, jlong h, jobject o, jstring name)
{
	char n[300];
	return !strcmp(text(e, name, n, sizeof n), "SuggestedFileName") && O(h)->kind == IMPORT && O(h)->cid[0] ? (*e)->NewStringUTF(e, O(h)->cid) : NULL;
}

/* The one DRM mime type: that of protected content (DetectMimeType, the library's
 * DX_PLAYREADY_VIDEO_MIME_TYPE), scheme PlayReady (4). */
JNIEXPORT jboolean FN(IDxDrmCoreClient_1IsDrmMimeType)(JNIEnv *e, jclass c, jlong h, jobject o, jstring mime, jobjectArray scheme)
{
	char m[300];
	int drm = !strcmp(text(e, mime, m, sizeof m), "video/vnd.ms-playready.media.pyv");
	jclass k = (*e)->FindClass(e, PKG "EDxDrmScheme");
	if (drm && scheme)
		(*e)->SetObjectArrayElement(e, scheme, 0, (*e)->CallStaticObjectMethod(e, k,
			(*e)->GetStaticMethodID(e, k, "swigToEnum", "(I)L" PKG "EDxDrmScheme;"), 4));
	return drm;
}

/* Challenges: a malloc'd object whose data is the challenge, an XML text naming the device (its
 * ANDROID_ID) and, for a licence, the content; a personalization challenge is Base64 encoded, as
 * DxChallenge reads it. A content that cannot be named gives no challenge (0). */

static jlong challenge(JNIEnv *e, const char *fmt, const char *arg)
{
	obj *x = calloc(1, sizeof *x);
	char id[300];
	snprintf(x->data, sizeof x->data, fmt, text(e, Java_com_brivolor_drmdlc_api_DxNativeSpUtils_GetDeviceUniqueID(e, NULL), id, sizeof id), arg);
	return (jlong)(intptr_t)x;
}

static jlong licence_challenge(JNIEnv *e, const char *cid)
{
	return cid[0] ? challenge(e, "<LicenseChallenge><DeviceID>%s</DeviceID><ContentID>%s</ContentID></LicenseChallenge>", cid) : 0;
}

/* An initiator names its content as custom data does: <ContentID>X</ContentID>. */
JNIEXPORT jlong FN(DxChallengeController_1generateChallengeFromInitiator)(JNIEnv *e, jclass c, jstring initiator)
{
	char cid[300] = "", v[2048];
	const char *t;
	if (!initiator)
		return 0;
	t = strstr(text(e, initiator, v, sizeof v), "<ContentID>");
	if (t)
		sscanf(t + 11, "%299[^<]", cid);
	return licence_challenge(e, cid);
}

JNIEXPORT jlong FN(DxChallengeController_1generateLicenseChallengeFromContent)(JNIEnv *e, jclass c, jstring file)
{
	char cid[300] = "";
	return file && open_content(e, file, cid) == OK ? licence_challenge(e, cid) : 0;
}

/* The DRM header is the file's header line, Base64 encoded (null or not Base64: no challenge). */
JNIEXPORT jlong FN(DxChallengeController_1generateLicenseChallengeFromDrmHeader)(JNIEnv *e, jclass c, jstring header)
{
	char line[307] = "", cid[300] = "";
	jclass k = (*e)->FindClass(e, "android/util/Base64");
	jbyteArray b = (*e)->CallStaticObjectMethod(e, k, (*e)->GetStaticMethodID(e, k, "decode", "(Ljava/lang/String;I)[B"), header, 0);
	jsize n;
	if ((*e)->ExceptionCheck(e)) {
		(*e)->ExceptionClear(e);
		return 0;
	}
	n = (*e)->GetArrayLength(e, b) < 306 ? (*e)->GetArrayLength(e, b) : 306;
	(*e)->GetByteArrayRegion(e, b, 0, n, (jbyte *)line);
	parse_header(line, n, cid, NULL, 0);
	return licence_challenge(e, cid);
}

JNIEXPORT jlong FN(DxChallengeController_1generateSecClockChallenge)(JNIEnv *e, jclass c)
{
	char t[24];
	snprintf(t, sizeof t, "%lld", now());
	return challenge(e, "<SecClockChallenge><DeviceID>%s</DeviceID><Time>%s</Time></SecClockChallenge>", t);
}

JNIEXPORT jlong FN(DxChallengeController_1generatePersonalizationChallenge)(JNIEnv *e, jclass c, jstring nonce, jstring url)
{
	char n[1000];
	obj *x = O(challenge(e, "<PersonalizationChallenge><DeviceID>%s</DeviceID><Nonce>%s</Nonce></PersonalizationChallenge>",
		text(e, nonce, n, sizeof n)));
	jclass k = (*e)->FindClass(e, "android/util/Base64");
	jbyteArray b = (*e)->NewByteArray(e, strlen(x->data));
	(*e)->SetByteArrayRegion(e, b, 0, strlen(x->data), (jbyte *)x->data);
	text(e, (*e)->CallStaticObjectMethod(e, k, (*e)->GetStaticMethodID(e, k, "encodeToString", "([BI)Ljava/lang/String;"), b, 2),
		x->data, sizeof x->data);
	return (jlong)(intptr_t)x;
}

JNIEXPORT jstring FN(DxChallengeController_1getChallenge)(JNIEnv *e, jclass c, jlong h)
{
	return (*e)->NewStringUTF(e, O(h)->data);
}

/* The white list: the file whitelist, one entry a line; its handle is the client's. */

JNIEXPORT jlong FN(IDxDrmCoreClient_1GetWhiteList)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	return h;
}

/* Reads the entries in order: the index of the one equal to find, or the index-th one (from 0)
 * into entry with its index; -1 when there is none. Without either (index -1), the count. */
static long whitelist(JNIEnv *e, long index, const char *find, char *entry)
{
	char p[1200];
	long n = 0;
	FILE *f = fopen(path(e, "whitelist", p), "r");
	while (f && fgets(entry, 2048, f)) {
		entry[strcspn(entry, "\n")] = 0;
		if (find ? !strcmp(entry, find) : n == index) {
			fclose(f);
			return n;
		}
		n++;
	}
	if (f)
		fclose(f);
	return find || index >= 0 ? -1 : n;
}

JNIEXPORT jboolean FN(IDxWhiteList_1Contains)(JNIEnv *e, jclass c, jlong h, jobject o, jstring url)
{
	char entry[2048], u[2048];
	return whitelist(e, -1, text(e, url, u, sizeof u), entry) >= 0;
}

JNIEXPORT jint FN(IDxWhiteList_1Add)(JNIEnv *e, jclass c, jlong h, jobject o, jstring url)
{
	char p[1200], u[2048];
	FILE *f;
	if (FN(IDxWhiteList_1Contains)(e, c, h, o, url))
		return OK;
	f = fopen(path(e, "whitelist", p), "a");
	fprintf(f, "%s\n", text(e, url, u, sizeof u));
	fclose(f);
	return OK;
}

JNIEXPORT jint FN(IDxWhiteList_1Delete)(JNIEnv *e, jclass c, jlong h, jobject o, jstring url)
{
	char u[2048];
	drop_lines(e, "whitelist", text(e, url, u, sizeof u), "\n");
	return OK;
}

JNIEXPORT jlong FN(IDxWhiteList_1GetCount)(JNIEnv *e, jclass c, jlong h, jobject o)
{
	char entry[2048];
	return whitelist(e, -1, NULL, entry);
}

JNIEXPORT jstring FN(IDxWhiteList_1GetAt)(JNIEnv *e, jclass c, jlong h, jobject o, jlong index)
{
	char entry[2048];
	return index >= 0 && whitelist(e, index, NULL, entry) == index ? (*e)->NewStringUTF(e, entry) : NULL;
}

/* Local personalization: the library has copied provisioning.dat into the folder it passes; a
 * non-empty one personalizes the device (the mark kept with the other state). */
JNIEXPORT void JNICALL Java_com_brivolor_drmdlc_api_DxDrmDlcJniWrapper_PerformLocalPersonalization(JNIEnv *e, jclass c, jstring folder)
{
	char p[1200], d[1100];
	FILE *f;
	snprintf(p, sizeof p, "%s/provisioning.dat", text(e, folder, d, sizeof d));
	f = fopen(p, "rb");
	if (f && fgetc(f) != EOF)
		touch(e, "personalized");
	if (f)
		fclose(f);
}
