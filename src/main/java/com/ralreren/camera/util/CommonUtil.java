/*
 * Two separate helpers: one asks AccountHelper whether the user is forbidden and can show a toast,
 * and the other strips a resolution suffix from an id string.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.geneliveman.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * 检查用户是否被禁止，可按需弹出提示
     */
    public static boolean checkForbiddenAndToast(Context context, boolean showToast) {
        boolean isForbidden = false;
        // The toast only appears when showToast is true, but the return value reports the
        // forbidden state either way.
        if (AccountHelper.isForbidden(context)) {
            if(showToast)
                Toast.makeText(context, context.getString(R.string.you_are_foribidden), Toast.LENGTH_SHORT).show();
            isForbidden = true;
        }
        return isForbidden;
    }

    public static String removeResolutionSuffix(String uuid){
        if(!TextUtils.isEmpty(uuid)) {
            // Matches a run of one or more "_" plus three digits. "cam_720" becomes "cam", and
            // "cam_720_360" becomes "cam" because the whole run is one match. A null or empty id
            // is returned unchanged.
            Pattern pattern = Pattern.compile("(_(\\d{3}))+");
            Matcher matcher = pattern.matcher(uuid);
            if(matcher.find()){
                // Only the first run found is used, but replace removes every occurrence of that
                // same text in the id.
                uuid = uuid.replace(matcher.group(),"");
            }
        }
        return uuid;
    }

}
