// Stand-in for the closed Letv login SDK: the signed-in user with its uid and SSO token.
package com.letv.loginsdk.bean;

public class UserBean extends LetvBaseBean {
    private final String uid;
    private final String username;
    private final String ssoTK;

    public UserBean(String uid, String username, String ssoTK) {
        this.uid = uid;
        this.username = username;
        this.ssoTK = ssoTK;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return username;
    }

    public String getSsoTK() {
        return ssoTK;
    }

    public String getPicture70x70() {
        return null;
    }
}
