/*
 * One drawer row: a drawable resource id for the icon and its label.
 */
package com.lorvavo.dataholder;

public class ObjectDrawerItem {

	public int icon;
	public String name;

	public ObjectDrawerItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

}
