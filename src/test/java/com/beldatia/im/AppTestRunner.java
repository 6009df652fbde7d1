package com.beldatia.im;

import android.app.Application;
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.beldatia.backend.BackendServer;

import java.io.File;
import java.io.FileNotFoundException;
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
     * The device has a back camera, as a phone has (the scanner opens it), its tones in the media
     * store (Drop its default notification sound), a player that plays each sound for 800 ms, the
     * ring and notification volumes up, and its graphics are ready before the app starts: the first
     * file decode in the JVM sets up NATIVE graphics' shared JNI constants, which two of the app's
     * threads doing it at once (the album's thumbnails) leave half made, and the JVM aborts. One
     * decode on the main thread does it first.
     */
    public static class Device extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
            RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 1));
            ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(800, 0));
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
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

    /**
     * The device's media store: Robolectric's for pictures, and the phone's built-in tones on the
     * internal volume (audio table), which Robolectric's does not keep apart from the external one.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /** Ids 1 to 4 in this order: three notification tones and a ringtone. */
        private static final String[] TONES = {"Drop", "Bell", "Chime", "Ring"};
        private final FakeMediaProvider pictures = new FakeMediaProvider();
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            pictures.attachInfo(getContext(), null);
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT, title_key TEXT,"
                    + " mime_type TEXT, is_notification INTEGER, is_ringtone INTEGER, is_alarm INTEGER)");
            String insert = "INSERT INTO audio (volume, title, title_key, mime_type, is_notification, is_ringtone, is_alarm)"
                    + " VALUES ('internal', ?, ?, 'audio/ogg', ?, ?, 0)";
            for (String title : TONES) {
                boolean ring = title.equals("Ring");
                db.execSQL(insert, new Object[]{title, title.toLowerCase(), ring ? 0 : 1, ring ? 1 : 0});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.getPathSegments().contains("audio")) {
                return pictures.query(uri, projection, selection, args, sortOrder);
            }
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
            return pictures.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return pictures.insert(uri, values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return pictures.delete(uri, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return pictures.update(uri, values, selection, args);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return pictures.openFile(uri, mode);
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
