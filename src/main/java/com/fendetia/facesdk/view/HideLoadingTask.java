/*
 * Hides a LoadingView's loading layout and view flipper, first stepping the flipper back one child
 * when showPrevious is set; it does nothing if the activity is finishing.
 */
package com.fendetia.facesdk.view;

import android.app.Activity;
import android.view.View;

class HideLoadingTask implements Runnable{
	final LoadingView loadingView;
	final Activity activity;
	final boolean showPrevious;
	
	HideLoadingTask(LoadingView loadingView, Activity activity, boolean showPrevious){
		this.loadingView = loadingView;
		this.activity = activity;
		this.showPrevious = showPrevious;
	}
	
	@Override
	public void run() {
		if(!activity.isFinishing()){
			if(showPrevious)
				loadingView.viewFlipper.showPrevious();
			loadingView.loadingLayout.setVisibility(View.GONE);
			loadingView.viewFlipper.setVisibility(View.GONE);
		}
	}
}
