/*
 * Plain holder for one item record: a numeric id and count, plus name, label and description text.
 * RankManager treats an award item's description as cached JSON for a ranking list.
 */
package com.dralatro.Q.babyplan.db;

public class ItemInfo {
	private int id;
	private String name;
	private String label;
	private String desc;
	private int count;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getCount() {
		return count;
	}
	public String getDesc() {
		return desc;
	}
}
