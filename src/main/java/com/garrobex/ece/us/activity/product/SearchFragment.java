/*
 * Runs a product search screen: a text box with delayed server suggestions, a keyword history kept
 * per user and country, and voice and barcode entry. Each path ends by launching
 * SearchMainFragmentActivity with a keyword and a source tag. Typing drives the TextWatcher, which
 * posts task 109 through XUtilsHttpRequestTool; the reply comes back to updateUI, which parses it
 * with two regexes and fills the suggestion list. KeywordDao holds the history: every search path
 * inserts the keyword before launching, and showHistoryKeyword reloads the shared keywordHistroys
 * list that the history adapter shows. Voice and barcode input leave the fragment and come back
 * through onActivityResult, and barcode scanning starts only after camera permission is granted.
 */
package com.garrobex.ece.us.activity.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.BarcodeActivity;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.adapter.HistoryKeyWordAdapter;
import com.garrobex.ece.us.bean.SearchEvent;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.KeyboardUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own view clicks through onClick and the suggestion reply through updateUI, because
 * it is passed as the callback to the request tool.
 */
public class SearchFragment extends MyFragment implements View.OnClickListener {

	private static final String TAG = "KeywordDao";
	/**
	 * Request codes let onActivityResult tell the barcode scan apart from the voice recognition
	 * result.
	 */
	private static final int REQUEST_CODE_BARCODE_SCAN = 0;
	
	/**
	 * Filled with the default display's metrics in onCreateView.
	 */
	public DisplayMetrics dm;
	private View root;
	private Camera camera;
	private EditText editText;
	private ListView listView;
	private ListView showHistroyKeyword;
	private TextView cancelSearch;
	private TextView clearBut;
	private LinearLayout showHistory;
	private SimpleAdapter suggestKeywordAdapter;
	/**
	 * Last keyword sent for suggestions, so the same trimmed text is not requested twice in a row.
	 */
	private String suggestKey = "";
	private String[] searchResult = null;
	/**
	 * Time of the last change the watcher accepted. It starts at 0, so the first change after the
	 * view is created always passes the 500 ms check.
	 */
	private long beginTime = 0;
	private TextWatcher keywordWatcher;
	/**
	 * Re-runs the watcher with the current text once typing pauses. The watcher removes any
	 * pending copy before it decides anything, so at most one is queued on editText.
	 */
	private final Runnable suggestAfterPause = () -> keywordWatcher.afterTextChanged(editText.getText());
	//全局变量，是否自动完成
	private boolean isAutoSuggest = true;
	private KeywordDao dao;
	private List<Map<String, String>> keywordHistroys = new ArrayList<Map<String, String>>();
	private HistoryKeyWordAdapter historyKeywordAdapter;
	private static final int REQUEST_CODE_VOICE_RECOGNIZE = 1000;
	private SharedPreferences preference;
	/**
	 * Compared with TempData.countryType to choose the preferences file and the suggestion base
	 * URL.
	 */
	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";
	private String source = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The preferences file depends on the country. For any other country type, preference
		// stays null and auto-suggest keeps its default of true.
		dao = new KeywordDao(getActivity());
		// sharedPreference
		if(TempData.countryType.equals(packCountryUS)){
			preference = getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
		}else if(TempData.countryType.equals(packCountryCA)){
			preference = getActivity().getSharedPreferences("settingCA",Context.MODE_PRIVATE);
		}
		if(preference!=null){
			isAutoSuggest = preference.getBoolean("isAutoSuggest", true);
		}
		
		// Must be inflated before initTitleBar and initControl, which look up their views in root.
		// showHistoryKeyword needs the views and adapter that initControl sets up.
		root = inflater.inflate(R.layout.search_page, container, false);

		initTitleBar();
		initControl();
		if (editText.getText().toString().trim().equals("")) {
			showHistoryKeyword();
		}
		// The registration check keeps a repeated onCreateView from registering this fragment
		// twice.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		return root;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a queued suggestion call so it cannot run against a view that is being torn down.
		editText.removeCallbacks(suggestAfterPause);
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSearchEvent(SearchEvent event){
 		// Only search_type 3 with a non-empty condition reloads the history. It refreshes the list
 		// contents but, unlike showHistoryKeyword, does not change the container's visibility or
 		// height.
 		if(event.search_type == 3 && !StringUtil.isEmpty(event.search_condition)){
			UtilLog.d(TAG, "SearchFragment EventBus.onSynEvent(SynKeyword, + " + event.search_condition + ") <-- ");
			keywordHistroys.clear();
			List<Map<String, String>> results = dao.getHistory(TempData.countryType, UserData.userInfo.getUserId());
			keywordHistroys.addAll(results);
			if(historyKeywordAdapter != null) {
				historyKeywordAdapter.notifyDataSetChanged();
			}
			UtilLog.d(TAG, "SearchFragment EventBus.onSynEvent(SynKeyword, + " + event.search_condition + ") --> ");
		}
	}


	@Override
	public void onShowFragment() {
		// Reads the setting again each time the fragment is shown, so a change made elsewhere
		// takes effect without recreating the view.
		if(preference!=null){
			isAutoSuggest = preference.getBoolean("isAutoSuggest", true);
		}
		if (editText.getText().toString().trim().equals("")) {
			showHistoryKeyword();
		}
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		cancelSearch = (TextView) root.findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(this);
		cancelSearch.setVisibility(View.GONE);
		// 输入框事件
		editText = (EditText) root.findViewById(R.id.search_eText);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 键盘搜索事件
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				} else {
					return false;
				}
			}
		});
		// The watcher is kept in keywordWatcher so suggestAfterPause can call it directly with the
		// current text.
		editText.addTextChangedListener(keywordWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				String etk = s.toString().trim();
				editText.removeCallbacks(suggestAfterPause);
				// Clearing the box hides the clear button and the suggestions and brings the
				// history back.
				if ("".equals(etk)) {
					cancelSearch.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					showHistoryKeyword();
				} else {
					cancelSearch.setVisibility(View.VISIBLE);
					if(isAutoSuggest){
						long currentTime = System.currentTimeMillis();
						// A request goes out only when this change comes 500 ms or more after
						// the previous one. Each change inside that window still moves beginTime
						// forward below, so steady typing sends nothing until the user pauses. For
						// example, keystrokes 200 ms apart send no request; the watcher's own call
						// 500 ms after the last one does.
						if (currentTime - beginTime >= 500) {
							if (!suggestKey.equals(etk)) {
								String baseUrl = null;
								if (TempData.countryType.equals(packCountryUS)) {
									baseUrl = Config.US;
								} else if (TempData.countryType.equals(packCountryCA)) {
									baseUrl = Config.CA;
								}
								// Recorded before the request goes out, so the delayed re-run for
								// the same text takes the return branch below, which ends the
								// chain of delayed calls.
								suggestKey = etk;
								ArrayList<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
								valuePairs.add(new BasicNameValuePair("mode", "query"));
								valuePairs.add(new BasicNameValuePair("type", "part"));
								valuePairs.add(new BasicNameValuePair("format", "js"));
								valuePairs.add(new BasicNameValuePair("key", etk));
								// spaType and spaRefNo are sent only when the user info has them.
								if(UserData.userInfo != null){
									SpaType spaType = UserData.userInfo.getSpaType();
									if (spaType != null) {
										valuePairs.add(new BasicNameValuePair("spaType", spaType.getValue()));
									}
									String spaRefNo = UserData.userInfo.getSpaRefNo();
									if (spaRefNo != null) {
										valuePairs.add(new BasicNameValuePair("spaRefNo", spaRefNo));
									}
								}
								// Task id 109 routes the reply to the matching case in updateUI.
								// updateUI drops the reply unless its message entry equals the
								// text still in the box, ignoring case.
								XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(false, 109, baseUrl, etk, valuePairs, SearchFragment.this);
							} else {
								// same keyword already requested: keep the previous timestamp
								return;
							}
						}
						editText.postDelayed(suggestAfterPause, 500);
						beginTime = currentTime;
					}
				}
			}
		});
		Button search_bt = (Button) root.findViewById(R.id.search_button);
		search_bt.setOnClickListener(this);
	}

	private void initControl() {
		showHistory = (LinearLayout) root.findViewById(R.id.showHistory);
		clearBut = (TextView) root.findViewById(R.id.clearBut);
		clearBut.setOnClickListener(this);
		showHistroyKeyword = (ListView) root
				.findViewById(R.id.showHistroyKeyword);
		historyKeywordAdapter = new HistoryKeyWordAdapter(
				getActivity(), keywordHistroys);
		showHistroyKeyword.setAdapter(historyKeywordAdapter);
		// Tapping a history row searches it again with an empty source tag.
		showHistroyKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = keywordHistroys.get(position);
				String keyword = map.get("keyword");
				goToSearch("", keyword);
			}
		});
		showHistroyKeyword.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is final so this dialog callback can read it after the long press
				// returns. The history is reloaded after the delete so the list and its height
				// match the database.
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Map<String, String> map = keywordHistroys.get(position);
						String keyword = map.get("keyword");
						dao.deleteItemByKeyword(keyword, TempData.countryType, UserData.userInfo.getUserId());
						showHistoryKeyword();
					}
				};
				Utilities.dialog(getActivity(), "Do you want remove this keyword?", ok, null);
				return true;
			}
		});
		//语音查询
		RelativeLayout voice_search = (RelativeLayout)root.findViewById(R.id.voice_search);
		voice_search.setOnClickListener(this);

		//二维码查询
		RelativeLayout barcode_search = (RelativeLayout)root.findViewById(R.id.barcode_search);
		barcode_search.setOnClickListener(this);

		// 动态建议列表
		listView = (ListView) root.findViewById(R.id.suggestList);
		listView.setVisibility(View.GONE);
	}

	/**
	 * cat holds category ids parsed from the same reply. Row 0 is the plain keyword, and rows 1 to
	 * cat.length stand for that keyword within each category.
	 */
	private void showSuggestList(final String[] searchResult, final String[] cat) {
		listView.setVisibility(View.VISIBLE);
		this.searchResult = searchResult;
		// One map per suggestion under key "name", which the SimpleAdapter binds to R.id.title in
		// each row.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < this.searchResult.length; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", this.searchResult[i]);
			list.add(m);
		}

		suggestKeywordAdapter = new SimpleAdapter(getActivity(), list,
				R.layout.list_item_template, new String[] { "name" },
				new int[] { R.id.title });
		listView.setAdapter(suggestKeywordAdapter);
		suggestKeywordAdapter.notifyDataSetChanged();
		// 单项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), SearchMainFragmentActivity.class);
				if (cat != null) {
					// Example: results [a, b, c, d] with cat [x, y]. Row 0 searches "a", row 1
					// sends catId x with keyword "a", row 2 sends catId y with keyword "a", and
					// row 3 (3 > 2) searches "d". Every category row uses searchResult[0] as its
					// keyword.
					if (position > cat.length || position == 0) {
						intent.putExtra("keyword", searchResult[position]);
						dao.insert(searchResult[position], new Date(),
								UserData.userInfo.getUserId(), TempData.countryType, "");
					} else {
						intent.putExtra("catId", cat[position - 1]);
						intent.putExtra("keyword", searchResult[0]);
						dao.insert(searchResult[0], new Date(),
								UserData.userInfo.getUserId(), TempData.countryType, "");
					}
				} else {
					intent.putExtra("keyword", searchResult[position]);
					dao.insert(searchResult[position], new Date(),
							UserData.userInfo.getUserId(), TempData.countryType, "");
				}
				intent.putExtra("source", source);
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示历史查询关键词
	 */
	public void showHistoryKeyword() {
		keywordHistroys.clear();
		List<Map<String, String>> results = dao.getHistory(TempData.countryType, UserData.userInfo.getUserId());
		keywordHistroys.addAll(results);
		int size = keywordHistroys.size();
		if (size == 0) {
			showHistory.setVisibility(View.GONE);
		} else {
			showHistory.setVisibility(View.VISIBLE);
			// Height is set to rows × 52 dp so every history row is laid out without the list
			// scrolling on its own. Example: 3 rows at density 2.0 give 3 × 104 = 312 px. For an
			// empty history the container is only hidden and the adapter is not notified.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					size * dip2px(getActivity(), 52), 1);
			layoutParams.setMargins(dip2px(getActivity(), 10), 0, dip2px(getActivity(), 10), 0);
			showHistroyKeyword.setLayoutParams(layoutParams);
			historyKeywordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 据手机的分辨率从dp 的单位 转成为px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 52 dp at density
		// 2.625 is 136.5 + 0.5 = 137 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * searchh操作
	 */
	private void search() {
		// The trimmed text must be at least 2 characters long. Empty text and a single character
		// get different warnings, and neither starts a search.
		if (!"".equals(editText.getText().toString().trim())) {
			if(editText.getText().toString().trim().length()<2){
				Utilities.showWarn(getActivity(), "Please ensure keyword size>=2");
			}else{
				KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
				goToSearch("", editText.getText().toString().trim());
			}
		} else {
			Utilities.showWarn(getActivity(), getResources().getString(R.string.inputkeyword));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_button) {
			search();
		} else if (id == R.id.voice_search) {
			PackageManager packageManager = getActivity().getPackageManager();
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// The speech intent is sent only if some activity can handle it; otherwise the user
			// gets a notice.
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			if (resolveInfos.size() != 0) {
				intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// Display an hint to the user about what he should say.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
				startActivityForResult(intent, REQUEST_CODE_VOICE_RECOGNIZE);
			} else {
				Utilities.showInfo(getActivity(), "There is no Voice Recognize application.");
			}
		} else if (id == R.id.barcode_search) {
			requestCameraPermission(); // 授权后会回调 onPermissionGranted() 方法 , 在 onPermissionGranted() 中进行扫码的跳转.

		} else if (id == R.id.clearBut) {
			// Hides the history container and deletes the stored rows for this country and user.
			// The in-memory list is refilled on the next showHistoryKeyword.
			showHistory.setVisibility(View.GONE);
			dao.deleteAllData(TempData.countryType, UserData.userInfo.getUserId());
		} else if (id == R.id.cancelSearch) {// 清空输入框
			// Clearing the text fires the watcher's empty branch, which hides the suggestions and
			// shows the history.
			editText.setText("");
		}
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		UtilLog.d("Permission","onPermissionGranted(): requestCode = " + requestCode);
		// Only this request code opens the scanner. The scan's search is tagged BARCODE where it is
		// confirmed, so later typed searches keep their own source.
		if (requestCode == 13) {
			startActivityForResult(new Intent(getActivity(), BarcodeActivity.class), REQUEST_CODE_BARCODE_SCAN);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Voice: on RESULT_OK with at least one match, a list dialog lets the user pick one
		// phrase, which is searched with source "VOICE". The early return below skips the failure
		// notice and a second super call. With null data or no matches, the failure notice is
		// shown instead.
		if (requestCode == REQUEST_CODE_VOICE_RECOGNIZE) {

			if (resultCode == Activity.RESULT_OK) {
				// Fill the list view with the strings the recognizer thought it could have heard
				if(data != null) {
					final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if(matches.size() > 0) {
						Utilities.showListDialog(getActivity(), "Product Search", matches, -1, false, new Utilities.OnSelectInListDialogListener() {
							@Override
							public void onSelect(int index) {
								String keyword = matches.get(index);
								goToSearch("VOICE", keyword);
							}
						});
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
				}
				Utilities.showInfo(getActivity(), "Failed to recognazie voice.");
			}
		}else if (requestCode == REQUEST_CODE_BARCODE_SCAN && resultCode == getActivity().RESULT_OK) {
			if (data != null) {
				String text = data.getStringExtra("result");
				contactPoPWindow(text);
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Utilities.showInfo(getActivity(), "Failed to scan barcode.");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateUI(Integer taskId, Map<String, ?> resultSet) {
		super.updateUI(taskId, resultSet);
		// Read before the try block, so a missing "result" entry is not caught by the handler
		// below.
		String result = resultSet.get("result").toString();
		try {
			switch (taskId) {
				case 109:
					// For task 109 a NOT_JSON_RESULT status means the body is the text suggestion
					// format that the regex parsers expect. Other statuses are only logged.
					if (TaskResult.NOT_JSON_RESULT.equals(resultSet.get("status"))) { // for keyword search
						String retOriginKeyword = (String) resultSet.get("message");
						String etk = editText.getText().toString().trim();
						String[] searchResult = parseProductSuggestion(result);
						String[] cat = getCat(result);
						// Needs a parsed list, a non-empty box, and a reply for the keyword now
						// typed, so a slow reply for older text cannot replace newer suggestions.
						if(searchResult != null && etk.length()>0 && retOriginKeyword.equalsIgnoreCase(etk)){
							showSuggestList(searchResult, cat);
						}
					}else{
						UtilLog.d(result);
					}
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 通过正则表达式分割字符串
	 */
	private String[] parseProductSuggestion(String matchStr) {
		// Captures what lies between s="[\" and \"]";c, then splits on the \",\" separator.
		// Example: s="[\"tv\",\"tv stand\"]";c gives ["tv", "tv stand"]. The group is greedy. The
		// loop keeps the last match, and the method returns null when nothing matches.
		Pattern pattern = Pattern.compile("s=\"\\[\\\\\"(.*)\\\\\"\\]\";c");
		Matcher matcher = pattern.matcher(matchStr);

		String[] strProduct = null;

		while (matcher.find()) {
			strProduct = matcher.group(1).split("\\\\\",\\\\\"");
		}
		return strProduct;
	}

	private String[] getCat(String matchStr) {
		// Same scheme for the category list. Example: c="[\"12\",\"34\"]" gives ["12", "34"], and
		// the result is null when no c= block matches.
		Pattern pattern = Pattern.compile("c=\"\\[\\\\\"(.*)\\\\\"\\]\"");
		Matcher matcher = pattern.matcher(matchStr);
		String[] strProduct = null;

		while (matcher.find()) {
			strProduct = matcher.group(1).split("\\\\\",\\\\\"");
		}
		return strProduct;
	}
	/**
	 * 二维码弹出窗口
	 */

	private void contactPoPWindow(final String keyword) {
		// A bottom dialog that back and outside taps cannot dismiss, so only its two buttons close
		// it. It is made at least as wide as the screen.
		final Dialog dlg = new Dialog(getActivity(), R.style.Dialog);
		LayoutInflater infl = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) infl.inflate(R.layout.search_pop, null);
		ll.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(getActivity()));// 设置消息框宽带
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationTop);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setContentView(ll);
		dlg.show();
		TextView showKeyword = (TextView)ll.findViewById(R.id.showKeyword);
		showKeyword.setText(keyword);
		Button toSearch = (Button) ll.findViewById(R.id.toSearch);
		// A local button inside the popup. It is separate from the title-bar cancelSearch field.
		Button cancelSearch = (Button) ll.findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		toSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				goToSearch("BARCODE", keyword);
			}
		});
	}

	private void goToSearch(String source, String keyword) {
		// Every search through here is stored in the history before the results screen opens.
		dao.insert(keyword, new Date(), UserData.userInfo.getUserId(), TempData.countryType, "");
		Intent intent = new Intent(getActivity(), SearchMainFragmentActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	private void OpenLightOn() {
		// Turns on the torch through the legacy Camera API and keeps the handle in camera.
		// CloseLightOff relies on that handle, so it must only follow this method.
		camera = Camera.open();
		Camera.Parameters parameter = camera.getParameters();
		parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameter);
		camera.startPreview();
	}

	private void CloseLightOff() {
		camera.stopPreview();
		// Releasing the camera frees it for other users. The field still refers to the released
		// object afterwards.
		camera.release();
	}
}
