// Stand-in for ics-openvpn's OpenVPNService (never published to Maven): an engine with no tunnel.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound, it serves IOpenVPNAPIService: it takes the profile handed to startVPN and reports
 * LEVEL_START then LEVEL_CONNECTED to the registered callbacks, and LEVEL_NOTCONNECTED on
 * disconnect. No traffic is tunnelled. A session with a time limit (setStartTime >= 0) reports
 * its remaining ms each second (state "TIMER") and ends at zero; addOneTime adds ONE_TIME.
 */
public class OpenVPNService extends VpnService {
    public VpnProfile mProfile;
    public Toast mlastToast;

    private final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foregrounded;
    private long startTime;
    private int oneTimes;
    public static final long ONE_TIME = 60 * 60 * 1000L;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            startTime -= 1000;
            if (startTime <= 0) {
                try {
                    api.disconnect();
                } catch (android.os.RemoteException ignored) {
                }
                return;
            }
            report("TIMER", String.valueOf(startTime), ConnectionStatus.LEVEL_CONNECTED);
            handler.postDelayed(this, 1000);
        }
    };

    private final IOpenVPNAPIService.Stub api = new IOpenVPNAPIService.Stub() {
        @Override
        public void startVPN(String inlineConfig) {
            // The config goes unparsed and unchecked here, so any text is accepted and connects at
            // once; ics-openvpn's own implementation of this interface parses it and throws
            // RemoteException on a parse error.
            mProfile = new VpnProfile(remoteHost(inlineConfig), inlineConfig);
            report(ConnectionStatus.LEVEL_START);
            report(ConnectionStatus.LEVEL_CONNECTED);
        }

        @Override
        public void disconnect() {
            mProfile = null;
            handler.removeCallbacks(tick);
            report(ConnectionStatus.LEVEL_NOTCONNECTED);
        }

        @Override
        public Intent prepareVPNService() {
            return VpnService.prepare(OpenVPNService.this);
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback callback) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }

        @Override
        public void setForegrounded(boolean foregrounded) {
            OpenVPNService.this.foregrounded = foregrounded;
        }

        @Override
        public void setStartTime(long startTime) {
            OpenVPNService.this.startTime = startTime;
            handler.removeCallbacks(tick);
            if (startTime >= 0 && mProfile != null) {
                handler.postDelayed(tick, 1000);
            }
        }

        @Override
        public void addOneTime() {
            oneTimes++;
            if (startTime >= 0) {
                startTime += ONE_TIME;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return api;
    }

    private void report(ConnectionStatus level) {
        report(level.name().substring("LEVEL_".length()), "", level);
    }

    private void report(String state, String message, ConnectionStatus level) {
        String uuid = mProfile != null ? mProfile.mName : "";
        handler.post(() -> {
            List<IOpenVPNStatusCallback> targets;
            synchronized (callbacks) {
                targets = new ArrayList<>(callbacks);
            }
            for (IOpenVPNStatusCallback callback : targets) {
                try {
                    callback.newStatus(uuid, state, message, level.name());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The server of the first "remote" line, which names the profile. */
    static String remoteHost(String config) {
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[0].equals("remote")) {
                return words[1];
            }
        }
        return "OpenVPN";
    }
}
