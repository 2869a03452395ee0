/*
 * Watches the verification-code field of PopRegistView. It counts deletions in statistics and
 * stores the text in view.verifyCode. It enables the submit button and notifies the listener when
 * the code has four characters and, if a phone is required, a valid phone is present.
 */
package com.fendetia.facesdk.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.statistics.StatisticsManager;

class RegistCodeWatcher implements TextWatcher{
	final PopRegistView view;
	
	RegistCodeWatcher(PopRegistView view){
		this.view = view;
	}

	public void afterTextChanged(Editable arg0) {
		// -100 marks that no length has been recorded yet, so the first edit only stores the
		// length.
		if(view.lastCodeLength == -100){
			view.lastCodeLength = arg0.length();
		}else{
			if(view.lastCodeLength > arg0.length()){
				StatisticsManager.getInstance(view.context).addRegistCodeDeleteCount(1);
				
				// Deleting down to 3 characters, one short of a full code, also counts as a
				// modification.
				if(arg0.length() == 3){
					StatisticsManager.getInstance(view.context).addRegistCodeModifyCount(1);
				}
			}
			view.lastCodeLength = arg0.length(); 					
		}

		view.verifyCode = arg0.toString();
		
		boolean bPhoneFlag = true;
		
		// the phone number only has to be valid when it is asked for
		if(view.needPhone){
			// Either the field's current text or the phoneNumber last stored by RegistPhoneWatcher
			// can satisfy the check.
			if(DeviceUtils.isPhoneNumber(view.phoneEdit.getText().toString(), DeviceUtils.getMetaBoolean(view.context, "internationalSMS"))){
				bPhoneFlag = true;
			}else if(DeviceUtils.isPhoneNumber(view.phoneNumber, DeviceUtils.getMetaBoolean(view.context, "internationalSMS"))){
				bPhoneFlag = true;
			}else{
				bPhoneFlag = false;
			}
		}
		// For example, "123" keeps submit disabled, while "1234" with needPhone false enables it.
		if(arg0.length() == 4 && bPhoneFlag){
			view.submitButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_custombg")));
			view.submitButton.setClickable(true);
			if(view.listener != null){
				view.listener.onSendCodeEnabled(true);
			}
		}else{
			view.submitButton.setTextColor(view.getResources().getColor(ResUtils.getIdentifier(view.context, "color", "s_color_font_hightlight_disable")));
			view.submitButton.setClickable(false);
			if(view.listener != null){
				view.listener.onSendCodeEnabled(false);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
