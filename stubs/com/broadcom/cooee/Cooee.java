package com.broadcom.cooee;

/**
 * Stand-in for the closed Broadcom Cooee smart-config SDK (a jar plus a native library): it sends
 * nothing and only takes the time of one round of packets, so callers that loop on send keep
 * their pace.
 */
public class Cooee {

    private static int packetInterval = 5;

    public static void SetPacketInterval(int interval) {
        packetInterval = interval;
    }

    public static void send(String ssid, String password, int ip) {
        try {
            Thread.sleep(packetInterval * 20L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
