/*
 * Holds the outcome of a points award as three mutable properties: the points just added, the
 * resulting balance and an optional user name, each read and written only through its own
 * accessor.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class GivePointResult {

	private int addedPoints;
	private int pointsBalance;
	@Nullable
	private String userName;

	public final int getAddedPoints() {
		return addedPoints;
	}

	public final int getPointsBalance() {
		return pointsBalance;
	}

	@Nullable
	public final String getUserName() {
		return userName;
	}

	public final void setAddedPoints(
		final int addedPoints
	) {
		this.addedPoints = addedPoints;
	}

	public final void setPointsBalance(
		final int pointsBalance
	) {
		this.pointsBalance = pointsBalance;
	}

	public final void setUserName(
		@Nullable final String userName
	) {
		this.userName = userName;
	}
}
