/*
 * Persists one video key and an integer state in shared preferences so they outlive the process.
 * loadVideoUnique returns the key only while the state is STATE_ACTIVE; otherwise it clears both
 * values and hides the floating widget.
 */
package com.ralreren.camera.Model.Devices;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.camera.util.SharedPrefsUtil;

public class OneKeyStore {

    public static final int STATE_ACTIVE = 2;
    public static final int STATE_PENDING = 3;
    public static final int STATE_FINISHED = 4;
    public static String typeKey = "onekeyType";
    public static String videoKey = "onekeyVideoUnique";

    public static void save(String video, int status){
        SharedPrefsUtil.putInt(GeneCamera.getInstance().getApplicationContext(), typeKey,status);
        SharedPrefsUtil.putString(GeneCamera.getInstance().getApplicationContext(), videoKey,video);
    }

    public static String loadVideoUnique(){
        int status = SharedPrefsUtil.getInt(GeneCamera.getInstance().getApplicationContext(), typeKey,0);
        String videoUnique = SharedPrefsUtil.getString(GeneCamera.getInstance().getApplicationContext(), videoKey, "");
        // Any other state clears the stored values, including STATE_PENDING, STATE_FINISHED and
        // the default 0, so a pending entry is erased by the first load.
        if(status != STATE_ACTIVE){
            videoUnique = null;
            reset();
        }
        return videoUnique;
    }

    public static void reset(){
        // State 0 matches none of the constants, so the next load also takes the clearing path.
        save(null, 0);
        OneKeyFloatManager.getInstance().hide();
    }
}
