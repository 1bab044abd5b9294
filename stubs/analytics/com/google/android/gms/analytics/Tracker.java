// Stand-in for Google Analytics' Tracker, which no registry here serves: it has only the member
// the app calls, and logs each hit instead of sending it anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public void send(Map<String, String> params) {
		Log.i("Tracker", "hit " + params);
	}
}
