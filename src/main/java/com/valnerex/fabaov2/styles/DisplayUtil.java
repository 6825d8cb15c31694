/*
 * Scales dp by the display density and adds 0.5 before the int cast: 10 dp at density 1.5 gives
 * 15.5, which casts to 15.
 */
package com.valnerex.fabaov2.styles;

import android.content.Context;

/**
 * Converts dp values to pixels for the screen's density.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
