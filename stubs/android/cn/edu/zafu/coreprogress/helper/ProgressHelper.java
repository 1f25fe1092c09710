/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * a small working replacement, written from its callers in this app.
 */
package cn.edu.zafu.coreprogress.helper;

import java.io.IOException;

import cn.edu.zafu.coreprogress.body.ProgressRequestBody;
import cn.edu.zafu.coreprogress.body.ProgressResponseBody;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts progress reporting on OkHttp bodies.
 */
public class ProgressHelper {

    /**
     * A client like the given one whose response bodies report their reading to the listener.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), listener))
                        .build();
            }
        }).build();
    }

    /**
     * The body, reporting its writing to the listener.
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body, listener);
    }
}
