package com.melnenia.utils.asynctasks;

import android.content.Context;

/**
 * Class extended from BaseWaitingTask (@see BaseWaitingTask.class)
 * which sets the context on creation and shows no result,
 * so a child must implement only run()
 */
public abstract class WaitingTask extends BaseWaitingTask {
    public WaitingTask(Context ctx) {
        super();
        // Replaces the shared static context used by every task, not just this one.
        setContext(ctx);
    }

    @Override
    protected void showResult() {

    }
}
