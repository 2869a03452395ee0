/*
 * Holds one Dialog built from a context and theme style, lets callers set its window attributes
 * and content view, and shows it. createDialog replaces the held dialog with a new one for another
 * style, so settings applied to the earlier dialog do not carry over.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {
  Dialog dialog;
  Context context;
  View contentView;
  WindowManager.LayoutParams layoutParams;
  int style;


  public DialogHelper(Context context, int style) {
    this.context = context;
    this.style = style;
    dialog = new Dialog(context, style);
  }

  public Dialog createDialog(int style) {
    dialog = new Dialog(context, style);
    return dialog;
  }

  public Dialog setWindowParams(WindowManager.LayoutParams layoutParams) {
    if (dialog != null) {
      Window window = dialog.getWindow();
      window.setAttributes(layoutParams);
    }

    return dialog;
  }

  public Dialog setDialogView(View view) {
    if (dialog != null) {
      dialog.setContentView(view);
    }
    return dialog;
  }

  public void show() {
    if (dialog != null) {
      dialog.show();
    }
  }

  public Dialog getDialog() {
    return dialog;
  }
}
