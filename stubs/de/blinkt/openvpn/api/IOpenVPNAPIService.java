// Stand-in for ics-openvpn's IOpenVPNAPIService AIDL interface (never published to Maven).
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {
    /** Starts a connection with an inline OpenVPN configuration. */
    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    /** The VPN permission dialog to show first, or null when it is already granted. */
    Intent prepareVPNService() throws RemoteException;

    void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    void setForegrounded(boolean foregrounded) throws RemoteException;

    /** The free session's remaining time in ms; -1 means unlimited. */
    void setStartTime(long startTime) throws RemoteException;

    /** Grants one more free session time. */
    void addOneTime() throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static IOpenVPNAPIService asInterface(IBinder binder) {
            // Plain cast; real AIDL code wraps a remote binder in a proxy.
            return (IOpenVPNAPIService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
