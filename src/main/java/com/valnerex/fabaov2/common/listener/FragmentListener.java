/*
 * Moves and resizes one shared mask ImageButton over whichever view gains focus, so the mask works
 * as a focus highlight. A caller builds this with the mask, then attaches the listener from
 * getIbFocusChangeListener to its focusable views; every view given the same instance moves the
 * same mask. When focus leaves a view the mask is given zero size rather than hidden.
 */
package com.valnerex.fabaov2.common.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valnerex.fabaov2.helper.Global;

/**
 * 不同Fragment的监听器类
 */
public class FragmentListener {
	// ImageButton蒙版
	private ImageButton mIbMask;

	public FragmentListener(ImageButton mIbMask) {
		this.mIbMask = mIbMask;
	}

	/**
	 * 选择条获得焦点是，显示对应的ImageButton的蒙版
	 */
	private View.OnFocusChangeListener ibFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The view's own layout params give its size, so this assumes explicit pixel sizes;
			// the extra 10 is twice the 5-pixel margin, which lets the mask overhang 5 pixels on
			// every side.
			ViewGroup.LayoutParams lpDest = v.getLayoutParams();
			int top = Global.mViewPagerLocationTop;
			int left = Global.mViewPagerLocationLeft;
			int margin = 5;
			int destWidth = lpDest.width + 10;
			int destHeight = lpDest.height + 10;
			// Zero size makes the mask disappear on focus loss while it stays VISIBLE.
			if (!hasFocus) {
				destWidth = 0;
				destHeight = 0;
			}
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int maskMarginLeft = location[0];
			int maskMarginTop = location[1];
			// If the window position is not positive (for example before the view is laid out),
			// fall back to the view's offset in its parent plus the ViewPager origin kept in
			// Global.
			if (maskMarginLeft <= 0 || maskMarginTop <= 0) {
				maskMarginLeft = v.getLeft() + left;
				maskMarginTop = v.getTop() + top;
			}
			// Example: a 100x60 view at window position (200,150) gets a 110x70 mask with margins
			// (195,145).
			maskMarginLeft -= margin;
			maskMarginTop -= margin;
			// 设置ImageButton的大小和位置
			android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(destWidth, destHeight);
			layoutParams.setMargins(maskMarginLeft, maskMarginTop, 0, 0);
			if (mIbMask.getVisibility() == View.INVISIBLE) {
				mIbMask.setVisibility(View.VISIBLE);
			}
			mIbMask.setLayoutParams(layoutParams);
		}
	};

	public View.OnFocusChangeListener getIbFocusChangeListener() {
		return ibFocusChangeListener;
	}

	public void setmIbMask(ImageButton mIbMask) {
		this.mIbMask = mIbMask;
	}

}
