// Stand-in for the TrueTime library (com.instacart.library.truetime), which no registry serves:
// network time kept as an offset from the device clock, learned from one SNTP exchange.
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {
    private static final long NTP_EPOCH_OFFSET_MS = 2208988800000L;
    private static Long offsetMs;

    /** Network time; throws IllegalStateException until a time server has answered. */
    public static Date now() {
        if (offsetMs == null) throw new IllegalStateException("TrueTime was not initialized");
        return new Date(System.currentTimeMillis() + offsetMs);
    }

    /** Asks the server once (SNTP, RFC 4330) and keeps the clock offset. */
    static Date initialize(String ntpHost) throws IOException {
        byte[] buf = new byte[48];
        buf[0] = 0x1B; // version 3, client mode
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(30000);
            InetAddress address = InetAddress.getByName(ntpHost);
            long t0 = System.currentTimeMillis();
            socket.send(new DatagramPacket(buf, buf.length, address, 123));
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);
            long t3 = System.currentTimeMillis();
            long t1 = readTimestamp(buf, 32);
            long t2 = readTimestamp(buf, 40);
            offsetMs = ((t1 - t0) + (t2 - t3)) / 2;
        }
        return now();
    }

    private static long readTimestamp(byte[] b, int at) {
        long seconds = 0, fraction = 0;
        for (int i = 0; i < 4; i++) seconds = (seconds << 8) | (b[at + i] & 0xFF);
        for (int i = 4; i < 8; i++) fraction = (fraction << 8) | (b[at + i] & 0xFF);
        return seconds * 1000 + fraction * 1000 / 0x100000000L - NTP_EPOCH_OFFSET_MS;
    }
}
