/*
 * Groups a list of KannMediaInfo under a type string and can be serialized with Java
 * serialization. getTypeName gives a Chinese display label for known types when the language check
 * passes, and otherwise returns the raw type.
 */
package com.jallarix.kankan.model;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.paths.LanguageCodes;

import org.jetbrains.annotations.Nullable;

public class KannMediaInfoIndex implements Serializable {

    @Nullable
    private String type;
    @Nullable
    private List<KannMediaInfo> mediaInfoList;
    public KannMediaInfoIndex() {
        super();
    }

    @Nullable
    public final List<KannMediaInfo> getMediaInfoList() {
        return this.mediaInfoList;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

	@Nullable
	public final String getTypeName() {
		// Labels are translated only when the value from LanguageCodes equals "zh"; any other
		// value returns the stored type unchanged.
		if (Intrinsics.areEqual(LanguageCodes.INSTANCE.getChinese(), "zh")) {
			final String lowerCaseType = this.type == null ? null : this.type.toLowerCase();
			if (lowerCaseType != null) {
				// Matching is case-insensitive through toLowerCase, so "Movie" and "MOVIE" both
				// give 电影.
				switch (lowerCaseType) {
					case "movie" : {
						return "电影";
					}
					case "tv" : {
						return "剧集";
					}
					case "course" : {
						return "课程";
					}
					case "speech" : {
						return "演讲";
					}
					case "other" : {
						return "其他";
					}
					default : {
					}
				}
			}

			// Unknown types and a null type fall through to here and come back as stored, e.g.
			// "anime" stays "anime".
			return this.type;
		} else {
			return this.type;
		}
	}

    public final void setMediaInfoList(
        @Nullable final List<KannMediaInfo> mediaInfoList
    ) {
        this.mediaInfoList = mediaInfoList;
    }

    public final void setType(
        @Nullable final String type
    ) {
        this.type = type;
    }
}
