package com.zalrabex;

import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Device identity helper. The Ethernet MAC is the preferred device id sent to the licence panel.
 */
public class QrCodeUtil {

    /**
     * Returns the hardware address of the "eth0" interface as upper-case "AA:BB:CC:DD:EE:FF".
     * Returns "" when there is no such interface, it has no address (Android 11 and later hide it
     * from apps), or the lookup fails. Never returns null.
     */
    public static String getEtherMac() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            if (eth == null) {
                return "";
            }
            byte[] mac = eth.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    builder.append(":");
                }
                // Masking with 0xFF turns the signed byte into 0..255 first, so byte 0xAB (-85)
                // prints as "AB" and not "FFFFFFAB". Locale.US keeps the hex digits ASCII.
                builder.append(String.format(Locale.US, "%02X", mac[i] & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
