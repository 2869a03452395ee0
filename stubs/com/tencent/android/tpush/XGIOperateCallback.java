// Stand-in for the closed Tencent XG push SDK: told how an operation such as registration ended.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
