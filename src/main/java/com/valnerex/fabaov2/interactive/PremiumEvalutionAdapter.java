/*
 * Draws one numbered row per PchomeQuestion in the same way as LawGameAdapter. Rows are reused
 * through a holder kept in the view tag, and long question text is cut to 43 characters plus
 * "...?".
 */
package com.valnerex.fabaov2.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevan.model.PchomeQuestion;
import com.valnerex.fabaov2.R;

import java.util.List;

public class PremiumEvalutionAdapter extends BaseAdapter {
	private LayoutInflater  listContainer;           //视图容器
	private Context context;
	/**
	 * Kept by reference; getCount and getView read it on every call.
	 */
	private List<PchomeQuestion> pchomeQuestionList;
	
	public PremiumEvalutionAdapter(Context context,List<PchomeQuestion> pchomeQuestionList){
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.pchomeQuestionList = pchomeQuestionList;
	}
	
	public final class ListItemView{               //自定义控件集合 
        public  TextView number;
        public  TextView question ;         
     }
	
	@Override
	public int getCount() {
		return pchomeQuestionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; PremiumEvalution reads its own list by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemView  listItemView = null;
		
		if (convertView == null)
		{
			listItemView = new ListItemView(); 
			// Inflated with a null parent, so the layout's root layout params are dropped.
			convertView = listContainer.inflate(R.layout.premium_evalution_list_info, null);
			listItemView.number = (TextView)convertView.findViewById(R.id.image1);
			listItemView.question = (TextView)convertView.findViewById(R.id.question);
			convertView.setTag(listItemView);
		}
		else
		{
			// Recycled rows always carry the holder set when they were first inflated.
			listItemView = (ListItemView)convertView.getTag();
		}

		// Position indexes the list directly; this adapter's list has no header rows.
		PchomeQuestion pchome_question = pchomeQuestionList.get(position);
		// A 60-character question shows its first 43 characters plus "...?"; one of 47 characters
		// or fewer is shown whole.
		if(pchome_question.question.length() > 47){
			String sub = pchome_question.question.substring(0, 43);
			listItemView.number.setText(position+1+"");
			listItemView.question.setText(sub+"...?");
		}else{
			
			listItemView.number.setText(position+1+"");
			listItemView.question.setText(pchome_question.question);
		}
		
		return convertView;
		
	}
}
