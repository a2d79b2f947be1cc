/*
 * Holds the views of one BLF grid cell. Each view is looked up once by id when the holder is
 * created, so binding a cell never searches the view tree again.
 */
package com.alvavia.unifi.phone.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.uvp.R;

public class BlfItemViewHolder extends RecyclerView.ViewHolder {

	final BlfStatusAdapter owner;
	
	public LinearLayout itemLayout;
	public TextView nameText;
	public TextView numberText;
	public ImageView statusImage;
	
	public BlfItemViewHolder(BlfStatusAdapter owner, View view) {
		super(view);
		
		this.owner = owner;
		
		// Each cast assumes the item layout holds a view of that type under that id. A view of a
		// different type throws ClassCastException when the holder is created.
		itemLayout = (LinearLayout) view.findViewById(R.id.layout_blf_item);
		nameText = (TextView) view.findViewById(R.id.text_blf_name);
		numberText = (TextView) view.findViewById(R.id.text_blf_number);
		statusImage = (ImageView) view.findViewById(R.id.image_blf_status);
	}
	
}
