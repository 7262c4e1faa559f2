/*
 * One object implements several RxJava, task and dialog callbacks, and the constructor's mode
 * picks what each method does. Most accept modes only cast the value and drop it. A few log it,
 * print a stack trace or set App.adLoading. onFailure logs the exception. test keeps non-zero
 * counts, or servers whose status is not FREE.
 */
package com.valtavo.lib;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.internal.Logger;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.faq.QuestionListAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import retrofit2.Response;

public final class SharedCallbacks implements OnFailureListener, Consumer, Predicate, ErrorProDialog.ContactSupportListener, QuestionListAdapter.OnItemClickListener {
    // Selects which behavior each callback method performs
    public final int mode;

    public SharedCallbacks(int mode) {
        this.mode = mode;
    }

    @Override
    public void accept(Object obj) {
        // The value's type depends on mode: Boolean for 19, a Retrofit Response for 21, and a
        // Throwable for the rest. A value of another type throws at the cast.
        switch (this.mode) {
            case 11: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 13: {
                Throwable throwable = (Throwable) obj;
                Log.d("BannerActivity", throwable.toString());
                return;
            }
            case 18:
                Log.d("DashboardPresenterImpl", ((Throwable) obj).toString());
                return;
            case 19: {
                Boolean result = (Boolean) obj;
                return;
            }
            case 20: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 21:
                // Logs only whether the HTTP call succeeded, not the body or the code.
                Log.d("DashboardPresenterImpl", "sendConnectionError: " + ((Response) obj).isSuccessful());
                return;
            case 22:
                ((Throwable) obj).printStackTrace();
                return;
            case 23: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 24: {
                Throwable throwable = (Throwable) obj;
                // Besides dropping the error, sets the static App.adLoading flag to true.
                App.adLoading = true;
                return;
            }
            case 25: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 26: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            default: {
                Throwable throwable = (Throwable) obj;
                return;
            }
        }
    }

    /**
     * Does nothing, whatever the mode.
     */
    @Override
    public void onClick() {
    }

    @Override
    public void onFailure(Exception exception) {
        // Mode 7 logs through the Crashlytics logger. Mode 15 and every other mode use Log.e and
        // differ only in the message prefix.
        switch (this.mode) {
            case 7:
                Logger.getLogger().e("Error fetching settings.", exception);
                return;
            case 15: {
                Log.e("DashboardFragment", "openReview: " + exception.getLocalizedMessage());
                return;
            }
            default: {
                Log.e("DashboardFragment", "launchReviewFlow: " + exception.getLocalizedMessage());
                return;
            }
        }
    }

    @Override
    public boolean test(Object obj) {
        // Mode 12 and the default both keep non-zero Integers: 3 passes and 0 is filtered out.
        // Mode 14 expects a Server instead.
        switch (this.mode) {
            case 12: {
                Integer count = (Integer) obj;
                return count.intValue() != 0;
            }
            case 14: {
                Server server = (Server) obj;
                // Keeps any server whose status is not FREE, including one whose status is null.
                return server.getStatus() != Status.FREE;
            }
            default:
                return ((Integer) obj).intValue() != 0;
        }
    }

}
