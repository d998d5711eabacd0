// Stand-in for the analytics service (FirebaseAnalytics is served, but its engine, the measurement
// service of Play services, cannot be loaded under Robolectric and sends to Google: the client
// switches itself off and drops every event), written from the app's calls: a Robolectric shadow
// that records each event the app logs, its name and parameters, in memory and as a line of
// target/analytics/events.log. Register it in robolectric.properties (shadows=).
package com.google.firebase.analytics;

import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    /** The events logged, each its parameters with the event name under EVENT. */
    public static final List<Bundle> events = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("EVENT", name);
        TreeMap<String, Object> line = new TreeMap<>();
        for (String key : event.keySet()) {
            line.put(key, event.get(key));
        }
        synchronized (events) {
            events.add(event);
            File log = new File("target/analytics/events.log");
            log.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(log, true)) {
                out.write(line + "\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
