/*
 * Activity that receives WeChat SDK callbacks, passing both its creating intent and later intents
 * to the API handler, which calls onReq and onResp on this object. onResp branches on the response
 * type: type 5 closes the screen whatever the error code, type 2 posts a share-finished event on
 * the default EventBus and closes, and other responses are handled as login results only while
 * Commons.IS_LOGIN is set; otherwise the screen closes.
 */
package com.brirobex.helper.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.brirobex.helper.commons.Commons;
import com.player.Logger;
import com.brirobex.helper.entity.user.ShareOverEntity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    private String tag = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);

        api.handleIntent(getIntent(), this);
        Logger.i(tag, "微信回调onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The api created in onCreate is reused, so later intents are handled without creating it
        // again.
        api.handleIntent(intent, this);
        Logger.i(tag, "微信回调onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged; no type has its own case.
        switch (req.getType()) {
            default:
                break;
        }
        Logger.i(tag, "微信回调onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.i(tag,"类型 = "+resp.getType());
        if(resp.getType() == 5){
            switch (resp.errCode){
                default:
                    finish();
                    break;
            }
        }else if (resp.getType() == 2) {
            ShareOverEntity shareOverEntity=new ShareOverEntity();
            EventBus.getDefault().post(shareOverEntity);
            finish();
        }
        //用于登录
        else if (Commons.IS_LOGIN) {
            Logger.i(tag, "微信回调onResp 登录");
            int result = resp.errCode;
            // Cancel, denial and unknown codes all close the screen; denial also shows the raw
            // error code in a long toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Logger.i(tag, "微信回调ERR_USER_CANCEL");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "ErrorCode = " + result,
                            Toast.LENGTH_LONG).show();
                    Logger.i(tag, "微信回调ERR_AUTH_DENIED");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // On success, an auth response keeps the screen open here, with its code read
                    // and the result logged, while any other response type closes the screen.
                    if (resp instanceof SendAuth.Resp)
                    {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String code = authResp.code; // 授权时获得的code
                        Logger.i(tag, "微信回调ERR_OK");

                    } else {
                        finish();
                    }
                    break;
                default:
                    Logger.i(tag, "微信回调错误码未知");
                    finish();
                    break;
            }
        }
        else
        {
            finish();
        }
    }

}
