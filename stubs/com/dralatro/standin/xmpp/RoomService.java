/*
 * Stand-in server part (not app code): the rooms of the stand-in XMPP server, at
 * conference.<domain>. Vysper's multi-user chat does joining, leaving, room messages, history and
 * invitations; this class adds what the app's client needs on top: a joining user creates a
 * missing room and is told so (status 201), the owner configuration form (muc#owner get/submit,
 * destroy; the description shows in the room's info), the room members the server keeps (everyone
 * who joined or was granted membership, until they leave the group through the app's leave IQ)
 * and their affiliation lists, a member limit (405 and the app's over-limit message when full)
 * and the room's message log.
 */
package com.dralatro.standin.xmpp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCStanzaBuilder;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Affiliation;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Role;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.stanzas.MucUserItem;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.stanzas.Status;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoDataForm;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoRequest;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServiceDiscoveryRequestException;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;
import org.apache.vysper.xmpp.stanza.dataforms.DataForm;
import org.apache.vysper.xmpp.stanza.dataforms.Field;

public class RoomService extends MUCModule {

    public static final String SUBDOMAIN = "conference";
    /** Most members a room takes; one more gets not-allowed (405). */
    public static final int MAX_MEMBERS = 50;
    private static final String MUC_USER = "http://jabber.org/protocol/muc#user";
    private static final String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
    private static final String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";

    /** What the server keeps about a room beside Vysper's occupants. */
    static class RoomData {
        final String id;
        final Entity owner;
        volatile String description;
        final Set<Entity> members = new LinkedHashSet<Entity>();
        /** sender, createDate (ms), content */
        final List<String[]> log = new ArrayList<String[]>();

        RoomData(String id, Entity owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final Conference conference;
    private final Map<Entity, RoomData> data = new ConcurrentHashMap<Entity, RoomData>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private ServerRuntimeContext context;
    private StanzaProcessor vysperProcessor;

    public RoomService() {
        this(new Conference("Conference"));
    }

    private RoomService(Conference conference) {
        super(SUBDOMAIN, conference);
        this.conference = conference;
    }

    @Override
    public void initialize(ServerRuntimeContext serverRuntimeContext) {
        super.initialize(serverRuntimeContext);
        context = serverRuntimeContext;
        vysperProcessor = super.getStanzaProcessor();
        ((ComponentStanzaProcessor) vysperProcessor).addHandler(new OwnerHandler());
    }

    @Override
    public StanzaProcessor getStanzaProcessor() {
        return processor;
    }

    /**
     * A room's info carries its description and occupant count (muc#roominfo); info on a room that
     * does not exist is item-not-found (Vysper answers it empty).
     */
    @Override
    public List<InfoElement> getComponentInfosFor(InfoRequest request) throws ServiceDiscoveryRequestException {
        Entity to = request.getTo();
        if (to.getNode() == null || to.getResource() != null) {
            return super.getComponentInfosFor(request);
        }
        Room room = conference.findRoom(to.getBareJID());
        if (room == null) {
            throw new ServiceDiscoveryRequestException(StanzaErrorCondition.ITEM_NOT_FOUND);
        }
        List<InfoElement> infos = new ArrayList<InfoElement>(super.getComponentInfosFor(request));
        DataForm form = new DataForm();
        form.setType(DataForm.Type.result);
        form.addField(new Field(null, Field.Type.HIDDEN, Field.FORM_TYPE, "http://jabber.org/protocol/muc#roominfo"));
        String description = getData(room.getJID()).description;
        form.addField(new Field(null, Field.Type.TEXT_SINGLE, "muc#roominfo_description", description == null ? "" : description));
        form.addField(new Field(null, Field.Type.TEXT_SINGLE, "muc#roominfo_occupants", String.valueOf(room.getOccupantCount())));
        infos.add(new InfoDataForm(form));
        return infos;
    }

    RoomData getData(Entity roomJid) {
        return data.get(roomJid.getBareJID());
    }

    /** Rooms the user (bare JID) is a member of. */
    List<Room> roomsOf(Entity user) {
        List<Room> rooms = new ArrayList<Room>();
        for (Room room : conference.getAllRooms()) {
            RoomData d = getData(room.getJID());
            if (d != null && members(d).contains(user.getBareJID())) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    List<Entity> members(RoomData d) {
        synchronized (d.members) {
            return new ArrayList<Entity>(d.members);
        }
    }

    /** Takes the user out of the room's members; false when he was none. */
    boolean removeMember(Entity roomJid, Entity user) {
        RoomData d = getData(roomJid);
        if (d == null) {
            return false;
        }
        synchronized (d.members) {
            return d.members.remove(user.getBareJID());
        }
    }

    private final StanzaProcessor processor = new StanzaProcessor() {
        public void processStanza(ServerRuntimeContext ctx, SessionContext session, Stanza stanza,
                SessionStateHolder holder) {
            Entity from = stanza.getFrom();
            Entity to = stanza.getTo();
            Entity roomJid = to == null ? null : to.getBareJID();
            String type = stanza.getAttributeValue("type");
            boolean joining = "presence".equals(stanza.getName()) && type == null && from != null
                    && roomJid != null && roomJid.getNode() != null && to.getResource() != null;
            if (joining && conference.findRoom(roomJid) == null) {
                create(roomJid, from, to.getResource());
                return;
            }
            if (joining) {
                RoomData d = getData(roomJid);
                boolean member;
                synchronized (d.members) {
                    member = d.members.contains(from.getBareJID());
                }
                if (!member && d.members.size() >= MAX_MEMBERS) {
                    // refused with 405, and told in the app's own words (a message its ChatMessageListener reads)
                    relay(from, error(stanza, "cancel", "not-allowed", "405"));
                    relay(from, StanzaBuilder.createMessageStanza(roomJid, from, MessageStanzaType.NORMAL, null,
                            "{\"error\":{\"messge\":\"error:dralatro:mucroom-overlimit\"}}").build());
                    return;
                }
            }
            XMLElement admin = "iq".equals(stanza.getName()) ? stanza.getFirstInnerElement() : null;
            admin = admin != null && MUC_ADMIN.equals(admin.getNamespaceURI()) ? admin : null;
            if (admin != null && "get".equals(type) && first(admin, "item") != null
                    && first(admin, "item").getAttributeValue("affiliation") != null) {
                relay(from, affiliationList(stanza, admin, MUC_ADMIN));
                return;
            }
            vysperProcessor.processStanza(ctx, session, stanza, holder);
            Room room = roomJid == null ? null : conference.findRoom(roomJid);
            RoomData d = room == null ? null : getData(roomJid);
            if (d == null || from == null) {
                return;
            }
            if (admin != null) {
                // a granted or revoked affiliation makes or unmakes a member
                for (XMLElement item : admin.getInnerElementsNamed("item")) {
                    String jid = item.getAttributeValue("jid");
                    if (jid != null && item.getAttributeValue("affiliation") != null) {
                        Entity user = EntityImpl.parseUnchecked(jid).getBareJID();
                        Affiliation now = room.getAffiliations().getAffiliation(user);
                        synchronized (d.members) {
                            if (now == Affiliation.None || now == Affiliation.Outcast) {
                                d.members.remove(user);
                            } else {
                                d.members.add(user);
                            }
                        }
                    }
                }
            } else if (joining && room.isInRoom(from)) {
                synchronized (d.members) {
                    d.members.add(from.getBareJID());
                }
            } else if ("message".equals(stanza.getName()) && "groupchat".equals(type) && room.isInRoom(from)) {
                XMLElement body = first(stanza, "body");
                if (body != null && body.getInnerText() != null) {
                    synchronized (d.log) {
                        d.log.add(new String[] { from.getBareJID().getFullQualifiedName(),
                                String.valueOf(System.currentTimeMillis()), body.getInnerText().getText() });
                    }
                }
            }
        }

        public void processTLSEstablished(SessionContext session, SessionStateHolder holder) {
            vysperProcessor.processTLSEstablished(session, holder);
        }
    };

    /**
     * The room's owners, admins or members (muc#admin get; muc#owner get for owners and admins);
     * members are all others the server keeps for the room.
     */
    private Stanza affiliationList(Stanza request, XMLElement query, String ns) {
        Room room = conference.findRoom(request.getTo().getBareJID());
        RoomData d = room == null ? null : getData(room.getJID());
        String asked = first(query, "item").getAttributeValue("affiliation");
        // Only the owner, admin and member lists are served. Any other affiliation, including
        // outcast, gets forbidden. XEP-0045 also lets a room admin fetch the outcast (ban) list.
        Affiliation wanted = "owner".equals(asked) || "admin".equals(asked) || "member".equals(asked)
                ? Affiliation.fromString(asked) : null;
        if (d == null || wanted == null || !members(d).contains(request.getFrom().getBareJID())) {
            return error(request, "auth", "forbidden", "403");
        }
        StanzaBuilder b = StanzaBuilder.createIQStanza(request.getTo(), request.getFrom(), IQStanzaType.RESULT,
                request.getAttributeValue("id")).startInnerElement("query", ns);
        // The list is drawn only from the users the server keeps as members. An owner added
        // through the configuration form who never joined, and was never granted an affiliation by
        // the admin IQ, is missing from the owner list, which under XEP-0045 names every owner.
        for (Entity member : members(d)) {
            Affiliation a = room.getAffiliations().getAffiliation(member);
            if (a == wanted || wanted == Affiliation.Member && (a == null || a == Affiliation.None)) {
                b.startInnerElement("item", ns).addAttribute("affiliation", wanted.toString())
                        .addAttribute("jid", member.getFullQualifiedName()).endInnerElement();
            }
        }
        return b.endInnerElement().build();
    }

    /** A join to a missing room creates it with the joining user as owner (XEP-0045 10.1.1). */
    private void create(Entity roomJid, Entity creator, String nick) {
        Room room = conference.createRoom(roomJid, roomJid.getNode(), RoomType.Persistent, RoomType.NonAnonymous);
        RoomData d = new RoomData(String.valueOf(nextId.getAndIncrement()), creator.getBareJID());
        d.members.add(creator.getBareJID());
        data.put(roomJid, d);
        room.getAffiliations().add(creator.getBareJID(), Affiliation.Owner);
        Occupant occupant = room.addOccupant(creator, nick);
        occupant.setRole(Role.Moderator);
        relay(creator, MUCStanzaBuilder.createPresenceStanza(new EntityImpl(roomJid, nick), creator, null, MUC_USER,
                new MucUserItem(occupant, true, false), new Status(Status.StatusCode.OWN_PRESENCE),
                new Status(Status.StatusCode.ROOM_CREATED)));
    }

    private void destroy(Room room, String reason) {
        for (Occupant occupant : room.getOccupants()) {
            // Only the reason from the owner's destroy request is passed on to the occupants. An
            // alternate-venue jid in that request is dropped, while XEP-0045 forwards it in the
            // destroy element of each unavailable presence.
            StanzaBuilder b = new StanzaBuilder("destroy", MUC_USER);
            if (reason != null) {
                b.startInnerElement("reason", MUC_USER).addText(reason).endInnerElement();
            }
            relay(occupant.getJid(), MUCStanzaBuilder.createPresenceStanza(occupant.getJidInRoom(), occupant.getJid(),
                    PresenceStanzaType.UNAVAILABLE, MUC_USER,
                    new MucUserItem(Affiliation.None, Role.None), b.build()));
        }
        conference.deleteRoom(room.getJID());
        data.remove(room.getJID());
    }

    private void relay(Entity to, Stanza stanza) {
        try {
            context.getStanzaRelay().relay(to, stanza, new IgnoreFailureStrategy());
        } catch (Exception e) {
            // the receiver went away
        }
    }

    static XMLElement first(XMLElement parent, String name) {
        List<XMLElement> found = parent.getInnerElementsNamed(name);
        return found.isEmpty() ? null : found.get(0);
    }

    static String text(XMLElement parent, String name) {
        XMLElement e = parent == null ? null : first(parent, name);
        XMLText t = e == null ? null : e.getInnerText();
        return t == null ? null : t.getText();
    }

    static Stanza error(Stanza request, String type, String condition, String code) {
        StanzaBuilder b = new StanzaBuilder(request.getName(), "jabber:client")
                .addAttribute("type", "error");
        if (request.getTo() != null) {
            b.addAttribute("from", request.getTo().getFullQualifiedName());
        }
        if (request.getFrom() != null) {
            b.addAttribute("to", request.getFrom().getFullQualifiedName());
        }
        if (request.getAttributeValue("id") != null) {
            b.addAttribute("id", request.getAttributeValue("id"));
        }
        return b.startInnerElement("error", "jabber:client").addAttribute("type", type).addAttribute("code", code)
                .startInnerElement(condition, "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                .endInnerElement().build();
    }

    /** The room owner's configuration form and its submission, and destroying a room. */
    class OwnerHandler extends DefaultIQHandler {
        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            return verifyInnerNamespace(stanza, MUC_OWNER);
        }

        private Room ownedRoom(IQStanza stanza) {
            Room room = stanza.getTo() == null ? null : conference.findRoom(stanza.getTo().getBareJID());
            return room != null && stanza.getFrom() != null
                    && room.getAffiliations().getAffiliation(stanza.getFrom().getBareJID()) == Affiliation.Owner
                    ? room : null;
        }

        @Override
        protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
            if (first(stanza.getFirstInnerElement(), "item") != null) {
                return affiliationList(stanza, stanza.getFirstInnerElement(), MUC_OWNER);
            }
            Room room = ownedRoom(stanza);
            if (room == null) {
                return error(stanza, "auth", "forbidden", "403");
            }
            RoomData d = getData(room.getJID());
            StanzaBuilder b = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT,
                    stanza.getID()).startInnerElement("query", MUC_OWNER)
                    .startInnerElement("x", "jabber:x:data").addAttribute("type", "form");
            field(b, "FORM_TYPE", "hidden", "http://jabber.org/protocol/muc#roomconfig");
            field(b, "muc#roomconfig_roomdesc", "text-single", d.description);
            // Every room gets the same fixed form values here, whatever was submitted before:
            // persistent on, members-only off, invites on, no password, logging on. Only the
            // description and the first owner vary. Under XEP-0045 the form shows the room's
            // current configuration.
            field(b, "muc#roomconfig_persistentroom", "boolean", "1");
            field(b, "muc#roomconfig_membersonly", "boolean", "0");
            field(b, "muc#roomconfig_allowinvites", "boolean", "1");
            field(b, "muc#roomconfig_passwordprotectedroom", "boolean", "0");
            field(b, "muc#roomconfig_roomsecret", "text-private", null);
            field(b, "muc#roomconfig_roomowners", "jid-multi", d.owner.getFullQualifiedName());
            field(b, "muc#roomconfig_enablelogging", "boolean", "1");
            field(b, "x-muc#roomconfig_canchangenick", "boolean", "1");
            field(b, "x-muc#roomconfig_registration", "boolean", "1");
            return b.endInnerElement().endInnerElement().build();
        }

        private void field(StanzaBuilder b, String var, String type, String value) {
            b.startInnerElement("field", "jabber:x:data").addAttribute("var", var).addAttribute("type", type);
            if (value != null) {
                b.startInnerElement("value", "jabber:x:data").addText(value).endInnerElement();
            }
            b.endInnerElement();
        }

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
            Room room = ownedRoom(stanza);
            if (room == null) {
                return error(stanza, "auth", "forbidden", "403");
            }
            XMLElement query = stanza.getFirstInnerElement();
            XMLElement destroy = first(query, "destroy");
            if (destroy != null) {
                destroy(room, text(destroy, "reason"));
            }
            XMLElement form = first(query, "x");
            RoomData d = getData(room.getJID());
            if (form != null && "submit".equals(form.getAttributeValue("type"))) {
                // Only the description and owners fields of a submitted form take effect here.
                // Every other field, such as members-only or a room password, is read past and
                // ignored, whereas XEP-0045 has the service apply the submitted configuration.
                for (XMLElement field : form.getInnerElementsNamed("field")) {
                    String var = field.getAttributeValue("var");
                    String value = text(field, "value");
                    if ("muc#roomconfig_roomdesc".equals(var)) {
                        d.description = value;
                    } else if ("muc#roomconfig_roomowners".equals(var)) {
                        for (XMLElement v : field.getInnerElementsNamed("value")) {
                            if (v.getInnerText() != null) {
                                Entity owner = EntityImpl.parseUnchecked(v.getInnerText().getText()).getBareJID();
                                room.getAffiliations().add(owner, Affiliation.Owner);
                            }
                        }
                    }
                }
            }
            return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                    .build();
        }
    }
}
