package com.broadcom.cooee;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the closed Broadcom Cooee smart-config SDK (a jar plus a native library): each send
 * puts the configuration "on the air" as one plain UDP datagram to 127.0.0.1 on airPort (ssid,
 * password and ip, a line each; nothing while airPort is 0) and takes the time of one round of
 * packets, so callers that loop on send keep their pace.
 */
public class Cooee {

    /** The UDP port on this machine that stands for the air (0: nobody listens, nothing is sent). */
    public static int airPort;

    private static int packetInterval = 5;

    public static void SetPacketInterval(int interval) {
        packetInterval = interval;
    }

    public static void send(String ssid, String password, int ip) {
        int port = airPort;
        if (port > 0) {
            byte[] data = (ssid + "\n" + password + "\n" + ip).getBytes(StandardCharsets.UTF_8);
            try (DatagramSocket air = new DatagramSocket()) {
                air.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
            } catch (IOException e) {
                // a round lost on the air is only a lost round
            }
        }
        try {
            Thread.sleep(packetInterval * 20L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
