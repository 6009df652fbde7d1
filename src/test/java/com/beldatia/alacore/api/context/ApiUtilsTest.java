/*
 * Checks on which thread ApiUtils.apiRequest runs each ApiContext callback, and in what order. A
 * Recorder logs every callback with the thread it ran on. The test waits until onApiFinished sets
 * its flag, then compares the whole log.
 */
package com.beldatia.alacore.api.context;

import android.os.Looper;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * ApiUtils.apiRequest: onApiStarted on the UI thread, request() off it, then onApiSuccess or
 * onApiFailure and finally onApiFinished on the UI thread, in that order.
 */
@RunWith(AppTestRunner.class)
public class ApiUtilsTest {

    /**
     * Synchronized because callbacks append from both the main thread and a background thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Records each callback with the thread it ran on; request() returns or throws the outcome. */
    private class Recorder implements ApiContext<String> {
        private final Object outcome;
        volatile boolean finished;
        volatile Exception failure;

        Recorder(Object outcome) {
            this.outcome = outcome;
        }

        private void note(String what) {
            // Compares against the main looper's thread, so a callback run on the UI thread is
            // logged "@ui".
            boolean ui = Thread.currentThread() == Looper.getMainLooper().getThread();
            calls.add(what + (ui ? "@ui" : "@bg"));
        }

        @Override
        public void onApiStarted() {
            note("started");
        }

        @Override
        public String request() throws Exception {
            note("request");
            // The outcome decides the path: an Exception is thrown to drive onApiFailure, and
            // anything else is cast and returned as the data.
            if (outcome instanceof Exception) {
                throw (Exception) outcome;
            }
            return (String) outcome;
        }

        @Override
        public void onApiSuccess(String data) {
            note("success:" + data);
        }

        @Override
        public void onApiFailure(Exception e) {
            failure = e;
            note("failure");
        }

        @Override
        public void onApiFinished() {
            note("finished");
            // Set after logging "finished", so once waitFor sees the flag the list is complete.
            finished = true;
        }
    }

    @Test
    public void requestRunsOffTheUiThreadAndSuccessComesBackOnIt() throws Exception {
        final Recorder recorder = new Recorder("data");

        ApiUtils.apiRequest(recorder);
        Host.waitFor(() -> recorder.finished);

        assertEquals(Arrays.asList("started@ui", "request@bg", "success:data@ui", "finished@ui"), calls);
    }

    @Test
    public void calledFromABackgroundThreadStillStartsOnTheUiThreadBeforeTheRequest() throws Exception {
        final Recorder recorder = new Recorder("data");

        // Joining the caller means apiRequest has returned before the wait. The expected log still
        // starts with "started@ui", so onApiStarted is moved to the UI thread ahead of the
        // request.
        Thread caller = new Thread(() -> ApiUtils.apiRequest(recorder));
        caller.start();
        caller.join();
        Host.waitFor(() -> recorder.finished);

        assertEquals(Arrays.asList("started@ui", "request@bg", "success:data@ui", "finished@ui"), calls);
    }

    @Test
    public void apiExceptionFromTheRequestReachesOnApiFailure() throws Exception {
        ApiException thrown = new ApiException(3001, "参数错误");
        final Recorder recorder = new Recorder(thrown);

        ApiUtils.apiRequest(recorder);
        Host.waitFor(() -> recorder.finished);

        assertEquals(Arrays.asList("started@ui", "request@bg", "failure@ui", "finished@ui"), calls);
        // assertSame shows the very exception thrown by request() reaches onApiFailure, not a
        // wrapper.
        assertSame(thrown, recorder.failure);
    }
}
