// Stand-in for Nearby Connections' PayloadTransferUpdate (play-services-nearby is not served).
package com.google.android.gms.nearby.connection;

/**
 * Carries no status or byte counts, unlike the real class.
 */
public final class PayloadTransferUpdate {
    PayloadTransferUpdate() {
    }
}
