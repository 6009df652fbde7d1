package com.beldatia.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowCamera;

import com.beldatia.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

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
     * The device has a back camera, as a phone has (the scanner opens it), and its graphics are
     * ready before the app starts: the first file decode in the JVM sets up NATIVE graphics' shared
     * JNI constants, which two of the app's threads doing it at once (the album's thumbnails)
     * leave half made, and the JVM aborts. One decode on the main thread does it first.
     */
    public static class Device extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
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
