// Stand-in for ics-openvpn's IOpenVPNStatusCallback AIDL interface (never published to Maven).
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNStatusCallback extends IInterface {
    /** level is a ConnectionStatus name, e.g. "LEVEL_CONNECTED". */
    void newStatus(String uuid, String state, String message, String level) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
