/*
 * Plain stand-in for the WeChat sign-in and share SDK (com.tencent.mm.sdk), which can't be had
 * here: the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
