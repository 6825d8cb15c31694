/*
 * Shows a screen of ten channel buttons; clicking one opens VideoListActivity with that channel's
 * number and title as extras. All ten buttons share one focus listener that moves the host
 * activity's mask over the focused button. Page start and end are reported to the analytics
 * library in onResume and onPause, so each visible period is recorded as a pair.
 */
package com.valnerex.fabaov2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.channel.VideoListActivity;
import com.valnerex.fabaov2.common.listener.FragmentListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 类别说明：频道
 */
public class ChannelFragment extends Fragment {
	// 友盟分析页面名称
	private static final String PAGE_NAME = "ChannelPage";
	// 频道按钮
	private ImageButton mIbChannel1, mIbChannel2, mIbChannel3, mIbChannel4,
	mIbChannel5, mIbChannel6, mIbChannel7, mIbChannel8, mIbChannel9,
	mIbChannel10;
	// ImageButton蒙版
	private ImageButton mIbMask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.channel, container, false);
		// 初始化按钮
		mIbChannel1 = (ImageButton) v.findViewById(R.id.ibChannel1);
		mIbChannel2 = (ImageButton) v.findViewById(R.id.ibChannel2);
		mIbChannel3 = (ImageButton) v.findViewById(R.id.ibChannel3);
		mIbChannel4 = (ImageButton) v.findViewById(R.id.ibChannel4);
		mIbChannel5 = (ImageButton) v.findViewById(R.id.ibChannel5);
		mIbChannel6 = (ImageButton) v.findViewById(R.id.ibChannel6);
		mIbChannel7 = (ImageButton) v.findViewById(R.id.ibChannel7);
		mIbChannel8 = (ImageButton) v.findViewById(R.id.ibChannel8);
		mIbChannel9 = (ImageButton) v.findViewById(R.id.ibChannel9);
		mIbChannel10 = (ImageButton) v.findViewById(R.id.ibChannel10);
		// clickListener is a field initialised when the fragment is constructed, so it already
		// exists here even though it is declared below.
		mIbChannel1.setOnClickListener(clickListener);
		mIbChannel2.setOnClickListener(clickListener);
		mIbChannel3.setOnClickListener(clickListener);
		mIbChannel4.setOnClickListener(clickListener);
		mIbChannel5.setOnClickListener(clickListener);
		mIbChannel6.setOnClickListener(clickListener);
		mIbChannel7.setOnClickListener(clickListener);
		mIbChannel8.setOnClickListener(clickListener);
		mIbChannel9.setOnClickListener(clickListener);
		mIbChannel10.setOnClickListener(clickListener);
		// The mask is looked up in the host activity's layout, not in this fragment's view, so the
		// activity must already contain ibMask when this runs.
		mIbMask = (ImageButton) getActivity().findViewById(R.id.ibMask);
		// A new FragmentListener is made each time the view is created, and its single listener is
		// shared by all ten buttons.
		View.OnFocusChangeListener ibFocusChangeListener = new FragmentListener(
				mIbMask).getIbFocusChangeListener();
		mIbChannel1.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel2.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel3.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel4.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel5.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel6.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel7.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel8.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel9.setOnFocusChangeListener(ibFocusChangeListener);
		mIbChannel10.setOnFocusChangeListener(ibFocusChangeListener);

		return v;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The intent is built before the id is known; the switch only adds extras, and the
			// default case still starts the activity, just without type or title.
			Intent intent = new Intent(getActivity(), VideoListActivity.class);
			switch (v.getId()) {
			case R.id.ibChannel1:
				// Each button number maps to the same type number; for example ibChannel9 sends
				// type 9 with title "东方110".
				intent.putExtra("type", 1);
				intent.putExtra("title", "揭秘档案");
				break;
			case R.id.ibChannel2:
				intent.putExtra("type", 2);
				intent.putExtra("title", "法治热点");
				break;
			case R.id.ibChannel3:
				intent.putExtra("type", 3);
				intent.putExtra("title", "法制新闻");
				break;
			case R.id.ibChannel4:
				intent.putExtra("type", 4);
				intent.putExtra("title", "新老娘舅");
				break;
			case R.id.ibChannel5:
				intent.putExtra("type", 5);
				intent.putExtra("title", "一代名律");
				break;
			case R.id.ibChannel6:
				intent.putExtra("type", 6);
				intent.putExtra("title", "庭审实录");
				break;
			case R.id.ibChannel7:
				intent.putExtra("type", 7);
				intent.putExtra("title", "百姓英雄");
				break;
			case R.id.ibChannel8:
				intent.putExtra("type", 8);
				intent.putExtra("title", "案件聚焦");
				break;
			case R.id.ibChannel9:
				intent.putExtra("type", 9);
				intent.putExtra("title", "东方110");
				break;
			case R.id.ibChannel10:
				intent.putExtra("type", 10);
				intent.putExtra("title", "禁毒窗口");
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Must be matched by onPageEnd in onPause so the page's visit time is closed off.
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
	}

}
