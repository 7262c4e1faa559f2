package com.valtavo.lib;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Process-wide VPN events: start requests from the dashboard, status changes and the connected
 * state, which the dashboard presenter observes.
 */
public class VpnStatusProvider {
    /**
     * No replay: a subscriber sees only the start requests and status strings sent after it
     * subscribed.
     */
    public static final PublishSubject<Boolean> startEvents = PublishSubject.create();
    public static final PublishSubject<String> statusEvents = PublishSubject.create();
    /**
     * Starts at false and hands the latest value to each new subscriber, so a late observer still
     * learns the current state.
     */
    public static final BehaviorSubject<Boolean> connectionEvents = BehaviorSubject.createDefault(false);

    public static void setConnected(boolean connected) {
        connectionEvents.onNext(connected);
    }
}
