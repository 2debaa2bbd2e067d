/*
 * Reports the active network type as one of the int status constants, and can relay
 * connectivity-change broadcasts to a single ReceiveListener. currentReachabilityStatus queries
 * ConnectivityManager on each call. setNetListener registers or unregisters the one shared
 * receiver instance, and the static listening flag decides whether onReceive forwards a broadcast.
 */
package com.bravorio.mobilesp.localstorage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ReachabilityUtils extends BroadcastReceiver {
	public static final int NotReachable = 0;
	public static final int ReachableViaWWAN = 1;
	public static final int ReachableViaWiFi = 2;
	public static final int ReachableViaWWAP = 3;
	public static final int ReachableViaLWAN = 4;

	private static ConnectivityManager connectivityManager;
	private static NetworkInfo networkInfo;
	private static ReachabilityUtils instance;
	private static boolean listening;

	/**
	 * Wi-Fi maps to ReachableViaWiFi and mobile to ReachableViaWWAN. Any other type counts as
	 * ReachableViaLWAN only when it is available, and a missing manager or no active network gives
	 * NotReachable.
	 */
	public static int currentReachabilityStatus(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		if (connectivityManager == null) {
			return NotReachable;
		} else if (networkInfo == null) {
			return NotReachable;
		} else {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return ReachableViaWiFi;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				return ReachableViaWWAN;
			} else {
				if (networkInfo.isAvailable()) {
					return ReachableViaLWAN;
				} else {
					return NotReachable;
				}
			}
		}
	}

	private static int listenerCount;

	/**
	 * Enabling registers the singleton for CONNECTIVITY_ACTION and counts the registration.
	 * Disabling unregisters once and resets the count, and does nothing when no registration has
	 * been counted.
	 */
	public static void setNetListener(Context context, boolean bool) {
		listening = bool;
		if (bool) {
			context.registerReceiver(getReachability(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			listenerCount++;

		} else if (listenerCount != 0) {
			context.unregisterReceiver(getReachability());
			listenerCount = 0;
		}
	}

	public static ReachabilityUtils getReachability() {
		if (instance == null) {
			instance = new ReachabilityUtils();
		}
		return instance;
	}

	private ReceiveListener receiver;

	public void setReceiveListener(ReceiveListener receiver) {
		this.receiver = receiver;
	}

	public interface ReceiveListener {
		void todo(Context context, Intent intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// receiver must be set through setReceiveListener before broadcasts arrive while
		// listening, because it is called without a null check.
		if (isBool()) {
			receiver.todo(context, intent);
		}
	}

	public static boolean isBool() {
		return listening;
	}

	public static void setBool(boolean bool) {
		listening = bool;
	}

}
