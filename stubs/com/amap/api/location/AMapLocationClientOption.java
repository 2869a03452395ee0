// Stand-in for the closed AMap location SDK: the options; the stand-in reports the last known location whatever they are.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy, Battery_Saving }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }
}
