/*
 * Draws a small progress box as its own window through WindowManagerHelper, not inside an activity
 * layout. init builds the window parameters from a dimension resource and inflates the message
 * layout into this view. show adds the window, optionally setting the message text, and close
 * removes it. Releasing the back key calls the cancel listener and then closes the window.
 */
package com.ralreren.camera.ui.bluetooth;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralreren.geneliveman.R;

public class ProgressDialogView extends FrameLayout{

    private WindowManager.LayoutParams mWndLayoutParams;
    private TextView mTvMessage;
    private OnCancelListener mListener;

    public ProgressDialogView(Context context) {
        super(context);
        init(context);
    }

    public ProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.shape_bg_progress_dlg);
        // The same dimension is used for width and height, so the window is square.
        int dimen = (int)getResources().getDimension(R.dimen.progress_dlg_dimen);
        // The translucent pixel format keeps transparent parts of the background drawable
        // see-through.
        mWndLayoutParams = new WindowManager.LayoutParams(dimen, dimen,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                0,
                PixelFormat.TRANSLUCENT);
        setLayoutParams(mWndLayoutParams);
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, this, true);
        mTvMessage = (TextView) view.findViewById(R.id.dlg_msg);
    }

    public void show(){
        WindowManagerHelper.showWindow(getContext(),this,mWndLayoutParams);
    }

    public void show(String desc){
        WindowManagerHelper.showWindow(getContext(),this,mWndLayoutParams);
        if (mTvMessage != null) {
            mTvMessage.setText(desc);
        }
    }

    public void close(){
        WindowManagerHelper.closeWindow(getContext(),this);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Only the release of the back key is handled here; the key-down event still goes to
        // super. Returning true consumes the release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            // setOnCancelListener must have been called before the back key reaches this view.
            mListener.onCancel();
            close();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    public interface OnCancelListener{
        void onCancel();
    }
}
