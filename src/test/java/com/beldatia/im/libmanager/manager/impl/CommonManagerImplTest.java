/*
 * Uploads a file of 3000 seeded random bytes through CommonManagerImpl.uploadImage, then downloads
 * the URL handed to UploadImageUI.onSuccess and compares the bytes. The activity supplies both the
 * cache directory the file is written to and the context the manager is built with. The test waits
 * until the callback has set either the result slot or the failure flag, then asserts on them.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * An upload through CommonManagerImpl against the backend replacement: the URL the UI gets back
 * serves the uploaded bytes unchanged.
 */
@RunWith(AppTestRunner.class)
public class CommonManagerImplTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void uploadedImageComesBackByteForByteFromItsUrl() throws Exception {
        // Seed 7 gives the same content on every run, so a mismatch can be reproduced; random
        // bytes also reveal any change made to the data on its way through.
        byte[] bytes = new byte[3000];
        new Random(7).nextBytes(bytes);
        File file = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), bytes);

        // One-element arrays let the anonymous callback hand results to the test thread, because
        // captured locals must be effectively final.
        final ImageUrls[] got = new ImageUrls[1];
        final boolean[] failed = new boolean[1];
        new CommonManagerImpl(activity).uploadImage(file, new UploadImageUI() {
            @Override
            public void onSuccess(ImageUrls imageUrls) {
                got[0] = imageUrls;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        // Waiting on either outcome lets a failure end the wait, so it does not wait for a URL
        // that will never come.
        Host.waitFor(() -> got[0] != null || failed[0]);

        assertFalse("upload failed", failed[0]);
        assertNotNull(got[0].getUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(got[0].getUrl()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        } finally {
            // Runs in finally so the connection is released even when the byte comparison fails.
            connection.disconnect();
        }
    }
}
