// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (ServiceDiscoveryManager).
// Kept for its static block: the app first touches discovery here, before Smack has read its configuration.
package org.a.b;

import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class p {
    static {
        // Smack's startup classes load first, so discovery's connection listener runs before the other managers'.
        org.jivesoftware.smack.SmackConfiguration.getVersion();
    }

    public static void a(String identityName) {
        ServiceDiscoveryManager.setIdentityName(identityName);
    }

    public static void b(String identityType) {
        ServiceDiscoveryManager.setIdentityType(identityType);
    }
}
