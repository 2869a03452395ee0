/*
 * Result callback that ignores its result string, loads the app token saved under "app_token" into
 * the shared SessionManager, and then resends the request data and callback held two levels up its
 * parent chain through the same owner.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.callback.ResultCallback;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;

class AppTokenCallback
  implements ResultCallback
{
  final CompareRetryDialogCallback parent;

  AppTokenCallback(CompareRetryDialogCallback paramCompareRetryDialogCallback)
  {
    this.parent = paramCompareRetryDialogCallback;
  }

  // Refreshes the stored app token and repeats the original request.
  @Override
  public void onResult(String paramString)
  {
    SessionManager.getInstance().appToken = PrefUtils.getString(this.parent.parent.owner.context, "app_token");
    this.parent.parent.owner.request(this.parent.parent.requestData, this.parent.parent.requestCallback);
  }
}
