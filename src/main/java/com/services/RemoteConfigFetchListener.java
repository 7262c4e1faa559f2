/*
 * Finishes a Remote Config fetch-and-activate task. On failure, the task's exception goes to the
 * helper's failure listener. On success, the complete listener first gets the current values
 * together with the previous map given at construction, and then the message value.
 */
package com.services;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * Completion of a Remote Config fetch: hands the activated values, or the error, to the helper's
 * listeners.
 */
public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigHelper helper;
    public final Map<String, String> previous;

    public RemoteConfigFetchListener(RemoteConfigHelper helper, Map<String, String> previous) {
        this.helper = helper;
        this.previous = previous;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (!task.isSuccessful()) {
            helper.failureListener.onFailure(task.getException());
            return;
        }
        // The value map is delivered before the message string.
        helper.completeListener.onRemoteConfigComplete(helper.values(), previous);
        helper.completeListener.onComplete(helper.remoteConfig.getString(RemoteConfigHelper.KEY_MESSAGE), null);
    }
}
