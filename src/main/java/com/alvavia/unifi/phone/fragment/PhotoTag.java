/*
 * Identifies which list and row an async lookup or photo load belongs to. name is set only for
 * photo loads.
 */
package com.alvavia.unifi.phone.fragment;

class PhotoTag {
	
	int listIndex;
	int position;
	String name;
	
	public PhotoTag(int index, int position){
		this.listIndex = index;
		this.position = position;
	}
	
	public PhotoTag(int index, int position, String name){
		this(index, position);
		this.name = name;
	}
}
