/*
 * Encodes the screen on its own thread: run sets up an H.264 surface encoder and points a virtual
 * display of the projection at its input surface. It then drains encoded buffers into the MP4 file
 * and the shared Streamer until quit sets the flag. quit joins, so everything is released when it
 * returns.
 */
package com.welvaren.recorder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Encodes the projected screen as H.264: the projection draws into the encoder's input surface
 * through a virtual display, and each encoded buffer goes to the streamer and to the local MP4 file.
 * When the encoder or the display cannot be had, the thread logs it and ends.
 */
public class VideoEncoder extends Thread {

    private static final String TAG = "VideoEncoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final int width;
    private final int height;
    private final int bitRate;
    private final int dpi;
    private final MediaProjection projection;
    private final String videoPath;
    private final Streamer streamer;
    /**
     * Set by the thread calling quit and polled by run's loop; volatile makes the change visible
     * to this thread.
     */
    private volatile boolean quit = false;

    public VideoEncoder(int width, int height, int bitRate, int dpi, MediaProjection projection,
                        String videoPath, Streamer streamer) {
        super(TAG);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.projection = projection;
        this.videoPath = videoPath;
        this.streamer = streamer;
    }

    /**
     * Stops encoding and waits until the encoder, the display and the projection are released.
     */
    public void quit() {
        quit = true;
        try {
            // An interrupt during the wait is restored on the caller, and quit then returns
            // without waiting further.
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        MediaCodec codec = null;
        VirtualDisplay display = null;
        MediaMuxer file = null;
        int track = -1;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // At 30 fps with a key frame every 2 s, about every 60th frame is a key frame.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = codec.createInputSurface();
            codec.start();
            display = projection.createVirtualDisplay(TAG, width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!quit) {
                // Waits up to 10 ms, since the timeout is in microseconds. Other negative results,
                // such as a timeout, match neither branch, so the quit flag is rechecked at least
                // that often.
                int index = codec.dequeueOutputBuffer(info, 10000);
                // The MP4 can start only once the codec reports its output format. The file ==
                // null check allows a single attempt, even one that failed and left track at -1.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && file == null) {
                    try {
                        file = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        track = file.addTrack(codec.getOutputFormat());
                        file.start();
                    } catch (Exception e) {
                        Log.w(TAG, "no local copy at " + videoPath, e);
                        track = -1;
                    }
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Codec config buffers stay out of the MP4, whose track format already holds
                    // them, but they still reach the streamer, which turns them into its AVC
                    // sequence header.
                    if (track >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        file.writeSampleData(track, data, info);
                    }
                    streamer.writeVideo(data, info);
                    // Released only after both consumers have read it; from here on the buffer
                    // belongs to the codec again.
                    codec.releaseOutputBuffer(index, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "screen encoding failed", e);
        } finally {
            if (display != null) {
                display.release();
            }
            if (codec != null) {
                codec.release();
            }
            if (file != null) {
                try {
                    // stop is called only when addTrack and start both succeeded; a file whose
                    // setup failed is only released.
                    if (track >= 0) {
                        file.stop();
                    }
                } catch (IllegalStateException e) {
                    Log.w(TAG, "local copy not finished", e);
                }
                file.release();
            }
            if (projection != null) {
                // Ends the capture; SdkService's callback on the projection then stops the
                // service.
                projection.stop();
            }
            Log.i(TAG, "video encoder quit");
        }
    }
}
