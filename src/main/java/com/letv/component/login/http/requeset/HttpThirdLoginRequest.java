/*
 * Logs in with a third-party app token: getRequestParams picks a branch by the provider code in
 * params[0], and every branch sends a "thirdAppLogin" command with a millisecond-timestamp sid,
 * the provider's user id, the device's local IP address, the provider code and the access token.
 * parseData then gives the reply and the same sid to ThirdLoginParser. getLocalIpAddress is a
 * static helper that reads the address from the Wi-Fi connection or, failing that, from the
 * network interfaces when mobile data is available.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.ThirdLoginParser;
import com.sina.weibo.sdk.openapi.models.User;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * @ClassName HttpThirdLoginRequest
 * @Description 第三方登录
 */
public class HttpThirdLoginRequest extends LetvHttpAsyncRequest {
    /**
     * Holds the constructor's context, used both for the parameter object and for the IP lookup.
     */
    private Context context;

    public HttpThirdLoginRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
        this.context = context;
    }

    private String sid;

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {
        // Stays null unless params[0] matches one of the three provider codes.
        LetvNewHttpParameter letHttpThirdLoginParameter = null;
        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        String apptype = params[0].toString();
        // equals is case-sensitive, so "AppSina" matches no branch.
        if (apptype.equals("appsina")) {
            // For the Weibo branch params is [code, token, User]; in the other two branches the id
            // comes before the token.
            String accessToken = params[1].toString();
            // The cast throws ClassCastException if params[2] is not a Weibo User.
            User user = (User) params[2];
            bundle.putString("cmd", "thirdAppLogin");
            bundle.putString("sid", sid);
            bundle.putString("uid", user.id);
            // The IP lookup runs in every branch and may return null, which goes into the Bundle
            // as is.
            bundle.putString("ip", getLocalIpAddress(context));
            bundle.putString("act", apptype);
            bundle.putString("accessToken", accessToken);
            letHttpThirdLoginParameter = new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);
        } else if (apptype.equals("appqq")) {
            // params is [code, openid, token] here and in the next branch.
            String openid = params[1].toString();
            String accessToken = params[2].toString();
            bundle.putString("cmd", "thirdAppLogin");
            bundle.putString("sid", sid);
            bundle.putString("uid", openid);
            bundle.putString("ip", getLocalIpAddress(context));
            bundle.putString("act", apptype);
            bundle.putString("accessToken", accessToken);
            letHttpThirdLoginParameter = new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

        } else if (apptype.equals("appweixin")) {
            String openid = params[1].toString();
            Log.i("AuthListener", "openid=" + openid);
            String accessToken = params[2].toString();
            Log.i("AuthListener", "accessToken received");
            bundle.putString("cmd", "thirdAppLogin");
            bundle.putString("sid", sid);
            bundle.putString("uid", openid);
            bundle.putString("ip", getLocalIpAddress(context));
            bundle.putString("act", apptype);
            bundle.putString("accessToken", accessToken);
            letHttpThirdLoginParameter = new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

        }


        // An unmatched provider code returns null, leaving no request to send.
        return letHttpThirdLoginParameter;
    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new ThirdLoginParser(sid).initialParse(sourceData);
    }

    /**
     * Returns a dotted IPv4 string from Wi-Fi, else the first non-loopback address of any
     * interface when mobile data is available, else null; a SocketException also ends in null.
     */
    public static String getLocalIpAddress(Context context) {
        String ipAddress = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is checked first, so when both networks are available the Wi-Fi address wins.
        if (wifiInfo != null && wifiInfo.isAvailable()) {//如果wifi连接有效
            WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);//获取wifi服务
            if (!wifimanage.isWifiEnabled()) {//判断wifi是否开启
            }
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            int ipAddress_int = wifiinfo.getIpAddress();//获取ipv4地址
            String ip = (ipAddress_int & 0xFF) + "." + ((ipAddress_int >> 8) & 0xFF) + "." + ((ipAddress_int >> 16) & 0xFF) + "." + (ipAddress_int >> 24 & 0xFF);
            ipAddress = ip;
        } else if (mobileInfo != null && mobileInfo.isAvailable()) {
            //如果移动网络有效，取第一个非回环地址作为2/3/4G的IP
            try {
                // Interfaces and addresses are walked in enumeration order; the first non-loopback
                // one is returned even if it belongs to another interface or is IPv6.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // Null when neither network was available or no non-loopback address was found.
        return ipAddress;
    }
}
