/*
 * Stand-in server part (not app code): answers the app's own IQ namespaces from the rooms and
 * members RoomService holds and the accounts in the shared AccountStore. The shapes are the ones
 * the app's query classes write and its providers read (db/GroupListQuery, GroupMemberQuery,
 * LeaveGroupQuery, IosDeviceSet, MucLogsQuery and their providers).
 */
package com.dralatro.standin.xmpp;

import com.dralatro.standin.AccountStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.core.base.handler.XMPPCoreStanzaHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public class AppIqHandler extends DefaultIQHandler {

    static final String GROUP = "dralatro:iq:group";
    static final String GROUP_MEMBER = "dralatro:iq:groupmember";
    static final String LEAVE_GROUP = "dralatro:iq:leavegroup";
    static final String MUC_LOGS = "dralatro:iq:muclogs";
    static final String IOS_DEVICE = "dralatro:iq:iosdevice";
    private static final List<String> NAMESPACES = Arrays.asList(GROUP, GROUP_MEMBER, LEAVE_GROUP, MUC_LOGS, IOS_DEVICE);

    private final RoomService rooms;
    /** Push token per account name, as the device IQ last set it (empty: no iOS push). */
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<String, String>();

    AppIqHandler(RoomService rooms) {
        this.rooms = rooms;
    }

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        XMLElement query = stanza.getFirstInnerElement();
        return query != null && NAMESPACES.contains(query.getNamespaceURI());
    }

    @Override
    protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
        return answer(stanza, session);
    }

    @Override
    protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
        return answer(stanza, session);
    }

    private Stanza answer(IQStanza stanza, SessionContext session) {
        Entity user = session.getInitiatingEntity();
        XMLElement query = stanza.getFirstInnerElement();
        String ns = query.getNamespaceURI();
        StanzaBuilder b = StanzaBuilder.createIQStanza(stanza.getTo(),
                XMPPCoreStanzaHandler.extractSenderJID(stanza, session), IQStanzaType.RESULT, stanza.getID())
                .startInnerElement(query.getName(), ns);
        if (GROUP.equals(ns)) {
            for (Room room : rooms.roomsOf(user)) {
                RoomService.RoomData d = rooms.getData(room.getJID());
                b.startInnerElement("item", ns).addAttribute("serviceID", RoomService.SUBDOMAIN)
                        .addAttribute("name", room.getName()).addAttribute("owner", d.owner.getFullQualifiedName())
                        .addAttribute("roomID", d.id).endInnerElement();
            }
        } else if (GROUP_MEMBER.equals(ns)) {
            RoomService.RoomData d = roomData(RoomService.text(query, "roomjid"));
            if (d == null) {
                return RoomService.error(stanza, "cancel", "item-not-found", "404");
            }
            for (Entity member : rooms.members(d)) {
                b.startInnerElement("item", ns).addAttribute("jid", member.getFullQualifiedName()).endInnerElement();
            }
            b.startInnerElement("number", ns).addText(String.valueOf(RoomService.MAX_MEMBERS)).endInnerElement();
        } else if (LEAVE_GROUP.equals(ns)) {
            String room = RoomService.text(query, "roomJID");
            boolean left = room != null && rooms.removeMember(EntityImpl.parseUnchecked(room), user);
            b.startInnerElement("result", ns).addAttribute("result", String.valueOf(left)).endInnerElement();
        } else if (IOS_DEVICE.equals(ns)) {
            XMLElement device = RoomService.first(query, "device");
            String name = device == null ? null : device.getAttributeValue("username");
            boolean own = name != null && name.equalsIgnoreCase(user.getNode())
                    && AccountStore.shared().get(name) != null;
            if (own) {
                String token = device.getAttributeValue("token");
                deviceTokens.put(name.toLowerCase(), token == null ? "" : token);
            }
            b.startInnerElement("result", ns).addAttribute("result", String.valueOf(own)).endInnerElement();
        } else {
            RoomService.RoomData d = roomData(RoomService.text(query, "roomJID"));
            if (d == null || !rooms.members(d).contains(user.getBareJID())) {
                return RoomService.error(stanza, "cancel", "item-not-found", "404");
            }
            long early = number(RoomService.text(query, "early"), Long.MIN_VALUE);
            long late = number(RoomService.text(query, "late"), Long.MAX_VALUE);
            int count = (int) number(RoomService.text(query, "number"), Integer.MAX_VALUE);
            List<String[]> picked = new ArrayList<String[]>();
            synchronized (d.log) {
                for (String[] line : d.log) {
                    long at = Long.parseLong(line[1]);
                    if (at >= early && at <= late) {
                        picked.add(line);
                    }
                }
            }
            // the latest ones when more than asked for
            for (String[] line : picked.subList(Math.max(0, picked.size() - count), picked.size())) {
                b.startInnerElement("item", ns).addAttribute("sender", line[0]).addAttribute("createDate", line[1])
                        .addAttribute("content", line[2]).endInnerElement();
            }
        }
        return b.endInnerElement().build();
    }

    private RoomService.RoomData roomData(String roomJid) {
        return roomJid == null ? null : rooms.getData(EntityImpl.parseUnchecked(roomJid.trim()));
    }

    private static long number(String text, long absent) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return absent;
        }
    }

    /** Registers the handler with the server. */
    static class Module extends DefaultModule {
        private final AppIqHandler handler;

        Module(RoomService rooms) {
            handler = new AppIqHandler(rooms);
        }

        public String getName() {
            return "app IQ namespaces";
        }

        public String getVersion() {
            return "1";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
            dictionary.add(new DefaultHandlerDictionary(handler));
        }
    }
}
