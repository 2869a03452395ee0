/*
 * Empty activity that takes all its behaviour from UmengAnalyticsActivity.
 */
package com.ralreren.common.carbon;

import umeng.analytics.UmengAnalyticsActivity;

public class CarbonActivity extends UmengAnalyticsActivity{
}
