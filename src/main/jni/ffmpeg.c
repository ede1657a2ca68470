/*
 * Native half of Native_FFMpegPlayer: decodes the video with FFmpeg into the Java array that the
 * engine hands in, as RGB_565 at the video's size. Only the members the Java code calls are here.
 */
#include <jni.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>
#include <libavutil/imgutils.h>

#define FN(name) Java_com_lanralor_livewallpaper_hotchick1_Native_1FFMpegPlayer_##name

static AVFormatContext *format;
static AVCodecContext *decoder;
static struct SwsContext *scaler;
static AVFrame *frame;
static AVPacket *packet;
static int videoStream = -1;
static jbyteArray pixels;

static void closeVideo(void)
{
	avcodec_free_context(&decoder);
	avformat_close_input(&format);
	sws_freeContext(scaler);
	scaler = NULL;
	av_frame_free(&frame);
	av_packet_free(&packet);
	videoStream = -1;
}

JNIEXPORT void JNICALL FN(initFFMpeg)(JNIEnv *env, jclass clazz, jobject service)
{
	closeVideo();
	if (pixels) (*env)->DeleteGlobalRef(env, pixels);
	pixels = NULL;
}

JNIEXPORT jboolean JNICALL FN(open)(JNIEnv *env, jclass clazz, jstring sourcePath)
{
	const char *path = (*env)->GetStringUTFChars(env, sourcePath, NULL);
	const AVCodec *codec = NULL;
	closeVideo();
	int ok = avformat_open_input(&format, path, NULL, NULL) == 0
		&& avformat_find_stream_info(format, NULL) >= 0
		&& (videoStream = av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0)) >= 0
		&& (decoder = avcodec_alloc_context3(codec)) != NULL
		&& avcodec_parameters_to_context(decoder, format->streams[videoStream]->codecpar) >= 0
		&& avcodec_open2(decoder, codec, NULL) == 0;
	(*env)->ReleaseStringUTFChars(env, sourcePath, path);
	if (!ok) {
		closeVideo();
		return JNI_FALSE;
	}
	frame = av_frame_alloc();
	packet = av_packet_alloc();
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(getVideoWidth)(JNIEnv *env, jclass clazz)
{
	return decoder ? decoder->width : 0;
}

JNIEXPORT jint JNICALL FN(getVideoHeight)(JNIEnv *env, jclass clazz)
{
	return decoder ? decoder->height : 0;
}

JNIEXPORT void JNICALL FN(initBmpPixel)(JNIEnv *env, jclass clazz, jbyteArray array)
{
	if (pixels) (*env)->DeleteGlobalRef(env, pixels);
	pixels = array ? (*env)->NewGlobalRef(env, array) : NULL;
}

/* Decodes the next frame into frame; after the last one the video starts over from the first. */
static int nextFrame(void)
{
	int restarted = 0;
	for (;;) {
		int result = avcodec_receive_frame(decoder, frame);
		if (result == 0) return 1;
		if (result == AVERROR_EOF) {
			if (restarted) return 0;
			av_seek_frame(format, -1, 0, AVSEEK_FLAG_BACKWARD);
			avcodec_flush_buffers(decoder);
			restarted = 1;
		} else if (result != AVERROR(EAGAIN)) {
			return 0;
		} else if (av_read_frame(format, packet) < 0) {
			avcodec_send_packet(decoder, NULL);
		} else {
			if (packet->stream_index == videoStream) avcodec_send_packet(decoder, packet);
			av_packet_unref(packet);
		}
	}
}

JNIEXPORT jboolean JNICALL FN(setPlayOrPause)(JNIEnv *env, jclass clazz)
{
	if (!decoder || !pixels || !nextFrame()) return JNI_FALSE;
	int width = decoder->width, height = decoder->height;
	scaler = sws_getCachedContext(scaler, frame->width, frame->height, frame->format,
			width, height, AV_PIX_FMT_RGB565, SWS_BILINEAR, NULL, NULL, NULL);
	uint8_t *target[4];
	int stride[4];
	jbyte *bytes = (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
	av_image_fill_arrays(target, stride, (uint8_t *)bytes, AV_PIX_FMT_RGB565, width, height, 1);
	sws_scale(scaler, (const uint8_t *const *)frame->data, frame->linesize, 0, frame->height,
			target, stride);
	(*env)->ReleasePrimitiveArrayCritical(env, pixels, bytes, 0);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(onSurfaceCreated)(JNIEnv *env, jclass clazz)
{
}
