/*
 * Turns a login-status JSON response into a LoginUserInfo through the static
 * parseReponseToLoginUserInfo, which works only from its argument. A user is built only when
 * status is "1", a results array and a bean object are present, and sso_tk is non-empty.
 * Otherwise, or on any JSONException, the result is null. Profile fields come from bean, and the
 * avatar falls back to the first picture URL.
 */
package com.letv.component.login.http.parser;

import com.letv.component.login.bean.LoginUserInfo;
import com.letv.component.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LetvUserinfoParser{
    
    private Object datas;
    
    public LetvUserinfoParser(Object data) {
        this.datas = data;
    }

    public static LoginUserInfo parseReponseToLoginUserInfo(Object data) {
        DebugLog.log("AuthListener", "response=" + data);

        JSONObject o = (JSONObject) data;
        LoginUserInfo user = null;
        if (o != null) {
            try {
                // getString throws JSONException when status is missing, and the catch below turns
                // that into a null result; only the exact string "1" passes.
                if (null != o.getString("status") && "1".equals(o.getString("status"))) {
                    user = new LoginUserInfo();
                    user.status = Integer.parseInt((o.getString("status")));
                    // errorCode must be present and numeric. A non-numeric value raises
                    // NumberFormatException, which is not a JSONException and so propagates out of
                    // this method.
                    user.errorCode = Integer.parseInt((o.getString("errorCode")));
                    user.tv_token = o.getString("tv_token");
                    user.message = o.getString("message");
                    // The array itself is not kept, but the call throws JSONException when results
                    // is absent, so a response without it yields null.
                    o.getJSONArray("results");
                    JSONObject beanJson = null;
                    if (o.has("bean")) {
                        beanJson = o.getJSONObject("bean");
                    }
                    
                    if (beanJson == null) {
                        user = null;
                    } else {
                        String sso_tk = "";
                        if (o.has("sso_tk")) {
                            sso_tk = o.getString("sso_tk");
                        }
                        
                        
                        // A missing sso_tk stays empty here, so a response with a bean but no
                        // sso_tk also yields null.
                        if (sso_tk.equals("") || sso_tk == "") {
                            user = null;
                        }else {
                            
                            String tv_token = "";
                            if (o.has("tv_token")) {
                                tv_token = o.getString("tv_token");
                            }
                            user.sso_tk = sso_tk;
                            user.uid = beanJson.getString("uid");
                            user.username = beanJson.getString("username");
                            // This overwrites the top-level status read above with the bean's
                            // status. Each bean getString or getInt call throws if its key is
                            // absent, which makes the whole result null.
                            user.status = beanJson.getInt("status");
                            user.nickname = beanJson.getString("nickname");
                            user.qq = beanJson.getString("qq");
                            user.registIp = beanJson.getString("registIp");
                            user.registTime = beanJson.getString("registTime");
                            user.birthday = beanJson.getString("birthday");
                            user.email = beanJson.getString("email");
                            user.province = beanJson.getString("province");
                            user.city = beanJson.getString("city");
                            user.address = beanJson.getString("address");
                            user.mobile = beanJson.getString("mobile");
                            
                            JSONObject userconnectJsonObject = null;
                            if (beanJson.has("user_connect")) {
                                userconnectJsonObject = beanJson.getJSONObject("user_connect");
                            }
                            if (beanJson.has("picture")) {
                                String picture = beanJson.getString("picture");
                                // For example, "a.jpg,b.jpg" splits into two URLs. The length
                                // check matters for input such as ",", which splits into an empty
                                // array.
                                String[] picArray = picture.split(",");
                                if (picArray.length > 0) {
                                    user.picArray = picArray;
                                }
                            }
                            String gender = "";
                            if (beanJson.has("gender")) {
                                gender = beanJson.getString("gender");
                            }

                            // With the example above, an avatar that is still null or empty
                            // becomes "a.jpg".
                            if ((user.avatar == null || user.avatar.equals(""))
                                    && user.picArray != null
                                    && user.picArray.length > 0) {
                                user.avatar = user.picArray[0];
                            }
                            user.gender = gender;
                        }
                    }
                }else {
                    user = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                user = null;
            }
        }
        return user;
    }
}
