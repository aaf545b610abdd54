/*
 * Runs one background job at a time and shows or hides a waiting dialog by posting events to the
 * default EventBus. All state is static and shared by every subclass: the current task, a weakly
 * held context and one finish listener. startNewTask executes the task and then posts a show
 * event; setContext posts it again for a new context, or posts hide on null. On the UI thread,
 * onPostExecute calls showResult, posts hide, clears the task and calls the listener, but only
 * while the context is still alive.
 */
package com.melnenia.utils.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.melnenia.eventbus_events.OnHideWaitingDialog;
import com.melnenia.eventbus_events.OnShowWaitingDialog;
import com.melnenia.ui.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 *         Class extended from AsyncTask and
 *         automate process of show/dismiss progress dialog, showing the result in OnPostExecute and
 *         handling, when activity or fragment is destroyed, but progress task is running
 */
public abstract class BaseWaitingTask extends AsyncTask<Void, Void, Void> {
    protected static WeakReference<Context> context;
    private static Listener onFinishListener;

    private static BaseWaitingTask currentTask;

    private int progressHeaderRes = R.string.printer_wait_dialog_header;
    private int progressMessageRes = R.string.printer_wait_dialog_message;

    public BaseWaitingTask() {

    }

    /**
     * Stores the dialog header and message string resources on the task, then defers to the
     * two-argument overload; a null task returns false with nothing changed.
     */
    public static boolean startNewTask(BaseWaitingTask baseWaitingTask, Listener finishedListener, int progressHeaderRes, int progressMessageRes) {
        if (baseWaitingTask == null)
            return false;

        baseWaitingTask.progressHeaderRes = progressHeaderRes;
        baseWaitingTask.progressMessageRes = progressMessageRes;
        return startNewTask(baseWaitingTask, finishedListener);
    }

    /**
     * starts new baseWaitingTask
     * return true if task started, false - if task didn't started, and still show progress
     */
    public static boolean startNewTask(BaseWaitingTask baseWaitingTask, Listener finishedListener) {
        if (baseWaitingTask == null)
            return false;

        // Only one task runs at a time: while the current one is unfinished, the new task is
        // dropped, the dialog for the running one is posted again, and false is returned.
        if (currentTask != null && currentTask.getStatus() != Status.FINISHED) {
            showProgressIfNeed();
            return false;
        }
        currentTask = baseWaitingTask;
        setOnFinishedListener(finishedListener);
        currentTask.execute();
        showProgressIfNeed();
        return true;
    }

    protected static void setContext(Context ctx) {
        context = new WeakReference<Context>(ctx);
        if (ctx == null) destroyProgress();
        else showProgressIfNeed();

    }

    /**
     * After this the running task still completes, but onPostExecute finds no context and skips
     * showResult, the hide event and the listener.
     */
    public static void resetContext() {
        setOnFinishedListener(null);
        context = null;
        destroyProgress();
    }

    private static void setOnFinishedListener(Listener finishedListener) {
        onFinishListener = finishedListener;
    }

    private static void showProgressIfNeed() {
        if (currentTask == null || currentTask.getStatus() == Status.FINISHED) return;
        if (context == null) return;
        Context ctx = context.get();
        if (ctx == null) return;

        EventBus.getDefault().post(new OnShowWaitingDialog(ctx.getString(currentTask.progressHeaderRes),
                ctx.getString(currentTask.progressMessageRes), false));
    }

    private static void destroyProgress() {
        EventBus.getDefault().post(new OnHideWaitingDialog());
    }


    @Override
    protected Void doInBackground(Void... params) {
        run();
        return null;
    }

    public abstract void run();

    protected abstract void showResult();

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context == null) return;
        Context ctx = context.get();
        if (ctx == null) return;
        showResult();
        destroyProgress();
        // Cleared before the listener runs because the status only becomes FINISHED after
        // onPostExecute returns, so a listener that starts another task would otherwise be
        // refused.
        currentTask = null;
        if (onFinishListener != null) onFinishListener.finished();
    }

    public interface Listener {
        void finished();
    }
}
