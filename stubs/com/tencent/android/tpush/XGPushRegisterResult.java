// Stand-in for the closed Tencent XG push SDK: a registration result (the stand-in reports the token through XGIOperateCallback only).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    public String getToken() {
        return null;
    }
}
