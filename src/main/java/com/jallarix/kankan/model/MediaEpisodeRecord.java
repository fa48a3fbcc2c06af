/*
 * ObjectBox entity that stores one episode position per media id. mediaId is indexed for lookup
 * and unique, so each media item has at most one stored record, and it starts as "" so it is never
 * null.
 */
package com.jallarix.kankan.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Entity
public final class MediaEpisodeRecord {

	@Id
	private long id;
	@Index
	@Unique
	@NotNull
	private String mediaId;
	/**
	 * Plain int with no range check here; a new record's position starts at 0.
	 */
	private int episodePosition;

	public MediaEpisodeRecord() {
		super();
		this.mediaId = "";
	}

	public MediaEpisodeRecord(
		@NotNull final String mediaId,
		final int episodePosition
	) {
		super();
		this.mediaId = "";
		this.mediaId = mediaId;
		this.episodePosition = episodePosition;
	}

	public final int getEpisodePosition() {
		return this.episodePosition;
	}

	public final long getId() {
		return this.id;
	}

	@NotNull
	public final String getMediaId() {
		return this.mediaId;
	}

	public final void setEpisodePosition(
		final int episodePosition
	) {
		this.episodePosition = episodePosition;
	}

	public final void setId(
		final long id
	) {
		this.id = id;
	}

	public final void setMediaId(
		@NotNull final String s
	) {
		// Rejects null at once, keeping mediaId non-null as the entity and its index expect.
		Intrinsics.checkNotNullParameter(s, "<set-?>");
		this.mediaId = s;
	}
}
