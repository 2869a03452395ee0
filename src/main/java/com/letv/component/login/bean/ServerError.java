/*
 * Holds an error code and message as a LetvBaseBean, with public fields set directly.
 */
package com.letv.component.login.bean;

import com.letv.component.core.http.bean.LetvBaseBean;

public class ServerError implements LetvBaseBean{
    private static final long serialVersionUID = 3926978732747166682L;
    public int errorCode;
    public String errorMessage;
}
