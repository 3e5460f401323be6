package com.hskj.umlibrary.statistics;

import android.util.Log;

import java.util.Map;

/**
 * Records analytics events. The analytics service is not part of this build, so events are logged.
 */
public class StatisticsManager {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public void statistics(String event, Map<String, String> params) {
            Log.i("StatisticsManager", event + (params == null ? "" : " " + params));
        }
    }
}
