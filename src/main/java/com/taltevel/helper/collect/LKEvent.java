package com.taltevel.helper.collect;

import com.taltevel.helper.utils.Helper;

import org.json.JSONObject;

/**
 * One analytics event; toString returns the encrypted request body, not a readable form.
 */
public class LKEvent {
	private String logId = "";
	private String SDKVersion = "1.3.3";
	private String eventId;
	private JSONObject eventValue;
	private String eventTime;
	private String status = "1";
	private String message = "";
	
	public LKEvent() {
		long ctm = System.currentTimeMillis();
		// Millisecond time followed by a random number from 1000 to 9999, e.g. "1234567890123" +
		// "4821", then MD5-hashed.
		String mlogid = String.valueOf(ctm) + String.valueOf((int)((Math.random()*9 + 1) * 1000));
		logId = Helper.MD5.getMD5(mlogid);
	}
	
	public String getLogId() {
		return logId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public JSONObject getEventValue() {
		return eventValue;
	}

	public void setEventValue(JSONObject eventValue) {
		this.eventValue = eventValue;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getSDKVersion() {
		return SDKVersion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * logId is not part of the body. Returns null if building or encryption throws; line breaks
	 * are removed so the body is one line.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		String jsonstr = null;
		
		try {
			json.put("SDKVersion", SDKVersion);
			json.put("eventId", eventId);
			json.put("eventValue", eventValue);
			json.put("eventTime", eventTime);
			json.put("status", status);
			json.put("message", message);
			
			String bf = json.toString();
			bf = SecurityUtil.Encrypt(bf, "EVENT_AES_KEY_16");
			bf = bf.replace("\n", "");
			jsonstr = bf;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonstr;
	}

}
