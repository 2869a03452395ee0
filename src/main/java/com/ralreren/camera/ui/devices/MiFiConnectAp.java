/*
 * Guides the user to join the MiFi hotspot from the system Wi-Fi settings. onResume shows the
 * current network name and starts a looping hand animation driven by Handler messages. connectAP
 * opens the settings and sets returnFromSettings, so the next onResume launches
 * MiFiConnectActivity for a result. onActivityResult closes this screen on any result but 3, which
 * keeps it open for another try, and onStop removes the pending animation messages to end the
 * loop.
 */
package com.ralreren.camera.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MiFiConnectAp extends BaseActivity {



    @Bind(R.id.hand_image)
    ImageView handImage;
    @Bind(R.id.text_image)
    ImageView textImage;
    @Bind(R.id.circle_image)
    ImageView circleImage;
    @Bind(R.id.ap)
    TextView apText;

    private Handler animationHandler;

    /**
     * Set by connectAP and cleared by the launch in onResume, so only the first resume after
     * opening settings starts the check.
     */
    boolean returnFromSettings = false;

    static final int STATE_ONE = 1;
    static final int STATE_TWO = 2;
    static final int STATE_THREE = 3;
    static final int STATE_FOUR = 4;

    /**
     * Message codes for the two animation phases; STATE_ONE is also the request code for
     * MiFiConnectActivity.
     */
    private final int firstWhat = STATE_ONE;
    private final int secondWhat = STATE_TWO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.nav_color));

        setContentView(R.layout.mifi_connect_ap);


        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(returnFromSettings){
            Intent intent = new Intent(this,MiFiConnectActivity.class);
            startActivityForResult(intent,STATE_ONE);
            // Cleared right after the launch so that resuming again, for example when the check
            // screen returns, doesn't start another one.
            returnFromSettings = false;
        }

        WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // When Wi-Fi is off or the name is too short, apText keeps whatever text it had.
        if(wm.isWifiEnabled()){
            String ssid = info.getSSID();
            // The system reports the SSID wrapped in quotes
            if(ssid != null && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
                apText.setText(String.format(getString(R.string.mifi_current_wifi), ssid));
            }
        }


            // Both animations, their listeners and the handler are built anew on every resume.
            final Animation topEnter = AnimationUtils.loadAnimation(this, R.anim.top_enter);
            final Animation fadeOut = AnimationUtils.loadAnimation(this, com.letv.loginsdk.R.anim.fade_out);


            topEnter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Entering phase: only the hand shows during the drop, and the text appears
                    // once it ends.
                    circleImage.setVisibility(View.INVISIBLE);
                    textImage.setVisibility(View.INVISIBLE);
                    handImage.setVisibility(View.VISIBLE);

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    textImage.setVisibility(View.VISIBLE);

                }
                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

            });

            // Keeps the hand at its end position until the next phase starts.
            topEnter.setFillAfter(true);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Fading phase: the circle shows as the hand fades, and the hand is hidden at
                    // the end.
                    circleImage.setVisibility(View.VISIBLE);

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    handImage.setVisibility(View.INVISIBLE);

                }
                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

            });

            fadeOut.setFillAfter(true);
            // Alternates the two hand animations every three seconds
            animationHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if(msg.what == firstWhat){
                        // reset rewinds the animation so it plays from its start again.
                        topEnter.reset();
                        handImage.startAnimation(topEnter);
                        // Timing: phase one at 0 ms, phase two at 3000 ms, phase one again at 6000
                        // ms, and so on until onStop removes the messages.
                        sendEmptyMessageDelayed(secondWhat,3000);
                    }else if(msg.what == secondWhat){

                        fadeOut.reset();
                        handImage.startAnimation(fadeOut);
                        sendEmptyMessageDelayed(firstWhat,3000);
                    }
                }
            };

            // A delay of 0 queues the first phase, which runs on a later pass of the message loop
            // rather than inside onResume.
            animationHandler.sendEmptyMessageDelayed(firstWhat, 0);





    }

    @OnClick(R.id.connect)
    void connectAP(){
        returnFromSettings = true;
        // Opens the system Wi-Fi settings; the check starts only when this screen resumes.
        Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }

    @OnClick(R.id.help)
    void helpMifi(){

        Intent intent = new Intent(this, MiFiConnectHelpActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Example: MiFiConnectActivity's failure path returns 3, so this screen stays for a retry.
        // Any other code, including RESULT_CANCELED (0) after a back press, sets the result to
        // STATE_ONE (1) and closes.
        if(resultCode != 3 && requestCode == STATE_ONE) {
            setResult(requestCode);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null only if onStop comes before the first onResume; the handler from the latest resume
        // loses both message kinds, which ends the loop.
        if(animationHandler != null) {
            animationHandler.removeMessages(STATE_TWO);
            animationHandler.removeMessages(STATE_ONE);
        }

    }

}
