/*
 * Watches the login phone field of PopLoginView. With the +86 code it counts deletions in
 * statistics. It shows the clear button only when text is present, and enables the send-code
 * button and notifies the listener only when the text passes the phone-number check.
 */
package com.fendetia.facesdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.statistics.StatisticsManager;

class LoginPhoneWatcher implements TextWatcher{
	final PopLoginView view;
	
	LoginPhoneWatcher(PopLoginView view){
		this.view = view;
	}
	
	/**
	 * A +86 number is always checked as domestic; other codes follow the internationalSMS meta
	 * flag.
	 */
	private boolean isInternationalSmsEnabled(){
		if(view.countryCodeView.getText().equals("+86"))
			return false;
		else
			return DeviceUtils.getMetaBoolean(view.context, "internationalSMS");
	}
	
	public void afterTextChanged(Editable arg0) {
		if(view.countryCodeView.getText().equals("+86")){
			// -100 marks that no length has been recorded yet, so the first edit only stores the
			// length.
			if(view.lastPhoneLength == -100){
				view.lastPhoneLength = arg0.length();
			}else{
				if(view.lastPhoneLength > arg0.length()){
					StatisticsManager.getInstance(view.context).addLoginPhoneDeleteCount(1);
					
					// A deletion that leaves 10 characters, e.g. 11 down to 10, also counts as a
					// modification.
					if(arg0.length() == 10){
						StatisticsManager.getInstance(view.context).addLoginPhoneModifyCount(1);
					}
				}
				view.lastPhoneLength = arg0.length();					
			}
		}
		
		if(arg0.length() == 0)
			view.clearButton.setVisibility(View.GONE);
		else
			view.clearButton.setVisibility(View.VISIBLE);
		
		// The button's colour and clickability move together, and the listener hears the same true
		// or false.
		if(DeviceUtils.isPhoneNumber(String.valueOf(arg0), isInternationalSmsEnabled())){
			view.sendCodeButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_custombg")));
			view.sendCodeButton.setClickable(true);
			if(view.listener != null){
				view.listener.onSendCodeEnabled(true);
			}
		}else{
			view.sendCodeButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_font_hightlight_disable")));
			view.sendCodeButton.setClickable(false);
			if(view.listener != null){
				view.listener.onSendCodeEnabled(false);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
