// Stand-in for Nearby Connections' ConnectionInfo (play-services-nearby is not served).
package com.google.android.gms.nearby.connection;

public final class ConnectionInfo {
    ConnectionInfo() {
    }
}
