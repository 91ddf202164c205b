/*
 * Refuses a friend request: execute removes the friend from the XMPP roster if present, sends an
 * unsubscribe presence to the jid, then updates the local add-friend request record with the
 * current time. SUCCESS and a refresh broadcast follow only when that update reports true.
 */
package com.dralatro.Q.babyplan.roster;

import android.content.Context;

import com.dralatro.Q.babyplan.dialogs.DialogInfo;
import com.dralatro.Q.babyplan.dialogs.RequestStatus;
import com.dralatro.Q.babyplan.dialogs.TaskType;
import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class RefuseAddTask extends BaseRosterTask {


	private Context context;
	private long ownerId;
	private String ownerName;
	private String friendJid;
	private XMPPConnection connection;
	private String nickname;
	private String groupName;
	private boolean pending;


	public RefuseAddTask(Context context, long ownerId, String ownerName,
	                     String friendJid, XMPPConnection connection,
	                     TaskCallback callback) {
		super(callback);
		this.context = context;
		this.ownerId = ownerId;
		this.ownerName = ownerName;
		this.friendJid = friendJid;
		this.connection = connection;
		this.nickname = "";
		this.groupName = "unfiled";
		this.pending = true;
	}

	@Override
	public DialogInfo execute() {
		DialogInfo result = createResult();

		// Without an authenticated connection nothing is sent and the result from createResult is
		// returned as is.
		if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
			return result;
		}

		try {
			Roster roster = connection.getRoster();

			RosterEntry entry = roster.getEntry(this.friendJid);
			if (entry != null) {
				roster.removeEntry(entry);
			}

			// The unsubscribe is sent even when no roster entry existed.
			Presence presence = new Presence(Presence.Type.unsubscribe);
			presence.setTo(this.friendJid);
			connection.sendPacket((Packet) presence);

			long now = System.currentTimeMillis();
			// Owner id, owner name, friend jid and time are passed to updateAddFriendRequest; a
			// failure in removeEntry or sendPacket skips this update entirely.
			boolean updated = ImDataUtils.updateAddFriendRequest(
					this.context,
					this.ownerId,
					this.ownerName,
					this.friendJid,
					now,
					3,
					0
			);

			if (updated) {
				result.status = RequestStatus.SUCCESS;
				ImDataUtils.sendBroadcastWithExtras(context,
						"com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND", null);
			}
		} catch (Exception ex) {
			// Exceptions only fill payload; status is not set to SUCCESS.
			result.payload = ex.getMessage();
		}

		return result;
	}

	@Override
	protected TaskType getTaskType() {
		return TaskType.XMPP_REFUSE_ADD;
	}
}
