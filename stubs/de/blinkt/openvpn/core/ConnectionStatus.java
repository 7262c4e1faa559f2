// Stand-in for ics-openvpn's ConnectionStatus (never published to Maven): the levels the app reads.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_RECONNECTING,
    LEVEL_FAILED,
    LEVEL_NOTCONNECTED
}
