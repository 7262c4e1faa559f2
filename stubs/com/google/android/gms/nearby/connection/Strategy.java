// Stand-in for Nearby Connections' Strategy (play-services-nearby is not served).
package com.google.android.gms.nearby.connection;

public final class Strategy {
    /**
     * Only P2P_POINT_TO_POINT here; the real class also has P2P_CLUSTER and P2P_STAR.
     */
    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {
    }
}
