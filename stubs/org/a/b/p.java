// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (ServiceDiscoveryManager).
package org.a.b;

import org.a.a.ap;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class p {
    static {
        // Smack's startup classes load first, so discovery's connection listener runs before the other managers'.
        org.jivesoftware.smack.SmackConfiguration.getVersion();
    }

    private final ServiceDiscoveryManager manager;

    public p(ap connection) {
        this(new ServiceDiscoveryManager(connection));
    }

    private p(ServiceDiscoveryManager manager) {
        this.manager = manager;
    }

    public static void a(String identityName) {
        ServiceDiscoveryManager.setIdentityName(identityName);
    }

    public static void b(String identityType) {
        ServiceDiscoveryManager.setIdentityType(identityType);
    }

    /** The connection's manager, null when it has none. */
    public static p a(ap connection) {
        ServiceDiscoveryManager manager = ServiceDiscoveryManager.getInstanceFor(connection);
        return manager == null ? null : new p(manager);
    }

    public void c(String feature) {
        manager.addFeature(feature);
    }
}
