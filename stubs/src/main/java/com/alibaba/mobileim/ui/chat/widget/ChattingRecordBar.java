// Stand-in for the Alibaba OpenIM SDK's ChattingRecordBar: the voice part of the chat reply
// bar. While the record button is held it records AMR audio (showing the record dialog from
// the given ViewStub); on release it builds an audio message and hands it to
// IChattingReply.sendMessage. Sliding up off the button cancels; under a second is dropped.
package com.alibaba.mobileim.ui.chat.widget;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;

public class ChattingRecordBar {

    /** Input-state type for audio, as IChattingReply.onPrepareMsg takes it. */
    private static final int PREPARE_AUDIO = 2;
    private static final long MIN_DURATION_MS = 1000;
    private static final long MAX_DURATION_MS = 60000;

    private final Activity context;
    private final RecordButton recordButton;
    private final IChattingReply reply;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewStub dialogStub;
    private View dialogView;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;
    private boolean cancelZone;

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            stopRecording(true);
        }
    };

    public ChattingRecordBar(Activity context, RecordButton recordButton, ViewStub dialogStub, IChattingReply reply) {
        this.context = context;
        this.recordButton = recordButton;
        this.dialogStub = dialogStub;
        this.reply = reply;
        if (recordButton != null) {
            recordButton.setText("按住 说话");
            recordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onRecordTouch(v, event);
                }
            });
        }
    }

    /** Shows or hides the record button (voice mode on or off). */
    public void setVisibility(int visibility) {
        if (recordButton != null) {
            recordButton.setVisibility(visibility);
        }
        if (visibility != View.VISIBLE && recorder != null) {
            stopRecording(false);
        }
    }

    /** Stops any recording without sending it and lets the recorder go. */
    public void recycle() {
        if (recorder != null) {
            stopRecording(false);
        }
        handler.removeCallbacks(maxDurationReached);
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    boolean cancel = event.getY() < -v.getHeight();
                    if (cancel != cancelZone) {
                        cancelZone = cancel;
                        recordButton.setText(cancel ? "松开手指，取消发送" : "松开 发送");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recorder != null) {
                    stopRecording(!cancelZone);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recorder != null) {
                    stopRecording(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        if (recorder != null) {
            return;
        }
        File dir = new File(IMConstants.rootPath);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getCacheDir();
        }
        recordFile = new File(dir, "audio_" + System.currentTimeMillis() + ".amr");
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(recordFile.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            mr.release();
            recordFile.delete();
            recordFile = null;
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = mr;
        startTime = SystemClock.elapsedRealtime();
        cancelZone = false;
        recordButton.setText("松开 发送");
        showDialog(true);
        reply.onPrepareMsg(PREPARE_AUDIO);
        handler.postDelayed(maxDurationReached, MAX_DURATION_MS);
    }

    private void stopRecording(boolean send) {
        handler.removeCallbacks(maxDurationReached);
        MediaRecorder mr = recorder;
        recorder = null;
        if (mr == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mr.release();
        recordButton.setText("按住 说话");
        showDialog(false);
        reply.stopPrepareMsg(PREPARE_AUDIO);
        File file = recordFile;
        recordFile = null;
        if (!send || !ok || file == null) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        if (duration < MIN_DURATION_MS) {
            file.delete();
            Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        YWMessage message = YWMessageChannel.createAudioMessage(file.getAbsolutePath(), (int) duration,
                (int) file.length(), "amr");
        reply.sendMessage(message);
    }

    private void showDialog(boolean show) {
        if (dialogView == null && show && dialogStub != null) {
            if (dialogStub.getLayoutResource() != 0 && dialogStub.getParent() != null) {
                dialogView = dialogStub.inflate();
            }
            dialogStub = null;
        }
        if (dialogView != null) {
            dialogView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
