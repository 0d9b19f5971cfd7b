/*
 * Lets the signed-in user write an email to their sales representative, optionally attach a photo,
 * and post it to the server. onCreate wires up the form. The add-photo button asks for a
 * permission, and when the base activity reports it granted, onPermissionGranted either opens the
 * gallery/camera chooser or starts the camera. onActivityResult turns the chosen or captured image
 * into a compressed bitmap, and setPicToView writes it to a JPEG file held in uploadfile.
 * Submitting validates the fields, asks for confirmation, and uploads the fields plus that file as
 * request 506; updateUI handles the reply and clears the form on success.
 */
package com.garrobex.ece.us.activity.more;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.ManagePicture;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.base.TaskResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 邮件发送给销售代表
 */
public class EmailSaleRepActivity extends MyActivity {
	private EditText emailCc;
	private EditText emailComments;
	private TextView emailFrom;
	private EditText emailSubject;
	private TextView emailTo;
	private String sendEmailUrl;
	private Button submitEmail;
	private String subject;
	private String comments;
	private String cc;
	private TextView title;
	private ImageView addPhoto;
	private ImageView deletePhoto;
	private ImageView showPhoto;
	/**
	 * The JPEG attached to the email, or null when no photo is attached; setPicToView sets it, and
	 * both the delete button and a successful send clear it.
	 */
	private File uploadfile;
	/**
	 * Raw bytes of the last gallery image, decoded into myBitmap before compression.
	 */
	private byte[] mContent;
	Bitmap myBitmap;
	private LinearLayout showImageView;
	/**
	 * Read from the isShowTo intent extra; the rep's address is written into the To field only
	 * when this is true.
	 */
	private boolean showTO = false;
	private LinearLayout toRow;
	/**
	 * Path the camera is told to write to. It is saved in onSaveInstanceState and restored at the
	 * top of onCreate, so the camera result can still find the photo if the activity was recreated
	 * while the camera app was open.
	 */
	private String filePath ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		// Must run before setContentView; the framework rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.mail);
		title = (TextView) super.findViewById(R.id.title);
		LinearLayout leftBack = (LinearLayout) super.findViewById(R.id.leftInHeaderView);
		leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showImageView = (LinearLayout) super.findViewById(R.id.showImageView);
		showImageView.setVisibility(View.GONE);
		sendEmailUrl = Config.baseUrls + "/ec-mobile-new/mobile/account.do?method=emailToSNX";
		showTO = super.getIntent().getBooleanExtra("isShowTo", false);
		toRow = (LinearLayout) super.findViewById(R.id.toRow);
		title.setText("Email to Sales Rep");
		emailFrom = (TextView) super.findViewById(R.id.emailFrom);
		emailTo = (TextView) super.findViewById(R.id.emailTo);
		emailCc = (EditText) super.findViewById(R.id.emailCc);
		// 展示图片
		showPhoto = (ImageView) super.findViewById(R.id.showPhoto);
		// 添加图片
		addPhoto = (ImageView) super.findViewById(R.id.addPhoto);
		addPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestExternalStoragePermission();
			}
		});
		// 删除图片
		deletePhoto = (ImageView) super.findViewById(R.id.deletePhoto);
		deletePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing uploadfile means the next send carries no photo; the views return to
				// the add-photo state.
				uploadfile = null;
				showPhoto.setImageBitmap(null);
				showPhoto.setVisibility(View.GONE);
				deletePhoto.setVisibility(View.GONE);
				addPhoto.setVisibility(View.VISIBLE);
				showImageView.setVisibility(View.GONE);
			}
		});
		// In a new instance uploadfile is still null here because it is not restored from saved
		// state, so the preview and delete icon start hidden.
		if (uploadfile == null) {
			showPhoto.setVisibility(View.GONE);
			deletePhoto.setVisibility(View.GONE);
		}
		emailComments = (EditText) super.findViewById(R.id.emailComments);
		
		emailSubject = (EditText) super.findViewById(R.id.emailSubject);
		submitEmail = (Button) super.findViewById(R.id.email_submit);
		submitEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: subject, then comments, then CC. The first failure shows a
				// message and returns without sending.
				subject = emailSubject.getText().toString().trim();
				if (subject.trim().length() == 0) {
					Utilities.showInfo(EmailSaleRepActivity.this, "Subject field is required");
					return;
				}
				comments = emailComments.getText().toString().trim();
				if (comments.trim().length() == 0) {
					Utilities.showInfo(EmailSaleRepActivity.this, "Comments field is required");
					return;
				}
				
				cc = emailCc.getText().toString().trim();
					
				// An empty CC is allowed; a non-empty one must pass StringUtil.isEmail.
				if (!"".equals(cc) && !StringUtil.isEmail(cc)){
					Utilities.showInfo(EmailSaleRepActivity.this, "CC email address is invalid");
					return;
				}
				// 提示是否发送邮件
				String tip = "Send email now?";
				// Runs only if the user confirms. It reads the subject, comments and cc fields
				// that the validation above stored.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("body", comments));
						nameValuePairs.add(new BasicNameValuePair("subject", subject));
						// The cc field is sent only when the user typed one; trim() never returns
						// null, so cc is never null here.
						if (cc != null && cc.trim().length() > 0) {
							nameValuePairs.add(new BasicNameValuePair("cc", cc));
						}
						// The file list always has one entry under the key "file", and its value
						// is null when no photo is attached.
						List<Map<String, File>> list = new ArrayList<Map<String, File>>();// 文件对象
						Map<String, File> fm = new HashMap<String, File>();
						fm.put("file", uploadfile);
						list.add(fm);
						// 506: send-email request id, checked again in updateUI
						Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpUploadFilePostRequest(506, sendEmailUrl, nameValuePairs, list, EmailSaleRepActivity.this);
						// The cancelable is handed to startProgress; updateUI calls stopProgress
						// when request 506 reports back.
						startProgress(cancelable);
					}
				};
				Utilities.dialog(EmailSaleRepActivity.this, tip, dialogClickListener, null);
			}
		});
		// UserData.userInfo must already be loaded. From is always filled in; To is filled in only
		// when showTO is set.
		String from = UserData.userInfo.getEmail();
		String to = UserData.userInfo.getSalesRepEmail();
		emailFrom.setText(from);
		if (showTO) {
			emailTo.setText(to);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard only if a focused view has a window token, then leaves normally.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	/**
	 * 选择图片拍摄还是手机相册
	 */
	private void ShowPickDialog() {
		// Shows a bottom-anchored dialog as wide as the screen with two choices: gallery (result
		// code 0) or camera, which first goes through the permission request.
		final Dialog dlg = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 使用layout文件创建弹出框
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.get_photo_pop, null);
		layout.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(this));
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationTop);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
		// 相册选取
		Button album = (Button) layout.findViewById(R.id.toAlbums);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				try {
					// Asks any content picker for a JPEG. If no app can handle it,
					// startActivityForResult throws, and the catch shows a toast instead.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Please install a Image Gallery.", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 手机拍摄
		Button camera = (Button) layout.findViewById(R.id.toCamera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				requestCameraPermission();


			}
		});
	}

	private String getFileName() {
		// Builds a path under the external storage "myPic" folder, creating only that folder if it
		// is missing. The name follows the pattern yyyy-MM-dd_HH-mm-ss.PNG, so two captures in the
		// same second get the same name.
		String saveDir = Environment.getExternalStorageDirectory() + "/myPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir(); // 创建文件夹
		}
		// 用日期作为文件名，确保唯一性
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = saveDir + '/' + format.format(date) + ".PNG";

		return fileName;
	}

	@Override
	public void onPermissionGranted(int requestCode) {

		// Code 11 opens the gallery/camera chooser and 13 starts the camera; any other code is
		// ignored.
		if (requestCode == 11){
			ShowPickDialog();
		}
		else if (requestCode ==  13){

			try {
				filePath = getFileName();// 设置拍摄取得的照片所存的路径
				File file = new File(filePath);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 1);
				} else {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.garrobex.ece.us.fileprovider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
					startActivityForResult(intent, 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// Code 0 is the gallery pick. The whole stream is read into bytes, decoded, shrunk by
		// ManagePicture.comp and shown. Any exception is printed, and the form keeps its previous
		// photo state.
		if (requestCode == 0) {
			// 照片的原始资源地址
			try {
				Uri originalUri = data.getData();
				mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				myBitmap = getPicFromBytes(mContent, null);
				setPicToView(ManagePicture.comp(myBitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else if (requestCode == 1) {
			try {
				super.onActivityResult(requestCode, resultCode, data);
				// The EXIF rotation is read from the file the camera wrote to filePath. filePath
				// is set when code 13 launches the camera and is kept across recreation through
				// the saved instance state.
				int degree = ManagePicture.readPictureDegree(filePath);
				Uri uri = Uri.fromFile(new File(filePath));
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				Bitmap compbitmap=ManagePicture.comp(bitmap);
				if(degree==0){
					setPicToView(compbitmap);
				}else{
					// Rotates the compressed bitmap by the EXIF angle; for example, 90 degrees
					// turns a 400x300 bitmap into 300x400. The compressed copy is recycled only
					// when createBitmap returned a new object, so the bitmap that gets shown is
					// never recycled.
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					bitmap = Bitmap.createBitmap(compbitmap, 0, 0, compbitmap.getWidth(), compbitmap.getHeight(), matrix, false);
					if(bitmap!=compbitmap && !compbitmap.isRecycled()){
						compbitmap.recycle();
					}
					setPicToView(bitmap);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null for null bytes. Otherwise it decodes with the given options, or with the
	 * defaults when opts is null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null) if (opts != null) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		} else {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}

	/*
	 * 读取流
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in chunks of up to 1024 bytes until read returns -1; a 2500-byte
		// stream could arrive as reads of 1024, 1024 and 452. Both streams are closed only when
		// reading completes without throwing.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/*
	 * 设置bitmap和file
	 */
	private void setPicToView(Bitmap bitmap) {
		// A null bitmap is ignored. The image is re-encoded as JPEG at quality 60 and written to
		// the same fixed path every time, so only one attachment file exists. On any failure
		// uploadfile is cleared and the views are left as they were.
		if (bitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				byte[] buffer = baos.toByteArray();
				String savePath = Environment.getExternalStorageDirectory() + "/tempImage.jpg";
				uploadfile = Utilities.getFileFromBytes(buffer, savePath);
				showPhoto.setImageBitmap(bitmap);
				showImageView.setVisibility(View.VISIBLE);
				showPhoto.setVisibility(View.VISIBLE);
				deletePhoto.setVisibility(View.VISIBLE);
				addPhoto.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				uploadfile = null;
			}
		}
	}

	@Override
	public void updateUI(Integer caseID, final Map<String, ?> m) {
		super.updateUI(caseID, m);
		// The result text is read before caseID is checked, so every callback must carry a
		// "result" entry.
		final String result = m.get("result").toString();
		try {
			// 发送后的结果
			if (caseID == 506) {
				stopProgress();
				// On OK the body is parsed as JSON. A "success" status shows data.sendOK and
				// resets the form just like the delete button. Any other status shows
				// errorMessage, or "The server error." when that is empty. JSON parsing errors
				// fall through to the outer catch.
				if (TaskResult.OK.equals(m.get("status"))) {
					JSONObject jo = new JSONObject(result);
					String status = jo.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject data = jo.getJSONObject("data");
						Utilities.showSuccess(EmailSaleRepActivity.this, data.getString("sendOK"));
						//清空数据
						emailCc.setText("");
						emailComments.setText("");
						emailSubject.setText("");
						uploadfile = null;
						showPhoto.setImageBitmap(null);
						showPhoto.setVisibility(View.GONE);
						deletePhoto.setVisibility(View.GONE);
						addPhoto.setVisibility(View.VISIBLE);
						showImageView.setVisibility(View.GONE);
					} else {
						String err = jo.getString("errorMessage");
						err = StringUtil.isEmpty(err) ? "The server error." : err;
						Utilities.showErr(this, err);
					}
				} else if (TaskResult.CANCELLED.equals(m.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
