/*
 * Stand-in for the Airbridge attribution SDK (published only on the vendor's own repository, not
 * reachable here). A plain stand-in: its tracker takes the events the app sends and sends nothing anywhere.
 */
package io.airbridge;

import android.app.Application;

import io.airbridge.statistics.events.Event;

public final class AirBridge {

    private static final Tracker TRACKER = new Tracker();

    private AirBridge() {
    }

    public static void init(Application application, String appName, String appToken) {
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public static final class Tracker {
        public void sendEvent(Event event) {
        }
    }
}
