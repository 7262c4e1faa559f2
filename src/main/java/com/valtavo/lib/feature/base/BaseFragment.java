package com.valtavo.lib.feature.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dagger.android.HasAndroidInjector;

/**
 * Base of the screens shown in NavigationActivity: members are injected through the activity when
 * the fragment attaches, and every screen shows short messages the same way.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The attaching context must implement HasAndroidInjector, or the cast throws. Injection
     * happens before super.onAttach, so subclasses find their members set once they call super.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        ((HasAndroidInjector) context).androidInjector().inject(this);
        super.onAttach(context);
    }

    public void showMessage(Activity activity, String message) {
        // A detached fragment passes a null activity, and the message is then dropped.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessageRes(Activity activity, int messageRes) {
        if (activity != null) {
            showMessage(activity, activity.getString(messageRes));
        }
    }

    public void onFinish() {
    }
}
