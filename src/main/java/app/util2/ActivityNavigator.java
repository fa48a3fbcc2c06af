/*
 * Opens other screens, web links and the app-store page by sending each intent through
 * startActivitySafely or startActivityForResultSafely. Both first call isIntentResolvable, which
 * asks the PackageManager for matching activities. When nothing matches, they show a long toast
 * naming the intent instead of launching. Exceptions thrown while launching are caught and
 * printed, so callers get no failure signal.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

import app.util2.ContextHolder;
import app.toast.view.ToastFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityNavigator {
    @NotNull
    public static final ActivityNavigator INSTANCE = new ActivityNavigator();

    @Nullable
    public final Intent getLaunchIntent(@NotNull Context context, @Nullable String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // A null packageName fails here with NullPointerException before the PackageManager is
        // asked. The result is null when the package has no launch activity.
        Objects.requireNonNull(packageName);
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public final void openMarket(@NotNull Context context, @Nullable String packageName) {
        try {
            // A null packageName falls back to this app's own package, so openMarket(ctx, null)
            // shows the store page of the running app.
            Uri uri = Uri.parse("market://details?id=" + (packageName == null ? context.getPackageName() : packageName));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is set even when context is an Activity, so the store page always starts in
            // its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivitySafely(context, intent);
        } catch (ActivityNotFoundException e) {
            ToastFactory.makeText(context, "没有安装应用市场 !").show();
        }

    }

    public final boolean isIntentResolvable(@NotNull Intent i) {
        Context context = ContextHolder.instance.getContext();
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 query without MATCH_DEFAULT_ONLY, so activities that lack the DEFAULT category
        // also count as a match.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(i, 0);
        return resolveInfo.size() > 0;
    }

    public final void startActivitySafely(@NotNull Context context, @NotNull Intent intent) {
        // Starting from a non-Activity context such as an application or service needs NEW_TASK.
        // The flag is added to the caller's own Intent object. An Activity context leaves the
        // flags as given.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (this.isIntentResolvable(intent)) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shown instead of launching, so an unresolvable intent never reaches startActivity.
            ToastFactory.makeText(context, "未知意图：" + intent, Toast.LENGTH_LONG, true).show();
        }

    }

    public final void openWebUri(@NotNull Context context, @NotNull String webUri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(webUri);
        intent.setData(content_url);
        this.startActivitySafely(context, intent);
    }

    public final void openActivity(@NotNull Context context, @NotNull Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        this.startActivitySafely(context, intent);
    }

    public static void openMarketDefault(ActivityNavigator navigator, Context context, String packageName, int mask, Object unused) {
        // Bit 2 of mask replaces packageName with null, so openMarket then uses the app's own
        // package. For example, mask 2 ignores the passed name and mask 0 keeps it.
        if ((mask & 2) != 0) {
            packageName = null;
        }

        navigator.openMarket(context, packageName);
    }

    /**
     * Uses the same resolve check and toast as startActivitySafely but adds no flags. The result
     * comes back to this Activity's onActivityResult under requestCode.
     */
    public final void startActivityForResultSafely(@NotNull Activity context, @NotNull Intent intent, int requestCode) {
        if (this.isIntentResolvable(intent)) {
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastFactory.makeText(context, "未知意图：" + intent, Toast.LENGTH_LONG, true).show();
        }

    }
}
