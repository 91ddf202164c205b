/*
 * Owns one Smack XMPPConnection for the BabyPlanService. The constructor builds the configuration
 * from preferences. login2 connects, logs in and sends presence, then initAfterLogin attaches
 * presence, message, attention, roster and invitation listeners and starts the ping alarm.
 * Liveness rests on that alarm: sendPing sends an IQ and arms a timeout alarm, and
 * PingResponseListener clears pendingPingId and cancels the alarm when the reply arrives. logout
 * undoes these steps, and ConnectionListener calls it when the stream fails. Package-private
 * fields such as connection, service, pendingPingId, the PendingIntents and the receivers are
 * shared with the helper classes in this package.
 */
package com.dralatro.Q.babyplan.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.AttentionParser;
import com.dralatro.Q.babyplan.db.GroupListQueryProvider;
import com.dralatro.Q.babyplan.db.GroupMemberQueryProvider;
import com.dralatro.Q.babyplan.db.IosDeviceSetProvider;
import com.dralatro.Q.babyplan.db.LeaveGroupQueryProvider;
import com.dralatro.Q.babyplan.db.MucLogsQueryProvider;
import com.dralatro.Q.babyplan.exception.BabyPlanException;
import com.dralatro.Q.babyplan.listener.ChatMessageListener;
import com.dralatro.Q.babyplan.listener.PresenceListener;
import com.dralatro.Q.babyplan.listener.RegardMessageListener;
import com.dralatro.Q.babyplan.listener.RoomInviteListener;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.Base64Utils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.Logger;
import com.dralatro.Q.babyplan.util.PrefUtils;
import com.dralatro.Q.babyplan.util.PresenceStatus;

import java.util.HashMap;
import java.util.Map;

import org.a.a.ao;
import org.a.b.i.b_2;
import org.a.b.p;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.provider.AdHocCommandDataProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.MultipleAddressesProvider;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.search.UserSearch;

public class XmppConnectionManager {
	/**
	 * Log tag shared by the helper listener classes in this package.
	 */
	public static final String TAG = "lqn-"
			+ XmppConnectionManager.class.getSimpleName();
	/**
	 * Group chats keyed by the exact recipient string that sendMessage later receives; filled by
	 * putMucChat.
	 */
	private Map mucChats = null;
	/**
	 * One-to-one Chat objects cached by sendMessage, keyed by the recipient after
	 * CommonUtils.stripAfterSlash; an entry is dropped when a send through it fails.
	 */
	private Map chats = null;

	private ConnectionConfiguration connectionConfig;
	/**
	 * Built once in the constructor and reused across logins: login2 disconnects and connects this
	 * same object.
	 */
	XMPPConnection connection;
	BabyPlanService service;
	private final ContentResolver contentResolver;
	private Roster roster;
	private RosterListener rosterListener;
	private PacketListener pongListener;
	/**
	 * ID of the ping IQ still awaiting a reply, or null. sendPing sets it, and
	 * PingResponseListener and startPingAlarm clear it; while it is non-null, sendPing sends
	 * nothing.
	 */
	String pendingPingId;
	/**
	 * Both PendingIntents are created in startPingAlarm and cancelled in logout and
	 * ConnectionListener.connectionClosed.
	 */
	PendingIntent pingPendingIntent;
	PendingIntent pongTimeoutPendingIntent;
	/**
	 * The actions of these two intents must match the IntentFilters registered in startPingAlarm,
	 * or the receivers never get the alarm broadcasts.
	 */
	private Intent pingIntent = new Intent("com.dralatro.Q.babyplan.PING_ALARM");

	private Intent pongTimeoutIntent = new Intent(
			"com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM");
	PongTimeoutReceiver pongTimeoutReceiver;
	PingAlarmReceiver pingReceiver;
	private long pingSentTime;

	static {
		// Runs once when the class loads, so every provider is registered before any connection
		// built by the constructor can parse a packet.
		initProviders();
	}

	public XmppConnectionManager(BabyPlanService babyPlanService) {
		// The receivers get this before any other field is set; they are registered only later, in
		// startPingAlarm.
		pongTimeoutReceiver = new PongTimeoutReceiver(this);
		pingReceiver = new PingAlarmReceiver(this);

		// The port comes from the account_port preference, 5222 when unset.
		int port = PrefUtils.getPrefInt(babyPlanService, "account_port", 5222);
		String serverName = ApiConstants.serverHost;
		String serverAddr;
		// The stored address is Base64-encoded, so the default is the encoded host. If decoding
		// throws, the plain ApiConstants.serverHost is used instead.
		try {
			serverAddr = Base64Utils.decode(PrefUtils.getPrefString(
					babyPlanService, "serverAddr",
					Base64Utils.encode(ApiConstants.serverHost)));
		} catch (Exception e) {
			serverAddr = ApiConstants.serverHost;
		}
		boolean enableDebugger = PrefUtils.getPrefBoolean(babyPlanService,
				"smackdebug", false);
		boolean required_tls = PrefUtils.getPrefBoolean(babyPlanService,
				"require_tls", false);

		mucChats = new HashMap();
		chats = new HashMap();

		connectionConfig = new ConnectionConfiguration(serverAddr, port);
		// This is a global Smack default, not part of connectionConfig, so it applies to every
		// roster created after this call; in manual mode, incoming subscription requests are left
		// to the application.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		// Smack does not reconnect on its own; when the stream fails, ConnectionListener logs out
		// and raises an alert instead.
		connectionConfig.setReconnectionAllowed(false);
		// Initial presence is not sent on login. login2 calls sendPresence itself, so mode, status
		// and priority come from preferences.
		connectionConfig.setSendPresence(false);
		connectionConfig.setCompressionEnabled(false);
		connectionConfig.setDebuggerEnabled(enableDebugger);
		// Without the require_tls preference, Smack's default security mode stays in effect.
		if (required_tls) {
			connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		}
		connection = new XMPPConnection(connectionConfig);
		// service is set after the connection is built, and logout(true) can later clear it.
		service = babyPlanService;
		contentResolver = babyPlanService.getContentResolver();
	}

	/**
	 * Ordinal of the PresenceStatus chosen by toPresenceMode; for example, any unavailable
	 * presence gives the ordinal of PresenceStatus.offline.
	 */
	public static int getPresenceOrdinal(Presence presence) {
		return toPresenceMode(presence).ordinal();
	}

	/**
	 * Escapes a JID node as XEP-0106 does. Each listed special character becomes a backslash plus
	 * two lowercase hex digits, so "john doe@home" becomes "john\20doe\40home". Null input returns
	 * null.
	 */
	public static String escapeNode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(s.length() + 8);
		int i = s.length();
		int j;
		int k;
		int l;
		for (j = 0; j < i; j++) {
			switch (s.charAt(j)) {
			case 34: // '"'
				builder.append("\\22");
				break;
			case 38: // '&'
				builder.append("\\26");
				break;
			case 39: // '''
				builder.append("\\27");
				break;
			case 47: // '/'
				builder.append("\\2f");
				break;
			case 58: // ':'
				builder.append("\\3a");
				break;
			case 60: // '<'
				builder.append("\\3c");
				break;
			case 62: // '>'
				builder.append("\\3e");
				break;
			case 64: // '@'
				builder.append("\\40");
				break;
			// A backslash becomes \5c only when the next two characters already form one of the
			// codes handled here (20, 22, 26, 27, 2f, 3a, 3c, 3e, 40, 5c). So "a\2fb" becomes
			// "a\5c2fb", while "a\x" or an uppercase "\2F" is copied unchanged. k and l are -1
			// past the end of the string.
			case 92: // '\\'
				k = -1;
				if (j + 1 < i) {
					k = s.charAt(j + 1);
				}
				if (j + 2 < i)
					l = s.charAt(j + 2);
				else
					l = -1;
				if (k != 50
						|| l != 48 && l != 50 && l != 54 && l != 55 && l != 102) {
					if (k == 51
							&& (l == 97 || l == 99 || l == 101)
							|| k == 52
							&& l == 48
							|| k == 53
							&& l == 99)
						builder.append("\\5c");
					else
						builder.append(s.charAt(j));
				} else
					builder.append("\\5c");
				break;
			default:
				// Every character that Character.isWhitespace accepts, tabs and newlines included,
				// becomes \20.
				if (Character.isWhitespace(s.charAt(j)))
					builder.append("\\20");
				else
					builder.append(s.charAt(j));
				break;
			}
		}
		return builder.toString();
	}

	/**
	 * Called only from the static initializer; the providers go into the ProviderManager
	 * singleton, so every connection created later uses these parsers.
	 */
	static void initProviders() {
		registerProviders(ProviderManager.getInstance());
		p.a("rbphone");
		p.b("phone");
	}

	/**
	 * Maps each element name and namespace pair to the parser Smack uses for incoming IQs and
	 * packet extensions. ProviderManager keeps one provider per pair, so when a pair is registered
	 * more than once the last call wins. For example, jabber:x:delay is set to org.a.b.j.i, then
	 * org.a.b.j.j, then org.a.b.j.i again, and ends on org.a.b.j.i.
	 */
	private static void registerProviders(
			ProviderManager providerregistry) {
		// deliver receive the sender's time
		providerregistry.addExtensionProvider("delay", "urn:xmpp:delay", new org.a.b.j.i());
		providerregistry.addExtensionProvider("x", "jabber:x:delay", new org.a.b.j.i());
		providerregistry.addExtensionProvider("forwarded", "urn:xmpp:forward:0",
				new org.a.b.f.b());

		providerregistry.addExtensionProvider("sent", "urn:xmpp:carbons:2", new org.a.b.b.c());
		providerregistry
				.addExtensionProvider("received", "urn:xmpp:carbons:2", new org.a.b.b.c());

		providerregistry.addExtensionProvider("received", "urn:xmpp:receipts",
				new org.a.b.k.b());
		providerregistry.addExtensionProvider("request", "urn:xmpp:receipts",
				new org.a.b.k.g());

		providerregistry.addIQProvider("ping", "urn:xmpp:ping",
				new org.a.b.i.b.a_2());

		providerregistry.addIQProvider("query", "jabber:iq:private",
				new PrivateDataManager.PrivateDataIQProvider());

		// Registered by class, so Smack builds the IQ by reflection. If Class.forName cannot find
		// the class, only a warning is logged and registration goes on.
		try {
			providerregistry.addIQProvider("query",
					"jabber:iq:time", Class.forName("org.a.b.h.au"));
		} catch (ClassNotFoundException e) {
			Log.w("TestClient",
					"Can't load class for org.jivesoftware.smackx.packet.Time");
		}

		// Roster Exchange
		providerregistry.addExtensionProvider("x", "jabber:x:roster",
				new RosterExchangeProvider());
		// Message Events
		providerregistry.addExtensionProvider("x", "jabber:x:event",
				new MessageEventProvider());
		// Chat State
		providerregistry.addExtensionProvider("active",
				"http://jabber.org/protocol/chatstates",
				new ChatStateExtension.Provider());
		providerregistry.addExtensionProvider("composing",
				"http://jabber.org/protocol/chatstates",
				new ChatStateExtension.Provider());
		providerregistry.addExtensionProvider("paused",
				"http://jabber.org/protocol/chatstates",
				new ChatStateExtension.Provider());
		providerregistry.addExtensionProvider("inactive",
				"http://jabber.org/protocol/chatstates",
				new ChatStateExtension.Provider());
		providerregistry.addExtensionProvider("gone",
				"http://jabber.org/protocol/chatstates",
				new ChatStateExtension.Provider());
		// XHTML
		providerregistry.addExtensionProvider("html",
				"http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());
		// Group Chat Invitations
		providerregistry.addExtensionProvider("x", "jabber:x:conference",
				new GroupChatInvitation.Provider());
		// Service Discovery # Items
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/disco#items",
				new DiscoverItemsProvider());
		// Service Discovery # Info
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());
		// Data Forms
		providerregistry.addExtensionProvider("x", "jabber:x:data",
				new DataFormProvider());
		// MUC User
		providerregistry.addExtensionProvider("x",
				"http://jabber.org/protocol/muc#user",
				new MUCUserProvider());
		// MUC Admin
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/muc#admin",
				new MUCAdminProvider());
		// MUC Owner
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/muc#owner",
				new MUCOwnerProvider());
		// Delayed Delivery
		providerregistry.addExtensionProvider("x", "jabber:x:delay",
				new org.a.b.j.j());
		// Version
		try {
			// Same lookup by class name; a missing class is skipped without logging.
			providerregistry.addIQProvider("query",
					"jabber:iq:version", Class.forName("org.a.b.h.bf"));
		} catch (ClassNotFoundException e) {
		}
		// VCard
		providerregistry.addIQProvider("vCard", "vcard-temp",
				new org.jivesoftware.smackx.provider.VCardProvider());
		// Offline Message Requests
		providerregistry.addIQProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageRequest.Provider());
		// Offline Message Indicator
		providerregistry.addExtensionProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageInfo.Provider());
		// Last Activity
		providerregistry.addIQProvider("query", "jabber:iq:last",
				new LastActivity.Provider());
		// User Search
		providerregistry.addIQProvider("query", "jabber:iq:search",
				new UserSearch.Provider());
		// SharedGroupsInfo
		providerregistry.addIQProvider("sharedgroup",
				"http://www.jivesoftware.org/protocol/sharedgroup",
				new SharedGroupsInfo.Provider());
		// JEP-33: Extended Stanza Addressing
		providerregistry.addExtensionProvider("addresses",
				"http://jabber.org/protocol/address",
				new MultipleAddressesProvider());

		// FileTransfer
		providerregistry.addIQProvider("si", "http://jabber.org/protocol/si",
				new StreamInitiationProvider());
		providerregistry
				.addIQProvider("query", "http://jabber.org/protocol/bytestreams",
						new BytestreamsProvider());
		// The later DiscoverInfoProvider registration for the same disco#info pair replaces this
		// mapping, so info queries end up with DiscoverInfoProvider.
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/disco#info",
				new DiscoverItemsProvider());
		providerregistry.addIQProvider("open",
				"http://jabber.org/protocol/ibb",
				new OpenIQProvider());
		providerregistry.addIQProvider("close",
				"http://jabber.org/protocol/ibb",
				new CloseIQProvider());
		providerregistry.addExtensionProvider("data",
				"http://jabber.org/protocol/ibb",
				new DataPacketProvider());
		providerregistry.addIQProvider("query", "jabber:iq:privacy",
				new PrivacyProvider());
		// AdHoc Command
		providerregistry.addIQProvider("command",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider());

		providerregistry.addExtensionProvider("malformed-action",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider.MalformedActionError());
		providerregistry.addExtensionProvider("bad-locale",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider.BadLocaleError());
		providerregistry.addExtensionProvider("bad-payload",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider.BadPayloadError());
		providerregistry.addExtensionProvider("bad-sessionid",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider.BadSessionIDError());
		providerregistry.addExtensionProvider("session-expired",
				"http://jabber.org/protocol/commands",
				new AdHocCommandDataProvider.SessionExpiredError());

		// Service Discovery # Info
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		providerregistry.addExtensionProvider("delay", "urn:xmpp:delay",
				new org.a.b.j.i());
		providerregistry.addExtensionProvider("x", "jabber:x:delay",
				new org.a.b.j.i());
		providerregistry.addExtensionProvider("forwarded", "urn:xmpp:forward:0",
				new org.a.b.f.b());
		providerregistry.addExtensionProvider("sent", "urn:xmpp:carbons:2", new org.a.b.b.c());
		providerregistry
				.addExtensionProvider("received", "urn:xmpp:carbons:2", new org.a.b.b.c());
		// App-specific message extension under the dralatro attention namespace, parsed by
		// AttentionParser.
		providerregistry.addExtensionProvider("dralatro", "dralatro:message:attention",
				new AttentionParser());

		providerregistry.addIQProvider("vCard", "vcard-temp",
				new org.jivesoftware.smackx.provider.VCardProvider());
		providerregistry.addIQProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageRequest.Provider());
		providerregistry.addExtensionProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageInfo.Provider());
		providerregistry.addExtensionProvider("received", "urn:xmpp:receipts",
				new org.a.b.k.b());
		providerregistry.addExtensionProvider("request", "urn:xmpp:receipts",
				new org.a.b.k.g());
		providerregistry.addIQProvider("ping", "urn:xmpp:ping",
				new org.a.b.i.b.a_2());
		// The element name and namespace come from a fresh MUCUser instance instead of literals;
		// this re-registers the muc#user pair set earlier.
		providerregistry.addExtensionProvider((new MUCUser()).getElementName(),
				(new MUCUser()).getNamespace(),
				new MUCUserProvider());
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/muc#admin",
				new MUCAdminProvider());
		providerregistry.addIQProvider("query",
				"http://jabber.org/protocol/muc#owner",
				new MUCOwnerProvider());
		providerregistry.addExtensionProvider("dralatro", "dralatro:message:attention",
				new AttentionParser());

		// 拓展协议处理
		providerregistry.addIQProvider("query", "dralatro:iq:group",
				new GroupListQueryProvider());
		// App-specific IQ namespaces, each with its own provider. All of them use the query
		// element except iosdevice, which uses set.
		providerregistry.addIQProvider("query", "dralatro:iq:groupmember",
				new GroupMemberQueryProvider());
		providerregistry.addIQProvider("query", "dralatro:iq:leavegroup",
				new LeaveGroupQueryProvider());
		providerregistry.addIQProvider("query", "dralatro:iq:muclogs",
				new MucLogsQueryProvider());
		providerregistry.addIQProvider("set", "dralatro:iq:iosdevice",
				new IosDeviceSetProvider());
	}

	/**
	 * Any presence that is not available maps to offline, and an available presence with no mode
	 * maps to available. Otherwise the Smack mode name (chat, available, away, xa, dnd) is looked
	 * up in PresenceStatus, which throws IllegalArgumentException if no constant has that name.
	 */
	private static PresenceStatus toPresenceMode(Presence paramPresence) {
		return (paramPresence.getType() == Presence.Type.available) ? ((paramPresence.getMode() != null) ? PresenceStatus
				.valueOf(paramPresence.getMode().name()) : PresenceStatus.available)
				: PresenceStatus.offline;
	}

	/**
	 * Asks the server to add the user to the roster under a single group. The roster reference is
	 * refreshed from the connection on each call, and any failure is printed and rethrown as a
	 * BabyPlanException carrying only the localized message.
	 */
	private void addRosterEntry(String user, String alias, String group)
			throws BabyPlanException {
		roster = connection.getRoster();

		try {
			Log.i(TAG, "----user = " + user + "----alias = " + alias);
			roster.createEntry(user, alias, new String[] { group });
		} catch (Exception e) {
			e.printStackTrace();
			throw new BabyPlanException(e.getLocalizedMessage());
		}
	}

	/**
	 * Does nothing unless the connection is both connected and authenticated. Listeners are
	 * attached in this order: roster, presence, chat messages, attention messages, room
	 * invitations, then the ping alarm. startPingAlarm reads service, so service must be non-null
	 * here.
	 */
	private void initAfterLogin() {
		if (isConnected()) {
			addRosterListener();

			PresenceListener presenceListener = new PresenceListener(service,
					connection);
			connection.addPacketListener(presenceListener,
					PresenceListener.presenceFilter);

			ChatMessageListener chatMessageListener = new ChatMessageListener(
					service, connection);
			connection.addPacketListener(chatMessageListener,
					ChatMessageListener.messageFilter);
			// The same listener is also registered for sent packets, so it sees outgoing messages
			// that match the filter as well as incoming ones.
			connection.addPacketSendingListener(chatMessageListener,
					ChatMessageListener.messageFilter);

			RegardMessageListener regardMessageListener = new RegardMessageListener(
					service, connection);
			connection.addPacketListener(regardMessageListener,
					RegardMessageListener.attentionFilter);
			connection
					.addPacketSendingListener(regardMessageListener,
							RegardMessageListener.attentionFilter);

			// 监听群邀请
			MultiUserChat.addInvitationListener(connection, new RoomInviteListener(
					service, connection));

			startPingAlarm();

			if (service == null) {
				connection.disconnect();
			} else {
				service.postDisconnectTask();

				org.a.b.k.c receiptManager = org.a.b.k.c.a(connection);
				receiptManager.a();

				// DeliveryReceiptListener only logs the request ID it is given.
				DeliveryReceiptListener receiptListener = new DeliveryReceiptListener(
						this);
				receiptManager.a(receiptListener);
			}
		}
	}

	/**
	 * Clears pendingPingId first, so a ping left unanswered by an earlier session cannot keep
	 * sendPing silent, then re-arms the repeating ping alarm.
	 */
	private void startPingAlarm() {
		pendingPingId = null;

		// The previous pong listener is removed before a new one is added, so repeated logins
		// leave one PingResponseListener on the connection.
		if (pongListener != null)
			connection.removePacketListener(pongListener);

		pongListener = new PingResponseListener(this);
		// The filter passes every IQ; PingResponseListener itself matches the ping ID.
		connection.addPacketListener(pongListener, new PacketTypeFilter(
				IQ.class));

		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for the same action
		// each time. That is why the cancel calls in logout and connectionClosed reach the alarms
		// set here and in sendPing.
		pingPendingIntent = PendingIntent.getBroadcast(
				service.getApplicationContext(), 0, pingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		pongTimeoutPendingIntent = PendingIntent.getBroadcast(
				service.getApplicationContext(), 0, pongTimeoutIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Each register here is paired with an unregister in logout or connectionClosed.
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// those callers catch.
		service.registerReceiver(pingReceiver, new IntentFilter(
				"com.dralatro.Q.babyplan.PING_ALARM"));

		service.registerReceiver(pongTimeoutReceiver, new IntentFilter(
				"com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM"));

		AlarmManager alarmMgr = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		// Inexact repeating RTC_WAKEUP alarm: the first broadcast comes about 120,000 ms (2
		// minutes) from now, then about every 2 minutes, waking the device; the system may shift
		// each delivery.
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 2 * 60 * 1000, 2 * 60 * 1000,
				pingPendingIntent);
	}

	/**
	 * Adds a new EmptyRosterListener on each call. Only the latest instance is kept in
	 * rosterListener, and that is the one login2 and logout remove.
	 */
	private void addRosterListener() {
		roster = connection.getRoster();

		rosterListener = new EmptyRosterListener(this);
		roster.addRosterListener(rosterListener);
	}

	/**
	 * getInstanceFor returns null until a manager exists for this connection, so one is built
	 * explicitly. The features added are then listed in this client's disco#info replies.
	 */
	private void configureServiceDiscovery() {
		// Service discovery
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
		if (sdm == null)
			sdm = new ServiceDiscoveryManager(connection);
		sdm.addFeature("http://jabber.org/protocol/disco#info");
		sdm.addFeature("jabber:iq:privacy");
		// 心跳包监听间隔
		b_2.a(connection).a(10 * 1000L);
	}

	/**
	 * Public entry to addRosterEntry; it fails with the same BabyPlanException.
	 */
	public void addContact(String jid, String nickname, String group)
			throws BabyPlanException {
		addRosterEntry(jid, nickname, group);
	}

	/**
	 * Stores or replaces the group chat for a key, creating the map if it is missing. The key must
	 * equal the recipient string later passed to sendMessage, which looks it up unchanged.
	 */
	public void putMucChat(String str, MultiUserChat paramGroupChat) {
		if (mucChats == null) {
			mucChats = new HashMap();
		}

		if (mucChats.containsKey(str)) {
			mucChats.remove(str);
		}
		mucChats.put(str, paramGroupChat);
	}

	/**
	 * Full sign-in: drops any current connection, connects, records the service name, attaches a
	 * ConnectionListener, sets up service discovery, logs in if needed, sends presence and runs
	 * initAfterLogin. Any failure becomes a BabyPlanException: an XMPPException keeps its wrapped
	 * throwable, other exceptions keep their cause. Returns whether the connection ends up
	 * authenticated.
	 */
	public boolean login2(String user, String pass) throws BabyPlanException {
		try {
			if (connection.isConnected()) {
				connection.disconnect();
			}

			// These Smack settings are global for the process. Replies wait up to 30,000 ms, and a
			// keep-alive interval of -1 turns off Smack's own keep-alive, leaving liveness to the
			// ping alarm.
			SmackConfiguration.setPacketReplyTimeout(30000);
			SmackConfiguration.setKeepAliveInterval(-1);
			ao.c(0);

			// The listener is removed from the old roster before reconnecting, and initAfterLogin
			// adds a new one, so roster listeners do not pile up across logins.
			if (roster != null) {
				roster.removeRosterListener(rosterListener);
			}

			connection.connect();

			// connect signals failure by throwing XMPPException; this check covers a return
			// without the connection being up.
			if (!connection.isConnected()) {
				throw new BabyPlanException(
						"SMACK connect failed without exception!");
			}

			// The service name is stored Base64-encoded under serverName. If encoding throws, the
			// fixed name babyplan is stored instead.
			try {
				PrefUtils.setPrefString(service, "serverName",
						Base64Utils.encode(connection.getServiceName()));
			} catch (Exception e) {
				Log.e(TAG, "YiBase64----------------------");
				PrefUtils.setPrefString(service, "serverName",
						Base64Utils.encode("babyplan"));
			}

			// Added after connect so that close and error events of this session reach
			// ConnectionListener, which calls logout.
			connection.addConnectionListener(new ConnectionListener(this));

			// Configure Service Discovery
			configureServiceDiscovery();

			// The login step is skipped if the connection is already authenticated. The resource
			// comes from the account_resource preference, rbphone by default.
			if (!connection.isAuthenticated()) {
				String resource = PrefUtils.getPrefString(service,
						"account_resource", "rbphone");
				Log.i(TAG,
						"----------mXMPPConnection.isAuthenticated() = "
								+ connection.isAuthenticated() + "---account = " + user);

				String name = escapeNode(user);

				Log.i(TAG, "--------name = " + name);

				connection.login(user, pass, resource);
			}

			// Presence has to be sent explicitly because the configuration turns off automatic
			// presence.
			sendPresence();

			initAfterLogin();

		} catch (XMPPException xee) {
			xee.printStackTrace();
			throw new BabyPlanException(xee.getLocalizedMessage(), xee.getWrappedThrowable());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.infoPair(TAG, "login(): " + Log.getStackTraceString(e));
			throw new BabyPlanException(e.getLocalizedMessage(), e.getCause());
		}
		return connection.isAuthenticated();
	}

	/**
	 * Each step has its own catch, so a failure such as unregistering a receiver twice does not
	 * stop the later steps. The steps are: listeners, then alarms and receivers, then unavailable
	 * presence, then a ShutdownThread started only while connected. Always returns true.
	 */
	public boolean logout(boolean forceUnbind) {
		Log.v(TAG, "logout");

		try {
			connection.getRoster().removeRosterListener(rosterListener);
			connection.removePacketListener(pongListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
					.cancel(pingPendingIntent);
			((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
					.cancel(pongTimeoutPendingIntent);
			service.unregisterReceiver(pingReceiver);
			service.unregisterReceiver(pongTimeoutReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			int priority = PrefUtils
					.getPrefInt(service, "account_prio", 0);

			// The unavailable presence carries mode away, the offline status string and the
			// account_prio priority (default 0). It is sent before the shutdown thread starts,
			// while the connection can still carry it.
			Presence presence = new Presence(
					Presence.Type.unavailable);
			presence.setMode(Presence.Mode.valueOf("away"));

			final String statusMessage = service
					.getString(R.string.status_offline);
			presence.setStatus(statusMessage);
			presence.setPriority(priority);

			connection.sendPacket((Packet) presence);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (connection != null && connection.isConnected()) {
				new ShutdownThread(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Nothing in this class sets service again, so after a forced logout, methods that read it
		// directly, such as sendPresence and sendPing, fail with NullPointerException on this
		// instance.
		if (forceUnbind)
			service = null;
		return true;
	}

	/**
	 * Returns the connection at once. If it is not both connected and authenticated, a
	 * ConnectThread starts a background connect that does not log in, so the returned connection
	 * may still be down. Each call made in that state starts another thread.
	 */
	public XMPPConnection getConnection() {
		if (connection != null && (!connection.isConnected() || !connection.isAuthenticated())) {
			ConnectThread cThread = new ConnectThread(this);
			cThread.start();
		}
		return connection;
	}

	/**
	 * Throws BabyPlanException when newName is empty or the user has no roster entry; a null
	 * newName throws NullPointerException instead. The change is made through RosterEntry.setName.
	 */
	public void renameRosterEntry(String user, String newName)
			throws BabyPlanException {
		roster = connection.getRoster();
		RosterEntry entry = roster.getEntry(user);

		if ((newName.length() > 0) && (entry != null)) {
			entry.setName(newName);
		} else {
			throw new BabyPlanException("JabberID to rename is invalid!");
		}
	}

	// Recipients containing "conference" go through their group chat, others
	// through a one-to-one chat; failures are rethrown unchecked.
	public int sendMessage(String to, String content) {
		try {
			if (CommonUtils.isEmptyString(to)
					|| CommonUtils.isEmptyString(content))
				throw new Exception("sendMessage param illegal");

			if (!isConnected()) {
				throw new Exception("sendMessage no connect");
			}

			// The conference chat is looked up by the exact recipient string. If no chat is stored
			// under it, nothing is sent and the method returns -1.
			if (to.contains("conference")) {
				Log.i(TAG, "sendMessage conference");
				MultiUserChat chat = (MultiUserChat) mucChats.get(to);
				if (chat != null) {
					try {
						chat.sendMessage(content);
						return 0;
					} catch (Exception ex) {
						// A failed group send leaves the room and forgets it, so later sends to
						// that room return -1 until putMucChat stores a new chat.
						chat.leave();
						mucChats.remove(to);
						throw new Exception(ex);
					}
				}
			} else {
				// The stripped recipient is both the cache key and the chat target, so recipients
				// that strip to the same string share one cached Chat.
				String u = CommonUtils.stripAfterSlash(to);
				Chat cChat = (Chat) chats.get(u);
				if (cChat == null) {
					cChat = connection.getChatManager().createChat(u, null);
					chats.put(u, cChat);
				}

				if (cChat != null) {
					try {
						cChat.sendMessage(content);
						return 0;
					} catch (Exception ex) {
						// The failed Chat is dropped, so the next send creates a fresh one.
						chats.remove(u);
						throw new Exception(ex);
					}
				}
			}

			return -1;
		} catch (Throwable thrown) {
			// sneakyThrow always throws, so this throw statement only satisfies the compiler;
			// checked exceptions leave the method without a throws clause.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * A connection that is up but not yet logged in counts as not connected here, so
	 * initAfterLogin does nothing and sendMessage throws.
	 */
	public boolean isConnected() {
		if (connection == null || !connection.isConnected() || !connection.isAuthenticated())
			return false;

		return true;
	}

	/**
	 * Builds the available presence from preferences. status_mode must name a Presence.Mode
	 * constant, or valueOf throws IllegalArgumentException. The status message defaults to the
	 * online string and the priority to 0.
	 */
	public void sendPresence() {
		boolean carbonsEnabled = PrefUtils
				.getPrefBoolean(service, "carbons", true);

		String statusMode = PrefUtils.getPrefString(service, "status_mode",
				"available");
		String statusMessage = PrefUtils.getPrefString(service,
				"status_message", service.getString(R.string.status_online));
		int priority = PrefUtils.getPrefInt(service, "account_prio", 0);

		// The carbons preference is true when unset and gates the call below, which runs before
		// presence is sent.
		if (carbonsEnabled) {
			org.a.b.b.d.a(connection).a(true);
		}

		Presence presence = new Presence(Presence.Type.available);
		presence.setMode(Presence.Mode.valueOf(statusMode));
		presence.setStatus(statusMessage);
		presence.setPriority(priority);

		connection.sendPacket((Packet) presence);
	}

	/**
	 * At most one ping is outstanding at a time. The ID is stored and the 33,000 ms timeout alarm
	 * (30,000 + 3,000) is armed before the packet leaves, so a fast reply handled by
	 * PingResponseListener finds both in place and can cancel the alarm. Without a reply,
	 * pendingPingId stays set and later calls only log until startPingAlarm clears it.
	 */
	public void sendPing() {
		if (pendingPingId != null) {
			Logger.infoTagged(TAG, "Ping: requested, but still waiting for "
					+ pendingPingId);
			return; // a ping is still on its way
		}

		org.a.b.i.a.a_2 ping = new org.a.b.i.a.a_2();
		// A GET IQ is a request the server answers with a result carrying the same packet ID,
		// which is what PingResponseListener matches.
		ping.setType(IQ.Type.GET);
		pendingPingId = ping.getPacketID();
		pingSentTime = System.currentTimeMillis();
		Log.d(TAG, "ping---- sending ping " + pendingPingId);

		((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
						+ 30000L + 3000L, pongTimeoutPendingIntent);
		connection.sendPacket(ping);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so this unchecked cast is erased and
		// the original throwable, checked or not, propagates unchanged.
		throw (T) thrown;
	}

}
