package callbacks;

import android.view.View;

import com.valtavo.lib.feature.banner.BannerActivity;

/**
 * Click on the paywall's close (0) or subscribe (1) button: BannerActivity.onClick tells them apart
 * by the view id.
 */
public final class ServerAdRunnable implements View.OnClickListener {
    public final BannerActivity activity;
    /**
     * onClick never reads kind. activity.onClick tells the buttons apart by the view's id.
     */
    public final int kind;

    public ServerAdRunnable(BannerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
