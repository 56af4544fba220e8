/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it. The hardware id it gives is only shown and sent with licence requests.
 */
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The id of this machine that licences are bound to.
 */
public final class HardwareID {

    private HardwareID() {
    }

    /**
     * @return an id made from the machine's host name (the same on each call on this machine)
     */
    public static String getHardwareIDFromHostName() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT);
    }
}
