// Stand-in for the shadowsocks service of the app's customised shadowsocks module (never published to Maven).
package com.github.shadowsocks;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.github.shadowsocks.aidl.IShadowsocksService;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Bound, it serves IShadowsocksService. It runs no proxy: in this build the session of either
 * protocol runs in the OpenVPN stand-in, so addOneTime grants the hour to that session.
 */
public class ShadowsocksService extends Service {
    private IOpenVPNAPIService engine;

    private final ServiceConnection engineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            engine = IOpenVPNAPIService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            engine = null;
        }
    };

    private final IShadowsocksService.Stub api = new IShadowsocksService.Stub() {
        @Override
        public void addOneTime() throws RemoteException {
            engine.addOneTime();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, OpenVPNService.class), engineConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(engineConnection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return api;
    }
}
