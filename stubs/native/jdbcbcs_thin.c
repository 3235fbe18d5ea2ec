/*
 * Stand-in for the driver's native local-access library (jdbcbcs_thin), used for tests and the
 * README. It relays every message of the local-access connection (URL with SERVER=NONE) to the
 * stand-in server over TCP, using the wire protocol the driver's network mode speaks.
 *
 * Host: environment variable JDBCBCS_THIN_HOST, default 127.0.0.1 (the Java side passes "NONE").
 * Port: the PORT of the URL.
 *
 * Build (JAVA_HOME = the JDK):
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o libjdbcbcs_thin.so jdbcbcs_thin.c
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#define HDR_NBYTES      12
#define MSNET_DATA_ID   0x199D7799
#define MSVERSION_DBMS  0x083E0001
#define NAME_FIELD      32
#define INIT_LENGTH     68
#define OPEN_LENGTH     168
#define MAX_MSG_LENGTH  0x40000000

#define TYPE_ADMIN      1
#define TYPE_USER       2
#define OP_OK           1
#define OP_INIT         13
#define OP_OPEN         14
#define OP_CLOSE        15
#define OP_DISCONNECT   9
#define OP_SVACK        28
#define OP_SVREPLY      29

/* Per-connection state; its address is the handle kept by the Java side. */
struct bcs_conn
{
	int fd;
	int qid;
};

/* Text of the last failure, used for the exception message. */
struct bcs_err
{
	char text[256];
	int broken;	/* 1 if the socket can no longer be used */
};

static void put_int4(unsigned char *p, int v)
{
	p[0] = (unsigned char) ((unsigned int) v >> 24);
	p[1] = (unsigned char) ((unsigned int) v >> 16);
	p[2] = (unsigned char) ((unsigned int) v >> 8);
	p[3] = (unsigned char) v;
}

static void put_int2(unsigned char *p, int v)
{
	p[0] = (unsigned char) ((unsigned int) v >> 8);
	p[1] = (unsigned char) v;
}

static int get_int4(const unsigned char *p)
{
	return (int) (((unsigned int) p[0] << 24) | ((unsigned int) p[1] << 16) |
		((unsigned int) p[2] << 8) | (unsigned int) p[3]);
}

static int get_int2(const unsigned char *p)
{
	return (p[0] << 8) | p[1];
}

/* Writes the 12-byte header: length, type, 0, opcode, qid. */
static void put_header(unsigned char *p, int len, int type, int opcode, int qid)
{
	put_int4(p, len);
	p[4] = (unsigned char) type;
	p[5] = 0;
	put_int2(p + 6, opcode);
	put_int4(p + 8, qid);
}

static int write_all(int fd, const unsigned char *buf, size_t n, struct bcs_err *err)
{
	while (n > 0)
	{
		ssize_t k = send(fd, buf, n, MSG_NOSIGNAL);

		if (k < 0)
		{
			if (errno == EINTR)
				continue;
			snprintf(err->text, sizeof(err->text), "write to stand-in server failed: %s",
				strerror(errno));
			return -1;
		}
		buf += k;
		n -= (size_t) k;
	}
	return 0;
}

static int read_all(int fd, unsigned char *buf, size_t n, struct bcs_err *err)
{
	while (n > 0)
	{
		ssize_t k = recv(fd, buf, n, 0);

		if (k < 0)
		{
			if (errno == EINTR)
				continue;
			snprintf(err->text, sizeof(err->text), "read from stand-in server failed: %s",
				strerror(errno));
			return -1;
		}
		if (k == 0)
		{
			snprintf(err->text, sizeof(err->text), "stand-in server closed the connection");
			return -1;
		}
		buf += k;
		n -= (size_t) k;
	}
	return 0;
}

/* Reads one whole message (length prefix included) into a malloc'ed buffer. */
static unsigned char *read_msg(int fd, int minlen, int *lenp, struct bcs_err *err)
{
	unsigned char lenbuf[4];
	unsigned char *msg;
	int len;

	if (read_all(fd, lenbuf, 4, err) < 0)
		return NULL;
	len = get_int4(lenbuf);
	if (len < minlen || len > MAX_MSG_LENGTH)
	{
		snprintf(err->text, sizeof(err->text), "bad message length %d from stand-in server", len);
		return NULL;
	}
	msg = malloc((size_t) len);
	if (msg == NULL)
	{
		snprintf(err->text, sizeof(err->text), "out of memory");
		return NULL;
	}
	memcpy(msg, lenbuf, 4);
	if (read_all(fd, msg + 4, (size_t) (len - 4), err) < 0)
	{
		free(msg);
		return NULL;
	}
	*lenp = len;
	return msg;
}

/*
 * Sends a user request (header + msgbuf[12..msgpos)) in one write, then reads the ack and the
 * reply for its qid. Returns the reply as a new byte[], or NULL with err set.
 */
static jbyteArray exchange(JNIEnv *env, struct bcs_conn *st, int cmd, jbyteArray msgbuf,
	jlong msgpos, struct bcs_err *err)
{
	unsigned char *req;
	unsigned char *msg = NULL;
	jbyteArray result;
	int qid;
	int len = 0;
	int acked = 0;

	err->text[0] = 0;
	err->broken = 0;
	if (msgbuf == NULL || msgpos < HDR_NBYTES || msgpos > (*env)->GetArrayLength(env, msgbuf))
	{
		snprintf(err->text, sizeof(err->text), "bad request buffer (position %lld)",
			(long long) msgpos);
		return NULL;
	}
	err->broken = 1;
	qid = st->qid++;
	req = malloc((size_t) msgpos);
	if (req == NULL)
	{
		snprintf(err->text, sizeof(err->text), "out of memory");
		return NULL;
	}
	put_header(req, (int) msgpos, TYPE_USER, cmd, qid);
	(*env)->GetByteArrayRegion(env, msgbuf, HDR_NBYTES, (jsize) (msgpos - HDR_NBYTES),
		(jbyte *) (req + HDR_NBYTES));
	if (write_all(st->fd, req, (size_t) msgpos, err) < 0)
	{
		free(req);
		return NULL;
	}
	free(req);

	for (;;)
	{
		msg = read_msg(st->fd, HDR_NBYTES, &len, err);
		if (msg == NULL)
			return NULL;
		if (get_int4(msg + 8) != qid)
		{
			free(msg);
			continue;
		}
		if (!acked)
		{
			if (get_int2(msg + 6) != OP_SVACK)
			{
				snprintf(err->text, sizeof(err->text),
					"stand-in server sent opcode %d instead of the ack", get_int2(msg + 6));
				free(msg);
				return NULL;
			}
			acked = 1;
			free(msg);
			continue;
		}
		if (get_int2(msg + 6) != OP_SVREPLY)
		{
			snprintf(err->text, sizeof(err->text),
				"stand-in server sent opcode %d instead of the reply", get_int2(msg + 6));
			free(msg);
			return NULL;
		}
		break;
	}

	err->broken = 0;
	result = (*env)->NewByteArray(env, len);
	if (result != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) msg);
	else
		snprintf(err->text, sizeof(err->text), "out of memory");
	free(msg);
	return result;
}

static void close_socket(struct bcs_conn *st)
{
	if (st->fd >= 0)
	{
		close(st->fd);
		st->fd = -1;
	}
}

/* Raises java.sql.SQLException(text, sqlstate), unless an exception is already pending. */
static void throw_sql(JNIEnv *env, const char *text, const char *sqlstate)
{
	jclass cls;
	jmethodID ctor;
	jstring jtext;
	jstring jstate;
	jobject exc;

	if ((*env)->ExceptionCheck(env))
		return;
	cls = (*env)->FindClass(env, "java/sql/SQLException");
	if (cls == NULL)
		return;
	ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (ctor == NULL)
		return;
	jtext = (*env)->NewStringUTF(env, text);
	jstate = (*env)->NewStringUTF(env, sqlstate);
	if (jtext == NULL || jstate == NULL)
		return;
	exc = (*env)->NewObject(env, cls, ctor, jtext, jstate);
	if (exc != NULL)
		(*env)->Throw(env, (jthrowable) exc);
}

/* The bytes of a Java string in the platform charset (String.getBytes()), as a C string. */
static char *string_bytes(JNIEnv *env, jstring s)
{
	jclass cls;
	jmethodID mid;
	jbyteArray arr;
	jsize n;
	char *out;

	if (s == NULL)
		return calloc(1, 1);
	cls = (*env)->GetObjectClass(env, s);
	mid = (*env)->GetMethodID(env, cls, "getBytes", "()[B");
	if (mid == NULL)
		return NULL;
	arr = (jbyteArray) (*env)->CallObjectMethod(env, s, mid);
	if (arr == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	n = (*env)->GetArrayLength(env, arr);
	out = malloc((size_t) n + 1);
	if (out == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) out);
	out[n] = 0;
	return out;
}

/* A 32-byte name field: 255-b for 31 bytes (0xFF past the end), then 0. */
static void scramble(unsigned char *p, const char *s)
{
	size_t n = strlen(s);
	size_t i;

	for (i = 0; i < NAME_FIELD - 1; i++)
		p[i] = (unsigned char) (i < n ? 255 - (unsigned char) s[i] : 255);
	p[NAME_FIELD - 1] = 0;
}

static int open_socket(int port, struct bcs_err *err)
{
	const char *host = getenv("JDBCBCS_THIN_HOST");
	struct addrinfo hints;
	struct addrinfo *res;
	struct addrinfo *ai;
	char service[16];
	int fd = -1;
	int rc;

	if (host == NULL || host[0] == 0)
		host = "127.0.0.1";
	snprintf(service, sizeof(service), "%d", port);
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	rc = getaddrinfo(host, service, &hints, &res);
	if (rc != 0)
	{
		snprintf(err->text, sizeof(err->text), "%s: %s", host, gai_strerror(rc));
		return -1;
	}
	for (ai = res; ai != NULL; ai = ai->ai_next)
	{
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	if (fd < 0)
		snprintf(err->text, sizeof(err->text), "cannot connect to %s:%d", host, port);
	return fd;
}

/* Reads and checks the INIT message, sends OPEN and reads its reply. */
static int handshake(int fd, const char *user, const char *passwd, struct bcs_err *err)
{
	unsigned char open[OPEN_LENGTH];
	unsigned char *msg;
	char svtype[NAME_FIELD];
	int len;
	int i;
	int pid = (int) getpid();

	msg = read_msg(fd, 8, &len, err);
	if (msg == NULL)
		return -1;
	svtype[0] = 0;
	if (len == INIT_LENGTH)
	{
		for (i = 0; i < NAME_FIELD - 1; i++)
			svtype[i] = (char) (255 - msg[16 + i]);
		svtype[NAME_FIELD - 1] = 0;
	}
	if (len != INIT_LENGTH || msg[4] != TYPE_ADMIN || get_int2(msg + 6) != OP_INIT ||
		get_int4(msg + 8) != MSNET_DATA_ID || strcmp(svtype, "cnsv") != 0 || msg[51] == 1)
	{
		snprintf(err->text, sizeof(err->text), "unexpected INIT message from stand-in server");
		free(msg);
		return -1;
	}
	free(msg);

	memset(open, 0, sizeof(open));
	put_int4(open, OPEN_LENGTH);
	open[4] = TYPE_ADMIN;
	put_int2(open + 6, OP_OPEN);
	put_int4(open + 8, MSNET_DATA_ID);
	put_int4(open + 12, MSVERSION_DBMS);
	put_int4(open + 16, pid);
	put_int4(open + 20, pid);
	scramble(open + 24, "cnsv");
	scramble(open + 56, user);
	scramble(open + 88, user);
	scramble(open + 120, passwd);
	if (write_all(fd, open, sizeof(open), err) < 0)
		return -1;

	msg = read_msg(fd, 8, &len, err);
	if (msg == NULL)
		return -1;
	if (msg[4] != TYPE_ADMIN || get_int2(msg + 6) != OP_OK)
	{
		snprintf(err->text, sizeof(err->text), "login refused by stand-in server");
		free(msg);
		return -1;
	}
	free(msg);
	return 0;
}

JNIEXPORT void JNICALL Java_com_talvitor_jdbc_EmpressBCSConnection_initThin
	(JNIEnv *env, jobject obj)
{
	(void) env;
	(void) obj;
}

JNIEXPORT jlong JNICALL Java_com_talvitor_jdbc_EmpressBCSConnection_creatComObj
	(JNIEnv *env, jobject obj)
{
	struct bcs_conn *st = malloc(sizeof(*st));

	(void) env;
	(void) obj;
	if (st == NULL)
		return 0;
	st->fd = -1;
	st->qid = 0;
	return (jlong) (intptr_t) st;
}

/* Returns the whole CONNECT reply, or null on any failure (the Java side raises the error). */
JNIEXPORT jbyteArray JNICALL Java_com_talvitor_jdbc_EmpressBCSConnection_do_1bcsConnect
	(JNIEnv *env, jobject obj, jlong cobj, jstring user, jstring passwd, jstring host,
	jint port, jbyteArray msgbuf, jlong msgpos)
{
	struct bcs_conn *st = (struct bcs_conn *) (intptr_t) cobj;
	struct bcs_err err;
	jbyteArray reply = NULL;
	char *cuser;
	char *cpasswd;

	(void) obj;
	(void) host;
	if (st == NULL)
		return NULL;
	close_socket(st);
	st->qid = 0;

	cuser = string_bytes(env, user);
	cpasswd = string_bytes(env, passwd);
	if (cuser != NULL && cpasswd != NULL)
	{
		st->fd = open_socket(port, &err);
		if (st->fd >= 0 && handshake(st->fd, cuser, cpasswd, &err) == 0)
			reply = exchange(env, st, 8, msgbuf, msgpos, &err);
	}
	free(cuser);
	free(cpasswd);

	if (reply == NULL)
	{
		close_socket(st);
		(*env)->ExceptionClear(env);
	}
	return reply;
}

/*
 * Sends request cmd and returns the reply message. msgtime (the expected opcode) is not needed:
 * every reply has opcode 29. After DISCONNECT the socket is closed and the state freed.
 * An I/O failure raises SQLException with SQLState 08S01, as the network mode does.
 */
JNIEXPORT jbyteArray JNICALL Java_com_talvitor_jdbc_EmpressBCSConnection_do_1bcsEx
	(JNIEnv *env, jobject obj, jlong cobj, jint cmd, jbyteArray msgbuf, jint msgpos,
	jint msgtime)
{
	struct bcs_conn *st = (struct bcs_conn *) (intptr_t) cobj;
	struct bcs_err err;
	unsigned char close_msg[HDR_NBYTES];
	jbyteArray reply;

	(void) obj;
	(void) msgtime;
	if (st == NULL || st->fd < 0)
	{
		throw_sql(env, "no open connection to the stand-in server", "08003");
		return NULL;
	}

	reply = exchange(env, st, cmd, msgbuf, msgpos, &err);
	if (reply == NULL)
	{
		if (!err.broken)
		{
			throw_sql(env, err.text, "HY000");
			return NULL;
		}
		/* The state is kept (not freed) so that a repeated call cannot touch freed memory. */
		close_socket(st);
		throw_sql(env, err.text, "08S01");
		return NULL;
	}

	if (cmd == OP_DISCONNECT)
	{
		put_header(close_msg, HDR_NBYTES, TYPE_ADMIN, OP_CLOSE, 0);
		write_all(st->fd, close_msg, sizeof(close_msg), &err);
		close_socket(st);
		free(st);
	}
	return reply;
}
