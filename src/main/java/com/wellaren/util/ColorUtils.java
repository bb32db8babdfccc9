/*
 * Picks black or white for drawing on a colour by its weighted brightness.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/**
	 * The colour to draw on the given one: white on dark colours, black on light ones.
	 */
	public static int getContrastColor(final int color) {
		// Example: pure red gives 0.299, so white; yellow gives 0.886, so black.
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance < 0.5 ? Color.WHITE : Color.BLACK;
	}
}
