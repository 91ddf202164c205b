/*
 * Stand-in server (not app code): the XMPP server that runs and tests start on loopback in place
 * of the app's chat server. Apache Vysper does the protocol work (stream, SASL PLAIN, resource
 * binding, roster and subscriptions, presence, messages, ping, service discovery, offline chats
 * and subscription requests); rooms come from RoomService and the app's own IQ namespaces from
 * AppIqHandler; the app's attention messages (a baby's consent, a follower's cancel) update the
 * follows in AccountStore. Accounts are the ones the HTTP stand-in registers in the shared AccountStore.
 * No TLS is offered: sessions start in Vysper's "encrypted" state, so clients go straight to SASL
 * without a certificate. Clients keep the resource they bind (ClientResources).
 */
package com.dralatro.standin.xmpp;

import com.dralatro.standin.AccountStore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriterProtocolEncoder;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.Plain;
import org.apache.vysper.xmpp.authorization.SASLMechanism;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringExternalInboundStanzaRelay;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.core.base.BaseStreamStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.bind.BindResourceDictionary;
import org.apache.vysper.xmpp.modules.core.sasl.SASLStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.session.SessionStanzaDictionary;
import org.apache.vysper.xmpp.modules.roster.RosterModule;
import org.apache.vysper.xmpp.modules.servicediscovery.ServiceDiscoveryModule;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerFeatures;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public class XmppStandin {

    /** The domain the app falls back to and builds its JIDs with. */
    public static final String DOMAIN = "babyplan";

    private final LoopbackEndpoint endpoint;
    private final ExecutorService relayThread;

    private XmppStandin(LoopbackEndpoint endpoint, ExecutorService relayThread) {
        this.endpoint = endpoint;
        this.relayThread = relayThread;
    }

    /** Starts the server on 127.0.0.1:port for the domain {@link #DOMAIN}. */
    public static XmppStandin start(int port) throws Exception {
        Accounts accounts = new Accounts();
        OfflineStore offline = new OfflineStore();
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(accounts);
        storage.add(new MemoryRosterManager());
        storage.add(offline);

        // Vysper's own start, but with one daemon thread relaying stanzas, in the order they were sent
        EntityImpl domain = new EntityImpl(null, DOMAIN, null);
        ExecutorService relayThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "xmpp-standin-relay");
                thread.setDaemon(true);
                return thread;
            }
        });
        ResourceRegistry resources = new ResourceRegistry();
        StanzaRelayBroker relay = new StanzaRelayBroker();
        DeliveringInternalInboundStanzaRelay internal = new LocalRelay(domain, resources, accounts, offline, relayThread);
        DeliveringExternalInboundStanzaRelay external = new DeliveringExternalInboundStanzaRelay(relayThread);
        relay.setInternalRelay(internal);
        relay.setExternalRelay(external);
        ServerFeatures features = new ServerFeatures();
        features.setAuthenticationMethods(Arrays.<SASLMechanism>asList(new Plain()));
        List<HandlerDictionary> core = new ArrayList<HandlerDictionary>(Arrays.asList(new BaseStreamStanzaDictionary(),
                new SASLStanzaDictionary(), new BindResourceDictionary(), new SessionStanzaDictionary()));
        DefaultServerRuntimeContext context = new DefaultServerRuntimeContext(domain, relay, features, core, resources) {
            // each connection's stanzas are handled on its I/O thread, one after another, not on a pool
            private final StanzaProcessor inOrder = new ProtocolWorker();

            @Override
            public StanzaProcessor getStanzaProcessor() {
                return inOrder;
            }
        };
        context.setStorageProviderRegistry(storage);
        context.addModule(new ServiceDiscoveryModule());
        context.addModule(new RosterModule());
        relay.setServerRuntimeContext(context);
        internal.setServerRuntimeContext(context);
        external.setServerRuntimeContext(context);

        RoomService rooms = new RoomService();
        context.addModule(rooms);
        context.addModule(new AppIqHandler.Module(rooms));
        context.addModule(new XmppPingModule());
        LoopbackEndpoint endpoint = new LoopbackEndpoint(port);
        endpoint.setServerRuntimeContext(context);
        endpoint.start();
        return new XmppStandin(endpoint, relayThread);
    }

    /** Closes the port and every connection. */
    public void stop() {
        endpoint.stop();
        relayThread.shutdownNow();
    }

    /** Vysper's relay to local users, on the given executor. */
    static class LocalRelay extends DeliveringInternalInboundStanzaRelay {
        private final ResourceRegistry resources;

        LocalRelay(EntityImpl domain, ResourceRegistry resources, Accounts accounts, OfflineStore offline,
                ExecutorService relayThread) {
            super(domain, resources, accounts, offline);
            this.resources = resources;
            executor.shutdown();
            executor = relayThread;
        }

        /**
         * Presence errors (a refused room join) go to the session as they are; Vysper drops them.
         * The app's attention messages passing here keep the follows in AccountStore.
         */
        @Override
        public void relay(Entity receiver, final Stanza stanza, DeliveryFailureStrategy failure) throws DeliveryException {
            recordAttention(receiver, stanza);
            if (!"presence".equals(stanza.getName()) || !"error".equals(stanza.getAttributeValue("type"))
                    || !receiver.isResourceSet()) {
                super.relay(receiver, stanza, failure);
                return;
            }
            final SessionContext session = resources.getSessionContext(receiver.getResource());
            if (session != null) {
                executor.submit(new Runnable() {
                    public void run() {
                        session.getResponseWriter().write(stanza);
                    }
                });
            }
        }
    }

    /** A baby's consent to an apply records the follow; a follower's cancel drops it. */
    static void recordAttention(Entity receiver, Stanza stanza) {
        XMLElement attention = "message".equals(stanza.getName()) && stanza.getFrom() != null
                ? RoomService.first(stanza, "dralatro") : null;
        if (attention == null || !"dralatro:message:attention".equals(attention.getNamespaceURI())) {
            return;
        }
        String from = stanza.getFrom().getNode(), to = receiver.getNode();
        if (RoomService.first(attention, "consent") != null) {
            AccountStore.shared().attentionOf(to).add(from.toLowerCase());
        } else if (RoomService.first(attention, "cancel") != null) {
            AccountStore.shared().attentionOf(from).remove(to.toLowerCase());
        }
    }

    /** Checks logins against the shared account store (the app sends the plain password). */
    static class Accounts implements UserAuthorization, AccountManagement {
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return DOMAIN.equals(jid.getDomain())
                    && AccountStore.shared().checkPlainPassword(jid.getNode(), password);
        }

        public boolean verifyCredentials(String username, String password, Object credentials) {
            return verifyCredentials(EntityImpl.parseUnchecked(username), password, credentials);
        }

        public boolean verifyAccountExists(Entity jid) {
            return DOMAIN.equals(jid.getDomain()) && AccountStore.shared().get(jid.getNode()) != null;
        }

        public void addUser(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are registered over HTTP");
        }

        public void changePassword(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("passwords are changed over HTTP");
        }
    }

    /** Chats and subscription requests for users who are offline, handed out at their next login. */
    static class OfflineStore extends AbstractOfflineStorageProvider {
        private final Map<String, List<Stanza>> stored = new HashMap<String, List<Stanza>>();

        @Override
        protected synchronized void storeStanza(Stanza stanza) {
            String user = stanza.getTo().getBareJID().getFullQualifiedName();
            if (!stored.containsKey(user)) {
                stored.put(user, new ArrayList<Stanza>());
            }
            SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
            stored.get(user).add(StanzaBuilder.createClone(stanza, true, null)
                    .startInnerElement("delay", "urn:xmpp:delay").addAttribute("from", DOMAIN)
                    .addAttribute("stamp", stamp.format(new Date())).endInnerElement().build());
        }

        public synchronized Collection<Stanza> getStanzasForBareJID(String user) {
            List<Stanza> stanzas = stored.remove(user);
            return stanzas == null ? Collections.<Stanza>emptyList() : stanzas;
        }
    }

    /** Client port bound to loopback; new sessions skip STARTTLS and are offered SASL at once. */
    static class LoopbackEndpoint implements Endpoint {
        private final int port;
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        LoopbackEndpoint(int port) {
            this.port = port;
        }

        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        public void start() throws IOException {
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(context);
            // Vysper's codec shares one UTF-8 decoder and one encoder among all connections: reading
            // stays on one I/O thread, and each write gets an encoder of its own
            acceptor = new NioSocketAcceptor(1);
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory() {
                @Override
                public ProtocolEncoder getEncoder(IoSession session) {
                    return new StanzaWriterProtocolEncoder() {
                        @Override
                        public CharsetEncoder getSessionEncoder() {
                            return StandardCharsets.UTF_8.newEncoder();
                        }
                    };
                }
            }));
            acceptor.getFilterChain().addLast("resources", new ClientResources());
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        }

        public void stop() {
            // waits until the acceptor thread has closed the listening socket, so the port is free again
            acceptor.dispose(true);
        }
    }
}
