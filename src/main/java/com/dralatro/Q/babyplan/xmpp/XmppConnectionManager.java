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

import org.a.a.aa;
import org.a.a.ag;
import org.a.a.ah;
import org.a.a.aj;
import org.a.a.ao;
import org.a.a.ap;
import org.a.a.c.o;
import org.a.a.c_2;
import org.a.a.k;
import org.a.a.l;
import org.a.a.s;
import org.a.b.f_2;
import org.a.b.h.am;
import org.a.b.h.aq;
import org.a.b.h.q;
import org.a.b.h.y;
import org.a.b.i.b_2;
import org.a.b.i_2;
import org.a.b.j.m;
import org.a.b.j.n;
import org.a.b.j.t;
import org.a.b.j.w;
import org.a.b.p;

public class XmppConnectionManager {
	public static final String TAG = "lqn-"
			+ XmppConnectionManager.class.getSimpleName();
	private Map mucChats = null;
	private Map chats = null;

	private k connectionConfig;
	ap connection;
	BabyPlanService service;
	private final ContentResolver contentResolver;
	private aa roster;
	private aj rosterListener;
	private s pongListener;
	String pendingPingId;
	PendingIntent pingPendingIntent;
	PendingIntent pongTimeoutPendingIntent;
	private Intent pingIntent = new Intent("com.dralatro.Q.babyplan.PING_ALARM");

	private Intent pongTimeoutIntent = new Intent(
			"com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM");
	PongTimeoutReceiver pongTimeoutReceiver;
	PingAlarmReceiver pingReceiver;
	private long pingSentTime;

	static {
		initProviders();
	}

	public XmppConnectionManager(BabyPlanService babyPlanService) {
		pongTimeoutReceiver = new PongTimeoutReceiver(this);
		pingReceiver = new PingAlarmReceiver(this);

		int port = PrefUtils.getPrefInt(babyPlanService, "account_port", 5222);
		String serverName = ApiConstants.serverHost;
		String serverAddr;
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

		connectionConfig = new k(serverAddr, port);
		aa.a(ag.manual);
		connectionConfig.d(false);
		connectionConfig.e(false);
		connectionConfig.b(false);
		connectionConfig.c(enableDebugger);
		if (required_tls) {
			connectionConfig.a(l.required);
		}
		connection = new ap(connectionConfig);
		service = babyPlanService;
		contentResolver = babyPlanService.getContentResolver();
	}

	public static int getPresenceOrdinal(o presence) {
		return toPresenceMode(presence).ordinal();
	}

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
				if (Character.isWhitespace(s.charAt(j)))
					builder.append("\\20");
				else
					builder.append(s.charAt(j));
				break;
			}
		}
		return builder.toString();
	}

	static void initProviders() {
		registerProviders(org.a.a.d.e.a());
		p.a("rbphone");
		p.b("phone");
	}

	private static void registerProviders(
			org.a.a.d.e providerregistry) {
		// deliver receive the sender's time
		providerregistry.b("delay", "urn:xmpp:delay", new org.a.b.j.i());
		providerregistry.b("x", "jabber:x:delay", new org.a.b.j.i());
		providerregistry.b("forwarded", "urn:xmpp:forward:0",
				new org.a.b.f.b());

		providerregistry.b("sent", "urn:xmpp:carbons:2", new org.a.b.b.c());
		providerregistry
				.b("received", "urn:xmpp:carbons:2", new org.a.b.b.c());

		providerregistry.b("received", "urn:xmpp:receipts",
				new org.a.b.k.b());
		providerregistry.b("request", "urn:xmpp:receipts",
				new org.a.b.k.g());

		providerregistry.a("ping", "urn:xmpp:ping",
				new org.a.b.i.b.a_2());

		providerregistry.a("query", "jabber:iq:private",
				new i_2());

		try {
			providerregistry.a("query",
					"jabber:iq:time", Class.forName("org.a.b.h.au"));
		} catch (ClassNotFoundException e) {
			Log.w("TestClient",
					"Can't load class for org.jivesoftware.smackx.packet.Time");
		}

		// Roster Exchange
		providerregistry.b("x", "jabber:x:roster",
				new org.a.b.j.s());
		// Message Events
		providerregistry.b("x", "jabber:x:event",
				new org.a.b.j.p());
		// Chat State
		providerregistry.b("active",
				"http://jabber.org/protocol/chatstates",
				new org.a.b.h.d());
		providerregistry.b("composing",
				"http://jabber.org/protocol/chatstates",
				new org.a.b.h.d());
		providerregistry.b("paused",
				"http://jabber.org/protocol/chatstates",
				new org.a.b.h.d());
		providerregistry.b("inactive",
				"http://jabber.org/protocol/chatstates",
				new org.a.b.h.d());
		providerregistry.b("gone",
				"http://jabber.org/protocol/chatstates",
				new org.a.b.h.d());
		// XHTML
		providerregistry.b("html",
				"http://jabber.org/protocol/xhtml-im", new w());
		// Group Chat Invitations
		providerregistry.b("x", "jabber:x:conference",
				new f_2());
		// Service Discovery # Items
		providerregistry.a("query",
				"http://jabber.org/protocol/disco#items",
				new org.a.b.j.l());
		// Service Discovery # Info
		providerregistry.a("query",
				"http://jabber.org/protocol/disco#info",
				new org.a.b.j.k());
		// Data Forms
		providerregistry.b("x", "jabber:x:data",
				new org.a.b.j.h());
		// MUC User
		providerregistry.b("x",
				"http://jabber.org/protocol/muc#user",
				new org.a.b.j.o());
		// MUC Admin
		providerregistry.a("query",
				"http://jabber.org/protocol/muc#admin",
				new m());
		// MUC Owner
		providerregistry.a("query",
				"http://jabber.org/protocol/muc#owner",
				new n());
		// Delayed Delivery
		providerregistry.b("x", "jabber:x:delay",
				new org.a.b.j.j());
		// Version
		try {
			providerregistry.a("query",
					"jabber:iq:version", Class.forName("org.a.b.h.bf"));
		} catch (ClassNotFoundException e) {
		}
		// VCard
		providerregistry.a("vCard", "vcard-temp",
				new org.a.b.j.u());
		// Offline Message Requests
		providerregistry.a("offline",
				"http://jabber.org/protocol/offline",
				new am());
		// Offline Message Indicator
		providerregistry.b("offline",
				"http://jabber.org/protocol/offline",
				new org.a.b.h.aj());
		// Last Activity
		providerregistry.a("query", "jabber:iq:last",
				new q());
		// User Search
		providerregistry.a("query", "jabber:iq:search",
				new org.a.b.l.c());
		// SharedGroupsInfo
		providerregistry.a("sharedgroup",
				"http://www.jivesoftware.org/protocol/sharedgroup",
				new aq());
		// JEP-33: Extended Stanza Addressing
		providerregistry.b("addresses",
				"http://jabber.org/protocol/address",
				new org.a.b.j.q());

		// FileTransfer
		providerregistry.a("si", "http://jabber.org/protocol/si",
				new t());
		providerregistry
				.a("query", "http://jabber.org/protocol/bytestreams",
						new org.a.b.a.b.b.a_2());
		providerregistry.a("query",
				"http://jabber.org/protocol/disco#info",
				new org.a.b.j.l());
		providerregistry.a("open",
				"http://jabber.org/protocol/ibb",
				new org.a.b.a.a.b.c());
		providerregistry.a("close",
				"http://jabber.org/protocol/ibb",
				new org.a.b.a.a.b.a_2());
		providerregistry.b("data",
				"http://jabber.org/protocol/ibb",
				new org.a.b.a.a.b.b());
		providerregistry.a("query", "jabber:iq:privacy",
				new org.a.a.d.d());
		// AdHoc Command
		providerregistry.a("command",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.a_2());

		providerregistry.b("malformed-action",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.e());
		providerregistry.b("bad-locale",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.b());
		providerregistry.b("bad-payload",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.c());
		providerregistry.b("bad-sessionid",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.d());
		providerregistry.b("session-expired",
				"http://jabber.org/protocol/commands",
				new org.a.b.j.f());

		// Service Discovery # Info
		providerregistry.a("query",
				"http://jabber.org/protocol/disco#info",
				new org.a.b.j.k());

		providerregistry.b("delay", "urn:xmpp:delay",
				new org.a.b.j.i());
		providerregistry.b("x", "jabber:x:delay",
				new org.a.b.j.i());
		providerregistry.b("forwarded", "urn:xmpp:forward:0",
				new org.a.b.f.b());
		providerregistry.b("sent", "urn:xmpp:carbons:2", new org.a.b.b.c());
		providerregistry
				.b("received", "urn:xmpp:carbons:2", new org.a.b.b.c());
		providerregistry.b("dralatro", "dralatro:message:attention",
				new AttentionParser());

		providerregistry.a("vCard", "vcard-temp",
				new org.a.b.j.u());
		providerregistry.a("offline",
				"http://jabber.org/protocol/offline",
				new am());
		providerregistry.b("offline",
				"http://jabber.org/protocol/offline",
				new org.a.b.h.aj());
		providerregistry.b("received", "urn:xmpp:receipts",
				new org.a.b.k.b());
		providerregistry.b("request", "urn:xmpp:receipts",
				new org.a.b.k.g());
		providerregistry.a("ping", "urn:xmpp:ping",
				new org.a.b.i.b.a_2());
		providerregistry.b((new y()).a(),
				(new y()).b(),
				new org.a.b.j.o());
		providerregistry.a("query",
				"http://jabber.org/protocol/muc#admin",
				new m());
		providerregistry.a("query",
				"http://jabber.org/protocol/muc#owner",
				new n());
		providerregistry.b("dralatro", "dralatro:message:attention",
				new AttentionParser());

		// 拓展协议处理
		providerregistry.a("query", "dralatro:iq:group",
				new GroupListQueryProvider());
		providerregistry.a("query", "dralatro:iq:groupmember",
				new GroupMemberQueryProvider());
		providerregistry.a("query", "dralatro:iq:leavegroup",
				new LeaveGroupQueryProvider());
		providerregistry.a("query", "dralatro:iq:muclogs",
				new MucLogsQueryProvider());
		providerregistry.a("set", "dralatro:iq:iosdevice",
				new IosDeviceSetProvider());
	}

	private static PresenceStatus toPresenceMode(o paramPresence) {
		return (paramPresence.b() == org.a.a.c.q.available) ? ((paramPresence.e() != null) ? PresenceStatus
				.valueOf(paramPresence.e().name()) : PresenceStatus.available)
				: PresenceStatus.offline;
	}

	private void addRosterEntry(String user, String alias, String group)
			throws BabyPlanException {
		roster = connection.u();

		try {
			Log.i(TAG, "----user = " + user + "----alias = " + alias);
			roster.a(user, alias, new String[] { group });
		} catch (Exception e) {
			e.printStackTrace();
			throw new BabyPlanException(e.getLocalizedMessage());
		}
	}

	private void initAfterLogin() {
		if (isConnected()) {
			addRosterListener();

			PresenceListener presenceListener = new PresenceListener(service,
					connection);
			connection.a(presenceListener,
					PresenceListener.presenceFilter);

			ChatMessageListener chatMessageListener = new ChatMessageListener(
					service, connection);
			connection.a(chatMessageListener,
					ChatMessageListener.messageFilter);
			connection.b(chatMessageListener,
					ChatMessageListener.messageFilter);

			RegardMessageListener regardMessageListener = new RegardMessageListener(
					service, connection);
			connection.a(regardMessageListener,
					RegardMessageListener.attentionFilter);
			connection
					.b(regardMessageListener,
							RegardMessageListener.attentionFilter);

			// 监听群邀请
			org.a.b.g.f.a(connection, new RoomInviteListener(
					service, connection));

			startPingAlarm();

			if (service == null) {
				connection.n();
			} else {
				service.postDisconnectTask();

				org.a.b.k.c receiptManager = org.a.b.k.c.a(connection);
				receiptManager.a();

				DeliveryReceiptListener receiptListener = new DeliveryReceiptListener(
						this);
				receiptManager.a(receiptListener);
			}
		}
	}

	private void startPingAlarm() {
		pendingPingId = null;

		if (pongListener != null)
			connection.a(pongListener);

		pongListener = new PingResponseListener(this);
		connection.a(pongListener, new org.a.a.b.h(
				org.a.a.c.d.class));

		pingPendingIntent = PendingIntent.getBroadcast(
				service.getApplicationContext(), 0, pingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		pongTimeoutPendingIntent = PendingIntent.getBroadcast(
				service.getApplicationContext(), 0, pongTimeoutIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		service.registerReceiver(pingReceiver, new IntentFilter(
				"com.dralatro.Q.babyplan.PING_ALARM"));

		service.registerReceiver(pongTimeoutReceiver, new IntentFilter(
				"com.dralatro.Q.babyplan.PONG_TIMEOUT_ALARM"));

		AlarmManager alarmMgr = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 2 * 60 * 1000, 2 * 60 * 1000,
				pingPendingIntent);
	}

	private void addRosterListener() {
		roster = connection.u();

		rosterListener = new EmptyRosterListener(this);
		roster.a(rosterListener);
	}

	private void configureServiceDiscovery() {
		// Service discovery
		p sdm = p.a(connection);
		if (sdm == null)
			sdm = new p(connection);
		sdm.c("http://jabber.org/protocol/disco#info");
		sdm.c("jabber:iq:privacy");
		// 心跳包监听间隔
		b_2.a(connection).a(10 * 1000L);
	}

	public void addContact(String jid, String nickname, String group)
			throws BabyPlanException {
		addRosterEntry(jid, nickname, group);
	}

	public void putMucChat(String str, org.a.b.g.f paramGroupChat) {
		if (mucChats == null) {
			mucChats = new HashMap();
		}

		if (mucChats.containsKey(str)) {
			mucChats.remove(str);
		}
		mucChats.put(str, paramGroupChat);
	}

	public boolean login2(String user, String pass) throws BabyPlanException {
		try {
			if (connection.h()) {
				connection.n();
			}

			ao.a(30000);
			ao.b(-1);
			ao.c(0);

			if (roster != null) {
				roster.b(rosterListener);
			}

			connection.B();

			if (!connection.h()) {
				throw new BabyPlanException(
						"SMACK connect failed without exception!");
			}

			try {
				PrefUtils.setPrefString(service, "serverName",
						Base64Utils.encode(connection.b()));
			} catch (Exception e) {
				Log.e(TAG, "YiBase64----------------------");
				PrefUtils.setPrefString(service, "serverName",
						Base64Utils.encode("babyplan"));
			}

			connection.a(new ConnectionListener(this));

			// Configure Service Discovery
			configureServiceDiscovery();

			if (!connection.i()) {
				String resource = PrefUtils.getPrefString(service,
						"account_resource", "rbphone");
				Log.i(TAG,
						"----------mXMPPConnection.isAuthenticated() = "
								+ connection.i() + "---account = " + user);

				String name = escapeNode(user);

				Log.i(TAG, "--------name = " + name);

				connection.a(user, pass, resource);
			}

			sendPresence();

			initAfterLogin();

		} catch (org.a.a.aq xee) {
			xee.printStackTrace();
			throw new BabyPlanException(xee.getLocalizedMessage(), xee.a());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.infoPair(TAG, "login(): " + Log.getStackTraceString(e));
			throw new BabyPlanException(e.getLocalizedMessage(), e.getCause());
		}
		return connection.i();
	}

	public boolean logout(boolean forceUnbind) {
		Log.v(TAG, "logout");

		try {
			connection.u().b(rosterListener);
			connection.a(pongListener);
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

			o presence = new o(
					org.a.a.c.q.unavailable);
			presence.a(org.a.a.c.p.valueOf("away"));

			final String statusMessage = service
					.getString(R.string.status_offline);
			presence.a(statusMessage);
			presence.a(priority);

			connection.a((org.a.a.c.m) presence);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (connection != null && connection.h()) {
				new ShutdownThread(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (forceUnbind)
			service = null;
		return true;
	}

	public ap getConnection() {
		if (connection != null && (!connection.h() || !connection.i())) {
			ConnectThread cThread = new ConnectThread(this);
			cThread.start();
		}
		return connection;
	}

	public void renameRosterEntry(String user, String newName)
			throws BabyPlanException {
		roster = connection.u();
		ah entry = roster.b(user);

		if ((newName.length() > 0) && (entry != null)) {
			entry.a(newName);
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

			if (to.contains("conference")) {
				Log.i(TAG, "sendMessage conference");
				org.a.b.g.f chat = (org.a.b.g.f) mucChats.get(to);
				if (chat != null) {
					try {
						chat.d(content);
						return 0;
					} catch (Exception ex) {
						chat.b();
						mucChats.remove(to);
						throw new Exception(ex);
					}
				}
			} else {
				String u = CommonUtils.stripAfterSlash(to);
				c_2 cChat = (c_2) chats.get(u);
				if (cChat == null) {
					cChat = connection.l().a(u, null);
					chats.put(u, cChat);
				}

				if (cChat != null) {
					try {
						cChat.a(content);
						return 0;
					} catch (Exception ex) {
						chats.remove(u);
						throw new Exception(ex);
					}
				}
			}

			return -1;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public boolean isConnected() {
		if (connection == null || !connection.h() || !connection.i())
			return false;

		return true;
	}

	public void sendPresence() {
		boolean carbonsEnabled = PrefUtils
				.getPrefBoolean(service, "carbons", true);

		String statusMode = PrefUtils.getPrefString(service, "status_mode",
				"available");
		String statusMessage = PrefUtils.getPrefString(service,
				"status_message", service.getString(R.string.status_online));
		int priority = PrefUtils.getPrefInt(service, "account_prio", 0);

		if (carbonsEnabled) {
			org.a.b.b.d.a(connection).a(true);
		}

		o presence = new o(org.a.a.c.q.available);
		presence.a(org.a.a.c.p.valueOf(statusMode));
		presence.a(statusMessage);
		presence.a(priority);

		connection.a((org.a.a.c.m) presence);
	}

	public void sendPing() {
		if (pendingPingId != null) {
			Logger.infoTagged(TAG, "Ping: requested, but still waiting for "
					+ pendingPingId);
			return; // a ping is still on its way
		}

		org.a.b.i.a.a_2 ping = new org.a.b.i.a.a_2();
		ping.a(org.a.a.c.g.a);
		pendingPingId = ping.k();
		pingSentTime = System.currentTimeMillis();
		Log.d(TAG, "ping---- sending ping " + pendingPingId);

		((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
						+ 30000L + 3000L, pongTimeoutPendingIntent);
		connection.a(ping);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
