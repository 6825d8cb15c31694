/*
 * Renders each VoteQuestion as a row containing its 1-based number and its title, with long titles
 * truncated. Row views are recycled, and their child TextViews are cached in a ListItemView stored
 * as the view's tag.
 */
package com.valnerex.fabaov2.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevan.model.VoteQuestion;
import com.valnerex.fabaov2.R;

import java.util.List;

public class PremiumVoteAdapter extends BaseAdapter{
	 private LayoutInflater listContainer;
	 private Context context;
     private List<VoteQuestion> voteQuestionList;
     
	public PremiumVoteAdapter(Context context,List<VoteQuestion> voteQuestionList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.voteQuestionList = voteQuestionList;
		
	}
	
	
	@Override
	public int getCount() {
		return voteQuestionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the VoteQuestion. PremiumVote reads its own list on
		// click instead of calling this.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.premium_evalution_list_info, null);
                 listItemView.number=(TextView) convertView.findViewById(R.id.image1);
                 listItemView.question = (TextView) convertView.findViewById(R.id.question);
			// The tag holds the cached child views, so a recycled row skips findViewById.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		VoteQuestion voteQuestion  = voteQuestionList.get(position);
		// shorten long titles
		if(voteQuestion.title.length()>47){
		String sub = voteQuestion.title.substring(0, 43);
		// Row numbers are 1-based: position 0 shows "1".
		listItemView.number.setText(position+1+"");
		listItemView.question.setText(sub+"...?");
		}else{
			listItemView.number.setText(position+1+"");
			listItemView.question.setText(voteQuestion.title);
		}
		return convertView;
	}
	
	
	/**
	 * Holds the row's two TextViews so they are looked up only once per inflated row.
	 */
	public final class ListItemView {
		public TextView  number;
		public TextView question ;
	}

}
