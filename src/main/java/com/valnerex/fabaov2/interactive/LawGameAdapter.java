/*
 * Feeds a ListView one numbered row for each GameQuestion in the list it is given. Each inflated
 * row keeps a holder in its view tag, so recycled rows skip the findViewById lookups. Long
 * question text is cut down before display.
 */
package com.valnerex.fabaov2.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevan.model.GameQuestion;
import com.valnerex.fabaov2.R;

import java.util.List;

public class LawGameAdapter extends BaseAdapter {
	private LayoutInflater  listContainer;           //视图容器
	private Context context;
	/**
	 * Stored as passed, not copied; getCount and getView read this same list on every call.
	 */
	private List<GameQuestion> gamequest;
	
	public LawGameAdapter(Context context,List<GameQuestion> gamequest) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.gamequest = gamequest;
	}

	/**
	 * Holder for one row's two TextViews, attached to the row through setTag and read back with
	 * getTag.
	 */
	public final class ListItemView{               //自定义控件集合 
        public  TextView number;
        public  TextView question ;         
     }
	
	
	@Override
	public int getCount() {
		return gamequest.size();
	}

	@Override
	public Object getItem(int position) {
		return gamequest.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; LawGame_zimi looks tapped questions up in its own list by
		// position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemView  listItemView = null;
		if (convertView == null)
		{
			listItemView = new ListItemView(); 
			// Inflating with a null parent drops the layout's root layout params; the tag set
			// below marks the view as carrying a holder.
			convertView = listContainer.inflate(R.layout.premium_evalution_list_info, null);
			listItemView.number = (TextView)convertView.findViewById(R.id.image1);
			listItemView.question = (TextView)convertView.findViewById(R.id.question);
			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView)convertView.getTag();
		}

		// Position indexes the list directly because no header is added to this adapter's list.
		GameQuestion gamequestion = gamequest.get(position);
		// Text over 47 characters shows its first 43 plus "...?", so a 50-character question
		// becomes 47 characters on screen; a 47-character question is shown whole.
		if(gamequestion.question.length() > 47){
			String sub = gamequestion.question.substring(0, 43);
			// Rows are numbered from 1: position 0 shows "1".
			listItemView.number.setText(position+1 +"");
			listItemView.question.setText(sub+"...?");
		}else{
			
			listItemView.number.setText(position+1 +"");
			listItemView.question.setText(gamequestion.question);
		}
		
		return convertView;
	}
	
}
