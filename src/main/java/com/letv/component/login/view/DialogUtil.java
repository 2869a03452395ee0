/*
 * Builds a loading dialog from an inflated layout: an animated image plus an optional tip line,
 * with a flag that sets whether the user can cancel it. The two-argument form delegates to the
 * three-argument one with no tip.
 */
package com.letv.component.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.component.login.R;

public class DialogUtil {

	/**
	 * 加载框
	 * 
	 * @param context
	 * @param cancelable
	 *            是否可退出
	 * @return
	 */
	public static Dialog createLoadingDialog(Activity context,
			boolean cancelable) {
		// A null tip makes the three-argument form hide the text view entirely.
		return createLoadingDialog(context, cancelable, null);
	}
	
	/**
	 * 加载框
	 * @param context
	 * @param cancelable 是否可退出
	 * @param isTip 提示信息
	 * @return
	 */
	public static Dialog createLoadingDialog(Activity context,
			boolean cancelable, String isTip) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.login_loading_dialog, null);
		// The dialog content is this view found by id, not necessarily the inflated root v.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		// The animation starts before the dialog is shown, so the image is already moving when it
		// appears.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		if (isTip == null) {
			// GONE rather than INVISIBLE, so the missing tip takes no space in the layout.
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(isTip);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// When false, the user cannot dismiss the dialog and the caller must close it.
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return loadingDialog;

	}
}
