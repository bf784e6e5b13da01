package com.welvaren.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welvaren.recorder.ScreenRecorder;

/**
 * The SDK's service. For "action_fb_live" it runs in the foreground with a notification, turns the
 * screen-capture grant it was started with into a MediaProjection and starts the live stream on a
 * thread of its own. It stops when the projection stops; a stream that does not start stops the
 * projection and the service.
 */
public class SdkService extends Service {

    private static final String CHANNEL_ID = "welvaren_live";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action_fb_live".equals(intent.getStringExtra("_ssjj_action_"))) {
            startLive(intent);
        }
        return START_NOT_STICKY;
    }

    private void startLive(Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Live", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Live streaming").build();
        // The grant may be turned into a projection only once the service is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }

        MediaProjectionManager manager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        final MediaProjection projection =
                manager.getMediaProjection(intent.getIntExtra("resultCode", 0), intent);
        if (projection != null) {
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopSelf();
                }
            }, new Handler(Looper.getMainLooper()));
        }
        final int bitRate = intent.getIntExtra("mBitRate", 600);
        final String pushUrl = intent.getStringExtra("mPushUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ScreenRecorder.getInstance().startRecording(bitRate, pushUrl, projection)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (projection != null) {
                                projection.stop();
                            }
                            stopSelf();
                        }
                    });
                }
            }
        }, "LiveStart").start();
    }
}
