/*
 * Shows ad banners in an auto-looping carousel with a circle indicator and sends taps on a banner
 * to a web page or to the player. The constructor creates one list and hands it to
 * AdBannerAdapter; it also keeps that list as adItems, and setDatas later refills it. Taps go from
 * the OnBannerListener to the static handleBannerClick, which checks the AdBar's type and either
 * opens its link or fetches the media item over HTTP and then starts PlayerActivity.
 */
package com.jallarix.kankan.ui.view;

import app.util2.ChannelInfo;

import android.content.Context;
import android.util.AttributeSet;

import com.jallarix.common.model.HttpResult;
import com.jallarix.common.ui.activity.webview.SystemWebviewActivity;
import com.jallarix.common.ui.activity.webview.WebviewActivity;
import com.jallarix.kankan.model.AdBar;
import com.jallarix.kankan.model.KannMediaInfo;
import com.jallarix.kankan.ui.activity.PlayerActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import app.http.callback.KankanApi;

import app.ui.AdBannerAdapter;

import util.StringUtils;

import app.dict.newword.HttpClientUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoScrollAdView extends Banner {
    /**
     * This is the same list object the adapter was built with, so refilling it in setDatas changes
     * what the adapter holds. It is final and is never replaced.
     */
    @NotNull
    public final ArrayList<Object> adItems;

    public AutoScrollAdView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        isAutoLoop(true);
        setIndicator(new CircleIndicator(context));
        ArrayList<Object> adItems2 = new ArrayList<>();
        setAdapter(new AdBannerAdapter(context, adItems2));
        setIndicatorRadius(HttpClientUtil.dpToPx(5.0f));
        setIndicatorNormalColor(-1);
        setIndicatorSelectedColor(-16711936);
        // The gallery effect lets the neighbouring slides show at the sides of the current one.
        setBannerGalleryEffect(20, 5);
        // The lambda captures the constructor's context so that the static handler can start
        // activities from it.
        setOnBannerListener((OnBannerListener<Object>) (obj, i2) -> {
            handleBannerClick(context, obj, i2);
        });
        this.adItems = adItems2;
    }

    // Banner type 0 opens its link, type 1 plays its media item.
    public static final void handleBannerClick(Context context, Object obj, int i) {
        // Null items and items that are not AdBar are ignored. A bannerType that is null, or that
        // is neither 0 nor 1, also does nothing.
        if (obj != null && (obj instanceof AdBar)) {
            AdBar adBar = (AdBar) obj;
            Integer bannerType = adBar.getBannerType();
            boolean z = false;
            if (bannerType != null && bannerType.intValue() == 0) {
                String linkUrl = adBar.getLinkUrl();
                if (linkUrl == null || StringUtils.isBlank(linkUrl)) {
                    z = true;
                }
                if (!z) {
                    String linkUrl2 = adBar.getLinkUrl();
                    // The channel from ChannelInfo decides which web view activity opens the link.
                    // A null or blank link never reaches this point.
                    if ("google".equals(ChannelInfo.Companion.getChannel())) {
                        SystemWebviewActivity.Companion.start(SystemWebviewActivity.Companion, context, linkUrl2, null,
                                4, null);
                    } else {
                        WebviewActivity.Companion.searchBaidu(WebviewActivity.Companion, context, linkUrl2, null, 4,
                                null);
                    }
                }
            } else if (bannerType != null && bannerType.intValue() == 1) {
                String mediaInfoId = adBar.getMediaInfoId();
                if (mediaInfoId == null || StringUtils.isBlank(mediaInfoId)) {
                    z = true;
                }
                if (!z) {
                    String mediaInfoId2 = adBar.getMediaInfoId();
                    // The media record is fetched asynchronously. The player starts only when the
                    // call succeeds with a non-null result, and a failure is dropped with no
                    // feedback.
                    KankanApi.getMedia(mediaInfoId2, new HttpResult<KannMediaInfo>() {
                        @Override
                        public void onSuccess(@Nullable KannMediaInfo info) {
                            if (info != null) {
                                PlayerActivity.Companion.start(PlayerActivity.Companion, info, null, 2, null);
                            }
                        }

                        @Override
                        public void onFail(@Nullable String s, @Nullable Exception e) {
                        }
                    });
                }
            }
        }
    }

    @Override
    @NotNull
    public Banner setDatas(@Nullable List list) {
        // Null or empty input leaves the list cleared, so the banner shows nothing; otherwise the
        // new items replace the old ones.
        this.adItems.clear();
        boolean z = false;
        if (list == null || list.isEmpty()) {
            z = true;
        }
        if (!z) {
            this.adItems.addAll(list);
        }
        super.setDatas(this.adItems);
        return this;
    }
}
