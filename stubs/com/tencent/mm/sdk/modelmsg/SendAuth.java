// Stand-in for the closed WeChat SDK: the sign-in (auth) exchange.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
