/*
 * IQ packet for the dralatro:iq:group namespace. It carries the outgoing group request and also
 * holds the GroupItems parsed from a reply. The provider adds items while parsing, the fetcher
 * reads them through getItems, and getChildElementXML writes any items inside the query element.
 */
package com.dralatro.Q.babyplan.db;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class GroupListQuery extends IQ 
{
	private String node = null;
	private final List items;

	public GroupListQuery() {
		items = new CopyOnWriteArrayList();
	}

	public Iterator getItems() {
		synchronized (items) {
			// The copy-on-write list's iterator is a snapshot, so items added afterwards do not
			// appear in it, and the unmodifiable wrapper blocks removal.
			return Collections.unmodifiableList(items).iterator();
		}
	}

	public void addItem(GroupItem item) {
		synchronized (items) {
			items.add(item);
		}
	}

	public String getNode() {
		return node;
	}

	public String getElementName() {
		return "query";
	}

	public String getNamespace() {
		return "dralatro:iq:group";
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"")
				.append(getNamespace()).append("\"");

		if (getNode() != null) {
			buf.append(" node=\"");
			buf.append(StringUtils.escapeForXML(getNode()));
			buf.append("\"");
		}
		buf.append(">");
		synchronized (items) {
			// With no node and no items, the output is <query xmlns="dralatro:iq:group"></query>.
			for (GroupItem item : (List<GroupItem>) items) {
				buf.append(item.toXml());
			}
		}
		buf.append("</").append(getElementName()).append(">");
		return buf.toString();
	}
}
