// Stand-in for the closed Tencent XG push SDK: a shown notification (the stand-in shows none).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
