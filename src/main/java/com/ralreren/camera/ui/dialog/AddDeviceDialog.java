/*
 * Shows an add-device chooser dialog and sends the user to the next screen, passing on the type
 * string given to create. create must run first, because it sets the activity, inflater and type
 * that show and checkAndSearch read. show inflates the layout, sizes the window and wires three
 * buttons. One starts the Wi-Fi selecting screen for a result, one runs checkAndSearch, and one
 * only dismisses. checkAndSearch opens the search screen directly when Wi-Fi is on; otherwise it
 * first shows an error dialog whose retry button enables Wi-Fi and then opens that screen.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.devices.DevicesSearchActivity;
import com.ralreren.camera.ui.devices.DevicesWifiSelectingActivity;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.geneliveman.R;

/**
 * Builds the add-device dialog with two entries and a close button; the type given to create is
 * passed on to whichever screen opens next.
 */
public class AddDeviceDialog {
  private Activity activity;
  private LayoutInflater inflater;
  /**
   * Forwarded unchanged to the next screen: under the extra key deviceType for the Wi-Fi selecting
   * screen and under type for the search screen.
   */
  private String type = "";

  /**
   * Private, so instances come only from create, which fills all three fields.
   */
  private AddDeviceDialog() {

  }

  public static AddDeviceDialog create(Activity activity, String type) {
    AddDeviceDialog addDeviceDialog = new AddDeviceDialog();
    addDeviceDialog.activity = activity;
    addDeviceDialog.inflater = LayoutInflater.from(activity);
    addDeviceDialog.type = type;
    return addDeviceDialog;
  }

  public void show() {
    View view = inflater.inflate(R.layout.dialog_device_add, null);
    // Binds this object's annotated members to the inflated view; the buttons below are still
    // looked up with findViewById on the same view.
    ButterKnife.bind(this, view);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(true);
    builder.setView(view);
    final AlertDialog dialog = builder.create();


    //set window-attr
    Window window = dialog.getWindow();
    activity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = window.getAttributes();
    // The width is fixed at 296 dp converted to pixels for the current density, for example 888 px
    // at density 3.0; the height keeps whatever the window attributes already held.
    lp.width = DimenUtil.dpToPx(activity, 296f);
    window.setAttributes(lp);
    dialog.show();

    //配置事件
    view.findViewById(R.id.device_add_dialog_video).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, DevicesWifiSelectingActivity.class);
        intent.putExtra("deviceType", type);
        // Request code 1 returns to the host activity's onActivityResult; the chooser is dismissed
        // right after the launch.
        activity.startActivityForResult(intent, 1);
        dialog.dismiss();
      }
    });

    view.findViewById(R.id.device_add_dialog_photo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The chooser is dismissed after checkAndSearch returns, so any Wi-Fi error dialog shown
        // by it stays up on its own.
        checkAndSearch();
        dialog.dismiss();
      }
    });

    view.findViewById(R.id.dialog_device_close_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

    /**
     * Package-private; it reads activity and type, so create must have run.
     */
    void checkAndSearch() {
        final WifiHelper wifiHelper = new WifiHelper(activity);

        // Any time Wi-Fi is reported disabled, the error dialog is shown instead of opening the
        // search screen.
        if (wifiHelper == null || !wifiHelper.isWifiEnabled()) {
            final AlertDialog x = new AlertDialog.Builder(activity, R.style.CustomProgressDialog).create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.alpha = 1.0F;
            // The width is 80 percent of DisplayUtil.screenWidth, for example 864 px on a 1080 px
            // screen; the int cast drops any fraction.
            layoutParams.width = (int) ((float) DisplayUtil.screenWidth * 0.8F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            View view = View.inflate(activity, R.layout.dialog_devices_error2, null);
            Button btn = (Button) view.findViewById(R.id.dialog_retry);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wi-Fi is enabled and the search screen is opened in the same click, with the
                    // same extra and finish as the Wi-Fi-on branch.
                    wifiHelper.enableWifi();
                    x.dismiss();
                    Intent i = new Intent(activity, DevicesSearchActivity.class);
                    i.putExtra("type", type);
                    activity.startActivity(i);
                    // Finishing the host activity means pressing back from the search screen does
                    // not return to it.
                    activity.finish();
                }
            });

            view.findViewById(R.id.dialog_error_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    x.dismiss();
                }
            });
            // The content view and its layout params are applied after show, so the 80 percent
            // width and wrap-content height take effect on the shown window.
            x.show();
            x.setContentView(view, layoutParams);
        } else {
            Intent i = new Intent(activity, DevicesSearchActivity.class);
            i.putExtra("type", type);
            activity.startActivity(i);
            activity.finish();
        }
    }
}
