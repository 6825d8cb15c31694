/*
 * Titles each SmallSkill row with its name; list handling, inflation and row recycling all come
 * from ChooseAdapter.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;

import com.cymevan.model.SmallSkill;

import java.util.List;

public class SmallSkillAdapter extends ChooseAdapter<SmallSkill> {

	public SmallSkillAdapter(Context context, List<SmallSkill> smallSkills) {
		super(context, smallSkills);
	}

	@Override
	protected String getTitle(SmallSkill smallSkill) {
		return smallSkill.name;
	}
}
