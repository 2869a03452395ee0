/*
 * Empty activity that takes all its behaviour from WBShareCallBackActivity in the share SDK.
 */
package com.ralreren.geneliveman;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
