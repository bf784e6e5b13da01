/*
 * Streams the device screen and microphone to a push URL. requestProjection stores the bitrate and
 * URL and opens the system screen-capture consent screen with request code 10001. On approval,
 * onActivityResult forwards the grant and those settings to SdkService and starts LiveSession.
 * startRecording, given a MediaProjection, connects the muxer, starts a 1280x720 encoder and
 * starts an audio thread whose loop writes into the shared Streamer. stopAudio ends that loop by
 * clearing the recording flag, then waits for the thread before releasing the AudioRecord.
 */
package com.welvaren.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.sdk.SdkService;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.analytics.AdjustTracker;

import java.io.File;
import java.io.IOException;

/**
 * Singleton that asks for screen-capture permission, then hands the grant to SdkService.
 * startRecording connects the FLV muxer, starts the video encoder and starts an audio thread that
 * feeds the same streamer, or answers false when the muxer cannot connect. stop() tears all of
 * these down.
 */
public class ScreenRecorder {

    private String logTag = "MyScreenRecorder";

    private AudioRecord audioRecord = null;
    /**
     * The audio read loop checks this on every pass; stopAudio clears it to end the loop.
     */
    private boolean recording = false;
    private Thread audioThread = null;

    private VideoEncoder encoder;

    private String pushUrl = null;
    /**
     * Stored by requestProjection and only forwarded to the service; the default of 600 would
     * become 600000 bits per second in startRecording.
     */
    private int bitRate = 600;

    private Activity activity;


    /**
     * The Streamer wraps this muxer, so audio written through the streamer and the encoder's
     * output end up in the same FLV stream; MuxerCallback receives this instance.
     */
    private FlvMuxer flvMuxer = new FlvMuxer(new MuxerCallback(this));
    private Streamer streamer = new Streamer(flvMuxer);

    private MediaProjectionManager projectionManager;

    public static ScreenRecorder instance;

    public static ScreenRecorder getInstance() {
        if (instance == null) {
            synchronized (ScreenRecorder.class) {
                instance = new ScreenRecorder();
            }
        }
        return instance;
    }


    /**
     * Passes only the bytes actually read, not the whole buffer.
     */
    private void feedAudio(byte[] buffer, int length) {
        streamer.writeAudio(buffer, length);
    }


    public static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private void startStreaming() {
        // Audio starts only when the streamer's status is zero or more; otherwise no thread is
        // created and recording stays false.
        if (streamer.getStatus() >= 0) {
            audioThread = new Thread(new AudioLoop(this));
            recording = true;
            audioThread.start();
        }
    }

    private void stopStreaming() {
        // Audio is stopped first so the worker stops writing before the streamer is closed.
        stopAudio();
        streamer.close();
    }

    /**
     * Runs only when no AudioRecord exists, so a second call while one is live returns at once.
     * Capture is 44100 Hz stereo 16-bit; if the minimum buffer were 3584 bytes, 7168 would be
     * requested. The AudioRecord is left open when the loop ends, and stopAudio releases it.
     */
    final void recordAudio() {
        // Create and start a new AudioRecord, with a buffer twice the minimum size.
        if (audioRecord == null) {
            int audioBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioBufSize *= 2;

            try {
                // Both branches build the same AudioRecord; the first one also attaches an echo
                // canceler to its session when the platform offers one.
                if (isJellyBeanOrLater() && isEchoCancelerAvailable()) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioBufSize);
                    enableEchoCanceler(audioRecord.getAudioSessionId());
                    setEchoCancelerEnabled(true);
                } else {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioBufSize);
                }

                audioRecord.startRecording();
            } catch (IllegalArgumentException | IllegalStateException e) {
                Log.e(logTag, "*******AudioRecorder is not exist or destroyed!!!");
                // If construction or the start is rejected, audioRecord is released and left null,
                // and no audio is streamed.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                return;
            }

            // read returns a byte count. Any result of zero or less (an error code or no data)
            // ends the loop, and so do a cleared flag and an interrupt.
            byte[] buffer = new byte[4096];
            while (recording && !Thread.interrupted()) {
                int samplesRead = audioRecord.read(buffer, 0, buffer.length);
                if (samplesRead > 0) {
                    feedAudio(buffer, samplesRead);
                } else {
                    Log.e(logTag, "***** audio ignored, no data to read.");
                    break;
                }
            }
        }
    }

    // idempotent
    private void stopAudio() {
        // Clearing the flag first lets the loop exit on its next check even if the interrupt lands
        // outside a blocking read.
        recording = false;

        if (audioThread != null) {
            Log.i(logTag, "stop audio worker thread");
            audioThread.interrupt();
            try {
                // Joining makes sure no read is in progress when the AudioRecord is released
                // below.
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                audioThread.interrupt();
            }
            audioThread = null;
        }

        // The record is stopped and released only after the worker thread has ended.
        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        // releaseEchoCanceler returns false without side effects when no canceler exists, so
        // calling it here needs no extra check.
        if (isJellyBeanOrLater() && isEchoCancelerAvailable()) {
            releaseEchoCanceler();
        }
    }

    //结果回调
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 matches the request code in requestProjection; any other code, or a refusal, is
        // ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {


            try {
                Intent startServiceIntent = new Intent();
                // The intent is made explicit by naming both the package and the SdkService class.
                startServiceIntent.setPackage(activity.getPackageName());
                startServiceIntent.setClassName(activity.getPackageName(), SdkService.class.getName());
                startServiceIntent.putExtra("_ssjj_from_", "base");
                startServiceIntent.putExtra("_ssjj_from_package_", activity.getPackageName());
                startServiceIntent.putExtra("_ssjj_version_", WelvarenSDK.SDK_VERSION);
                startServiceIntent.putExtra("_ssjj_action_", "action_fb_live");
                startServiceIntent.putExtra("mBitRate", bitRate);
                startServiceIntent.putExtra("mPushUrl", pushUrl);

                startServiceIntent.putExtra("resultCode", resultCode);
                // The capture result data is copied in next to resultCode, so the service receives
                // both parts of the grant.
                startServiceIntent.putExtras(data);

                // From Android O on, a service started from the background must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(startServiceIntent);
                } else {
                    activity.startService(startServiceIntent);
                }

                // LiveSession is reset and begun only when the service start did not throw,
                // because an exception skips straight to the catch.
                LiveSession.getInstance().reset();
                LiveSession.getInstance().begin();
                LiveSession.liveStarted = true;

            } catch (Exception e) {
                if (activity != null) {
                    // On failure a short toast is shown, and only if an activity has been stored.
                    Toast.makeText(activity, "啟動失敗，請稍後再試", Toast.LENGTH_SHORT).show();
                }
            }

            // This runs outside the try, so the event is tracked whether or not the service
            // started.
            AdjustTracker.getInstance().trackFinishGuide("fb live");

        }
    }

    //参数 视频比特率 推流地址 projection
    public boolean startRecording(int bitRate, String rtmpUrl, MediaProjection projection) {
        Log.i("sdk log","start recorder");

        try {
            //连接推流地址
            flvMuxer.start(rtmpUrl);
        } catch (IOException e) {
            Log.e(logTag, "start FLV muxer failed.");
            e.printStackTrace();
            return false;
        }

        flvMuxer.setVideoSize(1280, 720);

        File sdcard = Environment.getExternalStorageDirectory();
        String videoPath = new File(sdcard, "record-384x640-" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        encoder = new VideoEncoder(1280, 720, bitRate * 1000, 1, projection, videoPath, streamer);
        encoder.start();

        //推流

        startStreaming();
        return true;
    }


    @SuppressLint("NewApi")
    public void requestProjection(Activity activity, int bitRate, String pushUrl) {
        this.activity = activity;
        this.bitRate = bitRate;
        this.pushUrl = pushUrl;
        // The result comes back to the activity with code 10001 and must be passed on to
        // onActivityResult.
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(intent, 10001);
    }
    /**
     * At most one canceler is held at a time; enableEchoCanceler refuses to replace an existing
     * one.
     */
    private AcousticEchoCanceler echoCanceler;

    /**
     * Initializes built-in AcousticEchoCanceler for the given session. Typical
     * session ID is AudioRecord#getAudioSessionId()
     *
     * @return true - echo canceler was created, false - no echo canceler
     * @param sessionId recording session ID
     */
    public boolean enableEchoCanceler(int sessionId) {
        if (echoCanceler != null)
            return false;

        // AcousticEchoCanceler.create returns null when no canceler can be made for the session.
        echoCanceler = AcousticEchoCanceler.create(sessionId);
        if (echoCanceler == null)
            return false;
        echoCanceler.setEnabled(true);
        return echoCanceler.getEnabled();
    }

    /**
     * Enable or disables existing AcousticEchoCanceler instance.
     *
     * @return true - AEC exists and enabled successfully
     * false - AEC does not exists.
     */
    public boolean setEchoCancelerEnabled(boolean value) {
        if (echoCanceler == null)
            return false;

        echoCanceler.setEnabled(value);
        return echoCanceler.getEnabled();
    }

    public boolean releaseEchoCanceler() {
        if (echoCanceler == null)
            return false;

        // The canceler is disabled, released and cleared, so a later enableEchoCanceler can create
        // a fresh one.
        echoCanceler.setEnabled(false);
        echoCanceler.release();
        echoCanceler = null;

        return true;
    }

    public void stop() {
        // The encoder is quit first so no more video is produced, then audio and the streamer are
        // closed, and the muxer is stopped last.
        if (encoder != null) {
            encoder.quit();
        }
        stopStreaming();

        if (flvMuxer != null) {
            flvMuxer.stop();
        }
    }
}
