// Stand-in for the closed Weibo SDK: a Weibo user.
package com.sina.weibo.sdk.openapi.models;

public class User {
    public String id;
}
