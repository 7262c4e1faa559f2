package androidx.drawerlayout.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.QuestionListAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.nio.charset.Charset;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Response;

/**
 * One object serves many single-method callback interfaces. Methods that switch on a pick their
 * branch by it, and the same number means unrelated things in different methods.
 */
public final class b_2 implements OnApplyWindowInsetsListener, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, OnFailureListener, Transformer, SuccessContinuation, FirebaseAppLifecycleListener, Consumer, Predicate, ErrorProDialog.ContactSupportListener, QuestionListAdapter.OnItemClickListener, ComponentFactory {
    // Selects which behavior each callback method performs
    public final int a;

    public b_2(int mode) {
        this.a = mode;
    }

    @Override
    public CornerSize a(CornerSize cornerSize) {
        int unused = MaskableFrameLayout.d;
        // Only absolute sizes are wrapped in a clamped size; every other kind passes through
        // unchanged.
        if (cornerSize instanceof AbsoluteCornerSize) {
            return new ClampedCornerSize(((AbsoluteCornerSize) cornerSize).a);
        }
        return cornerSize;
    }

    @Override
    public void accept(Object obj) {
        // The type of obj depends on the mode: Boolean for 19, Response for 21, Throwable
        // otherwise. Any other type throws ClassCastException. Modes 11, 19, 20, 23, 25, 26 and
        // the default discard the value.
        switch (this.a) {
            case 11: {
                Throwable throwable = (Throwable) obj;
                return;
            }
            case 13: {
                Throwable throwable = (Throwable) obj;
                int mode = BannerActivity.DEFAULT_MODE;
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
                Log.d("DashboardPresenterImpl", "sendConnectionError: " + ((Response) obj).isSuccessful());
                return;
            case 22:
                ((Throwable) obj).printStackTrace();
                return;
            case 23: {
                Throwable throwable = (Throwable) obj;
                String buildNumber = App.buildNumber;
                return;
            }
            case 24: {
                Throwable throwable = (Throwable) obj;
                // Sets the flag on failure, not on success.
                App.adLoading = true;
                return;
            }
            case 25: {
                Throwable throwable = (Throwable) obj;
                String buildNumber = App.buildNumber;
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

    @Override
    public Object apply(Object obj) {
        CrashlyticsReport report = (CrashlyticsReport) obj;
        DataTransportCrashlyticsReportSender.c.getClass();
        // Serializes the report to JSON text and encodes it as UTF-8 bytes.
        return CrashlyticsReportJsonTransform.a.b(report).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public Object b(ComponentContainer componentContainer) {
        // Any mode not listed, including negatives and values above 14, falls through to f.
        switch (this.a) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                // Modes 1, 2 and 3 read fields a, c and b in that order, not alphabetically.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 2:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 3:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 4: {
                Lazy lazy = ExecutorsRegistrar.a;
                return UiExecutor.INSTANCE;
            }
            case 5:
                return TransportRegistrar.b(componentContainer);
            case 6:
                return TransportRegistrar.c(componentContainer);
            case 7:
                return TransportRegistrar.a(componentContainer);
            case 8:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 9:
                return DefaultUserAgentPublisher.b(componentContainer);
            case 10:
                return FirebaseSessionsRegistrar.d(componentContainer);
            case 11:
                return FirebaseSessionsRegistrar.a(componentContainer);
            case 12:
                return FirebaseSessionsRegistrar.e(componentContainer);
            case 13:
                return FirebaseSessionsRegistrar.b(componentContainer);
            case 14:
                return FirebaseSessionsRegistrar.c(componentContainer);
            default:
                return FirebaseSessionsRegistrar.f(componentContainer);
        }
    }

    @Override
    public int c(Editable editable) {
        int[][] states = TextInputLayout.U0;
        // A null editable counts as length 0.
        return editable != null ? editable.length() : 0;
    }

    @Override
    public String d(Context context) {
        // Each mode returns an empty string when the value cannot be found.
        switch (this.a) {
            case 3:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.targetSdkVersion);
                }
                return "";
            case 4:
                ApplicationInfo minSdkInfo = context.getApplicationInfo();
                // minSdkVersion exists only from API 24, so older devices get an empty string.
                return (minSdkInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(minSdkInfo.minSdkVersion);
            case 5:
                // Checks run in a fixed order and the first match wins. A device that is both tv
                // and watch reports tv.
                int sdkInt = Build.VERSION.SDK_INT;
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    return "tv";
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    return "watch";
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    return "auto";
                }
                // The embedded feature is checked only on API 26 and above.
                return (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
            default:
                context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return "com.android.vending" != null ? FirebaseCommonRegistrar.a("com.android.vending") : "";
        }
    }

    @Override
    public void e() {
        int value = DashboardFragment.initialValue;
    }

    @Override
    public WindowInsetsCompat f(View view, WindowInsetsCompat windowInsetsCompat) {
        int[] unused = DrawerLayout.W;
        DrawerLayout drawerLayout = (DrawerLayout) view;
        // Drawing is disabled only when the inset is not positive and there is no background, so
        // onDraw runs only when something needs painting.
        boolean hasTopInset = windowInsetsCompat.j().b > 0;
        drawerLayout.Q = windowInsetsCompat;
        drawerLayout.R_2 = hasTopInset;
        drawerLayout.setWillNotDraw(!hasTopInset && drawerLayout.getBackground() == null);
        // The new insets are stored on the layout first, so the requested layout pass reads them.
        drawerLayout.requestLayout();
        return windowInsetsCompat.c();
    }

    @Override
    public void onFailure(Exception exception) {
        // 7 logs a settings fetch failure. 15 and every other mode log review failures under
        // different message prefixes.
        switch (this.a) {
            case 7:
                Logger.b.c("Error fetching settings.", exception);
                return;
            case 15: {
                int value = DashboardFragment.initialValue;
                Log.e("DashboardFragment", "openReview: " + exception.getLocalizedMessage());
                return;
            }
            default: {
                int value = DashboardFragment.initialValue;
                Log.e("DashboardFragment", "launchReviewFlow: " + exception.getLocalizedMessage());
                return;
            }
        }
    }

    @Override
    public boolean test(Object obj) {
        // A null obj throws NullPointerException on unboxing or on the getStatus call.
        switch (this.a) {
            case 12: {
                Integer count = (Integer) obj;
                int mode = BannerActivity.DEFAULT_MODE;
                return count.intValue() != 0;
            }
            case 14: {
                Server server = (Server) obj;
                int mode = BannerActivity.DEFAULT_MODE;
                // Only servers whose status is not FREE pass.
                return server.getStatus() != Status.FREE;
            }
            default:
                // Every mode other than 12 and 14 passes any nonzero integer.
                return ((Integer) obj).intValue() != 0;
        }
    }

    @Override
    public Task then(Object obj) {
        // The response is ignored and the continuation completes at once with a null result.
        ConfigFetchHandler.FetchResponse response = (ConfigFetchHandler.FetchResponse) obj;
        return Tasks.forResult(null);
    }
}
