/*
 * Exchanges a text message between two nearby devices over Google Play services Nearby
 * Connections. checkPermissionsAndStart asks for the runtime permissions the OS version needs;
 * then a TV discovers and any other device advertises, both with a point-to-point strategy.
 * Discovery requests a connection to each endpoint it finds. connectionCallback accepts every
 * initiated connection on either side and, on success, sends messageToSend as bytes if the
 * advertising flag is set. payloadCallback decodes received byte payloads to a String and hands
 * them to messageListener.
 */
package com.valtavo.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.valtavo.lib.feature.settings.SettingNearbyListener;

public class NearbyAPIHelper {
    /**
     * Advertising and discovery must use the same service id for devices to find each other.
     */
    private static final String SERVICE_ID = "com.example.app.SERVICE_ID";
    /**
     * Checked when a connection succeeds: the device sends messageToSend only while this is set.
     */
    public boolean advertising = false;
    public boolean discovering = false;
    public final Context context;
    public final ConnectionsClient connectionsClient;
    public final String messageToSend;
    /**
     * The endpoint of the last successful connection, null until a connection succeeds.
     */
    public String endpointId;
    /**
     * Bound to the main looper, so the permission poll runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SettingNearbyListener advertisingListener = null;
    public final OnMessageReceivedListener messageListener;

    public interface OnMessageReceivedListener {
        void onMessageReceived(String message);
    }

    public NearbyAPIHelper(Activity activity, String messageToSend, SettingNearbyListener listener) {
        this.context = activity;
        this.messageToSend = messageToSend;
        // The settings listener becomes the message receiver, so SettingNearbyListener must
        // implement OnMessageReceivedListener; advertisingListener is left null.
        this.messageListener = listener;
        this.connectionsClient = Nearby.getConnectionsClient(context);
    }

    /**
     * API 31 and later need the Bluetooth advertise, connect and scan permissions, 33 and later
     * also nearby Wi-Fi devices; below 33 fine location too.
     */
    public final boolean hasPermissions() {
        String[] requiredPermissions;
        // Returns false at the first permission not granted and true only when all are granted.
        // Example: on API 31 with BLUETOOTH_SCAN denied, it returns false.
        // checkPermissionsAndStart repeats the same three lists, and they must stay identical, or
        // the poll could wait forever on a permission that was never requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.NEARBY_WIFI_DEVICES
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
        } else {
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        for (String perm : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * Advertising and the connection requests made from discovery share this callback, so both
     * sides run the same accept and send logic.
     */
    public final ConnectionLifecycleCallback connectionCallback =
            new ConnectionLifecycleCallback() {
                @Override
                public void onConnectionInitiated(String endpointId, ConnectionInfo info) {
                    Log.d("NearbyAPIHelper", "Connection initiated with endpoint: " + endpointId);
                    // Nearby Connections needs both sides to accept before onConnectionResult
                    // fires. Accepting also binds payloadCallback to this endpoint.
                    connectionsClient.acceptConnection(endpointId, payloadCallback);
                }

                @Override
                public void onConnectionResult(String endpointId, ConnectionResolution result) {
                    if (result.getStatus().isSuccess()) {
                        Log.d("NearbyAPIHelper", "Connection successful to endpoint: " + endpointId);
                        NearbyAPIHelper.this.endpointId = endpointId;

                        // Sends only while advertising is true; NearbyCallback sets it when
                        // advertising starts.
                        if (advertising) {
                            // This tests the parameter, and the field was just set from it.
                            if (endpointId != null) {
                                // getBytes here and new String on the receiving side both use the
                                // platform default charset, which is UTF-8 on Android, so the text
                                // arrives intact.
                                Payload payload = Payload.fromBytes(messageToSend.getBytes());

                                connectionsClient.sendPayload(NearbyAPIHelper.this.endpointId, payload)
                                        .addOnSuccessListener(new NearbyCallback(messageToSend, 4))
                                        .addOnFailureListener(new CallbackHandler(4));
                            } else {
                                Log.e("NearbyAPIHelper", "No endpoint connected to send message.");
                            }
                        }
                    } else {
                        Log.d("NearbyAPIHelper", "Connection failed: " + result.getStatus());
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
                    Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + endpointId);
                }
            };

    public final PayloadCallback payloadCallback =
            new PayloadCallback() {
                @Override
                public void onPayloadReceived(String endpointId, Payload payload) {
                    // Only BYTES payloads carry messages; file and stream payloads are ignored.
                    if (payload.getType() == Payload.Type.BYTES) {
                        String message = new String(payload.asBytes());
                        Log.d("NearbyAPIHelper", "Received message: " + message);

                        if (messageListener != null) {
                            messageListener.onMessageReceived(message);
                        }
                    }
                }

                @Override
                public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
                    // Not handling updates
                }
            };

    public final EndpointDiscoveryCallback discoveryCallback =
            new EndpointDiscoveryCallback() {
                @Override
                public void onEndpointFound(
                        String endpointId, DiscoveredEndpointInfo info) {
                    Log.d("NearbyAPIHelper", "Endpoint found: " + endpointId);
                    // Requests a connection to every endpoint found, under the local name Device
                    // B; the advertiser uses Device A.
                    connectionsClient
                            .requestConnection("Device B", endpointId, connectionCallback)
                            .addOnSuccessListener(new CallbackHandler(0))
                            .addOnFailureListener(new CallbackHandler(1));
                }

                @Override
                public void onEndpointLost(String endpointId) {
                    Log.d("NearbyAPIHelper", "Endpoint lost: " + endpointId);
                }
            };

    public final void startAdvertising() {
        // P2P_POINT_TO_POINT allows one connection at a time. Discovery uses the same strategy,
        // and Nearby requires the two to match.
        AdvertisingOptions options =
                new AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build();

        connectionsClient
                .startAdvertising("Device A", SERVICE_ID, connectionCallback, options)
                .addOnSuccessListener(new NearbyCallback(this,0))
                .addOnFailureListener(new NearbyCallback(this,1));
    }

    public final void startDiscovery() {
        DiscoveryOptions options =
                new DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build();

        connectionsClient
                .startDiscovery(SERVICE_ID, discoveryCallback, options)
                .addOnSuccessListener(new NearbyCallback(this,2))
                .addOnFailureListener(new NearbyCallback(this,3));
    }

    public final void checkPermissionsAndStart(Activity activity) {
        // With permissions already granted it starts at once. Otherwise it asks for the list this
        // OS version needs and then polls rather than waiting for the result callback.
        if (!hasPermissions()) {
            String[] requiredPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requiredPermissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.NEARBY_WIFI_DEVICES
                };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requiredPermissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                };
            } else {
                requiredPermissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            }


            // Request code 1001 identifies this request in the activity's result callback;
            // starting Nearby does not depend on that callback.
            ActivityCompat.requestPermissions(
                    activity,
                    requiredPermissions,
                    1001
            );

            // polls until the permissions are granted, then starts
            handler.postDelayed(new PermissionPoll(this), 3000);
        } else {
            // A TV discovers and any other device advertises, so a TV and a phone can find each
            // other.
            if(App.isTelevision())
                startDiscovery();
            else startAdvertising();
        }
    }

    public interface Listener {
    }

    /**
     * Polls permissions once a second until granted, then starts discovery on a TV or advertising
     * elsewhere, the same choice as checkPermissionsAndStart. The settings screen ends the poll
     * when it closes.
     */
    static class PermissionPoll implements Runnable {
        public final NearbyAPIHelper helper;

        public PermissionPoll(NearbyAPIHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void run() {
            if (!helper.hasPermissions()) {
                // The first pass runs 3 s after the request, and each failing pass reposts this
                // same Runnable 1 s later. So a grant made at 4.5 s is seen on the pass at 5 s,
                // which starts Nearby.
                helper.handler.postDelayed(this, 1000);
            } else if (App.isTelevision()) {
                helper.startDiscovery();
            } else {
                helper.startAdvertising();
            }
        }
    }
}
