/*
 * Failure callback tied to a CompareRetryDialogCallback; it keeps the parent reference but does
 * nothing on failure.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.callback.FailureCallback;

class EmptyCallback
  implements FailureCallback
{
  final CompareRetryDialogCallback parent;

  EmptyCallback(CompareRetryDialogCallback paramCompareRetryDialogCallback)
  {
    this.parent = paramCompareRetryDialogCallback;
  }

  // Nothing to do here.
  @Override
  public void onFailure()
  {
  }
}
