// Stand-in for the closed Umeng Share SDK: what a share carries.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mTitle;
    public String mText;
    public String mTargetUrl;
    public UMImage mMedia;
}
