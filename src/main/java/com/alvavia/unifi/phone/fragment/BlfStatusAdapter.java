/*
 * Feeds the fragment's buddy list into a RecyclerView grid. The item count and each bound cell are
 * read live from fragment.items, so the fragment must call notifyDataSetChanged whenever it
 * replaces that list. Each cell is tagged with its BlfBuddy and sends its taps to the fragment.
 */
package com.alvavia.unifi.phone.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.uvp.R;

public class BlfStatusAdapter extends RecyclerView.Adapter {
	
	final BlfStatusFragment fragment;
	
	public BlfStatusAdapter(BlfStatusFragment fragment){
		this.fragment = fragment;		
	}

	@Override
	public int getItemCount() {
		return fragment.items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
		return inflateViewHolder(parent, index);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BlfItemViewHolder)holder, position);
	}
	
	public void bindItem(BlfItemViewHolder holder, int position){
		// Guards against a position that no longer exists because items was replaced by a shorter
		// list. The cell then keeps whatever it showed before.
		if(position < 0 || position >= fragment.items.size()){
			return;
		}

		BlfBuddy presence = (BlfBuddy) fragment.items.get(position);
		
		// The tag carries the buddy to BlfStatusFragment.onClick, which reads it back with getTag.
		holder.itemLayout.setTag(presence);
		holder.itemLayout.setOnClickListener(fragment);
		
		holder.nameText.setText(presence.displayName);
		holder.numberText.setText(presence.number);
		holder.statusImage.setImageResource(BlfBuddy.indicatorIcon(presence.pinned));
	}
	
	/**
	 * viewType is not read, since every cell uses the same layout. attachToRoot is false because
	 * RecyclerView adds the view itself.
	 */
	public BlfItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_blf_status, parent, false);
		return new BlfItemViewHolder(this, view);
	}

}
