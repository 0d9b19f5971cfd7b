/*
 * Collects a feedback message (subject, comments, optional CC address) and an optional photo, then
 * posts them as a multipart upload under task id 506. A photo comes either from a gallery pick
 * (request code 0) or from the camera (request code 1), which onPermissionGranted starts for code
 * 13 after code 11 has opened the source dialog. Both paths end in setPicToView, which encodes the
 * image to a JPEG file held in uploadfile and switches the preview on. Submitting validates the
 * fields, asks for confirmation and sends the text pairs plus uploadfile. The reply comes back
 * through updateUI, which on success clears the form and the photo state.
 */
package com.garrobex.ece.us.activity.more;

import android.annotation.SuppressLint;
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

public class FeedbackActivity extends MyActivity {

    private TextView title;

    /**
     * Feedback endpoint, built from Config.baseUrls in onCreate and used by every submit.
     */
    private String sendEmailUrl;

    private TextView emailFrom;

    private EditText emailCc;

    /**
     * Trimmed CC text captured at submit time; empty means no cc pair is sent, otherwise it must
     * pass StringUtil.isEmail first.
     */
    private String cc;

    private ImageView addPhoto;

    private EditText emailComments;

    private EditText emailSubject;

    private String subject;

    private String comments;

    private Button submitEmail;

    /**
     * Raw bytes of the last gallery image, decoded into myBitmap before compression and preview.
     */
    private byte[] mContent;

    private ImageView showPhoto;

    private ImageView deletePhoto;

    /**
     * JPEG written by setPicToView and attached as the "file" part on submit; set back to null by
     * the delete button, by a failed encode and after a successful send.
     */
    private File uploadfile;

    Bitmap myBitmap;

    private LinearLayout showImageView;

    /**
     * Target path for the camera picture; it is saved in onSaveInstanceState so a camera result
     * delivered to a recreated activity can still find the file.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so the camera branch of onActivityResult has the path even
        // after the activity was rebuilt while the camera app ran.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Must run before setContentView, since Android rejects requesting a window feature after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.feedback);
        LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.onBackPressed();

            }
        });

        title = (TextView) findViewById(R.id.title);
        showImageView = (LinearLayout) findViewById(R.id.showImageView);
        // The preview area starts hidden and only appears once setPicToView has a bitmap.
        showImageView.setVisibility(View.GONE);

        sendEmailUrl = Config.baseUrls + "/ec-mobile-new/mobile/account.do?method=feedback";
        title.setText("Send Feedback");
        emailFrom = (TextView) this.findViewById(R.id.emailFrom);
        emailCc = (EditText) this.findViewById(R.id.emailCc);
        showPhoto = (ImageView) this.findViewById(R.id.showPhoto);
        addPhoto = (ImageView) this.findViewById(R.id.addPhoto);
        addPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestExternalStoragePermission();
            }
        });
        deletePhoto = (ImageView) this.findViewById(R.id.deletePhoto);
        deletePhoto.setVisibility(View.GONE);
        deletePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dropping uploadfile means the next submit carries no photo; the views return to
                // the no-photo state with the add button visible.
                uploadfile = null;
                showPhoto.setImageBitmap(null);
                showPhoto.setVisibility(View.GONE);
                deletePhoto.setVisibility(View.GONE);
                addPhoto.setVisibility(View.VISIBLE);
                showImageView.setVisibility(View.GONE);
            }
        });

        emailComments = (EditText) this.findViewById(R.id.emailComments);
        emailSubject = (EditText) this.findViewById(R.id.emailSubject);
        submitEmail = (Button) this.findViewById(R.id.email_submit);
        submitEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validation stops at the first failing field, so the user sees one message at a
                // time: subject, then comments, then CC.
                subject = emailSubject.getText().toString().trim();
                if (subject.trim().length() == 0) {
                    Utilities.showInfo(FeedbackActivity.this,
                            "Subject field is required");
                    return;
                }
                comments = emailComments.getText().toString().trim();
                if (comments.trim().length() == 0) {
                    Utilities.showInfo(FeedbackActivity.this,
                            "Comments field is required");
                    return;
                }
                cc = emailCc.getText().toString().trim();
                // CC is optional; empty text skips the email format check entirely.
                if (!"".equals(cc)) {
                    if (!StringUtil.isEmail(cc)) {
                        Utilities.showInfo(FeedbackActivity.this,
                                "CC email address is invalid");
                        return;
                    }
                }
                Utilities.dialog(FeedbackActivity.this,
                        "Submit feedback now?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                                // The form fields are body, subject and, only when present, cc;
                                // the photo travels separately as a file part.
                                data.add(new BasicNameValuePair("body", comments));
                                data.add(new BasicNameValuePair("subject", subject));
                                if (cc != null && cc.trim().length() > 0) {
                                    data.add(new BasicNameValuePair("cc", cc));
                                }
                                // A single map keyed "file" holds the photo; uploadfile is placed
                                // as it is, so it is null when no photo was chosen.
                                List<Map<String, File>> files = new ArrayList<Map<String, File>>();
                                Map<String, File> file = new HashMap<String, File>();
                                file.put("file", uploadfile);
                                files.add(file);
                                // Task id 506 is what updateUI matches to recognize this reply;
                                // the returned handle is passed to startProgress so the progress
                                // display is tied to this request.
                                Callback.Cancelable cancelable =
                                        XUtilsHttpRequestTool
                                                .getInstance(getApplicationContext())
                                                .httpUploadFilePostRequest(506,
                                                        sendEmailUrl,
                                                        data,
                                                        files,
                                                        FeedbackActivity.this);
                                startProgress(cancelable);
                            }
                        }, null);
            }
        });
        // The sender address is shown from the logged-in user's data rather than typed by the
        // user.
        String email = UserData.userInfo.getEmail();
        emailFrom.setText(email);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path for the restore at the top of onCreate.
        outState.putString("filePath", filePath);
    }

    @Override
    public void onBackPressed() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before leaving, but only when a focused view with a window token
        // exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onBackPressed();
    }

    /**
     * Bottom-anchored dialog offering gallery or camera; each button dismisses it before acting.
     */
    private void ShowPickDialog() {
        final Dialog dlg = new Dialog(this, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.get_photo_pop, null);
        // Minimum width set to the screen width so the sheet spans the whole bottom edge.
        layout.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(this));
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationTop);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();

        Button toAlbums = (Button) layout.findViewById(R.id.toAlbums);
        toAlbums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                try {
                    // Requests an openable JPEG from any content picker; the result arrives in
                    // onActivityResult with code 0, and the catch shows a toast when no app can
                    // handle the intent.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(),
                            "Please install a Image Gallery.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button toCamera = (Button) layout.findViewById(R.id.toCamera);
        toCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                requestCameraPermission();
            }
        });
    }

    /**
     * 用当前时间给取得的图片命名
     */
    @SuppressLint("SimpleDateFormat") private String getFileName() {
        // Pictures go under myPic on external storage; mkdir creates only that last folder level.
        String saveDir = Environment.getExternalStorageDirectory() + "/myPic";
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdir(); // 创建文件夹
        }

        Date date = new Date();
        // Second-resolution timestamp, so two captures within the same second share one path.
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date);

        return saveDir + "/" + dateFormat + ".PNG";

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 11 opens the photo source dialog; code 13 launches the camera with a file for the
        // full-size picture.
        if (requestCode == 11) {
            ShowPickDialog();
        } else if (requestCode == 13) {
            try {
                filePath = getFileName();
                File f = new File(filePath);
                // 存储在本地文件系统中
                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Before API 24 a plain file URI can be handed to the camera app; from API 24 on,
                // exposing a file URI throws, so a FileProvider content URI is used and the flag
                // grants the camera read access. The authority must match a FileProvider declared
                // for the app.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(in, 1);
                } else {
                    in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.garrobex.ece.us.fileprovider", f);
                    in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(in, 1);
                }

            } catch (Exception e) {
                // Any failure, for example an unavailable camera app, is reported as a toast with
                // the exception message.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = this.getContentResolver();
        // Request code 0 is a gallery pick and 1 a camera capture; an exception in either branch
        // is printed and the preview stays as it was.
        if (requestCode == 0) {
            try {
                // 获得图片的uri
                Uri originalUri = data.getData();

                // 将图片内容解析成字节数组
                mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));

                // 将字节数组转换为ImageView可调用的Bitmap对象
                myBitmap = getPicFromBytes(mContent, null);

                // The bitmap returned by ManagePicture.comp is what setPicToView previews and
                // encodes.
                setPicToView(ManagePicture.comp(myBitmap));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            try {

                super.onActivityResult(requestCode, resultCode, data);
                // 取得源文件
                File temp = new File(filePath);
                // 1.Got the bitmap and degree
                int degree = ManagePicture.readPictureDegree(filePath);

                // Reads the picture the camera wrote to filePath; ManagePicture.comp processes it
                // before any rotation is applied.
                Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(temp));// 拿到bitmap
                photo = ManagePicture.comp(photo);
                Bitmap bit;
                // A degree of 0 keeps the bitmap; otherwise, for example 90, a matrix rotation
                // builds a new bitmap with width and height swapped.
                if (degree == 0) {
                    bit = photo;
                } else {
                    Matrix mtx = new Matrix();
                    mtx.postRotate(degree);
                    // Rotating Bitmap
                    bit = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), mtx, false);
                    // createBitmap may return the source itself, so the source is recycled only
                    // when a different bitmap came back.
                    if (bit != photo) {
                        if (!photo.isRecycled()) {
                            photo.recycle();
                        }
                    }
                }
                setPicToView(bit);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 
     * 从字节数组获取bitmap对象
     * 
     * @param bytes
     *            字节数组
     * @param opts
     *            操作对象
     * @return bitmap对象
     * 
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Null bytes give null; null options mean default decoding of the whole array.
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    /**
     * 
     * 将输入流转换成字节数组
     * 
     * @param inputStream
     *            输入流
     * @return 字节数组
     * @throws Exception
     *             抛出异常
     * 
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
        // an empty stream yields an empty array.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        inputStream.close();
        return data;

    }

    private void setPicToView(Bitmap myBitmap2) {

        // A null bitmap is ignored and the previous photo state stays as it was.
        if (myBitmap2 != null) {

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes at JPEG quality 60 and writes the bytes to tempImage.jpg at the external
                // storage root, so each new photo overwrites the same attachment file.
                myBitmap2.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] buffer = baos.toByteArray();
                uploadfile = Utilities.getFileFromBytes(buffer, Environment.getExternalStorageDirectory() + "/tempImage.jpg");
                showPhoto.setImageBitmap(myBitmap2);
                showImageView.setVisibility(View.VISIBLE);
                showPhoto.setVisibility(View.VISIBLE);
                deletePhoto.setVisibility(View.VISIBLE);
                addPhoto.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed encode or write no attachment is kept.
                uploadfile = null;
            }

        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateUI(Integer taskId, Map<String, ?> result1) {
        super.updateUI(taskId, result1);
        String result = result1.get("result").toString();
        try {
            // Only task 506 is handled here; progress stops before the reply is examined.
            if (taskId.intValue() == 506) {
                stopProgress();
                // An OK transport status still needs the JSON status "success"; otherwise
                // errorMessage, or a default text when it is empty, is shown as an error.
                if (TaskResult.OK.equals(result1.get("status"))) {
                    JSONObject jo = new JSONObject(result);
                    // The success text comes from data.sendOK; the three text fields are then
                    // cleared and the photo state reset the same way the delete button does.
                    if (jo.getString("status").equalsIgnoreCase("success")) {
                        JSONObject data = jo.getJSONObject("data");
                        String str = data.getString("sendOK");
                        Utilities.showSuccess(FeedbackActivity.this, str);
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
                        String msg = jo.getString("errorMessage");
                        if (StringUtil.isEmpty(msg)) {
                            msg = "The server error.";
                        }
                        Utilities.showErr(FeedbackActivity.this, msg);

                    }
                } else if (TaskResult.CANCELLED.equals(result1.get("status"))) {
                    Toast.makeText(FeedbackActivity.this, result, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(FeedbackActivity.this, result);
                }
            }
        } catch (Exception e) {
            // JSON errors, such as a missing key, are printed and the screen is left unchanged.
            e.printStackTrace();
        }
    }
}
