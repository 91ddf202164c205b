/*
 * Holds a plan entry's name, description and icon and converts it to and from a JSON object with
 * the keys name, desc and icon.
 */
package com.dralatro.Q.babyplan.model;

import com.dralatro.Q.babyplan.util.CommonUtils;

import org.json.JSONObject;

public class PlanItem {

	private String name;
	private String description;
	private IconType icon;

	public PlanItem() {

	}

	public static PlanItem fromJson(String str) {
		PlanItem planItem = new PlanItem();
		try {
			JSONObject json = new JSONObject(str);
			planItem.icon = IconType.fromString(json.optString("icon", IconType.DEFAULIT_4.toString()));
			planItem.description = json.optString("desc", "");
			planItem.name = json.optString("name","");
		} catch (Exception e) {
			// Input that is not valid JSON becomes the description itself, with icon DEFAULIT_4
			// and name left null.
			planItem.icon = IconType.DEFAULIT_4;
			planItem.description = str;
		}
		return planItem;
	}

	public String getName(){
		return name;
	}

	@Override
	public String toString() {
		JSONObject data = new JSONObject();
		try {
			// A PlanItem made by the constructor has a null icon, so this line throws, the empty
			// catch swallows it, and "{}" is returned.
			data.put("icon", icon.toString());
			if (CommonUtils.isEmptyString(description)) {
				data.put("desc", "");
			} else {
				data.put("desc", description);
			}
			if (CommonUtils.isEmptyString(name)) {
				data.put("name", "");
			} else {
				data.put("name", name);
			}
		} catch (Exception e) {

		}
		return data.toString();
	}
}
