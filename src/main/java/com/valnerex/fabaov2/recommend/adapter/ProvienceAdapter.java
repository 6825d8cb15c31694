/*
 * Titles each Provience row with its provienceName; list handling, inflation and row recycling all
 * come from ChooseAdapter.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;

import com.cymevan.model.Provience;

import java.util.List;

public class ProvienceAdapter extends ChooseAdapter<Provience> {

	public ProvienceAdapter(Context context, List<Provience> proviences) {
		super(context, proviences);
	}

	@Override
	protected String getTitle(Provience provience) {
		return provience.provienceName;
	}
}
