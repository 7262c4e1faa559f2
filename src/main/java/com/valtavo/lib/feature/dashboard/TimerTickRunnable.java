/*
 * Pushes one timer value to the dashboard on each tick and saves it, with the save time, on every
 * fifth tick.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.SettingPreferences;

public final class TimerTickRunnable implements Runnable {
    /**
     * Holds the value given as remainingTime, which is passed to updateTimer and saved as
     * key_left_time.
     */
    public final long elapsedTime;

    public TimerTickRunnable(DashboardStatusCallback owner, long remainingTime) {
        this.owner = owner;
        this.elapsedTime = remainingTime;
    }

    public final DashboardStatusCallback owner;

    @Override
    public final void run() {
        DashboardFragment fragment = this.owner.fragment;
        long elapsedTime = this.elapsedTime;
        fragment.updateTimer(elapsedTime);
        // Persist the remaining time every fifth tick
        if (0L == fragment.tickCount % 5L) {
            fragment.settings.preferences.edit().putLong("key_left_time", elapsedTime).apply();
            SettingPreferences settings = fragment.settings;
            long currentTimeMillis = System.currentTimeMillis();
            settings.preferences.edit().putLong("key_time_save_time", currentTimeMillis).apply();
        }
        fragment.tickCount += 1L;
    }
}
