/*
 * Receives the paywall's billing callbacks and a stream of PRO-server counts, and writes the
 * results into the BannerActivity it holds. A confirmed ownership sets the repository's
 * subscription status to 1 and shows a thank-you toast. Each count is formatted into the status
 * view.
 */
package callbacks;

import android.widget.Toast;

import com.services.BillingClientHelper;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;

import io.reactivex.functions.Consumer;

import kotlin.Triple;

/**
 * The paywall's billing answers and its PRO-server count: a bought subscription is stored, the
 * count is shown.
 */
public final class ServerClickListener implements BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener, Consumer<Integer> {
    public final BannerActivity activity;

    public ServerClickListener(BannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Product details are ignored here; only ownership and the count change the screen.
     */
    @Override
    public void onSkuError(String skuDetails) {
    }

    @Override
    public void onProCheckResult(boolean isPro, Triple triple, Throwable e) {
        // With an error the answer is open, so nothing is stored.
        if (e != null) {
            e.printStackTrace();
            return;
        }
        if (isPro) {
            activity.repository.setSubscriptionStatus(1);
            Toast.makeText(activity, R.string.thank, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void accept(Integer proServers) {
        activity.statusView.setText(activity.getString(R.string.pro_servers_count, proServers));
    }
}
