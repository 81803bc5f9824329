/*
 * Runs one HTTP GET or form POST on a worker thread supplied by HttpThreadPool and returns the
 * response body on the thread of callbackHandler. execute stores the method, URL, parameters and
 * listener in instance fields, then enqueues the task; run reads those fields, so executing the
 * same instance again before it finishes overwrites what the queued run will use. run builds a
 * fresh client, sends the request, inflates gzip bodies itself, and passes either the body or the
 * string "fail" to deliverResult. Any other method value, including METHOD_POST_FORM, falls to
 * default and delivers nothing.
 */
package com.obsarex.licaiwu.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obsarex.licaiwu.config.AppConfig;

public class HttpTask implements Runnable {
	
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	public static final int METHOD_POST_FORM = 2;
	private static final int STATE_IDLE = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_DONE = 2;
	private static final int STATE_WAITING = 3;
	private static final int STATE_ERROR = 4;
	
	private static String TAG = HttpTask.class.getSimpleName();
	
	private String requestUrl;
	private int method;
	private List<NameValuePair> params;
	private HttpCallback listener;
	
	
	/**
	 * 接口调用回调
	 */
	public interface HttpCallback {
		public void onResult(String result);
	}
	
	/**
	 * Built with the no-argument Handler constructor in a static initializer, so it is bound to
	 * the Looper of the thread that first loads HttpTask; that thread needs a Looper, normally the
	 * main thread.
	 */
	private static final Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// deliverResult only ever sends STATE_DONE. The listener travels in message.obj and
			// the body in "callbackkey", so a null listener silently drops the result.
			case STATE_DONE:
				// 接口回调
				HttpCallback listener = (HttpCallback) message.obj;
				Bundle data = message.getData();
				if (listener != null && data != null) {
					String result = data.getString("callbackkey");
					listener.onResult(result);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	public void execute(int method, String url, List<NameValuePair> data, HttpCallback listener) {
		this.method = method;
		this.requestUrl = url;
		this.params = data;
		this.listener = listener;
		
		HttpThreadPool.getInstance().enqueue(this);
	}
	
	/**
	 * get请求
	 */
	public void getWithListener(String url, HttpCallback listener) {
		execute(METHOD_GET, url, null, listener);
	}
	
	
	/**
	 * post请求
	 */
	public void postWithListener(String url, List<NameValuePair> data, HttpCallback listener) {
		execute(METHOD_POST, url, data, listener);
	}
	
	
	/**
	 * 以当前设置的callback作为listener
	 * 
	 * @param url
	 * @param data
	 */
	public void postWithCurrentListener(String url, List<NameValuePair> data) {
		// Reuses the listener left by an earlier execute on this same instance. On a new instance
		// that field is null, so the result is dropped.
		execute(METHOD_POST, url, data, listener);
	}
	
	
	/**
	 * 以当前设置的callback作为listener
	 * 
	 * @param url
	 */
	public void getWithCurrentListener(String url) {
		execute(METHOD_GET, url, null, listener);
	}
	
	
	/**
	 * 以当前设置的callback作为listener
	 * 
	 * @param url
	 */
	public void fetchWithCurrentListener(String url) {
		// Behaves exactly like getWithCurrentListener.
		execute(METHOD_GET, url, null, listener);
	}
	
	
	/**
	 * 执行线程
	 */
	@Override
	public void run() {
		
		// A new client is built for every run and used by this run alone; it is also stored in
		// AppConfig.httpClient.
		DefaultHttpClient httpClient = createHttpClient();
		// Both AppConfig fields are global and overwritten by every run, so with up to five tasks
		// running they hold whichever run started last.
		AppConfig.httpClient = httpClient;
		AppConfig.lastRequestThreadId = Thread.currentThread().getId();
		// 返回的响应
		HttpResponse httpResponse;
		
		try {
			switch (method) {
			case METHOD_GET:
				/*
				 * 直接发起请求
				 * 返回的结果如果成功的话，会在内部处理后传回 deliverResult
				 */
				HttpGet getMethod = new HttpGet(requestUrl);
				httpResponse = httpClient.execute(getMethod);
				
				if (isSuccessResponse(httpResponse) && httpResponse != null) {
					HttpEntity httpEntity = httpResponse.getEntity();
					
					String body = "";
					if (httpEntity.getContentEncoding() != null
							&& httpEntity.getContentEncoding().getValue() != null
							&& httpEntity.getContentEncoding().getValue().contains("gzip")) {
						InputStream is = httpEntity.getContent();
						InputStream gzipIn = new GZIPInputStream(is);
						// The reader uses the platform default charset, and readLine drops line
						// breaks, so a multi-line gzip body arrives joined without newlines,
						// unlike the EntityUtils branch.
						BufferedReader br = new BufferedReader(new InputStreamReader(gzipIn));
						StringBuffer result = new StringBuffer();
						
						for (String line = null; (line = br.readLine()) != null;) {
							result.append(line);
						}
						body = result.toString();
					} else {
						body = EntityUtils.toString(httpEntity);
					}
					
					deliverResult(body);
				} else {
					deliverResult("fail");
				}
				
			break;
			case METHOD_POST:
				
				HttpPost httpPost = new HttpPost(requestUrl);
				// For POST, params must not be null: building the form entity then throws, and the
				// catch below turns that into "fail".
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// Only POST requests add Accept-Encoding; GET requests take the gzip branch only
				// if the server compresses the response without being asked.
				httpPost.addHeader("Accept-Encoding", "gzip,deflate,sdch");
				httpPost.addHeader("User-Agent", "AppBuilder_android/" + AppConfig.versionName);
				
				httpResponse = httpClient.execute(httpPost);
				if (isSuccessResponse(httpResponse)) {
					HttpEntity httpEntity = httpResponse.getEntity();
					
					String body = "";
					if (httpEntity.getContentEncoding() != null
							&& httpEntity.getContentEncoding().getValue() != null
							&& httpEntity.getContentEncoding().getValue().contains("gzip")) {
						InputStream is = httpEntity.getContent();
						InputStream gzipIn = new GZIPInputStream(is);
						BufferedReader br = new BufferedReader(new InputStreamReader(gzipIn));
						StringBuffer result = new StringBuffer();
						
						for (String line = null; (line = br.readLine()) != null;) {
							result.append(line);
						}
						body = result.toString();
					} else {
						body = EntityUtils.toString(httpEntity);
					}
					
					deliverResult(body);
				} else {
					deliverResult("fail");
				}
				

			break;

			default:
				break;
			}
			
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			deliverResult("fail");
		}
		
		// Runs after both success and caught exceptions, so the pool slot is freed and the next
		// pending task starts.
		HttpThreadPool.getInstance().onTaskFinished(this);
	}
	
	
	private void deliverResult(String result) {
		// Message.obtain reuses a pooled message and stores the current listener in obj; that
		// listener is the one read in handleMessage.
		Message message = Message.obtain(callbackHandler, STATE_DONE, listener);
		Bundle data = new Bundle();
		data.putString("callbackkey", result);
		message.setData(data);
		callbackHandler.sendMessage(message);
	}
	
	
	/**
	 * 创建客户端
	 */
	public static DefaultHttpClient createHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		//设置请求参数
		HttpConnectionParams.setConnectionTimeout(httpParams,100000); //连接超时
		// Both timeouts are 100000 ms, which is 100 seconds.
		HttpConnectionParams.setSoTimeout(httpParams, 100000);//读取超时
		
		return new DefaultHttpClient(httpParams);
	}
	
	
	/**
	 * 检测http返回状态
	 */
	public static boolean isSuccessResponse( HttpResponse httpResponse) {
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Any 2xx or 3xx status counts as success: 200 and 304 pass, while 404 and 500 lead to
		// "fail".
		return statusCode > 199 && statusCode < 400;
	}
}
