/*
 * Shows one news article in a WebView. On start it posts a click count for the article (request
 * 1005) and copies login cookies from the xUtils cookie store into the WebView, but only when the
 * article shares scheme and host with the login URL. analysisUrl intercepts each link the page
 * follows and sends it to product search, product detail, a file download, a mail composer or a
 * new instance of this activity. The favorite button sends add or remove requests (1004/1006), and
 * updateUI handles their replies. Leaving the screen returns the entity, its list index and a
 * changed-favorite flag to the caller with result code 1001.
 */
package com.garrobex.ece.us.activity.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.activity.product.SearchMainFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.SDCardUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.NewsEntity;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.Utilities;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

public class NewsDetailActivty extends MyActivity implements  View.OnClickListener{

	private TextView title;
	private WebView webView;
	private ImageView addFavBut,shareBut,rightBtn;
	private NewsEntity newsEntity;
	/**
	 * NEWSDATAIL is the result code backListener passes to setResult.
	 */
	private int index,NEWSDATAIL=1001;
	private String url;
	/**
	 * Becomes true after a favorite add or remove succeeds, so the caller knows to refresh its
	 * list.
	 */
	private Boolean isUpdateFav=false;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.news_detail);
		
		LinearLayout headerView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		headerView.setOnClickListener(this);
		// The caller must supply "newsEntity" and "index" extras. newsletter() reads the entity's
		// id, so it has to run after this assignment.
		newsEntity = (NewsEntity) this.getIntent().getExtras().getSerializable("newsEntity");
		index= this.getIntent().getExtras().getInt("index");
		newsletter();
		title = (TextView) findViewById(R.id.title);
		title.setText(newsEntity.getSubject());
		
		rightBtn = (ImageView) findViewById(R.id.rightBtn);
		rightBtn.setImageResource(R.drawable.back_home_onlick);
		rightBtn.setOnClickListener(this);
		
		shareBut=(ImageView)findViewById(R.id.shareBut);
		addFavBut=(ImageView)findViewById(R.id.addFavBut);
		
		shareBut.setOnClickListener(this);
		addFavBut.setOnClickListener(this);
 
		
		// Hides share and favorite for an entity with no id, such as the copies built for followed
		// links, which never call setId.
		if((newsEntity!=null&& newsEntity.getId()==null)||"".equals(newsEntity)){
			shareBut.setVisibility(View.GONE);
			addFavBut.setVisibility(View.GONE);
		}
		
		if(newsEntity.getInFavorite()){
			addFavBut.setImageResource(R.drawable.add_newsfavorite_focus);
		}

		url = newsEntity.getUrl();

		webView = (WebView) findViewById(R.id.showWeb);
		// The spinner stays up until the page reports 100% progress in the WebChromeClient below.
		final ProgressDialog pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		WebSettings webSet = webView.getSettings();
		webSet.setDefaultTextEncodingName("UTF-8");
		webSet.setAllowFileAccess(true); // 设置允许访问文件数据
		webSet.setJavaScriptEnabled(true); // 支持JS
		webSet.setSupportZoom(true); // 支持放大、缩小
		webSet.setBuiltInZoomControls(true); // 设置支持缩放
		webSet.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
		webSet.setLoadWithOverviewMode(true);
		webSet.setDomStorageEnabled(true);
		webSet.setAppCacheEnabled(true); // 开启缓存功能
		webSet.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		// 1024 * 1024 * 8 = 8,388,608 bytes.
		webSet.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓存大小8M
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSet.setLoadsImagesAutomatically(true); // 支持自动加载图片
		} else {
			webSet.setLoadsImagesAutomatically(false); // 不支持自动加载图片
		}
		webSet.setBlockNetworkImage(false); // 不屏蔽网络图片
		if (Build.VERSION.SDK_INT >= 21) {
			webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Online, the WebView uses normal cache rules. Offline, it serves cached copies first.
		if (Utilities.checkConnectInternet(this)) { // If have Internet access, get data from the Internet
			webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // If it has not access to the Internet load only the local cache
		}
		webView.requestFocusFromTouch(); 
		
		// The reseller login URL is the default. The stored "retpey" value switches to the
		// sales-rep or multiple-login endpoint, so cookies are looked up under the URL the user
		// actually logged in with.
		String syncCookieUrl = Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resellerLogin";
		Map userMap = UserData.getReLoginData(this);
		if (userMap.containsKey("retpey")) {
			String retpey = userMap.get("retpey").toString();
			if ("reseller".equals(retpey)) {
				syncCookieUrl = Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resellerLogin";
			}else if ("eProxy".equals(retpey)){
				syncCookieUrl = Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=salesRepLogin";
			}else {
				syncCookieUrl = Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin";
			}
		}
		
		CookieManager cookieManager = CookieManager.getInstance(); 
		// Clears cookies left over from earlier pages, so only the ones copied below reach this
		// article.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		
		//set cookies to WebView
        if (isSameOrigin(url, syncCookieUrl)) {
            // Session cookies are copied only when the article has the same scheme and host as the
            // login URL. Articles on other hosts load without them.
            for (HttpCookie cookie : DbCookieStore.INSTANCE.get(URI.create(syncCookieUrl))) cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        CookieSyncManager.getInstance().sync();
		webView.loadUrl(url); // 设置WebView加载的页面
		
		webView.setWebChromeClient(new WebChromeClient() { // 设置主要用来辅助WebView处理Javascript的对话框、网站图标、网站标题以及网页加载进度等
			@Override
			public void onProgressChanged(WebView view, int newProgress) { // 当加载的网页进度发生改变时
			    pd.setMessage("loading..." + String.valueOf(newProgress) + "%");
			    pd.setProgress(newProgress);
			    // The dialog is dismissed only at exactly 100, so a page that stops short of that
			    // leaves it showing.
			    if(newProgress == 100){
			    	pd.dismiss();
			    }
			}
		});
		webView.setWebViewClient(new WebViewClient() { // 设置 WebViewClient类(帮助WebView处理各种通知、请求事件)
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 打开网页时不调用系统浏览器， 而是在本WebView中显示
				System.out.println("=====url====="+url);
				
				// analysisUrl returns true only for links it does not route itself. Those open in
				// a fresh detail page that carries the link, this article's subject and its
				// favorite state.
				Boolean isEndWithFile = analysisUrl(url);
				if(isEndWithFile){
					NewsEntity newsEntity_=new NewsEntity();
					newsEntity_.setUrl(url);
					newsEntity_.setInFavorite(newsEntity.getInFavorite());
					newsEntity_.setSubject(newsEntity.getSubject());
					Intent intent_=new Intent();
					intent_.setClass(NewsDetailActivty.this, NewsDetailActivty.class);
					intent_.putExtra("newsEntity", newsEntity_);
					intent_.putExtra("index", index);
					startActivity(intent_);
				}
				
				// Always returning true stops the WebView from navigating on its own, so every
				// link leaves this page as it is.
				return true;
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftInHeaderView:
			// backListener already calls finish, so the finish that follows repeats it.
			backListener();
			this.finish();
			break;
		case R.id.addFavBut:
			// The current favorite flag decides which request is sent. The flag itself changes
			// only when updateUI gets a success reply.
			if(newsEntity.getInFavorite())
				removeFavorite();
			else
			   addFavorite();
			break;
		case R.id.shareBut:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_STREAM, url);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, newsEntity.getSubject());
			// The shared text is the subject followed by ": " and the article URL.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, newsEntity.getSubject() + ": " + url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		// Opens MainActivity and closes this page without setting a result.
		case R.id.rightBtn:
			Intent i_= new Intent();
			i_.setClass(this, MainActivity.class);
			startActivity(i_);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The reply arrives in updateUI as request type 1004.
	 */
	public void addFavorite(){
		ArrayList params =new ArrayList<>();
		params.add(new BasicNameValuePair("id", newsEntity.getId()));
		
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(1004,
				Config.httpsUrls+"/ec-mobile-new/mobile/newsletter.do?method=addToFavorite", params, NewsDetailActivty.this));

	}
	
	/**
	 * The reply arrives in updateUI as request type 1006.
	 */
	public void removeFavorite(){
		ArrayList params =new ArrayList<>();
		params.add(new BasicNameValuePair("id", newsEntity.getId()));
		
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(1006,
				Config.httpsUrls+"/ec-mobile-new/mobile/newsletter.do?method=removeFromFavorite", params, NewsDetailActivty.this));
	}
	
	/**
	 * Reports the view to the server. The reply (1005) is used only to show errors.
	 */
	public void newsletter(){
		ArrayList params =new ArrayList<>();
		params.add(new BasicNameValuePair("id", newsEntity.getId()));
		
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(1005,
				Config.httpsUrls+"/ec-mobile-new/mobile/newsletter.do?method=addClickCount", params, NewsDetailActivty.this));
	}
	
	@Override
	public void updateUI(Integer requestType, Map<String, ?> results){
		super.updateUI(requestType, results);
		String resultData = results.get("result").toString();
		try {
			switch (requestType) {
			case 1004://检查编辑收藏
				stopProgress();
				if (TaskResult.OK.equals(results.get("status"))) {
					JSONObject json = new JSONObject(resultData);
					String status = json.getString("status");
					// The server reports success in its own "status" field, compared without
					// regard to case. Its "data" field holds the message to show.
					if(status.equalsIgnoreCase("success")){
						String message = json.getString("data");
						newsEntity.setInFavorite(true);
						isUpdateFav = true;
						addFavBut.setImageResource(R.drawable.add_newsfavorite_focus);
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}else{
						String errorMessage = json.getString("errorMessage");
						// If the server sends an empty errorMessage, a generic text is shown
						// instead. A missing key makes getString throw, which the catch at the end
						// handles by printing the stack trace.
						com.garrobex.ece.us.tool.Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(results.get("status"))) {
					Toast.makeText(this, resultData, Toast.LENGTH_LONG).show();
				} else {
				com.garrobex.ece.us.tool.Utilities.showErr(this, resultData);
				}
				break;
			case 1005://检查点击量
				stopProgress();
				if (TaskResult.OK.equals(results.get("status"))) {
					JSONObject json = new JSONObject(resultData);
					String status = json.getString("status");
					if(status.equalsIgnoreCase("success")){
						// The success payload is read but not used.
						json.getString("data");
					}else{
						String errorMessage = json.getString("errorMessage");
						com.garrobex.ece.us.tool.Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(results.get("status"))) {
					Toast.makeText(this, resultData, Toast.LENGTH_LONG).show();
				} else {
					com.garrobex.ece.us.tool.Utilities.showErr(this, resultData);
				}
				break;
			case 1006://检查编辑收藏
				stopProgress();
				if (TaskResult.OK.equals(results.get("status"))) {
					JSONObject json = new JSONObject(resultData);
					String status = json.getString("status");
					if(status.equalsIgnoreCase("success")){
						String message = json.getString("data");
						// This mirrors case 1004: the flag goes false, the icon returns to normal
						// and isUpdateFav records the change.
						newsEntity.setInFavorite(false);
						isUpdateFav = true;
						addFavBut.setImageResource(R.drawable.add_favorite_onlick);
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}else{
						String errorMessage = json.getString("errorMessage");
						com.garrobex.ece.us.tool.Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(results.get("status"))) {
					Toast.makeText(this, resultData, Toast.LENGTH_LONG).show();
				} else {
				com.garrobex.ece.us.tool.Utilities.showErr(this, resultData);
				}
				break;
			// Handles the download started in onPermissionGranted. The saved file is opened
			// according to the extension of fileUrl.
			case 1100:
				stopProgress();
				Object obj = results.get("result");
				if (TaskResult.OK.equals(results.get("status"))) {
					if (obj instanceof File) {
						Uri uri = Uri.fromFile((File) obj);
						// PDFs open in this app's ShowPDFActivity with the article subject as
						// title. .xls and .doc files go to any outside viewer. Other extensions
						// open nothing.
						if (fileUrl.endsWith(".pdf")||fileUrl.endsWith(".PDF")){
							Intent intent = new Intent();
							intent.setDataAndType(uri, "application/pdf");
							intent.setClass(this, ShowPDFActivity.class);
							intent.putExtra("title", newsEntity.getSubject());
							intent.setAction(Intent.ACTION_VIEW);
							startActivity(intent);
						}else if(fileUrl.endsWith(".xls")){  
			                startActivity(getExcelFileIntent(uri));  
			            }else if(fileUrl.endsWith(".doc")){  
			                startActivity(getWordFileIntent(uri));  
			            }
					}
				} else if (TaskResult.CANCELLED.equals(results.get("status"))) {
					Toast.makeText(this, resultData, Toast.LENGTH_LONG).show();
				} else {
					// Every download failure except a cancel shows the same fixed message.
					com.garrobex.ece.us.tool.Utilities.showErr(this,
							"Server is not available now, please try it again later.");
				}
				break;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the normal back handling, so the caller still receives it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backListener();
	       }
		return super.onKeyDown(keyCode, event);
	}
	
	public void backListener(){
		Intent intent=new Intent();
		intent.putExtra("isUpdateFav", isUpdateFav);
		intent.putExtra("newsEntity", newsEntity);
		intent.putExtra("index", index);
		// The caller gets the possibly updated entity and its index, so it can replace that one
		// row.
		setResult(NEWSDATAIL,intent);
		this.finish();
	}  
	
	/**
	 * Only host and scheme are compared, host without regard to case. Port and path are ignored,
	 * so "https" against "http" on the same host gives false. A null argument, or a target with no
	 * host or scheme, also gives false.
	 */
	private static boolean isSameOrigin(String target, String base) {
		if (target == null || base == null) {
			return false;
		}
		Uri targetUri = Uri.parse(target);
		Uri baseUri = Uri.parse(base);
		String host = targetUri.getHost();
		String scheme = targetUri.getScheme();
		return host != null && host.equalsIgnoreCase(baseUri.getHost())
				&& scheme != null && scheme.equalsIgnoreCase(baseUri.getScheme());
	}

	/**
	 * Set in analysisUrl before the permission request. onPermissionGranted and the 1100 case read
	 * it afterwards.
	 */
	private String fileUrl;
	/**
	 * Returns false when it routes the link itself and true when the link should open in a new
	 * detail page. Query pairs are split on "&" and then on the first "=". For example,
	 * "parametricSearch.do?familyId=12&keyword=ab" gives familyId "12" and keyword "ab" and leaves
	 * catId empty.
	 */
	public Boolean analysisUrl(String url){
		String familyId,catId,vendorNos,keyword,skuNo,fileUrl_;
		if(url.indexOf("parametricSearch.do?")!=-1){
			fileUrl_=url.substring(url.indexOf("parametricSearch.do?") + "parametricSearch.do?".length(), url.length());
			String[] keys = fileUrl_.split("&");
			familyId=catId=vendorNos=keyword="";
			for(int i=0;i<keys.length;i++){
				String[] data=keys[i].split("=", 2);
				if(data[0].equals("familyId")){
					familyId=data[1];
				}else if(data[0].equals("catId")){
					catId=data[1];
				}else if(data[0].equals("vendorNos")){
					vendorNos=data[1];
				}else if(data[0].equals("keyword")){
					keyword=data[1];
				}
			}
			Intent intent = new Intent(this, SearchMainFragmentActivity.class);
			intent.putExtra("source", "");
			intent.putExtra("keyword", keyword);
			// familyId and catId are added only when they are non-empty and parse to an integer
			// above zero. vendorNo and keyword are always added, even when empty.
			if(!"".equals(familyId)&&Integer.parseInt(familyId)>0)
				intent.putExtra("familyId", familyId);
			if(!"".equals(catId)&&Integer.parseInt(catId)>0)
			   intent.putExtra("catId", catId);
			intent.putExtra("vendorNo", vendorNos);
			startActivity(intent);
		}else if(url.indexOf("partTechnotes.do?")!=-1){
			fileUrl_=url.substring(url.indexOf("partTechnotes.do?") + "partTechnotes.do?".length(), url.length());
			String[] keys = fileUrl_.split("&");
			skuNo="";
			for(int i=0;i<keys.length;i++){
				String[] data=keys[i].split("=", 2);
				if(data[0].equals("skuNo")){
					skuNo=data[1];
				}
			}
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("skuno", skuNo);
			startActivity(intent);
		}else if(url.endsWith(".pdf")||url.endsWith(".PDF")||url.endsWith(".xls") || url.endsWith(".doc")){
			fileUrl=url;
			requestExternalStoragePermission();
		}else if(url.startsWith("mailto:")){
			// Everything after "mailto:" is used as the recipient address, including any query
			// text.
			String email = url.substring(url.indexOf("mailto:") + "mailto:".length(),url.length());
			Intent it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_EMAIL, new String[]{email,""});
			it.putExtra(Intent.EXTRA_SUBJECT, "");
			it.putExtra(Intent.EXTRA_TEXT, "");
			it.setType("message/rfc822");
			startActivity(Intent.createChooser(it, "Send mail..."));
		}else{
			// any other link is opened in a new detail page
			return true;
		}
		return false;
	}
	
	@Override
	public void onPermissionGranted(int requestCode) {
		// Only request code 11 starts a download.
		if(requestCode == 11){
			StringBuilder sb=new StringBuilder();
			if(Environment.getExternalStorageState().equals(

					Environment.MEDIA_MOUNTED)){

				// The target folder is external storage when it is mounted, otherwise the folder
				// SDCardUtil gives. The file name is the part of fileUrl after the last "/", so
				// ".../docs/a.pdf" saves as "a.pdf" in that folder.
				sb.append(Environment.getExternalStorageDirectory().getPath()+"/");
			}else{	
				sb.append(SDCardUtil.getSDFolder(this)+"/");
			}
			sb.append(fileUrl.substring(fileUrl.lastIndexOf("/")+1));
			ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
			// The download reports back as request type 1100 in updateUI.
			XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpDownloadFileGetRequest(false, 1100, fileUrl, null, params,sb.toString(),this);
			startProgress();
		}
	}

	/**
	 * 获取打开Word文件Intent  
     */
	public Intent getWordFileIntent( Uri param ){  

		Intent intent = new Intent("android.intent.action.VIEW");  
		intent.addCategory(Intent.CATEGORY_DEFAULT);  
		// FLAG_ACTIVITY_NEW_TASK lets the outside viewer run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setDataAndType(param,"application/msword");  
		return intent;
	}  

	/**
	 * 获取打开Excel文件Intent  
     */
	public Intent getExcelFileIntent( Uri param ){  

		Intent intent = new Intent("android.intent.action.VIEW");  
		intent.addCategory(Intent.CATEGORY_DEFAULT);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		// This matches the Word intent, but with the Excel MIME type.
		intent.setDataAndType(param, "application/vnd.ms-excel");  
		return intent;  
	} 
}
