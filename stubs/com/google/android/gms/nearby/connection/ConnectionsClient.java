// Stand-in for Nearby Connections' ConnectionsClient (play-services-nearby is not served).
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One device on an in-process medium: advertisers and discoverers of the same service id find each
 * other, connect once both sides accept, and pass byte payloads. Callbacks run on the main looper.
 */
public class ConnectionsClient {
    private static final Object LOCK = new Object();
    private static final List<Advertiser> ADVERTISERS = new ArrayList<>();
    private static final List<Discoverer> DISCOVERERS = new ArrayList<>();
    private static int nextEndpoint = 1;

    private final String endpointId;
    private final Map<String, Link> links = new HashMap<>();

    public ConnectionsClient() {
        synchronized (LOCK) {
            // Ids here come from a process-wide counter ("EP1", "EP2", and so on), whereas Nearby
            // Connections gives random short ids.
            endpointId = "EP" + nextEndpoint++;
        }
    }

    /**
     * Name and options are ignored, so the strategy has no effect; unlike Nearby Connections, a
     * second call while advertising is not refused and adds another entry.
     */
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        synchronized (LOCK) {
            ADVERTISERS.add(new Advertiser(this, serviceId, callback));
            for (Discoverer discoverer : DISCOVERERS) {
                if (discoverer.client != this && discoverer.serviceId.equals(serviceId)) {
                    // Endpoints are only ever found here; onEndpointLost never fires in this stub,
                    // even after stopAdvertising.
                    post(() -> discoverer.callback.onEndpointFound(endpointId, new DiscoveredEndpointInfo()));
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        synchronized (LOCK) {
            DISCOVERERS.add(new Discoverer(this, serviceId, callback));
            for (Advertiser advertiser : ADVERTISERS) {
                if (advertiser.client != this && advertiser.serviceId.equals(serviceId)) {
                    String found = advertiser.client.endpointId;
                    post(() -> callback.onEndpointFound(found, new DiscoveredEndpointInfo()));
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        synchronized (LOCK) {
            for (Advertiser advertiser : ADVERTISERS) {
                if (advertiser.client.endpointId.equals(endpointId)) {
                    // Any advertiser with this id matches, whatever its service id or whether this
                    // client is discovering; a new request replaces an earlier link to the same
                    // endpoint.
                    Link link = new Link(new Side(this, callback), new Side(advertiser.client, advertiser.callback));
                    links.put(endpointId, link);
                    advertiser.client.links.put(this.endpointId, link);
                    // ConnectionInfo is empty here, with no endpoint name or authentication token
                    // as Nearby Connections supplies.
                    post(() -> advertiser.callback.onConnectionInitiated(this.endpointId, new ConnectionInfo()));
                    post(() -> callback.onConnectionInitiated(endpointId, new ConnectionInfo()));
                    return Tasks.forResult(null);
                }
            }
        }
        return failure("Unknown endpoint " + endpointId);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        synchronized (LOCK) {
            Link link = links.get(endpointId);
            if (link == null) {
                return failure("No connection request from " + endpointId);
            }
            Side side = link.side(this);
            side.payloads = payloadCallback;
            side.accepted = true;
            Side peer = link.peer(this);
            if (peer.accepted) {
                link.connected = true;
                Status success = new Status(CommonStatusCodes.SUCCESS);
                post(() -> side.lifecycle.onConnectionResult(endpointId, new ConnectionResolution(success)));
                post(() -> peer.lifecycle.onConnectionResult(this.endpointId, new ConnectionResolution(success)));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        synchronized (LOCK) {
            Link link = links.get(endpointId);
            if (link == null || !link.connected) {
                return failure("Not connected to " + endpointId);
            }
            Side peer = link.peer(this);
            // The payload arrives whole; onPayloadTransferUpdate is never called in this stub,
            // unlike Nearby Connections.
            post(() -> peer.payloads.onPayloadReceived(this.endpointId, payload));
        }
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
        synchronized (LOCK) {
            ADVERTISERS.removeIf(advertiser -> advertiser.client == this);
        }
    }

    public void stopDiscovery() {
        synchronized (LOCK) {
            DISCOVERERS.removeIf(discoverer -> discoverer.client == this);
        }
    }

    /** Drops the link on both sides; the peer is told it was disconnected. */
    public void disconnectFromEndpoint(String endpointId) {
        synchronized (LOCK) {
            Link link = links.remove(endpointId);
            if (link == null) {
                return;
            }
            Side peer = link.peer(this);
            peer.client.links.remove(this.endpointId);
            link.connected = false;
            post(() -> peer.lifecycle.onDisconnected(this.endpointId));
        }
    }

    private static Task<Void> failure(String message) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, message)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Advertiser {
        final ConnectionsClient client;
        final String serviceId;
        final ConnectionLifecycleCallback callback;

        Advertiser(ConnectionsClient client, String serviceId, ConnectionLifecycleCallback callback) {
            this.client = client;
            this.serviceId = serviceId;
            this.callback = callback;
        }
    }

    private static final class Discoverer {
        final ConnectionsClient client;
        final String serviceId;
        final EndpointDiscoveryCallback callback;

        Discoverer(ConnectionsClient client, String serviceId, EndpointDiscoveryCallback callback) {
            this.client = client;
            this.serviceId = serviceId;
            this.callback = callback;
        }
    }

    private static final class Side {
        final ConnectionsClient client;
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;
        boolean accepted;

        Side(ConnectionsClient client, ConnectionLifecycleCallback lifecycle) {
            this.client = client;
            this.lifecycle = lifecycle;
        }
    }

    private static final class Link {
        final Side requester;
        final Side advertiser;
        boolean connected;

        Link(Side requester, Side advertiser) {
            this.requester = requester;
            this.advertiser = advertiser;
        }

        Side side(ConnectionsClient client) {
            return requester.client == client ? requester : advertiser;
        }

        Side peer(ConnectionsClient client) {
            return requester.client == client ? advertiser : requester;
        }
    }
}
