package com.beldatia.im;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.beldatia.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric, with the host's part of the start done before the app is created: the backend
 * replacement runs and the app's server setting ({@code ala.server}) points at it. The backend
 * is shared with the tests, which read from it what a user would get by SMS.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            System.setProperty("ala.server", BackendServer.start());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Each test is a fresh app process, and Android starts every process with a default crash
     * handler (the one AlaApplication hands its own handler to); the host's is null, or the last
     * test's app's.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> ex.printStackTrace());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * The device has a back camera, as a phone has (the scanner opens it), notification tones in
     * its media store, the first of them its default notification sound, its ring and notification
     * volumes up, and its graphics are
     * ready before the app starts: the first file decode in the JVM sets up NATIVE graphics' shared
     * JNI constants, which two of the app's threads doing it at once (the album's thumbnails)
     * leave half made, and the JVM aborts. One decode on the main thread does it first.
     */
    public static class Device extends DefaultTestLifecycle {
        /** How each tone plays: 800 ms of sound. */
        static final ShadowMediaPlayer.MediaInfo TONE = new ShadowMediaPlayer.MediaInfo(800, 0);

        @Override
        public void beforeTest(Method method) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            Robolectric.setupContentProvider(DeviceTones.class, MediaStore.AUTHORITY);
            Uri media = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                    RingtoneManager.TYPE_NOTIFICATION, ContentUris.withAppendedId(media, 1));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_NOTIFICATION_URI.toString()), TONE);
            for (int id = 1; id <= DeviceTones.TITLES.length; id++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ContentUris.withAppendedId(media, id).toString()), TONE);
            }
            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
            try {
                File png = File.createTempFile("ready", ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                BitmapFactory.decodeFile(png.getPath());
                png.delete();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.beforeTest(method);
        }

        /** The app's process ends with the test: its push binding goes, so no late fetch lands in the next test's process. */
        @Override
        public void afterTest(Method method) {
            AlibabaSDK.getService(CloudPushService.class).unbindAccount();
            super.afterTest(method);
        }
    }

    /** The phone's built-in tones as the media store lists them (internal volume, audio table). */
    public static class DeviceTones extends ContentProvider {
        /** Ids 1 to 4 in this order: three notification tones and a ringtone. */
        public static final String[] TITLES = {"Drop", "Bell", "Chime", "Ring"};
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT, title_key TEXT,"
                    + " mime_type TEXT, is_notification INTEGER, is_ringtone INTEGER, is_alarm INTEGER)");
            String insert = "INSERT INTO audio (volume, title, title_key, mime_type, is_notification, is_ringtone, is_alarm)"
                    + " VALUES ('internal', ?, ?, 'audio/ogg', ?, ?, 0)";
            for (String title : TITLES) {
                boolean ring = title.equals("Ring");
                db.execSQL(insert, new Object[]{title, title.toLowerCase(), ring ? 0 : 1, ring ? 1 : 0});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> where = new ArrayList<>(Arrays.asList("volume = ?"));
            List<String> values = new ArrayList<>(Arrays.asList(uri.getPathSegments().get(0)));
            if (uri.getLastPathSegment().matches("\\d+")) {
                where.add("_id = ?");
                values.add(uri.getLastPathSegment());
            }
            if (selection != null) {
                where.add("(" + selection + ")");
            }
            return db.query("audio", projection, String.join(" AND ", where), values.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Device.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.beldatia.backend")
                .build();
    }
}
