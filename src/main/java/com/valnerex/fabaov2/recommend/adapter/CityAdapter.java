/*
 * Titles each City row with its cityName; all list handling comes from ChooseAdapter.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;

import com.cymevan.model.City;

import java.util.List;

public class CityAdapter extends ChooseAdapter<City> {

	public CityAdapter(Context context, List<City> citys) {
		super(context, citys);
	}

	@Override
	protected String getTitle(City city) {
		return city.cityName;
	}
}
