/*
 * Plain stand-in for the WeChat sign-in and share SDK (com.tencent.mm.sdk), which can't be had
 * here: the answer to a sign-in request, carrying the code WeChat granted.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    /** The type of a sign-in answer. */
    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
