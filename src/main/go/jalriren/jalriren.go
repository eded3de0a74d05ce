// Package main is the Go side of jalriren.ApiClient, built as libgojni.so and called through JNI.
// Only the natives the app uses are implemented; the others stay unresolved.
package main

/*
#include <jni.h>
#include <stdlib.h>

static jint get_refnum(JNIEnv *env, jobject obj) {
	jclass c = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, c, "refnum", "I");
	return (*env)->GetIntField(env, obj, f);
}

static jsize str_len(JNIEnv *env, jstring s) {
	return s == NULL ? 0 : (*env)->GetStringLength(env, s);
}

static void str_copy(JNIEnv *env, jstring s, jchar *buf, jsize n) {
	(*env)->GetStringRegion(env, s, 0, n, buf);
}

static jstring new_str(JNIEnv *env, const jchar *buf, jsize n) {
	static const jchar empty = 0;
	return (*env)->NewString(env, n == 0 ? &empty : buf, n);
}

static void throw_exc(JNIEnv *env, const char *msg) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), msg);
}
*/
import "C"

import (
	"fmt"
	"io"
	"net/http"
	"net/url"
	"strings"
	"sync"
	"time"
	"unicode/utf16"
	"unsafe"
)

type apiClient struct {
	mu  sync.Mutex
	url string
}

var (
	mu      sync.Mutex
	clients = map[int32]*apiClient{}
	nextRef int32
	httpc   = &http.Client{Timeout: 60 * time.Second}
)

func main() {}

// goString copies a Java string (UTF-16) into a Go string; null becomes "".
func goString(env *C.JNIEnv, s C.jstring) string {
	n := C.str_len(env, s)
	if n == 0 {
		return ""
	}
	buf := make([]uint16, int(n))
	C.str_copy(env, s, (*C.jchar)(unsafe.Pointer(&buf[0])), n)
	return string(utf16.Decode(buf))
}

// javaString builds a Java string from UTF-16, so any Unicode text survives.
func javaString(env *C.JNIEnv, s string) C.jstring {
	buf := utf16.Encode([]rune(s))
	var p *C.jchar
	if len(buf) > 0 {
		p = (*C.jchar)(unsafe.Pointer(&buf[0]))
	}
	return C.new_str(env, p, C.jsize(len(buf)))
}

func throw(env *C.JNIEnv, err error) {
	msg := C.CString(err.Error())
	defer C.free(unsafe.Pointer(msg))
	C.throw_exc(env, msg)
}

func lookup(env *C.JNIEnv, obj C.jobject) (*apiClient, error) {
	ref := int32(C.get_refnum(env, obj))
	mu.Lock()
	defer mu.Unlock()
	c := clients[ref]
	if c == nil {
		return nil, fmt.Errorf("jalriren: no Go object for refnum %d", ref)
	}
	return c, nil
}

// base returns the stored server URL ending in exactly one "/".
func (c *apiClient) base() string {
	c.mu.Lock()
	defer c.mu.Unlock()
	return strings.TrimRight(c.url, "/") + "/"
}

// q escapes a query value; ':' is legal in a query and kept as is (catch-up start times).
func q(s string) string {
	return strings.ReplaceAll(url.QueryEscape(s), "%3A", ":")
}

func get(u string) (string, error) {
	resp, err := httpc.Get(u)
	if err != nil {
		return "", err
	}
	defer resp.Body.Close()
	body, err := io.ReadAll(resp.Body)
	if err != nil {
		return "", err
	}
	if resp.StatusCode != http.StatusOK {
		return "", fmt.Errorf("GET %s: %s", u, resp.Status)
	}
	return string(body), nil
}

//export Java_jalriren_ApiClient__1_1NewApiClient
func Java_jalriren_ApiClient__1_1NewApiClient(env *C.JNIEnv, cls C.jclass) C.jint {
	mu.Lock()
	defer mu.Unlock()
	nextRef++
	clients[nextRef] = &apiClient{}
	return C.jint(nextRef)
}

//export Java_jalriren_ApiClient_setUrl
func Java_jalriren_ApiClient_setUrl(env *C.JNIEnv, obj C.jobject, u C.jstring) C.jboolean {
	c, err := lookup(env, obj)
	if err != nil {
		throw(env, err)
		return C.JNI_FALSE
	}
	c.mu.Lock()
	c.url = goString(env, u)
	c.mu.Unlock()
	return C.JNI_TRUE
}

//export Java_jalriren_ApiClient_m3UPlaylist
func Java_jalriren_ApiClient_m3UPlaylist(env *C.JNIEnv, obj C.jobject, server C.jstring) C.jstring {
	body, err := get(goString(env, server))
	if err != nil {
		throw(env, err)
		return 0
	}
	return javaString(env, body)
}

// Callers pass (username, password, streamId); the server comes from setUrl.
//
//export Java_jalriren_ApiClient_getAllEPGOfStream
func Java_jalriren_ApiClient_getAllEPGOfStream(env *C.JNIEnv, obj C.jobject, user, pass, stream C.jstring) C.jstring {
	c, err := lookup(env, obj)
	if err != nil {
		throw(env, err)
		return 0
	}
	u := c.base() + "player_api.php?username=" + q(goString(env, user)) +
		"&password=" + q(goString(env, pass)) +
		"&action=get_simple_data_table&stream_id=" + q(goString(env, stream))
	body, err := get(u)
	if err != nil {
		return javaString(env, "null_error_response: "+err.Error())
	}
	return javaString(env, body)
}

// Callers pass (username, password, streamId, start, durationMinutes); no I/O.
//
//export Java_jalriren_ApiClient_buildCatchupStreamURL
func Java_jalriren_ApiClient_buildCatchupStreamURL(env *C.JNIEnv, obj C.jobject, user, pass, stream, start C.jstring, minutes C.jlong) C.jstring {
	c, err := lookup(env, obj)
	if err != nil {
		throw(env, err)
		return 0
	}
	u := c.base() + "streaming/timeshift.php?username=" + q(goString(env, user)) +
		"&password=" + q(goString(env, pass)) +
		"&stream=" + q(goString(env, stream)) +
		"&start=" + q(goString(env, start)) +
		fmt.Sprintf("&duration=%d", int64(minutes))
	return javaString(env, u)
}
