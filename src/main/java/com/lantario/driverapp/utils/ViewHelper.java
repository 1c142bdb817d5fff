/*
 * Static helpers for common view tasks: hiding the soft keyboard for a view's window, and enabling
 * or disabling an image button while showing its icon in color or in gray. setImageButtonEnabled
 * relies on convertDrawableToGrayScale for the disabled look.
 */
package com.lantario.driverapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

/**
 * ViewHelper is responsible for helping with some generic task like showing and hiding views.
 */
public abstract class ViewHelper {


	/**
	 * Hides the soft keyboard
	 */
	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to be hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void setImageButtonEnabled(Context ctx, boolean enabled, ImageButton item, int iconResId) {
		item.setEnabled(enabled);
		// The icon is loaded again from resources on each call, so re-enabling restores the
		// colored version instead of undoing the gray filter.
		Drawable originalIcon = ctx.getResources().getDrawable(iconResId);
		Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale(originalIcon);
		item.setImageDrawable(icon);
	}

	public static Drawable convertDrawableToGrayScale(Drawable drawable)
	{
		if(drawable == null)
			return null;

		// mutate gives this drawable its own state, so the color filter does not change other
		// drawables loaded from the same resource.
		Drawable res = drawable.mutate();
		// SRC_IN with gray paints every visible pixel gray and keeps the icon's alpha, so the
		// shape stays and the colors are lost.
		res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

		return res;
	}


}
