/*
 * Plain stand-in for the share SDK's WeChat callback screen (cn.sharesdk), which can't be had here:
 * the activity that WeChat's answers come back to. It adds nothing to Activity.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
