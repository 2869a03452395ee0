/*
 * Watches the registration phone field of PopRegistView. With the +86 code it counts deletions in
 * statistics. It toggles the clear button, stores the text in view.phoneNumber, and sets the face
 * and submit buttons from the phone check and the stored verification code.
 */
package com.fendetia.facesdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.statistics.StatisticsManager;

class RegistPhoneWatcher implements TextWatcher{
	final PopRegistView view;
	
	RegistPhoneWatcher(PopRegistView view){
		this.view = view;
	}

	public void afterTextChanged(Editable arg0) {
		if(view.countryCodeView.getText().equals("+86")){
			// -100 marks that no length has been recorded yet, so the first edit only stores the
			// length; a deletion down to 10 characters also counts as a modification.
			if(view.lastPhoneLength == -100){
				view.lastPhoneLength = arg0.length();
			}else{
				if(view.lastPhoneLength > arg0.length()){
					StatisticsManager.getInstance(view.context).addRegistPhoneDeleteCount(1);
					
					if(arg0.length() == 10){
						StatisticsManager.getInstance(view.context).addRegistPhoneModifyCount(1);
					}
				}
				view.lastPhoneLength = arg0.length();
			}
		}			
		
		if(arg0.length() == 0){
			view.clearButton.setVisibility(View.GONE);
		}else{
			view.clearButton.setVisibility(View.VISIBLE);
		}
		// Stored so the code watcher can validate against it when the field itself is not checked.
		view.phoneNumber = arg0.toString();
			
		// A valid phone with a 4-character code enables both the submit and face buttons.
		if(DeviceUtils.isPhoneNumber(String.valueOf(arg0), DeviceUtils.getMetaBoolean(view.context, "internationalSMS")) && view.verifyCode.length() == 4){
			view.submitButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_custombg")));
			view.submitButton.setClickable(true);
			if(view.listener != null){
				view.listener.onSendCodeEnabled(true);
			}
			view.faceButton.setBackgroundDrawable(view.getResources().getDrawable(ResUtils.getIdentifier(view.context, "drawable", "superid_button_faceselector")));
			view.faceButton.setEnabled(true);
		}else if(DeviceUtils.isPhoneNumber(String.valueOf(arg0), DeviceUtils.getMetaBoolean(view.context, "internationalSMS"))){
			view.faceButton.setBackgroundDrawable(view.getResources().getDrawable(ResUtils.getIdentifier(view.context, "drawable", "superid_button_faceselector")));
			view.faceButton.setEnabled(true);
		}else{
			// An invalid phone disables both buttons and tells the listener false.
			view.faceButton.setBackgroundDrawable(view.getResources().getDrawable(ResUtils.getIdentifier(view.context, "drawable", "superid_common_confirm_btn_normal_disable")));
			view.faceButton.setEnabled(false);
			view.submitButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_font_hightlight_disable")));
			view.submitButton.setClickable(false);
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
