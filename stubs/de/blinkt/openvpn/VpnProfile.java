// Stand-in for ics-openvpn's VpnProfile (never published to Maven): the profile the engine runs.
package de.blinkt.openvpn;

public class VpnProfile {
    public String mName;
    public final String mConfig;

    public VpnProfile(String name, String config) {
        this.mName = name;
        this.mConfig = config;
    }
}
