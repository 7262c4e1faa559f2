// Stand-in for shadowsocks-android's Core (never published to Maven): holds the app; runs no service.
package com.github.shadowsocks;

import android.app.Application;

public final class Core {
    public static Application app;

    private Core() {
    }

    public static void init(Application application) {
        app = application;
    }

    /** The stand-in runs no proxy service, so it has no notification channels to rename. */
    public static void updateNotificationChannels() {
    }
}
