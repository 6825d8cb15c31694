/*
 * Titles each BigSkill row with its name; list handling, inflation and row recycling all come from
 * ChooseAdapter.
 */
package com.valnerex.fabaov2.recommend.adapter;

import android.content.Context;

import com.cymevan.model.BigSkill;

import java.util.List;

public class BigSkillAdapter extends ChooseAdapter<BigSkill> {

	public BigSkillAdapter(Context context, List<BigSkill> bigSkills) {
		super(context, bigSkills);
	}

	@Override
	protected String getTitle(BigSkill bigSkill) {
		return bigSkill.name;
	}
}
