/*
 * Sends HTTP requests to the server through OkHttpUtil and delivers each outcome to a
 * RequestCallback on the thread that owns the shared Handler. Entry points check connectivity
 * first (postFileRequest does not), build an OkHttp Request and enqueue it with a MyCallback, or
 * with an inline Callback for the raw JSON post. MyCallback cleans the body with dealJson and
 * checkEmptyObj, then parses it with Gson when a Type is given. Successes are posted at once,
 * while failures go through failed after 500 ms.
 */
package com.brirobex.helper.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.brirobex.helper.commons.Commons;
import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * Text given to onRequestFailed; MyCallback appends "." for a parse error and " ." for an
	 * empty cleaned body, so the two cases can be told apart.
	 */
	private final String NetError = "网络不给力，请检查你的网络设置";

	private static HttpRequest instance;

	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
	 * that thread must have one; OkHttp's background callbacks are posted back there.
	 */
	private Handler handler = new Handler();

	/**
	 * get请求*/
	public void getRequest(Context context, Map<String, String> param, String url, final Type type,
						   final RequestCallback callback) {
		// Offline requests never reach OkHttp, yet the callback still fires via failed.
		if(!Tools.checkNetworkEnable(context)){
			failed(NetError, callback);
			return ;
		}
		// url is relative to Commons.SERVER_URL; OkHttpUtil.attachHttpGetParam then adds the param
		// map to it.
		String getUrl = Commons.SERVER_URL + url;	
		getUrl= OkHttpUtil.attachHttpGetParam(getUrl, param);
		Logger.i("请求url:", getUrl);
		Request request = new Request.Builder()
				.url(getUrl)
				.build();
		long starTime =System.currentTimeMillis();
		OkHttpUtil.enqueue(request, new MyCallback(starTime, type,callback));
	}

	public void postRequest(Context context, Map<String, String> param, final String url, final Type type,
							final RequestCallback callback) {
		post(context, Commons.SERVER_URL, url, param, type, callback);
	}

	/**
	 * 通过OkHttpClient 请求服务器
	 * @param context
     * @param domain 域名(服务器地址)
     * @param url 方法地址
     * @param param 请求参数(不会传null值到服务器)
     * @param type 需要传入javabean对应的type
     * @param callback 回调
     */
	public void post(Context context, final String domain,final String url, Map<String, String> param, final Type type,
					 final RequestCallback callback) {
		if(!Tools.checkNetworkEnable(context)){
			failed(NetError, callback);
			return ;
		}
		String getUrl = domain + url;
		Logger.i("请求服务器参数(请求数据) = >", getUrl);
		long startTime =System.currentTimeMillis();

		FormBody.Builder formEncodingBuilder = new FormBody.Builder();

		// Keys with empty values are left out of the form rather than sent blank.
		getParams(formEncodingBuilder, param);
		RequestBody formBody = formEncodingBuilder.build();

		Request request = new Request.Builder()
				.url(getUrl)
				.post(formBody)
				.build();
		OkHttpUtil.enqueue(request, new MyCallback(startTime, type, callback));
	}

	/**
	 * Logs every pair as key=value joined by "&", but adds to the form only values for which
	 * Tools.isEmpty is false; the map must not be null. Example: {a=1, b=""} logs a=1&b= and sends
	 * only a=1.
	 */
	private void getParams(FormBody.Builder formEncodingBuilder, Map<String, String> parm) {
		Set<String> keys = parm.keySet();
		Iterator<String> iterator = keys.iterator();
		StringBuffer sbBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = parm.get(key);
			sbBuffer.append(key).append("=").append(value);
			if(iterator.hasNext()){
				sbBuffer.append("&");
			}
			if(!Tools.isEmpty(value)){
				formEncodingBuilder.add(key, value);
			}
		}
		Logger.i("Post键值",sbBuffer.toString());
	}

	private String getParams(Map<String, String> parm) {
		Set<String> keys = parm.keySet();
		Iterator<String> iterator = keys.iterator();
		StringBuffer sbBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = parm.get(key);
			sbBuffer.append(key).append("=").append(value);
			if (iterator.hasNext()) {
				sbBuffer.append("&");
			}
		}
		return sbBuffer.toString();
	}

	/**
	 * get请求 url参数直接转成字符串*/
	public void request(Context context, String getUrl, final Type type,
						final RequestCallback callback) {
		if(!Tools.checkNetworkEnable(context)){
			failed(NetError, callback);
			return ;
		}
		Logger.i("请求url:", getUrl);
		// getUrl is used verbatim, with no Commons.SERVER_URL prefix and no parameters added.
		Request request = new Request.Builder()
				.url(getUrl)
				.build();
		long starTime =System.currentTimeMillis();
		OkHttpUtil.enqueue(request, new MyCallback(starTime, type,callback));
	}

	/**
	 * Posted without delay; a null callback is ignored, so callers may pass null.
	 */
	private void successes(final BaseEntity entity, final String result, final RequestCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onRequestSuccesses(entity, result);
				}
			}
		});
	}

	/**
	 * Delayed 500 ms, even for the immediate offline case; a null callback is skipped.
	 */
	private void failed(final String result, final RequestCallback callback) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onRequestFailed(result);
				}
			}
		}, 500);
	}

	private void printTimeDelay(long startTime){
		Logger.i("服务器响应时长:",String.valueOf(System.currentTimeMillis()-startTime));
	}

	/**
	 * Sends param as a raw application/json body and skips dealJson and Gson: the callback gets a
	 * null entity and the untouched body text.
	 */
	public void post(Context context, final String domain,final String url, final String param,
					 final RequestCallback callback) {
		if(!Tools.checkNetworkEnable(context)){
			failed(NetError, callback);
			return ;
		}
		String getUrl = domain + url;
		Logger.i("请求服务器参数(请求数据) = >", getUrl);
		Logger.i("请求服务器参数(请求数据Post) = >", param);
		final long startTime =System.currentTimeMillis();

		MediaType JSON = MediaType.parse("application/json");
		RequestBody formBody = RequestBody.create(JSON, param);

		Request request = new Request.Builder()
				.url(getUrl)
				.post(formBody)
				.build();
		// OkHttp calls onResponse for any HTTP status, so error responses also reach successes
		// here; only transport errors reach onFailure.
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				failed(NetError, callback);
				Logger.i("服务器返回失败 = >", e.toString());
				printTimeDelay(startTime);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				Logger.i("服务器返回成功 = >","" + result);
				successes(null, result, callback);
				printTimeDelay(startTime);
			}
		});
	}

	/**
	 * The argument named url becomes a text/x-markdown body. paramsMap is combined with
	 * Commons.SERVER_URL by OkHttpUtil.attachHttpGetParam to form the target, and the response
	 * goes through MyCallback.
	 */
	public void post(Context context, Map<String, String> paramsMap, final String url, final Type type,
					 final RequestCallback callback) {
		if(!Tools.checkNetworkEnable(context)){
			failed(NetError, callback);
			return ;
		}

		String getUrl = OkHttpUtil.attachHttpGetParam(Commons.SERVER_URL, paramsMap);
		Logger.i("请求服务器参数(请求数据) = >", getUrl);
		Logger.i("请求服务器参数(请求数据Post) = >", url);
		long startTime =System.currentTimeMillis();

		MediaType MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
		RequestBody formBody = RequestBody.create(MARKDOWN, url);

		Request request = new Request.Builder()
				.url(getUrl)
				.post(formBody)
				.build();
		OkHttpUtil.enqueue(request, new MyCallback(startTime, type, callback));
	}

	/**
	 * Bodies starting with "<" or empty yield "", which MyCallback reports as a failure. Otherwise
	 * a leading "(" and a trailing ")" are each removed, a top-level data of "" or "0" is dropped,
	 * and checkEmptyObj runs if "[]" appears anywhere in the text. Example:
	 * ({"code":1,"data":"0"}) becomes {"code":1}. Text that is not a JSON object is returned with
	 * only the stripping applied, leaving Gson to reject it.
	 */
	private String dealJson(String jsonStr){
		if(!jsonStr.startsWith("<") && !Tools.isEmpty(jsonStr)){
			if(jsonStr.startsWith("(")){
				jsonStr = jsonStr.replaceFirst("\\(", "");
				Logger.i("开头", "开头替换" + jsonStr);
			}
			if(jsonStr.endsWith(")")){
				jsonStr = jsonStr.substring(0, jsonStr.length()-1);
				Logger.i("结尾", "结尾替换" + jsonStr);
			}
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// isNull is true for a missing key or for JSON null, so getString only sees a real
				// value.
				if(!jsonObj.isNull("data")){
					if("".equals(jsonObj.getString("data")) || "0".equals(jsonObj.getString("data"))){
						jsonObj.remove("data");
					}
				}
				if(jsonStr.contains("[]")){
					checkEmptyObj(jsonObj);
				}
				jsonStr = jsonObj.toString();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else{
			jsonStr = "";
		}
		return jsonStr;
	}

	/**
	 * Prunes in place at every depth. Keys whose value prints as "[]" and data keys equal to "0"
	 * are removed, and nested objects are visited, including object elements of arrays. Example:
	 * {"l":[],"i":{"data":"0","n":1}} becomes {"i":{"n":1}}.
	 */
	private void checkEmptyObj(JSONObject jsonObject){
		// Removals wait until the key walk ends, so the object is not changed under its iterator.
		LinkedList<String> keysToRemove=new LinkedList<String>();
		String tempStr = null;
		try {
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()){
				tempStr = it.next();
				if("[]".equals(jsonObject.getString(tempStr))){
					keysToRemove.add(tempStr);
				}else if(tempStr.equals("data") && "0".equals(jsonObject.getString(tempStr))){
					keysToRemove.add(tempStr);
				}else{
					JSONObject tempObj = jsonObject.optJSONObject(tempStr);
					if(tempObj != null){
						checkEmptyObj(tempObj);
					}else{
						JSONArray tempObjs = jsonObject.optJSONArray(tempStr);
						if(tempObjs != null){
							if("[]".equals(jsonObject.getString(tempStr))){
								keysToRemove.add(tempStr);
							}else{
								for(int i=0;i<tempObjs.length();i++){
									tempObj = tempObjs.optJSONObject(i);
									if(tempObj != null){
										checkEmptyObj(tempObj);
									}
								}
							}
						}
					}
				}
			}
			for (String key : keysToRemove) {
				jsonObject.remove(key);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * One is created per request, carrying its start time, target Type and callback; as an inner
	 * class it uses the enclosing instance's failed, successes, printTimeDelay and dealJson.
	 */
	class MyCallback implements Callback {

		private long startTime;
		private Type type;
		private RequestCallback callback;

		public MyCallback(long startTime,Type type,RequestCallback callback) {
			this.startTime = startTime;
			this.type = type;
			this.callback = callback;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			failed(NetError, callback);
			printTimeDelay(startTime);
			e.printStackTrace();
			Logger.i("服务器返回失败","异常日志" + e.toString());
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			String result = response.body().string();
			printTimeDelay(startTime);
			Logger.i("请求返回成功:",result);
			result = dealJson(result);
			Logger.i("请求返回成功(处理之后):",result);
			if(!Tools.isEmpty(result)){
				try {
					// Gson's result is cast to BaseEntity, so type must describe a subclass; parse
					// and cast exceptions are caught and reported as failures. Without a Type the
					// caller gets a null entity and the cleaned text.
					if(type!=null){
						Gson gson = new GsonBuilder().serializeNulls().create();
						BaseEntity entity = gson.fromJson(result, type);
						successes(entity, result, callback);		
					}else{
						successes(null, result, callback);
					}					
				}catch (Exception e){
					e.printStackTrace();
					Logger.i("httpRequest", "Json解析出错");
					failed(NetError+".", callback);
				}
			}else{
				failed(NetError+" .", callback);
			}
		}
	}

	/**
	 * Builds a multipart form. Non-empty text values become parts without a content type, and each
	 * existing file in fileParam becomes a part named by its key, with its file name and a guessed
	 * MIME type; missing files are only logged. No network check is made before enqueueing.
	 */
	public void postFileRequest(Activity context, Map<String, String> param,Map<String, String> fileParam,
								final String url, final Type type, final RequestCallback callback) {
		// form表单类型
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		if (param != null && !param.isEmpty()) {
			Set<String> keys = param.keySet();
			Iterator<String> iterator = keys.iterator();
			StringBuffer sbBuffer = new StringBuffer();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = param.get(key);
				if(!Tools.isEmpty(value)){
					sbBuffer.append(key).append("=").append(value);
					if (iterator.hasNext()) {
						sbBuffer.append("&");
					}
					builder = builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
							RequestBody.create(null, param.get(key)));
				}
			}

			Logger.i("post基本参数",sbBuffer.toString());
		}
		if (fileParam != null) {
			Set<String> keys = fileParam.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = fileParam.get(key);
				File file = new File(value);
				if (file.exists()) {
					Logger.i("xxxxxxxxxx", "图片存在" + value);
					String fileName = file.getName();
					RequestBody fileBody = RequestBody.create(
							MediaType.parse(guessMimeType(fileName)), file);

					// form表单变量名，文件名，隶体
					builder = builder.addFormDataPart(key, fileName, fileBody);
				} else {
					Logger.i("xxxxxxxxxx", "图片不存在" + value);
				}
			}
		}

		RequestBody requestBody = builder.build();

		Request request = new Request.Builder()
				.url(Commons.SERVER_URL + url)
				.post(requestBody)
				.build();

		long starTime =System.currentTimeMillis();
		OkHttpUtil.enqueue(request, new MyCallback(starTime, type,callback));
	}

	/**
	 * 根据文件名转换为mime类型
	 *
	 * @param path
	 * @return
	 */
	private String guessMimeType(String path) {
		// Looks up the type by file name in the JDK's file-name map, falling back to
		// application/octet-stream when there is no entry.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return contentTypeFor;
	}
}
