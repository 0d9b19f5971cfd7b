/*
 * Singleton wrapper that sends GET and POST requests through xUtils and reports each outcome to a
 * ServerCallBack as a ServerResponse tagged with requestNo. The public request methods first check
 * connectivity and report N0_INTERNET without sending anything. Otherwise they add device-info
 * query fields and, when configured, a TLS-only socket factory. A reply with status NEEDLOGIN
 * triggers loginPost with stored credentials; on success, loginPost replays the original request
 * once with retried set, so a second NEEDLOGIN goes straight to the caller. Network failures
 * become FAILED responses carrying a localized message.
 */
package com.garrobex.xutils3lib.api.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.api.ServerConfigDao;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.garrobex.xutils3lib.tools.DeviceInfo;
import com.garrobex.xutils3lib.tools.UtilLog;
import com.garrobex.xutils3lib.tools.Utilities;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestAPI {

	private static Context mContext;
	private static HttpRequestAPI mHttpRequestTool;

	private HttpRequestAPI(){}

	/**
	 * Each call overwrites the static context used by later connectivity checks and login lookups,
	 * even when the instance already exists.
	 */
	public static HttpRequestAPI getInstance(Context mContext){
		HttpRequestAPI.mContext = mContext;
		if(mHttpRequestTool == null){
			mHttpRequestTool = new HttpRequestAPI();
		}
		return mHttpRequestTool;
	}

	/**
	 * requestList must not be null, because httpPost iterates it.
	 */
	public void httpPostRequst(
			 Class<?> mContextClass,
			 int requestNo,
			 String requestUrl,
			 List<BasicNameValuePair> requestList,			 
			 List<Map<String, File>> postMaps,
			 ServerCallBack callBack){

		// Determine Network is connected
		if(!Utilities.checkConnectInternet(mContext)){

			// Reported synchronously on the calling thread before this method returns.
			ServerResponse mServerResponse = new ServerResponse<>();
			mServerResponse.setStatus(TaskResult.N0_INTERNET.toString());
			mServerResponse.setResult("Unable to Connect Server, please try later!");
			mServerResponse.setErrorMessage("Unable to Connect Server, please try later!");
			callBack.updateUI(requestNo,mServerResponse);
		}else{
			httpPost(mContextClass, requestNo, requestUrl, requestList, postMaps,callBack);
		}
	}

	public void httpGetRequst(
			 Class<?> mContextClass,
			 int requestNo,
			 String requestUrl,
			 List<BasicNameValuePair> requestList, 
			 ServerCallBack callBack){

		// Determine Network is connected
		if(!Utilities.checkConnectInternet(mContext)){

			ServerResponse mServerResponse = new ServerResponse<>();
			mServerResponse.setStatus(TaskResult.N0_INTERNET.toString());
			mServerResponse.setResult("Unable to Connect Server, please try later!");
			mServerResponse.setErrorMessage("Unable to Connect Server, please try later!");
			callBack.updateUI(requestNo,mServerResponse);

		}else{
			httpGet(mContextClass, requestNo, requestUrl, requestList,callBack);
		}
	}

	/**
	 * If the check or the factory throws, the trace is printed and the request keeps its default
	 * socket factory.
	 */
	private void setSSLFactory(RequestParams params){

		try {
			if(BaseApplication.getBaseInstance().isOnlySupportTls()){
				params.setSslSocketFactory(new TlsOnlySocketFactory());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@SuppressLint("NewApi")
	public Callback.Cancelable httpPost(final Class<?> mContextClass,
							   final int requestNo,
							   final String requestUrl,
							   List<BasicNameValuePair> requestList,
							   List<Map<String, File>> postMaps,
							   final ServerCallBack callBack){
		return httpPost(mContextClass, requestNo, requestUrl, requestList, postMaps, callBack, false);
	}

	/**
	 * retried is false on the first attempt and true on the replay after login, which stops a
	 * second login round.
	 */
	private Callback.Cancelable httpPost(final Class<?> mContextClass,
							   final int requestNo,
							   final String requestUrl,
							   List<BasicNameValuePair> requestList,
							   List<Map<String, File>> postMaps,
							   final ServerCallBack callBack, final boolean retried){
		//Set the file parameters
		RequestParams params = new RequestParams(requestUrl);
		setSSLFactory(params);
		// With files present the body becomes multipart, and each entry of each map is added as a
		// file part with a null content type.
		if(postMaps!=null && postMaps.size()>0){
			params.setMultipart(true);
			for (Map<String, File> map : postMaps) {
				for (String key : map.keySet()) {
					params.addBodyParameter(key, map.get(key), null);
				}
			}
		}

		//Set the text parameters
		for (BasicNameValuePair item : requestList) {
			params.addBodyParameter(item.getName(), item.getValue());

		}
		//add mobile info
		params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
		params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
		if(DeviceInfo.versionNo!=null && !"".equals(DeviceInfo.versionNo)){
			params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
		}

		Callback.Cancelable cancelableTask = x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				UtilLog.d("onSuccess result="+result);
				ServerResponse<?> obj;
				try {
					// A null parse result is passed to the caller as is. If parsing throws, the
					// trace is printed and the caller is not notified.
					obj = getJosn(mContextClass, result);
					// A NEEDLOGIN reply logs in again and then replays this request once, so the caller
					// is called only after the retry.
					if (obj != null && !retried && TaskResult.NEEDLOGIN.toString().equals(obj.getStatus())) {
						loginPost(mContextClass,requestNo,requestUrl,requestList,postMaps,callBack,HttpRequestMethodType.post);
					}else {
						callBack.updateUI(requestNo, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				returnErrorMessage(ex, requestNo, callBack);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// Cancellation only shows a toast; updateUI is not called.
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
		return cancelableTask;
	}

	public Callback.Cancelable httpGet(
			final Class<?> mContextClass,
			final int requestNo,
			String requestUrl,
			List<BasicNameValuePair> requestList,
			final ServerCallBack callBack){
		return httpGet(mContextClass, requestNo, requestUrl, requestList, callBack, false);
	}

	private Callback.Cancelable httpGet(
			final Class<?> mContextClass,
			final int requestNo,
			String requestUrl,
			List<BasicNameValuePair> requestList,
			final ServerCallBack callBack, final boolean retried){

		RequestParams params = new RequestParams(requestUrl);
		setSSLFactory(params);

		// For GET, every parameter goes in the query string.
		for (BasicNameValuePair item : requestList) {
			params.addQueryStringParameter(item.getName(), item.getValue());

		}
		//add mobile info
		params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
		params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
		if(DeviceInfo.versionNo!=null && !"".equals(DeviceInfo.versionNo)){
			params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
		}

		Callback.Cancelable cancelableTask = x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				ServerResponse<?> obj;
				try {
					obj = getJosn(mContextClass, result);
					// Same single login-and-replay as POST, with no file parts.
					if (obj != null && !retried && TaskResult.NEEDLOGIN.toString().equals(obj.getStatus())) {

						loginPost(mContextClass,requestNo,requestUrl,requestList,null,callBack,HttpRequestMethodType.GET);
					} else {
						callBack.updateUI(requestNo, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				returnErrorMessage(ex, requestNo, callBack);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
		return cancelableTask;
	}

	/**
	 * 
	 * @param mContextClass
	 * @param requestNo
	 * @param requestUrl
	 * @param requestList
	 * @param postMaps
	 * @param callBack
	 * @param requestMethodType - 1000:Get 1001:Post
	 */
	public void loginPost(final Class<?> mContextClass,
						  final int requestNo,
						  final String requestUrl,
						  final List<BasicNameValuePair> requestList,
						  final List<Map<String, File>> postMaps,
						  final ServerCallBack callBack,
						  final int requestMethodType){

		// Login URL, parameter names and credentials come from the stored user record; each
		// credential is sent only when its parameter name is non-empty.
		UserDbEntity userInfo = ServerConfigDao.getUserInfo(mContext);
		RequestParams params = new RequestParams(userInfo.getUrl());
		if(userInfo.getLoginNoParaName()!=null && !"".equals(userInfo.getLoginNoParaName())){
			params.addBodyParameter(userInfo.getLoginNoParaName(), userInfo.getPhone());
		}
		if(userInfo.getLoginPwdParaName()!=null && !"".equals(userInfo.getLoginPwdParaName())){
			params.addBodyParameter(userInfo.getLoginPwdParaName(), userInfo.getPwd());
		}
		//add mobile info
		params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
		params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
		if(DeviceInfo.versionNo!=null && !"".equals(DeviceInfo.versionNo)){
			params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
		}

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					
					ServerResponse<?> obj = getJosn(mContextClass, result);
					//resubmit request
					if (obj != null && !TaskResult.NEEDLOGIN.toString().equals(obj.getStatus())) {

						// Any value other than GET, including post, replays as POST. The replay
						// passes retried true. A null result or a repeated NEEDLOGIN from login
						// goes to the caller instead.
						if(requestMethodType == HttpRequestMethodType.GET){
							httpGet(mContextClass,requestNo,requestUrl,requestList,callBack,true);
						}else{
							httpPost(mContextClass,requestNo,requestUrl,requestList,postMaps,callBack,true);
						}
					}else{
						callBack.updateUI(requestNo, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				returnErrorMessage(ex, requestNo, callBack);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 
	 * @param e
	 * @param requestNo
	 * @param callBack
	 */
	private void returnErrorMessage(Throwable e,final int requestNo,final ServerCallBack callBack){

		// An HttpException maps its status code through Utilities.getErrorMessage. A message
		// containing "failed to connect" maps to the timeout string, and anything else, including
		// a null message, maps to the unknown-error string. Any exception while building the
		// response is swallowed, and the caller then hears nothing.
		try {
			
			String errorMessage = "";
			if (e instanceof HttpException) { // 网络错误
				HttpException ex = (HttpException) e;
				int code = ex.getCode();
				String msg = ex.getResult();
				errorMessage = Utilities.getErrorMessage(code);
			}else if(e.getMessage() != null && (e.getMessage().toString().contains("failed to connect") 
					|| e.getMessage().contains("failed to connect"))){
				errorMessage = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokertimeout);
			}else{
				errorMessage = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokerunkownerror);
			}
			ServerResponse mServerResponse = new ServerResponse<>();
			mServerResponse.setStatus(TaskResult.FAILED.toString());
			mServerResponse.setResult(errorMessage);
			mServerResponse.setErrorMessage(errorMessage);
			callBack.updateUI(requestNo,mServerResponse);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Passes the caller-supplied class on to ServerResponse.fromJson for parsing.
	 */
	private ServerResponse<?> getJosn(Class<?> mContextClass,String result){
		return ServerResponse.fromJson(result, mContextClass);
		
	}
}
