package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's client. Tracked events and charges are kept in memory
 * instead of being sent to the service.
 */
public class MixpanelAPI {

    /** The people part of the client: revenue charged to the current user. */
    public static class People {
        private final List<Double> charges = new ArrayList<Double>();

        public void trackCharge(double amount, JSONObject properties) {
            charges.add(amount);
        }

        public List<Double> getCharges() {
            return charges;
        }
    }

    private final List<String> tracked = new ArrayList<String>();
    private final People people = new People();

    private MixpanelAPI() {
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        return new MixpanelAPI();
    }

    public void track(String eventName, JSONObject properties) {
        tracked.add(eventName + " " + properties);
    }

    public People getPeople() {
        return people;
    }

    public List<String> getTracked() {
        return tracked;
    }
}
