/*
 * Adapter over a caller's list of lawyers for a grid. Each cell shows the photo, loaded
 * asynchronously by ImageLoader from pic_url, together with the lawyer's name and office.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevan.model.Lawyer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnerex.fabaov2.R;

import java.util.List;

/**
 * Cells of the lawyers grid: the lawyer's photo, name and office.
 */
public class LawyerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so edits the caller makes to the list appear after notifyDataSetChanged.
	 */
	private List<Lawyer> lawyers;

	public LawyerAdapter(Context context, List<Lawyer> lawyers) {
		this.context = context;
		this.lawyers = lawyers;
	}

	@Override
	public int getCount() {
		return lawyers.size();
	}

	@Override
	public Object getItem(int position) {
		return lawyers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when none is recycled; the image and both texts are set again on
		// every call, so nothing carries over from the lawyer the cell showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lawyer_info, parent, false);
		}
		Lawyer lawyer = lawyers.get(position);
		ImageLoader.getInstance().displayImage(lawyer.pic_url, (ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.name)).setText(lawyer.name);
		((TextView) convertView.findViewById(R.id.city)).setText(lawyer.office);
		return convertView;
	}
}
