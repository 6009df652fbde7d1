/*
 * Holds a single avataUrl string with a plain getter and setter.
 */
package com.beldatia.im.libapi.pojo;

public class AvataUrl {

	private String avataUrl;

	public String getAvataUrl() {
		return avataUrl;
	}

	public void setAvataUrl(String avataUrl) {
		this.avataUrl = avataUrl;
	}
	
	
}
