// Stand-in for the closed WeChat SDK: a request from WeChat (WeChat is never installed here, so none arrives).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
