/*
 * Holds one online theme's name, screenshot address and link.
 */
package com.online;

public class OnlineThemeModel {
	String name, screenshot,url;

	public OnlineThemeModel(String name, String screenshot, String url) {
		this.name = name;
		this.screenshot = screenshot;
		this.url=url;
	}

}
