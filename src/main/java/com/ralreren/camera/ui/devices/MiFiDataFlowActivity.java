/*
 * Shows the MiFi data usage screen with an animated wave. Each onResume restarts the wave at half
 * level and asks MiFiPresenter to load storage, IMEI, hotspot and traffic data, while the
 * StateListener callbacks fill the text views and re-run the wave at a reported ratio. While the
 * active_mifi_live preference is unset or true, a prompt that can open MifiSettingTitleAndPicture
 * is shown; otherwise a blocking dialog may appear. The live and setting buttons start their
 * screens with the caller's request_code, and results for request code 1 are relayed back.
 */
package com.ralreren.camera.ui.devices;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.listener.StateListener;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.CheckUtil;
import com.ralreren.camera.util.SharedPrefsUtil;
import com.gelitenight.waveview.library.WaveView;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class MiFiDataFlowActivity extends BaseActivity implements StateListener{

    @Bind(R.id.wave)
    WaveView waveView;

    @Bind(R.id.unuesd_data)
    TextView unUesdData;

    @Bind(R.id.total_data)
    TextView totalData;

    @Bind(R.id.mifi_ap)
    TextView apText;

    @Bind(R.id.mifi_imei)
    TextView imeiText;

    @Bind(R.id.mifi_live)
    Button liveButton;

    @Bind(R.id.mifi_setting)
    TextView settingButton;

    /**
     * Holds the running wave animations so each new start can cancel the previous set and
     * onDestroy can stop it; null until the first onResume.
     */
    private AnimatorSet animatorSet;

    /**
     * Set by onText and sent as the imei extra by the live button, the setting button and the
     * prompt dialog; it stays null if onText has not run before a click.
     */
    String imei = null;

    MiFiPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_data_flow);

        ButterKnife.bind(this);
        waveView.setShowWave(true);
        presenter = new MiFiPresenter(this,getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts at half level so the wave shows something before any ratio arrives through
        // onPairWithRatio.
        startWaveAnimation(0.5f);
        requestStorage();
        requestImei();
        requestHotspot();
        requestTraffic();
        // The flag defaults to true, so the prompt shows on the first resume, and writing false
        // right after means it appears only once; the forbidden dialog is checked only when the
        // prompt is not shown.
        if(isLiveActivated()) {
            showActiveLiveDialog();
            SharedPrefsUtil.putBoolean(this,"active_mifi_live",false);
        }else if(isCameraMissing()){
            showForbiddenDialog();
        }
    }

    /**
     * start the animation
     */
    private void startWaveAnimation(float percent) {
        List<Animator> animatorList = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                waveView, "waveShiftRatio", 0f, 0.5f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        // vertical animation.
        // water level rises from 0 to the given ratio
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(
                waveView, "waterLevelRatio", 0f, percent);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animatorList.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(
                waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);

        // configure the animator set
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    void requestStorage(){
        presenter.loadStorage();
    }

    void requestHotspot(){
        presenter.loadHotspot();
    }

    void requestImei(){
        presenter.loadImei();
    }

    void requestTraffic() {
        presenter.setLehost();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onPairWithRatio(String used, String free,float percent) {
        // both values carry a two-character unit suffix
        int usedText = Integer.parseInt(used.substring(0,used.length()-2));
        // For example, used 300MB and free 700MB give 300 and 700; a value shorter than two
        // characters, or one whose remainder is not an integer such as 1.5GB, throws.
        int freeText = Integer.parseInt(free.substring(0,free.length()-2));
        // The free amount goes into unUesdData, while the used amount is formatted into totalData.
        unUesdData.setText(freeText + "");
        totalData.setText(String.format(getResources().getString(R.string.mifi_totoal_data_flow),usedText));
        // percent replaces the initial 0.5 level, and the water animation again rises from 0 to
        // it.
        startWaveAnimation(percent);
    }

    @Override
    public void onPair(String apText, String pwdText) {
        this.apText.setText(apText);
    }

    @Override
    public void onText(String text) {
        imei = text;
        imeiText.setText(String.format(getString(R.string.mifi_imei),text));
    }

    @OnClick(R.id.mifi_live)
    void onclickLive(){
        Intent intent = new Intent(this,MifiConnectCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imei",imei);
        intent.putExtras(bundle);
        // The caller's request_code, or 1 if it sent none, is both forwarded as an extra and used
        // as this launch's request code, so onActivityResult reacts to these results only when
        // that value is 1.
        intent.putExtra("request_code",getIntent().getIntExtra("request_code",1));
        startActivityForResult(intent,getIntent().getIntExtra("request_code",1));
    }


    @OnClick(R.id.mifi_setting)
    void onClickSetting(){
        Intent intent = new Intent(this,MiFiUpdateApActivity.class);
        intent.putExtra("imei",imei);
        intent.putExtra("request_code",getIntent().getIntExtra("request_code",1));
        startActivityForResult(intent,getIntent().getIntExtra("request_code", 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 are passed on to this screen's caller; the screen itself
        // stays open.
        if(requestCode == 1){
            setResult(resultCode);
        }
    }

    @Override
    public void setLocked(boolean flag) {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    private boolean isLiveActivated(){
        return SharedPrefsUtil.getBoolean(this,"active_mifi_live",true);
    }

    private void showActiveLiveDialog(){

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mifi_active_live,null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MiFiDataFlowActivity.this,MifiSettingTitleAndPicture.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei",imei);
                intent.putExtras(bundle);
                // Request code 1 routes the result into onActivityResult, which forwards it to the
                // caller.
                startActivityForResult(intent,1);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showForbiddenDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.mifi_forbidden_setting_dialog,null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed by back or an outside touch, so its ok button, which
        // finishes the activity, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private boolean isCameraMissing(){
        // True when a video unique value is stored, the case in which onResume shows the forbidden
        // dialog.
        return !CheckUtil.isEmpty(OneKeyStore.loadVideoUnique());
    }

    @Override
    public void onBackPressed() {
        // Back always reports result 2 instead of the default cancelled result.
        setResult(2);
        finish();
    }
}
