/*
 * ObjectBox entity that links a video Uri string to a subtitle Uri string, so the pairing can be
 * stored and found again. videoUri is indexed for that lookup, and both strings default to ""
 * rather than null.
 */
package com.jallarix.kankan.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import org.jetbrains.annotations.NotNull;

@Entity
public final class LinkedSubTitle {

	/**
	 * ObjectBox assigns this id when the object is put; 0 marks an object not yet stored.
	 */
	@Id
	private long id;
	@Index
	@NotNull
	private String videoUri;
	@NotNull
	private String subTitleUri;

	/**
	 * The no-argument constructor lets ObjectBox build instances when reading, with both strings
	 * starting as "".
	 */
	public LinkedSubTitle() {
		super();
		this.videoUri = "";
		this.subTitleUri = "";
	}

	public LinkedSubTitle(
		@NotNull final String videoUri,
		@NotNull final String subTitleUri
	) {
		super();
		this.videoUri = "";
		this.subTitleUri = "";

		this.videoUri = videoUri;
		this.subTitleUri = subTitleUri;
	}

	public final long getId() {
		return this.id;
	}

	@NotNull
	public final String getSubTitleUri() {
		return this.subTitleUri;
	}

	@NotNull
	public final String getVideoUri() {
		return this.videoUri;
	}

	public final void setId(
		final long id
	) {
		this.id = id;
	}

	public final void setSubTitleUri(
		@NotNull final String s
	) {
		this.subTitleUri = s;
	}

	public final void setVideoUri(
		@NotNull final String s
	) {
		this.videoUri = s;
	}
}
