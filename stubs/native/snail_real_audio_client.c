/* Plain stand-in for the maker's native voice library (snail_real_audio_client): no server, no device; it keeps what it is handed and answers from that. */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define SLOTS 64
#define MAXMSG 256
#define PING_PORT "80"	/* the TCP port that IO_Ping knocks on; a refusal is an answer too */
#define PING_WAIT_MS 1000	/* how long one knock waits for an answer */

/* event numbers as eEventType has them; 0 is the main-thread call */
enum { EVT_LOGIN = 1, EVT_LOGOUT = 2, EVT_MSG_RECV_MESSAGE = 3, EVT_MSG_RECV_MSGLIST = 4 };

/* begin of speech, as AudioToText.eSTTBeginofSpeech */
#define STT_BEGIN_OF_SPEECH 16

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	jvm = vm;
	return JNI_VERSION_1_6;
}

/* ---- AudioToText: what each native instance was handed ---- */

struct stt {
	int used;
	jlong inst;
	int status;
	int listening;	/* begin of speech seen, no result yet */
	void *buf;
	jlong cap;
	char *result;
};
static struct stt stts[SLOTS];

static struct stt *stt_of(jlong inst) {
	struct stt *s = NULL;
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && !s; i++)
		if (stts[i].used && stts[i].inst == inst)
			s = &stts[i];
	for (i = 0; i < SLOTS && !s; i++)
		if (!stts[i].used) {
			s = &stts[i];
			s->used = 1;
			s->inst = inst;
		}
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT void JNICALL Java_com_snail_audio_AudioToText_UpdateStatus(JNIEnv *env, jobject self, jlong inst, jint code) {
	struct stt *s = stt_of(inst);
	if (!s)
		return;
	s->status = code;
	if (code == STT_BEGIN_OF_SPEECH)
		s->listening = 1;
}

JNIEXPORT jint JNICALL Java_com_snail_audio_AudioToText_NeedMoreSpeechData(JNIEnv *env, jobject self, jlong inst) {
	struct stt *s = stt_of(inst);
	return s && s->listening;
}

JNIEXPORT void JNICALL Java_com_snail_audio_AudioToText_CacheBufferAddress(JNIEnv *env, jobject self, jlong inst, jobject buf) {
	struct stt *s = stt_of(inst);
	if (!s)
		return;
	s->buf = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
	s->cap = buf ? (*env)->GetDirectBufferCapacity(env, buf) : 0;
}

JNIEXPORT void JNICALL Java_com_snail_audio_AudioToText_CacheResult(JNIEnv *env, jobject self, jlong inst, jstring res) {
	struct stt *s = stt_of(inst);
	const char *text;
	if (!s)
		return;
	free(s->result);
	text = res ? (*env)->GetStringUTFChars(env, res, NULL) : NULL;
	s->result = text ? strdup(text) : NULL;
	if (text)
		(*env)->ReleaseStringUTFChars(env, res, text);
	s->listening = 0;
}

/* ---- audio_msg_native and pinger_native: state per Java object ---- */

struct obj {
	jobject self;	/* global ref, also the key */
	volatile int running;	/* pinger: between IO_Start and IO_Stop */
	int logged;
	jobject account, room, room_ext, user_ext;	/* global refs of strings kept */
	jobject msgs[MAXMSG];	/* messages sent; msgid is the index + 1 */
	int nmsg;
};
static struct obj objs[SLOTS];

static struct obj *obj_of(JNIEnv *env, jobject self) {
	struct obj *o = NULL;
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && !o; i++)
		if (objs[i].self && (*env)->IsSameObject(env, objs[i].self, self))
			o = &objs[i];
	for (i = 0; i < SLOTS && !o; i++)
		if (!objs[i].self) {
			o = &objs[i];
			o->self = (*env)->NewGlobalRef(env, self);
		}
	pthread_mutex_unlock(&lock);
	return o;
}

static void keep(JNIEnv *env, jobject *slot, jobject val) {
	if (*slot)
		(*env)->DeleteGlobalRef(env, *slot);
	*slot = val ? (*env)->NewGlobalRef(env, val) : NULL;
}

static int same(JNIEnv *env, jstring a, jobject b) {
	jmethodID eq;
	if (!a || !b)
		return 0;
	eq = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, a), "equals", "(Ljava/lang/Object;)Z");
	return (*env)->CallBooleanMethod(env, a, eq, b);
}

static void set_str(JNIEnv *env, jobject o, const char *name, jobject val) {
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Ljava/lang/String;"), val);
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint val) {
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), val);
}

static void call(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
	va_list args;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig), args);
	va_end(args);
}

/* an answer made later on a thread of the library's own: the state change goes to the main thread first */
struct answer {
	jobject self, val;
	int evt, ec;
};

static void *answer_later(void *p) {
	struct answer *a = p;
	JNIEnv *env;
	(*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
	if (!a->ec)
		call(env, a->self, "OnAsynCallFun", "(J)V", (jlong)a->evt);
	call(env, a->self, "OnEventHandler", "(IILjava/lang/String;)V", a->evt, a->ec, a->val);
	(*env)->DeleteGlobalRef(env, a->self);
	if (a->val)
		(*env)->DeleteGlobalRef(env, a->val);
	free(a);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static void answer(JNIEnv *env, jobject self, int evt, int ec, jobject val) {
	struct answer *a = malloc(sizeof *a);
	pthread_t t;
	a->self = (*env)->NewGlobalRef(env, self);
	a->val = val ? (*env)->NewGlobalRef(env, val) : NULL;
	a->evt = evt;
	a->ec = ec;
	pthread_create(&t, NULL, answer_later, a);
	pthread_detach(t);
}

/* the kept account logs in; ec 1 when there is none */
static void login(JNIEnv *env, jobject self, struct obj *o) {
	answer(env, self, EVT_LOGIN, !o->account || !(*env)->GetStringLength(env, o->account), o->account);
}

#define MSG(ret, name) JNIEXPORT ret JNICALL Java_com_snail_messager_audio_1msg_1native_##name

MSG(void, IO_1Init)(JNIEnv *env, jobject self, jobject context, jstring logfilepath) {
	obj_of(env, self);	/* no log: the stand-in has nothing to tell */
}

MSG(void, IO_1Release)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	int i;
	if (!o)
		return;
	keep(env, &o->account, NULL);
	keep(env, &o->room, NULL);
	keep(env, &o->room_ext, NULL);
	keep(env, &o->user_ext, NULL);
	for (i = 0; i < o->nmsg; i++)
		keep(env, &o->msgs[i], NULL);
	pthread_mutex_lock(&lock);
	keep(env, &o->self, NULL);
	memset(o, 0, sizeof *o);
	pthread_mutex_unlock(&lock);
}

/* no server to reach: keeps the room */
MSG(void, IO_1Start)(JNIEnv *env, jobject self, jint waitlogin, jstring server, jstring roomId) {
	struct obj *o = obj_of(env, self);
	if (o)
		keep(env, &o->room, roomId);
}

MSG(void, IO_1Stop)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	if (o)
		keep(env, &o->room, NULL);
}

/* id is the event whose state change is made on the main thread */
MSG(void, IO_1MainThreadCall)(JNIEnv *env, jobject self, jlong id) {
	struct obj *o = obj_of(env, self);
	if (o && (id == EVT_LOGIN || id == EVT_LOGOUT))
		o->logged = id == EVT_LOGIN;
}

/* no server to check the password */
MSG(jboolean, IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring account, jstring password) {
	struct obj *o = obj_of(env, self);
	if (!o)
		return JNI_FALSE;
	keep(env, &o->account, account);
	login(env, self, o);
	return JNI_TRUE;
}

/* logs in again with the account kept; there are no rooms to join */
MSG(jboolean, IO_1Login__I)(JNIEnv *env, jobject self, jint autoLoginRoom) {
	struct obj *o = obj_of(env, self);
	if (!o)
		return JNI_FALSE;
	login(env, self, o);
	return JNI_TRUE;
}

MSG(void, IO_1Logout)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	if (o)
		answer(env, self, EVT_LOGOUT, 0, o->account);
}

/* messages are kept for the whole run */
MSG(jint, IO_1GetMsgTimeSpan)(JNIEnv *env, jobject self, jstring roomId) {
	return 0;
}

/* one room and no filters: the messages sent after lastMsgId */
MSG(jboolean, IO_1GetMessages)(JNIEnv *env, jobject self, jint lastMsgId, jint filterBits, jstring roomId) {
	struct obj *o = obj_of(env, self);
	jclass mc = (*env)->FindClass(env, "com/snail/messager/object_msg");
	jclass sc = (*env)->FindClass(env, "com/snail/messager/object_msg_sheet");
	jobject sheet = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>", "()V"));
	jobjectArray msgs;
	int i, from;
	if (!o)
		return JNI_FALSE;
	from = lastMsgId < 0 ? 0 : lastMsgId > o->nmsg ? o->nmsg : lastMsgId;
	msgs = (*env)->NewObjectArray(env, o->nmsg - from, mc, NULL);
	for (i = from; i < o->nmsg; i++)
		(*env)->SetObjectArrayElement(env, msgs, i - from, o->msgs[i]);
	(*env)->SetObjectField(env, sheet, (*env)->GetFieldID(env, sc, "msgs", "[Lcom/snail/messager/object_msg;"), msgs);
	call(env, self, "OnRecvMsgSheet", "(IILcom/snail/messager/object_msg_sheet;)V", EVT_MSG_RECV_MSGLIST, 0, sheet);
	return JNI_TRUE;
}

MSG(jboolean, IO_1SendMessage)(JNIEnv *env, jobject self, jint msgtype, jstring msgcontent, jint msgfilter, jstring extra, jstring tousers) {
	struct obj *o = obj_of(env, self);
	jclass mc = (*env)->FindClass(env, "com/snail/messager/object_msg");
	jobject m;
	if (!o || o->nmsg == MAXMSG)
		return JNI_FALSE;
	m = (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V"));
	set_int(env, m, "msgid", o->nmsg + 1);
	set_int(env, m, "msgtype", msgtype);
	set_str(env, m, "msgcontent", msgcontent);
	set_int(env, m, "msgfilter", msgfilter);
	set_str(env, m, "extra", extra);
	set_str(env, m, "tousers", tousers);
	keep(env, &o->msgs[o->nmsg++], m);
	call(env, self, "OnRecvOneMsg", "(IILcom/snail/messager/object_msg;)V", EVT_MSG_RECV_MESSAGE, 0, m);
	return JNI_TRUE;
}

MSG(jboolean, IO_1GetRoomExtends)(JNIEnv *env, jobject self, jobject extends_) {
	struct obj *o = obj_of(env, self);
	if (!o)
		return JNI_FALSE;
	set_str(env, extends_, "roomId", o->room);
	set_str(env, extends_, "extends_", o->room_ext);
	return JNI_TRUE;
}

MSG(jboolean, IO_1SetRoomExtends)(JNIEnv *env, jobject self, jstring extends_) {
	struct obj *o = obj_of(env, self);
	if (!o)
		return JNI_FALSE;
	keep(env, &o->room_ext, extends_);
	return JNI_TRUE;
}

/* the one user is the account logged in */
MSG(jint, IO_1UserCount)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	return o && o->logged;
}

static jboolean fill_user(JNIEnv *env, struct obj *o, jobject user) {
	set_str(env, user, "userid", o->account);
	set_str(env, user, "extends_", o->user_ext);
	return JNI_TRUE;
}

MSG(jboolean, IO_1GetUserByID)(JNIEnv *env, jobject self, jstring userid, jobject user) {
	struct obj *o = obj_of(env, self);
	return o && o->logged && same(env, userid, o->account) ? fill_user(env, o, user) : JNI_FALSE;
}

MSG(jboolean, IO_1GetUser)(JNIEnv *env, jobject self, jint index, jobject user) {
	struct obj *o = obj_of(env, self);
	return o && o->logged && index == 0 ? fill_user(env, o, user) : JNI_FALSE;
}

MSG(jboolean, IO_1SetUserExtends)(JNIEnv *env, jobject self, jstring userid, jstring extends_) {
	struct obj *o = obj_of(env, self);
	if (!o || !o->logged || !same(env, userid, o->account))
		return JNI_FALSE;
	keep(env, &o->user_ext, extends_);
	return JNI_TRUE;
}

/* no microphone or speaker here: nothing records or plays */
MSG(jboolean, IO_1AudioMsgStartRecord)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

MSG(void, IO_1AudioMsgStopPlay)(JNIEnv *env, jobject self) {
}

MSG(jboolean, IO_1AudioMsgStartPlay)(JNIEnv *env, jobject self, jstring audioUrl) {
	return JNI_FALSE;
}

MSG(jboolean, IO_1AudioMsgStopRecord)(JNIEnv *env, jobject self, jboolean cancel) {
	return JNI_FALSE;
}

MSG(jboolean, IO_1LocalFileExist)(JNIEnv *env, jobject self, jstring filename) {
	const char *path;
	int found;
	if (!filename)
		return JNI_FALSE;
	path = (*env)->GetStringUTFChars(env, filename, NULL);
	found = access(path, F_OK) == 0;
	(*env)->ReleaseStringUTFChars(env, filename, path);
	return found;
}

/* ---- pinger_native ---- */

/* one TCP connection attempt to host: its time in ms, or -1 when the host doesn't answer */
static double knock(const char *host) {
	struct addrinfo hints = { 0 }, *ai;
	struct timespec t0, t1;
	struct pollfd p;
	socklen_t n = sizeof(int);
	int fd, err;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, PING_PORT, &hints, &ai))
		return -1;
	fd = socket(ai->ai_family, SOCK_STREAM, 0);
	fcntl(fd, F_SETFL, O_NONBLOCK);
	clock_gettime(CLOCK_MONOTONIC, &t0);
	err = connect(fd, ai->ai_addr, ai->ai_addrlen) ? errno : 0;
	if (err == EINPROGRESS) {
		p.fd = fd;
		p.events = POLLOUT;
		err = ETIMEDOUT;
		if (poll(&p, 1, PING_WAIT_MS) == 1)
			getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &n);
	}
	clock_gettime(CLOCK_MONOTONIC, &t1);
	close(fd);
	freeaddrinfo(ai);
	if (err && err != ECONNREFUSED)
		return -1;
	return (t1.tv_sec - t0.tv_sec) * 1e3 + (t1.tv_nsec - t0.tv_nsec) / 1e6;
}

struct ping {
	struct obj *o;
	jobject self, ip;
	char *host;
	int times, interval;
	jlong data;
};

static void *pinging(void *p) {
	struct ping *q = p;
	JNIEnv *env;
	char text[64];
	double ms, sum = 0;
	int i, got = 0;
	(*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
	for (i = 0; i < q->times && q->o->running; i++) {
		if ((ms = knock(q->host)) >= 0) {
			got++;
			sum += ms;
		}
		if (i + 1 < q->times)
			usleep(q->interval * 1000);
	}
	if (q->o->running) {	/* IO_Stop drops what a ping measured */
		if (got)
			snprintf(text, sizeof text, "%d/%d answered, avg %.2f ms", got, q->times, sum / got);
		else
			snprintf(text, sizeof text, "0/%d answered", q->times);
		call(env, q->self, "on_pingresult", "(Ljava/lang/String;Ljava/lang/String;J)V", q->ip, (*env)->NewStringUTF(env, text), q->data);
	}
	(*env)->DeleteGlobalRef(env, q->self);
	(*env)->DeleteGlobalRef(env, q->ip);
	free(q->host);
	free(q);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

#define PING(ret, name) JNIEXPORT ret JNICALL Java_com_tools_pinger_pinger_1native_##name

PING(void, IO_1Ping)(JNIEnv *env, jobject self, jstring strIP, jint iTimes, jint iInterval, jlong iUserData) {
	struct obj *o = obj_of(env, self);
	struct ping *q;
	const char *host;
	pthread_t t;
	if (!o || !strIP)
		return;
	q = malloc(sizeof *q);
	q->o = o;
	q->self = (*env)->NewGlobalRef(env, self);
	q->ip = (*env)->NewGlobalRef(env, strIP);
	host = (*env)->GetStringUTFChars(env, strIP, NULL);
	q->host = strdup(host);
	(*env)->ReleaseStringUTFChars(env, strIP, host);
	q->times = iTimes;
	q->interval = iInterval;
	q->data = iUserData;
	pthread_create(&t, NULL, pinging, q);
	pthread_detach(t);
}

PING(jboolean, IO_1Start)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	if (!o)
		return JNI_FALSE;
	o->running = 1;
	return JNI_TRUE;
}

PING(void, IO_1Stop)(JNIEnv *env, jobject self) {
	struct obj *o = obj_of(env, self);
	if (o)
		o->running = 0;
}
