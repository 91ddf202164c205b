/*
 * Models a chat message as a type, a JSON body and a map of string extras, and converts it to and
 * from one flat JSON object. toString writes type, body and then each extra as a top-level key;
 * fromJson reads type and body back and treats every other key as an extra. The text, audio and
 * image setters each replace body and type together.
 */
package com.dralatro.Q.babyplan.model;

import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Message2 {

	private MessageType type = MessageType.PLANTEXT;
	private JSONObject body = new JSONObject();
	/**
	 * Raw map, so getExtra casts each value to String.
	 */
	private Map extras = new HashMap();

	/**
	 * Each new message, including one built by fromJson, starts with a sendTime extra holding the
	 * current epoch milliseconds; a sendTime key in parsed JSON replaces it.
	 */
	public Message2() {
		addExtra("sendTime", String.valueOf(System.currentTimeMillis()));
	}

	public static Message2 fromJson(String str) {
		Message2 message = new Message2();
		try {
			JSONObject json = new JSONObject(str);
			message.type = MessageType.fromString(json.optString("type", MessageType.PLANTEXT.toString()));
			// optJSONObject gives null when body is missing or is not an object.
			message.body = json.optJSONObject("body");
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!"type".equals(key) && !"body".equals(key)) {
					String extra = json.optString(key, null);
					if (extra != null) {
						message.extras.put(key, extra);
					}
				}
			}
		} catch (Exception e) {
			// On failure type falls back to PLANTEXT and body to null, but extras already stored
			// are kept.
			message.type = MessageType.PLANTEXT;
			message.body = null;
		}
		return message;
	}

	public MessageType getType() {
		return type;
	}

	public void setText(MessageType type, String text) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("text", text);
		this.type = type;
		this.body = obj;
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public void setAudio(String path, String file, int duration, long size) throws JSONException {
		JSONObject obj = new JSONObject();
		if (!CommonUtils.isNullOrText(path)) {
			obj.put("path", path);
		}
		if (!CommonUtils.isNullOrText(file)) {
			putExtra("filePath", file);
		}
		obj.put("duration", duration);
		obj.put("size", size);
		this.addExtra("soundRead", "1");
		this.body = obj;
		this.type = MessageType.AUDIO;
	}

	public void setImage(String path, String file, int[] wh, long size) throws JSONException {
		JSONObject obj = new JSONObject();
		if (!CommonUtils.isNullOrText(path)) {
			obj.put("path", path);
		}
		if (!CommonUtils.isNullOrText(file)) {
			putExtra("filePath", file);
		}
		// Without dimensions the image is recorded as 0 by 0; otherwise wh needs at least two
		// entries, width first.
		if (wh == null) {
			obj.put("width", 0);
			obj.put("height", 0);
		} else {
			obj.put("width", wh[0]);
			obj.put("height", wh[1]);
		}
		obj.put("size", size);
		this.body = obj;
		this.type = MessageType.IMAGE;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public String getExtra(String name) {
		if (extras != null) {
			return (String) extras.get(name);
		}
		return null;
	}

	public JSONObject getBody() {
		return body;
	}

	public void addExtra(String name, String value) {
		extras.put(name, value);
	}

	public Map getExtras() {
		return extras;
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type.toString());
			obj.put("body", body);
			// Extras are written after type and body, so an extra named type or body would replace
			// them.
			for (Object key : extras.keySet()) {
				obj.put(key.toString(), extras.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
