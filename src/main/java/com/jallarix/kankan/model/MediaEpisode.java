/*
 * Describes one episode of a media item: its ids, playback URLs at two qualities plus audio,
 * subtitle URLs keyed by language, and skip ranges as text. getSkipTimeRanges parses that text
 * once into a cached TimeRanges. The cache is transient, so Java serialization leaves it out and
 * it is rebuilt on first access after deserialization.
 */
package com.jallarix.kankan.model;

import kotlin.text.StringsKt;
import app.util2.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;


import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaEpisode implements Serializable {

    @Nullable
    private String id;
    @Nullable
    private Integer type;
    @Nullable
    private String mediaUrl;
    @Nullable
    private String lqMediaUrl;
    @Nullable
    private String audioUrl;
    @Nullable
    private HashMap<String, String> subs;
    @Nullable
    private List<String> skipRanges;
    /**
     * Cache built by getSkipTimeRanges; once set it is kept, so later setSkipRanges calls do not
     * change what that method returns.
     */
    @Nullable
	private transient TimeRanges mSkipTimeRanges;

    public MediaEpisode() {
        super();
    }

    @Nullable
    public final String getAudioUrl() {
        return this.audioUrl;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getLqMediaUrl() {
        return this.lqMediaUrl;
    }

    @Nullable
    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    @Nullable
    public final List<String> getSkipRanges() {
        return this.skipRanges;
    }

	@Nullable
	public final TimeRanges getSkipTimeRanges() {
		// Parsing happens only on the first call; the empty TimeRanges is assigned before the loop
		// so entries are added straight into the cache.
		if (this.mSkipTimeRanges == null) {
			this.mSkipTimeRanges = new TimeRanges();

			final Iterable<String> tmpSkipRanges = this.skipRanges;
			if (tmpSkipRanges != null) {
				for (final String element : tmpSkipRanges) {
					// Each entry is split on "-->" into start and end, as in "start --> end"; an
					// entry without the separator gives one part and is skipped, and parts past
					// the second are ignored.
					final List<String> tmpSkipTime = StringsKt.split(element, new String[] {"-->"}, false, 0);
					if (tmpSkipTime.size() > 1) {
						// A parse failure drops only that entry; its stack trace is printed and
						// the loop continues with the next one.
						try {
							final long start = TimeUtils.INSTANCE.parseTime(StringsKt.trim(tmpSkipTime.get(0)).toString());
							final long end = TimeUtils.INSTANCE.parseTime(StringsKt.trim(tmpSkipTime.get(1)).toString());
							final TimeRanges range = this.mSkipTimeRanges;
							if (range == null) {
								continue;
							}
							// parseTime returns longs that are narrowed to int for TimeRange, so
							// values beyond the int range wrap.
							range.add(new TimeRange((int)start, (int)end));
						} catch (final Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		final TimeRanges range = this.mSkipTimeRanges;
		// An empty result, whether from no entries or from all of them failing, returns null. The
		// empty cache stays, so later calls skip parsing and keep returning null.
		final int valueOrZero = NumberUtils.orZero(range == null ? null : range.getRangeSize());
		return valueOrZero > 0 ? this.mSkipTimeRanges : null;
	}

    @Nullable
    public final HashMap<String, String> getSubs() {
        return this.subs;
    }

	/**
	 * Looks up the language key in subs; a missing map, missing key or null value all give "", so
	 * the result is never null. A null language throws at once.
	 */
	@NotNull
	public final String getSubtitleUrl(
		@NotNull
		final String language
	) {
		Intrinsics.checkNotNullParameter(language, "language");
		final HashMap<String, String> subs = this.subs;
		String value = null;
		if (subs != null) {
			value = subs.get(language);
		}

		return value != null ? value : "";
	}

    @Nullable
    public final Integer getType() {
        return this.type;
    }

    public final void setAudioUrl(
        @Nullable final String audioUrl
    ) {
        this.audioUrl = audioUrl;
    }

    public final void setId(
        @Nullable final String id
    ) {
        this.id = id;
    }

    public final void setLqMediaUrl(
        @Nullable final String lqMediaUrl
    ) {
        this.lqMediaUrl = lqMediaUrl;
    }

    public final void setMediaUrl(
        @Nullable final String mediaUrl
    ) {
        this.mediaUrl = mediaUrl;
    }

    public final void setSkipRanges(
        @Nullable final List<String> skipRanges
    ) {
        this.skipRanges = skipRanges;
    }

    public final void setSubs(
        @Nullable final HashMap<String, String> subs
    ) {
        this.subs = subs;
    }

    public final void setType(
        @Nullable final Integer type
    ) {
        this.type = type;
    }
}
