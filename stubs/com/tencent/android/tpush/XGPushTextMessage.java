// Stand-in for the closed Tencent XG push SDK: a pass-through message (the stand-in delivers none).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
