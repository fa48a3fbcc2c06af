/*
 * Receives the newest configuration object from AppConfigLoader's query, converts it to AppConfig,
 * caches it in AppPrefs and posts a change event. When AppInfo reports the remote Android version
 * as newer, it builds an upgrade dialog on the stored activity. On the "google" channel only
 * forced upgrades are shown, and they open the app market. On other channels a non-empty download
 * link is opened directly, otherwise the market. A forced upgrade closes every activity through
 * ActivityStack once the user chooses to upgrade.
 */
package app.core;

import app.util2.ActivityNavigator;
import app.util2.ActivityStack;
import app.util2.ChannelInfo;
import app.util2.EventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.kankan.model.AppConfig;
import com.jallarix.kankan.model.EventAppConfigChanged;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import io.reactivex.Observer;

import cloud.ConfigAVObject;

import org.jetbrains.annotations.NotNull;

public final class ConfigFetchCallback implements Observer<ConfigAVObject> {
    private final Activity activity;

    public ConfigFetchCallback(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
    }

    @Override
    public void onError(@NotNull Throwable e) {
        // Failures are only printed; no retry is made, and the previously cached config stays in
        // place.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(@NotNull ConfigAVObject t) {
        Log.e("XXXXXXXXX", "AppConfig  " + t);
        // A null conversion result skips caching, the event and any dialog.
        AppConfig config = AppConfig.Companion.fromAVObject(t);
        if (config != null) {
            AppConfigLoader.INSTANCE.onConfigLoaded(config);
            // Saved before the event is posted, so subscribers that read AppPrefs rather than the
            // event already see the new config.
            AppPrefs.INSTANCE.setAppConfig(config);
            EventBus.INSTANCE.post(new EventAppConfigChanged(config));
            if (AppInfo.INSTANCE.isNewerVersion(config.getLatest_android_version())) {
                // The "forceUpgrade" switch counts as false when the config lacks it.
                boolean isForceUpgrade = config.getSwitchValue("forceUpgrade", false);
                String message = "检测到有新版本V" + config.getLatest_android_version() + "：\n"
                        + config.getAndroid_update_info() + "\n\n";
                if (Intrinsics.areEqual(ChannelInfo.INSTANCE.getChannel(), "google")) {
                    // Non-forced updates on this channel get no prompt at all.
                    if (!isForceUpgrade) {
                        return;
                    }
                    new MaterialAlertDialogBuilder(this.activity)
                            .setTitle("升级提醒")
                            .setMessage(message + "需要升级才能使用，请立刻升级！")
                            .setCancelable(false)
                            .setOnCancelListener(di -> {
                                if (isForceUpgrade) {
                                    ActivityStack.instance.finishAll();
                                }
                            })
                            .setPositiveButton("升级", (di, i) -> {
                                ActivityNavigator.INSTANCE.openAppMarket(this.activity);
                                di.dismiss();
                                // Every activity is finished after the market opens, because this
                                // branch is only reached for forced upgrades.
                                ActivityStack.instance.finishAll();
                            })
                            .show();
                } else {
                    String downloadURL = config.getAndroid_download_link();
                    // Null and empty links both count as not downloadable, which sends the user to
                    // the app market instead.
                    boolean downloadable = (downloadURL != null && !StringUtils.isEmpty(downloadURL));
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity)
                            .setTitle("升级提醒")
                            .setMessage(message + (isForceUpgrade ? "需要升级才能使用，请立刻升级！" : (downloadable ? "是否立刻下载升级？" : "是否去应用市场升级？")))
                            .setCancelable(false)
                            .setOnCancelListener(di -> {
                                if (isForceUpgrade) {
                                    ActivityStack.instance.finishAll();
                                }
                            })
                            .setPositiveButton((isForceUpgrade ? "升级" : "确定"), (di, i) -> {
                                if (downloadable) {
                                    ActivityNavigator.INSTANCE.openDownloadLink(this.activity, config.getAndroid_download_link());
                                } else {
                                    ActivityNavigator.INSTANCE.openAppMarket(this.activity);
                                }
                                di.dismiss();
                                // A non-forced upgrade leaves the app running after the link or
                                // market opens.
                                if (isForceUpgrade) {
                                    ActivityStack.instance.finishAll();
                                }
                            });
                    // A forced upgrade offers no way to decline
                    if (!isForceUpgrade) {
                        builder.setNegativeButton("取消", (di, i) -> di.dismiss());
                    }
                    builder.show();
                }
            }
        }
    }
}
