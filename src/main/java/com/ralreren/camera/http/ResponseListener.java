/*
 * Base listener that sorts server replies by their meta block. A reply whose meta code is 200 goes
 * to onSuccess with its data. Any other reply, including one with no meta, goes to onError, and
 * transport failures go to onErrorResponse. onFinish runs after each of these paths, and toasts
 * stay off unless a subclass overrides isToastError.
 */
package com.ralreren.camera.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;

/*
 * Description: 处理返回信息是否成功
 */
public abstract class ResponseListener<T> implements Listener<Response<T>>{

    private static final String TAG = "ResponseListener";

    protected abstract void onSuccess(T data);

    protected void onFinish() {
    }

    @Override
    public void onErrorResponse(InvocationError error) {
        Log.i(TAG, "onErrorResponse :"+error.getErrorType(), error);
        if (isToastError()) {
            Toast.makeText(GeneCamera.getInstance(), 
                    ErrorUtils.getErrorDescription(error.getErrorType()), Toast.LENGTH_SHORT).show();
        }
        onFinish();
    }

    @Override
    public void onResponse(Response<T> response) {
        Meta meta = response.getMeta();
        // A null meta counts as an error, so onError implementations must accept null.
        if (meta == null || meta.getCode() != 200) {
            onError(meta);
        }else{
            Log.i(TAG, "==onResponse==>:" + response.getData());
            onSuccess(response.getData());
        }
        onFinish();
    }


    protected void onError(Meta meta) {
        if (isToastError()) {
            toastMetaError(GeneCamera.getInstance(), meta);
        }
    }

    public boolean isToastError(){
        return false;
    }

    /**
     * Shows nothing for a null meta; the UrlAuthException type gets a log-in prompt, and every
     * other type gets a generic request-error message.
     */
    public static void toastMetaError(Context context, Meta meta) {
        if (meta != null) {
            if ("UrlAuthException".equals(meta.getError_type())) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
