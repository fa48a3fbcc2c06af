/*
 * Holds the home-screen data: a banner list, media items grouped by type, and a raw app-config
 * JSON string. The string is reparsed on every call to getCommConfig or getAndroidConfig, which
 * read its "comm" and "android" sections. The footer, guide-video and version getters build on
 * those two. getJallarixAppConfig maps the whole string to a typed object instead. Malformed JSON
 * escapes the section getters as an unchecked JSONException, but getJallarixAppConfig turns it
 * into null.
 */
package com.jallarix.kankan.model;

import java.util.List;

import app.core.AppInfo;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfo {

    @Nullable
    private List<? extends AdBar> bannerList;
    @Nullable
    private List<KannMediaInfoIndex> mediaInfoIndexList;
	@Nullable
	private String appConfig;


    public HomeInfo() {
        super();
    }

	/**
	 * A missing config or key gives "" because optString falls back to its default, so callers
	 * never see null. A malformed appConfig throws from getCommConfig.
	 */
	@NotNull
	public final String getAboutFooter() {
		final JSONObject commConfig = this.getCommConfig();
		final String tmpValue = commConfig == null ? null : commConfig.optString("aboutFooter", "");
		if (tmpValue != null) {
			return tmpValue;
		} else {
			return "";
		}
	}

	@Nullable
	public final JSONObject getAndroidConfig() {
		try {
			final String tmpAppConfig = this.appConfig;
			// A null, blank or unset appConfig returns null without parsing.
			if ((tmpAppConfig == null ? true : StringUtils.isBlank(tmpAppConfig)) ? false : true) {
				// optString yields the "android" value as text whether it is a nested object or a
				// string holding JSON, so both forms parse on the next line; a missing key gives
				// "", which returns null.
				final String tmpAndroidConfig = new JSONObject(this.appConfig).optString("android");
				if ((tmpAndroidConfig == null ? true : StringUtils.isBlank(tmpAndroidConfig)) ? false : true) {
					return new JSONObject(tmpAndroidConfig);
				}
			}
			return null;
		} catch (final JSONException e) {
			throw HomeInfo.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * Unlike the section getters, any mapping failure is printed and turned into null rather than
	 * thrown.
	 */
	@Nullable
	public final com.jallarix.model.JallarixAppConfig getJallarixAppConfig() {
		final String configJson = this.appConfig;
		if (configJson == null || StringUtils.isBlank(configJson)) {
			return null;
		}
		try {
			return app.media.JsonUtil.fromJson(configJson, com.jallarix.model.JallarixAppConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Nullable
	public final String getAppConfig() {
		return this.appConfig;
	}

    @Nullable
    public final List<AdBar> getBannerList() {
        return (List<AdBar>)this.bannerList;
    }

	/**
	 * Same steps as getAndroidConfig for the "comm" section: blank config or blank section gives
	 * null, bad JSON throws unchecked.
	 */
	@Nullable
	public final JSONObject getCommConfig() {
		try {
			final String tmpAppConfig = this.appConfig;
			if ((tmpAppConfig == null ? true : StringUtils.isBlank(tmpAppConfig)) ? false : true) {
				final String tmpCommConfig = new JSONObject(this.appConfig).optString("comm");
				if ((tmpCommConfig == null ? true : StringUtils.isBlank(tmpCommConfig)) ? false : true) {
					return new JSONObject(tmpCommConfig);
				}
			}
			return null;
		} catch (final JSONException e) {
			throw HomeInfo.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * Reads "forceUpdateLowestVersion" from the android section and converts it with
	 * AppInfo.parseVersionCode; a missing section or blank value gives null.
	 */
	@Nullable
	public final Integer getForceUpdateVersionInt() {
		final JSONObject androidConfig = this.getAndroidConfig();
		if (androidConfig != null) {
			final String version = androidConfig.optString("forceUpdateLowestVersion");
			if ((version == null ? true : StringUtils.isBlank(version)) ? false : true) {
				return AppInfo.INSTANCE.parseVersionCode(version);
			}
		}

		return null;
	}

	@NotNull
	public final String getGuideVideo() {
		final JSONObject commConfig = this.getCommConfig();
		final String tmpValue = commConfig == null ? null : commConfig.optString("guideVideo", "");
		if (tmpValue != null) {
			return tmpValue;
		} else {
			return "";
		}
	}

    @Nullable
    public final List<KannMediaInfoIndex> getMediaInfoIndexList() {
        return this.mediaInfoIndexList;
    }

	/**
	 * Same as getForceUpdateVersionInt but for the "submitReviewVersion" key.
	 */
	@Nullable
	public final Integer getSubmitReviewVersionInt() {
		final JSONObject androidConfig = this.getAndroidConfig();
		if (androidConfig != null) {
			final String version = androidConfig.optString("submitReviewVersion");
			if ((version == null ? true : StringUtils.isBlank(version)) ? false : true) {
				return AppInfo.INSTANCE.parseVersionCode(version);
			}
		}
		return null;
	}

	/**
	 * True only when submitReviewVersion is present and its parsed code equals the running app's
	 * version code, e.g. 120 against 120; a missing value gives false.
	 */
	public final boolean isSubmitReviewVersion() {
		final Integer submitReviewVersionInt = this.getSubmitReviewVersionInt();
		return submitReviewVersionInt != null
			? submitReviewVersionInt.intValue() == AppInfo.INSTANCE.getVersionCode() ? true : false
			: false;
	}

	public final void setAppConfig(
		@Nullable final String appConfig
	) {
		this.appConfig = appConfig;
	}

    public final void setBannerList(
        @Nullable final List<? extends AdBar> bannerList
    ) {
        this.bannerList = bannerList;
    }

    public final void setMediaInfoIndexList(
        @Nullable final List<KannMediaInfoIndex> mediaInfoIndexList
    ) {
        this.mediaInfoIndexList = mediaInfoIndexList;
    }

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
		final Throwable thrown
	) throws T {
		// Callers fix T to RuntimeException, so the checked JSONException propagates unchanged
		// with no throws clause; the return type only lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
}
