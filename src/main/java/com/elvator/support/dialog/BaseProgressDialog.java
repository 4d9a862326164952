/*
 * Progress dialog that announces its task by speech and message text and records cancellation for
 * the background tasks that own it. Progress reaches the dialog through updateProgress, which
 * posts the message change to the handler's thread. Each touch and key-up re-speaks the current
 * status. RequestTask and ResultTask read the cancelled, task, taskName and activity fields
 * directly.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.SpeakManager;

public class BaseProgressDialog extends ProgressDialog implements
        DialogInterface.OnCancelListener {
    /**
     * Used both as the spoken task label and as the prefix of failure and success announcements;
     * when null, updateMessage and messageUpdater do nothing.
     */
    protected String taskName;
    final Activity activity;
    ProgressTask task;
    int progress = 0;
    /**
     * Set by onCancel; both task classes check it in onPostExecute and then skip every result
     * callback.
     */
    boolean cancelled = false;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the dialog.
     */
    private Handler handler = new Handler();
    private ResultTask asyncTask;

    public BaseProgressDialog(final Activity act, final String message) {
        super(act);
        activity = act;
        taskName = message;
        setTitle(null);
        setMessage(message);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(this);
    }

    /**
     * Runs dismiss on the activity's UI thread so background callers can use it, and prints any
     * exception from dismiss instead of throwing.
     */
    public final void dismissSafely() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Speaks the status; with progress 40 and taskName "下载" it says "正在下载,进度:40%", and with
     * progress 0 or less it drops the percentage.
     */
    private void updateMessage() {
        if (taskName == null) {
            return;
        }
        if (progress > 0) {
            SpeakManager.getInstance().speak(
                    "正在" + taskName + ",进度:" + progress + "%");
        } else {
            SpeakManager.getInstance().speak("正在" + taskName);
        }
    }

    /**
     * The value is stored first and then the posted runnable reads it, so the message shows the
     * latest stored progress.
     */
    public final void updateProgress(final int progress) {
        this.progress = progress;
        handler.post(messageUpdater);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        updateMessage();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        cancelled = true;
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Same text rules as updateMessage, but writes the dialog message instead of speaking.
     */
    private Runnable messageUpdater = new Runnable() {

        @Override
        public void run() {
            if (taskName != null) {
                if (progress > 0) {
                    setMessage("正在" + taskName + ",进度:" + progress + "%");
                } else {
                    setMessage("正在" + taskName);
                }
            }
        }
        
    };

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        updateMessage();
        return super.onKeyUp(keyCode, event);
    }

}
