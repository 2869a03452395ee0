/*
 * Parses a third-party login response by passing the data and the constructor's sid to
 * LoginUtil.parseReponseToLoginUserInfo and returning that LoginUserInfo.
 */
package com.letv.component.login.http.parser;

import com.letv.component.login.bean.LoginUserInfo;
import com.letv.component.login.utils.LoginUtil;

public class ThirdLoginParser extends LetvParser {
    private String sid;

    public ThirdLoginParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        LoginUserInfo loginUserInfo = LoginUtil.parseReponseToLoginUserInfo(data, sid);
        return loginUserInfo;
    }

}
