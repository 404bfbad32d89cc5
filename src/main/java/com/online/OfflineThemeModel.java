/*
 * Holds a pack name and a fromAsset flag, both set once by the constructor.
 */
package com.online;

public class OfflineThemeModel {
	String packName;
	boolean fromAsset;

	public OfflineThemeModel(String packName, boolean fromAsset) {
		this.packName = packName;
		this.fromAsset = fromAsset;
	}

}
