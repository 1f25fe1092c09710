package com.brirobex.helper.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.http.ImageLoader;
import com.brirobex.helper.iface.ImageLoaderCallback;
import com.brirobex.helper.iface.RequestCallback;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Listview基类
 */

public abstract class MyBaseAdapter extends BaseAdapter {

    /**
     * Shared with subclasses; every image and request helper below runs against this context.
     */
    public Context mContext;

    public MyBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     */
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.loadWith(mContext, imageView, url);
    }

    public void loadImage(String url, ImageLoaderCallback callback) {
        ImageLoader.loadWith(mContext, url, callback);
    }

    /**
     * Passes defaultResId to ImageLoader as the image to show for this view alongside the URL
     * load.
     */
    public void loadImageWithDefault(ImageView imageView, String url, int defaultResId) {
        ImageLoader.loadWithDefault(mContext, imageView, url, defaultResId);

    }

    /**
     * get请求网络
     *
     * @param map          Map<String,String> 参数
     * @param url          String 接口方法
     * @param requestClass 想要转化成的类 *.class
     * @param callback     接口回调
     */
    public void getRequest(Map<String, String> map, String url, Type requestClass, RequestCallback callback) {
        // All requests go through the HttpRequest singleton with this adapter's context; the
        // response is converted to requestClass and handed to callback.
        HttpRequest.getInstance().getRequest(mContext, map, url, requestClass, callback);

    }

    /**
     * 请求网络（实际调用getRequest）
     *
     * @param map          Map<String,String> 参数
     * @param url          String 接口方法
     * @param requestClass 想要转化成的类 *.class
     * @param callback     接口回调
     */
    public void postRequest(Map<String, String> map, String url, Type requestClass, RequestCallback callback) {
        HttpRequest.getInstance().getRequest(mContext, map, url, requestClass, callback);
    }


}
