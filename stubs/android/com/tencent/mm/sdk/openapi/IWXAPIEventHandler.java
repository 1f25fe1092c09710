/*
 * Plain stand-in for the WeChat sign-in and share SDK (com.tencent.mm.sdk), which can't be had
 * here: what IWXAPI.handleIntent hands the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
