/*
 * Supplies the rows of the question list, one row per entry in the list it was given. It keeps
 * that list by reference, so items the owner adds appear after notifyDataSetChanged. Row views are
 * recycled, and a holder stored in each view's tag caches the title view.
 */
package com.valnerex.fabaov2.advice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevan.model.AdvisoryList;
import com.valnerex.fabaov2.R;

import java.util.List;

public class AdvisoryAdapter extends BaseAdapter {
	private List<AdvisoryList> advisoryLists;
	private Context context;
	private LayoutInflater listContainer;

	public final class ListItemView {
		public TextView title;
	}

	public AdvisoryAdapter(Context context, List<AdvisoryList> advisoryLists) {
		super();
		this.context = context;
		// 创建视图容器并设置上下文
		listContainer = LayoutInflater.from(context);
		this.advisoryLists = advisoryLists;
	}

	@Override
	public int getCount() {
		return advisoryLists.size();
	}

	/**
	 * For every position getItem returns null and getItemId returns 0. The activity reads rows
	 * from its own list instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		// A layout is inflated only when no recycled view is passed in. Otherwise the holder in
		// the tag supplies the title view without another lookup.
		if (convertView == null) {
			holder = new ListItemView();
			convertView = listContainer.inflate(R.layout.advisoty_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		AdvisoryList advisoryList=advisoryLists.get(position);
		holder.title.setText(advisoryList.title);
		return convertView;
	}
	
}
