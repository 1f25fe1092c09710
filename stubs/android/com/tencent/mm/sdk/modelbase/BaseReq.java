/*
 * Plain stand-in for the WeChat sign-in and share SDK (com.tencent.mm.sdk), which can't be had
 * here: a request that WeChat hands to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
