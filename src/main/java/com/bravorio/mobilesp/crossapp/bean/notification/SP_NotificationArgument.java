/*
 * Holds a profile ID and a time range as plain strings; both are null until set.
 */
package com.bravorio.mobilesp.crossapp.bean.notification;

public class SP_NotificationArgument {

	private String profileID;
	private String timeRange;

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}
}
