// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (ProviderManager).
package org.a.a.d;

import org.jivesoftware.smack.provider.ProviderManager;

public class e {
    private final ProviderManager manager;

    private e(ProviderManager manager) {
        this.manager = manager;
    }

    public static e a() {
        return new e(ProviderManager.getInstance());
    }

    /** Registers an IQ provider (or IQ class) for the child element. */
    public void a(String elementName, String namespace, Object provider) {
        manager.addIQProvider(elementName, namespace, provider);
    }

    /** Registers a packet extension provider (or extension class). */
    public void b(String elementName, String namespace, Object provider) {
        manager.addExtensionProvider(elementName, namespace, provider);
    }
}
