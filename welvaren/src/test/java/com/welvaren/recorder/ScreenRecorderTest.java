/*
 * Robolectric tests that run ScreenRecorder's live stream against a real nginx with its RTMP
 * module, started as a child process on a free loopback port. startLive plays out the game's
 * request and the user's capture grant, then runs SdkService by hand. The tests judge the outcome
 * from the FLV that nginx records, from whether nginx holds that file open, and from the
 * recorder's log lines. They need /usr/sbin/nginx, its RTMP module and Linux's /proc.
 */
package com.welvaren.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.welvaren.sdk.SdkService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Path dir;
    private Process nginx;

    /** The microphone's k-th byte. */
    private static byte sample(long k) {
        // 251 does not divide 4096, so a skipped, repeated or misplaced buffer breaks the pattern;
        // e.g. byte 251 is 0, byte 300 is 49, and 250 casts to -6.
        return (byte) (k % 251);
    }

    @Test
    public void aGameStreamsItsMicrophoneToTheRtmpServerUntilItStops() throws Exception {
        int port = startNginx();
        // The fake microphone numbers its bytes across reads with one counter, so the whole stream
        // is one sequence, and each read sleeps 20 ms to pace it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sent;

            @Override
            public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
                for (int i = 0; i < length; i++) {
                    data[offset + i] = sample(sent++);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return length;
            }
        });
        startLive(port);

        Path flv = dir.resolve("game.flv");
        // Waits for at least 3 * 4096 = 12288 bytes of PCM, re-reading the growing file on every
        // poll.
        waitUntil(() -> Files.exists(flv) && pcm(Files.readAllBytes(flv)).length >= 3 * 4096);
        assertTrue(isOpen(flv));
        ScreenRecorder.getInstance().stop();
        // nginx closes the recording when the publisher leaves, so waiting for that makes the file
        // complete before it is checked.
        waitUntil(() -> !isOpen(flv));

        byte[] pcm = pcm(Files.readAllBytes(flv));
        // Byte k must equal sample(k): the recording starts with the microphone's first byte and
        // has no gap or repeat.
        for (int k = 0; k < pcm.length; k++) {
            assertEquals("byte " + k, sample(k), pcm[k]);
        }
    }

    /** A microphone the app may not open: the recorder is made but not initialized. */
    @Implements(AudioRecord.class)
    public static class RefusedMicrophone {
        /**
         * A fixed minimum buffer size gets AudioRecord's constructor past its size check, and
         * native_setup returning ERROR leaves it uninitialized; the parameter list has to match
         * the platform's native method for the shadow to apply.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return 3528;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int format, int bufferSize, int[] session, Parcel source, long nativeRecord, int historyMs, int halFlags) {
            return AudioRecord.ERROR;
        }
    }

    /** A device that lists an echo canceler but cannot make one. */
    @Implements(AcousticEchoCanceler.class)
    public static class MissingEchoCanceler {
        /**
         * With isAvailable true but create null, the recorder meets a null echo canceler.
         */
        @Implementation
        protected static boolean isAvailable() {
            return true;
        }

        @Implementation
        protected static AcousticEchoCanceler create(int session) {
            return null;
        }
    }

    @Test
    @Config(shadows = {RefusedMicrophone.class, MissingEchoCanceler.class})
    public void aMicrophoneThatCannotStartLeavesTheStreamToStop() throws Exception {
        startLive(startNginx());
        Path flv = dir.resolve("game.flv");
        // Both must hold: the recorder logged that its audio recorder is unusable, and nginx still
        // records the stream.
        waitUntil(() -> ShadowLog.getLogsForTag("MyScreenRecorder").stream()
                .anyMatch(log -> log.msg.equals("*******AudioRecorder is not exist or destroyed!!!")) && isOpen(flv));
        ScreenRecorder.getInstance().stop();
        waitUntil(() -> !isOpen(flv));
    }

    @Test
    public void anAddressWithNothingListeningStartsNothingAndEndsTheService() throws Exception {
        // freePort releases its port at once, so nothing listens there and the RTMP connect fails.
        SdkService service = startLive(freePort());
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(service).isStoppedBySelf();
        });

        assertTrue(ShadowLog.getLogsForTag("MyScreenRecorder").stream()
                .anyMatch(log -> log.msg.equals("start FLV muxer failed.")));
        // No live thread may be a VideoEncoder or be running AudioLoop code, so the failed start
        // left no encoder behind.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            assertFalse(thread.getKey() instanceof VideoEncoder);
            assertFalse(Arrays.toString(thread.getValue()).contains(AudioLoop.class.getName()));
        }
        // streamer is private, so it is read by reflection; a negative status marks the failed
        // start.
        Field streamer = ScreenRecorder.class.getDeclaredField("streamer");
        streamer.setAccessible(true);
        assertTrue(((Streamer) streamer.get(ScreenRecorder.getInstance())).getStatus() < 0);
    }

    /** The game asks for the live stream to the port, the user grants the capture, the service starts. */
    private static SdkService startLive(int port) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecorder.getInstance().requestProjection(activity, 600, "rtmp://127.0.0.1:" + port + "/live/game");
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Bundle grant = new Bundle();
        // The grant carries a Binder under the extra key that MediaProjectionManager reads the
        // projection from.
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        ScreenRecorder.getInstance().onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtras(grant));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so the intent the recorder sent is replayed:
        // create, then startCommand with flags 0 and start id 1.
        return Robolectric.buildService(SdkService.class, started).create().startCommand(0, 1).get();
    }

    /** The PCM of every FLV audio tag in the recording, in order. */
    private static byte[] pcm(byte[] flv) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // The FLV body starts at 13, after the 9-byte header and the first 4-byte previous-tag
        // size; each tag is an 11-byte header, then size bytes of data, then a 4-byte trailer.
        // Example: size bytes 00 10 01 give 4097, of which 4096 are PCM after the audio header
        // byte, and a tag cut off at the end is left out.
        for (int pos = 13; pos + 11 <= flv.length; ) {
            int size = ((flv[pos + 1] & 0xFF) << 16) | ((flv[pos + 2] & 0xFF) << 8) | (flv[pos + 3] & 0xFF);
            if (pos + 11 + size > flv.length) {
                break;
            }
            if (flv[pos] == 8) {
                // Type 8 is audio; 0x3F is the FLV audio header for linear PCM, little endian, 44
                // kHz, 16-bit, stereo.
                assertEquals(0x3F, flv[pos + 11]);
                pcm.write(flv, pos + 12, size - 1);
            }
            pos += 11 + size + 4;
        }
        return pcm.toByteArray();
    }

    /** Whether nginx holds the file open. */
    private boolean isOpen(Path file) throws Exception {
        // Each entry in /proc/<pid>/fd is a link to a file the process has open; the real path is
        // compared because the temp folder may be reached through a symlink.
        try (Stream<Path> fds = Files.list(Path.of("/proc/" + nginx.pid() + "/fd"))) {
            for (Path fd : (Iterable<Path>) fds::iterator) {
                if (Files.readSymbolicLink(fd).equals(file.toRealPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private int startNginx() throws Exception {
        dir = temp.newFolder().toPath();
        int port = freePort();
        // One process in the foreground with its pid and log in dir, an RTMP listener on the
        // loopback port, and an application live that records every stream into dir.
        Files.writeString(dir.resolve("nginx.conf"), String.join("\n",
                "load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;",
                "daemon off;", "master_process off;", "pid " + dir + "/nginx.pid;",
                "error_log " + dir + "/error.log info;", "events {}",
                "rtmp { server { listen 127.0.0.1:" + port + ";",
                "  application live { live on; record all; record_path " + dir + "; } } }"));
        nginx = new ProcessBuilder("/usr/sbin/nginx", "-p", dir + "/", "-c", dir + "/nginx.conf",
                "-e", dir + "/error.log").redirectErrorStream(true).start();
        waitUntil(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            }
        });
        return port;
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so the port is
        // only likely to stay free.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for 10 s. A check that throws is retried until the deadline and then
        // rethrown, and a false past the deadline fails with timed out.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try {
                if (done.call()) {
                    return;
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @After
    public void stopNginx() throws Exception {
        if (nginx != null) {
            // nginx is null when the test started none; waitFor makes sure it is gone before the
            // temporary folder is deleted.
            nginx.destroy();
            nginx.waitFor();
        }
    }
}
