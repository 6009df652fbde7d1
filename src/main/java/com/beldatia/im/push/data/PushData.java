/*
 * Carries a push payload as raw JSON text, which each getJsonContent call parses anew.
 */
package com.beldatia.im.push.data;

import com.beldatia.alacore.util.MiscUtils;

import org.json.JSONObject;

/**
 * 推送数据
 */
public class PushData extends PushType {

	private String content;

	public PushData() {
	}

	/**
	 * Returns null when content is empty or fails to parse; the exception is only printed.
	 */
	public JSONObject getJsonContent() {
		JSONObject object = null;
		if (!MiscUtils.isEmpty(this.content)) {
			try {
				object = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	public void setJsonContent(String content) {
		this.content = content;
	}

}
