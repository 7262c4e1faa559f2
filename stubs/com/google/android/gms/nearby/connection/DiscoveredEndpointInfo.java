// Stand-in for Nearby Connections' DiscoveredEndpointInfo (play-services-nearby is not served).
package com.google.android.gms.nearby.connection;

/**
 * Carries no endpoint name or service id, unlike the real class.
 */
public final class DiscoveredEndpointInfo {
    DiscoveredEndpointInfo() {
    }
}
