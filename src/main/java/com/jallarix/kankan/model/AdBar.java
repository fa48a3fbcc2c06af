/*
 * A banner entry with a type, cover and link URLs, a media id and titles keyed by language code.
 * getTitle picks one title for display and never returns null.
 */
package com.jallarix.kankan.model;

import java.util.Iterator;
import java.util.Map;

import util.StringUtils;

import app.paths.LanguageCodes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdBar {
    @Nullable
    private Integer bannerType;
    @Nullable
    private String coverUrl;
    @Nullable
    private String linkUrl;
    @Nullable
    private String mediaInfoId;
    @Nullable
    private Map<String, String> titles;

    public final Integer getBannerType() {
        return bannerType;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final String getMediaInfoId() {
        return mediaInfoId;
    }

    @NotNull
    public final String getTitle(@NotNull String language) {
        Map<String, String> map = titles;
        String firstTitle = null;
        String title = map == null ? null : map.get(language);
        if (title == null || StringUtils.isBlank(title)) {
            LanguageCodes languageCodes = LanguageCodes.INSTANCE;
            // 当前语言没有标题时回退到默认语言
            if (!language.equals(languageCodes.getChinese())) {
                Map<String, String> map2 = titles;
                title = map2 == null ? null : map2.get(languageCodes.getChinese());
            }
        }
        if (title == null || StringUtils.isBlank(title)) {
            // 仍然没有时取第一个标题
            Map<String, String> map3 = titles;
            // The first entry depends on the map's iteration order, which is not specified for a
            // HashMap; its value is used even if it is blank.
            Iterator<Map.Entry<String, String>> it = map3 == null ? null : map3.entrySet().iterator();
            Map.Entry<String, String> entry = it != null && it.hasNext() ? it.next() : null;
            if (entry != null) {
                firstTitle = entry.getValue();
            }
            title = firstTitle;
        }
        if (title != null) {
            return title;
        }
        // Reached when titles is null or empty, or the first entry's value is null.
        return "";
    }

    public final Map<String, String> getTitles() {
        return titles;
    }

    public final void setBannerType(Integer num) {
        bannerType = num;
    }

    public final void setCoverUrl(String str) {
        coverUrl = str;
    }

    public final void setLinkUrl(String str) {
        linkUrl = str;
    }

    public final void setMediaInfoId(String str) {
        mediaInfoId = str;
    }

    public final void setTitles(Map<String, String> map) {
        titles = map;
    }
}
