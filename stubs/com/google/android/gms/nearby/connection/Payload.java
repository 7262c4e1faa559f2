// Stand-in for Nearby Connections' Payload (play-services-nearby is not served): byte payloads only.
package com.google.android.gms.nearby.connection;

public final class Payload {
    private final byte[] bytes;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes);
    }

    /**
     * Always BYTES here; real payloads can also be FILE or STREAM.
     */
    public int getType() {
        return Type.BYTES;
    }

    public byte[] asBytes() {
        return bytes;
    }

    public interface Type {
        int BYTES = 1;
    }
}
