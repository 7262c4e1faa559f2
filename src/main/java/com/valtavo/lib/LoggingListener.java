package com.valtavo.lib;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valtavo.lib.dialog.ErrorProDialog;

/**
 * A callback that only logs: the end of an in-app review flow, or the close of an ErrorProDialog.
 */
public final class LoggingListener implements OnCompleteListener, ErrorProDialog.CloseListener {

    /**
     * The result is never read. Only whether the task succeeded is logged.
     */
    @Override
    public void onComplete(Task task) {
        // isSuccessful is false both when the task failed and when it was cancelled.
        Log.d("ReviewFlow", "complete: " + task.isSuccessful());
    }

    @Override
    public void onClose() {
        Log.d("ErrorProDialog", "closed");
    }
}
