/*
 * init ignores the advertiser ID and conversion key the real client reports with, and each call
 * gives a new, empty tracker that only records measured actions.
 */
package com.mobileapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the attribution tracking service's client. Measured actions are kept in memory
 * instead of being sent to the service.
 */
public class MobileAppTracker {

    /** One measured action, as it was handed in. */
    public static class Action {
        public final String event;
        public final List<MATEventItem> items;
        public final double revenue;
        public final String currency;
        public final String referenceId;
        public final String receiptData;
        public final String receiptSignature;

        Action(String event, List<MATEventItem> items, double revenue, String currency,
               String referenceId, String receiptData, String receiptSignature) {
            this.event = event;
            this.items = items;
            this.revenue = revenue;
            this.currency = currency;
            this.referenceId = referenceId;
            this.receiptData = receiptData;
            this.receiptSignature = receiptSignature;
        }
    }

    private final List<Action> measured = new ArrayList<Action>();

    private MobileAppTracker() {
    }

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        return new MobileAppTracker();
    }

    public void measureAction(String event, List<MATEventItem> items, double revenue, String currency,
                              String referenceId, String receiptData, String receiptSignature) {
        measured.add(new Action(event, items, revenue, currency, referenceId, receiptData, receiptSignature));
    }

    public List<Action> getMeasuredActions() {
        return measured;
    }
}
