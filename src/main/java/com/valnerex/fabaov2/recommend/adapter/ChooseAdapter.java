/*
 * Generic adapter over a list the caller supplies. getCount, getItem and getView read that list by
 * position. Subclasses only decide which string titles an item.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnerex.fabaov2.R;

import java.util.List;

/**
 * Rows of the city and expertise dialogs: each item's name in the choose_info row's title.
 */
public abstract class ChooseAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference and not copied, so changes the caller makes to the list appear after
	 * notifyDataSetChanged.
	 */
	private List<T> items;

	public ChooseAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	protected abstract String getTitle(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled row is passed in; a reused row has its title set
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_info, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getTitle(items.get(position)));
		return convertView;
	}
}
