/*
 * Stand-in server part (not app code): lets each client keep the resource it asks for when it
 * binds. Vysper binds every session to a generated resource that is unique server-wide, while
 * the app binds "rbphone" on every device and also writes user@domain/rbphone into the from of
 * packets it builds itself. This filter sits between the XML codec and Vysper: a JID naming the
 * asked-for resource is turned into the generated one on the way in, and back on the way out.
 * A second login of an account with the same resource ends the first one with a conflict stream
 * error, as the app expects for a forced logout.
 */
package com.dralatro.standin.xmpp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLFragment;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.Stanza;

class ClientResources extends IoFilterAdapter {

    private static final String BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String ASKED = "standin.askedResource";
    private static final String BOUND = "standin.boundJid";

    /** generated resource -> asked-for resource */
    private final Map<String, String> askedOf = new ConcurrentHashMap<String, String>();
    /** bare JID/asked-for resource -> generated resource */
    private final Map<String, String> generatedOf = new ConcurrentHashMap<String, String>();
    /** generated resource -> its connection */
    private final Map<String, IoSession> sessions = new ConcurrentHashMap<String, IoSession>();

    @Override
    public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
        if (message instanceof Stanza) {
            Stanza stanza = (Stanza) message;
            XMLElement bind = bindChild(stanza, "set");
            XMLElement resource = bind == null ? null : RoomService.first(bind, "resource");
            if (resource != null && resource.getInnerText() != null) {
                session.setAttribute(ASKED, resource.getInnerText().getText().trim());
            }
            message = rewrite(stanza, true);
        }
        next.messageReceived(session, message);
    }

    @Override
    public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
        if (request.getMessage() instanceof StanzaWriteInfo) {
            StanzaWriteInfo info = (StanzaWriteInfo) request.getMessage();
            String asked = (String) session.getAttribute(ASKED);
            XMLElement bind = asked == null ? null : bindChild(info.getStanza(), "result");
            String jid = bind == null ? null : RoomService.text(bind, "jid");
            if (jid != null && jid.indexOf('/') > 0) {
                session.removeAttribute(ASKED);
                int slash = jid.indexOf('/');
                String generated = jid.substring(slash + 1);
                askedOf.put(generated, asked);
                String earlier = generatedOf.put(jid.substring(0, slash + 1) + asked, generated);
                sessions.put(generated, session);
                session.setAttribute(BOUND, jid);
                IoSession replaced = earlier == null ? null : sessions.remove(earlier);
                if (replaced != null) {
                    askedOf.remove(earlier);
                    replaced.removeAttribute(BOUND);
                    conflict(replaced);
                }
            }
            request = new DefaultWriteRequest(new StanzaWriteInfo((Stanza) rewrite(info.getStanza(), false),
                    info.isWriteProlog()), request.getFuture(), request.getDestination());
        }
        synchronized (session) {
            // one writer at a time: the codec's per-connection output queue is shared
            next.filterWrite(session, request);
        }
    }

    /** The same account and resource logged in again: the older connection ends with a conflict. */
    private static void conflict(IoSession replaced) {
        final SessionContext context = (SessionContext) replaced.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION);
        final WriteFuture written = replaced.write(new StanzaWriteInfo(
                ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT, null, null, null), false));
        // ending the session waits for the connection's I/O thread, which may be this one
        Thread closer = new Thread() {
            public void run() {
                written.awaitUninterruptibly(5000);
                context.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR);
            }
        };
        closer.setDaemon(true);
        closer.start();
    }

    @Override
    public void sessionClosed(NextFilter next, IoSession session) throws Exception {
        String jid = (String) session.getAttribute(BOUND);
        if (jid != null) {
            int slash = jid.indexOf('/');
            String asked = askedOf.remove(jid.substring(slash + 1));
            sessions.remove(jid.substring(slash + 1));
            if (asked != null) {
                generatedOf.remove(jid.substring(0, slash + 1) + asked, jid.substring(slash + 1));
            }
        }
        next.sessionClosed(session);
    }

    private static XMLElement bindChild(Stanza stanza, String type) {
        XMLElement child = "iq".equals(stanza.getName()) && type.equals(stanza.getAttributeValue("type"))
                ? stanza.getFirstInnerElement() : null;
        return child != null && "bind".equals(child.getName()) && BIND.equals(child.getNamespaceURI()) ? child : null;
    }

    private String map(String jid, boolean in) {
        int slash = jid.indexOf('/');
        if (slash <= 0 || jid.indexOf('@') < 0) {
            return jid;
        }
        String resource = in ? generatedOf.get(jid) : askedOf.get(jid.substring(slash + 1));
        return resource == null ? jid : jid.substring(0, slash + 1) + resource;
    }

    private XMLElement rewrite(XMLElement element, boolean in) {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute a : element.getAttributes()) {
            attributes.add(new Attribute(a.getNamespaceUri(), a.getName(), map(a.getValue(), in)));
        }
        List<XMLFragment> fragments = new ArrayList<XMLFragment>();
        for (XMLFragment f : element.getInnerFragments()) {
            if (f instanceof XMLElement) {
                fragments.add(rewrite((XMLElement) f, in));
            } else if (f instanceof XMLText && !in) {
                fragments.add(new XMLText(map(((XMLText) f).getText(), false)));
            } else {
                fragments.add(f);
            }
        }
        return element instanceof Stanza
                ? new Stanza(element.getNamespaceURI(), element.getName(), element.getNamespacePrefix(), attributes,
                        fragments, element.getDeclaredNamespaces())
                : new XMLElement(element.getNamespaceURI(), element.getName(), element.getNamespacePrefix(),
                        attributes, fragments, element.getDeclaredNamespaces());
    }
}
