/*
 * Last registration step: it collects an avatar, a nickname and a sex, registers the account, then
 * signs in to the chat service and opens the main tabs. The avatar goes from a picker popup to the
 * camera (request 102) or the album (101), then to a crop screen (106). The cropped result is
 * JPEG-compressed, uploaded with the Qiniu UploadManager and turned into a head URL by
 * AvatarFetchTask. Submit needs a non-empty headUrl, a non-blank nickname and a sex of 1 or 2, and
 * then runs RegisterTask; on success loginToChat saves the user and starts UserInfoSyncTask.
 * Fields such as uploadedKey, headUrl, userInfo and progressDialog carry results from one task or
 * callback to the next, so each step relies on the one before it having set them.
 */
package com.calretor.htuodanyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.application.MyApplication;
import com.calretor.htuodanyy.application.PathConfig;
import com.calretor.htuodanyy.bean.UpdateStateInfo;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.BitmapUtils;
import com.calretor.htuodanyy.util.ContentUtils;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.PermissionConstants;
import com.calretor.htuodanyy.util.QiniuUtils;
import com.calretor.htuodanyy.view.popup.AvatarPopupWindow;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity4 extends Activity {
    /**
     * Name of the capture file inside PathConfig.IMAGE_DIR. The capture uses new File(dir, name),
     * but the 102 handler joins the two by string concatenation, so both point at the same file
     * only when IMAGE_DIR ends with a separator.
     */
    private String cameraFileName = "Camera_head.jpg";
    /**
     * Selected sex: 0 means none chosen, 1 male, 2 female. The two row listeners keep it in step
     * with the check icons, and submit refuses 0.
     */
    private int sex = 0;

    private ImageView backIcon;
    private TextView titleText;
    private Button submitButton;
    private RelativeLayout headLayout;
    private EditText nicknameEdit;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView headImage;
    private ImageView maleCheck;
    private ImageView femaleCheck;
    private AvatarPopupWindow avatarPopup;

    /**
     * Cropped avatar, kept from the 106 result until AvatarFetchTask shows it on success; it is
     * set back to null after every fetch.
     */
    private Bitmap bitmap = null;
    private ProgressDialog progressDialog = null;
    private Context context;
    private String phoneNum;
    private String password;
    private String code = "";

    /**
     * Each request field keeps the last response object, so onPostExecute can read resultDes and
     * resultCode on the UI thread after doInBackground has filled it.
     */
    private CxrRequestInfo<String> headRequest;
    private CxrRequestInfo<UserInfo> registerRequest;
    private SharedPreferences prefs;
    private CxrRequestInfo<UpdateStateInfo> updateStateRequest;
    private UploadManager uploadManager;

    /**
     * Stays empty until an avatar fetch fills it; submit checks it first, so no registration
     * starts without an avatar.
     */
    private String headUrl = "";
    private String nickname;
    private UserInfo userInfo;
    private UpdateStateInfo updateState;
    private int picSize;
    /**
     * Qiniu key from the most recent successful upload; AvatarFetchTask reads it to ask the server
     * for the head URL.
     */
    private String uploadedKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register4);
        context = RegisterActivity4.this;
        // Credentials handed over by the previous registration step; getStringExtra returns null
        // for any extra that is missing, which replaces the "" default of code.
        phoneNum = getIntent().getStringExtra("PhoneNum");
        password = getIntent().getStringExtra("UserPwd");
        code = getIntent().getStringExtra("Code");
        // Location preferences that UserInfoSyncTask reads after login (province, city, address,
        // coordinate).
        prefs = context.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
        // One UploadManager serves every avatar upload made from this screen.
        uploadManager = new UploadManager();
        // initViews must run first, because setListeners attaches to the views it looks up.
        initViews();
        setListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.toolbar_iv_left);
        titleText = (TextView) findViewById(R.id.toolbar_title);

        titleText.setText(R.string.user_info);
        backIcon.setVisibility(View.VISIBLE);

        submitButton = (Button) findViewById(R.id.btn_submit);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        maleLayout = (RelativeLayout) findViewById(R.id.rl_male_checked);
        femaleLayout = (RelativeLayout) findViewById(R.id.rl_female_checked);
        headImage = (ImageView) findViewById(R.id.iv_head);
        maleCheck = (ImageView) findViewById(R.id.iv_male_checked);
        femaleCheck = (ImageView) findViewById(R.id.iv_female_checked);
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon sends a synthetic back key-down with repeat count 0, so it
                // goes through onKeyDown and shows the same cancel dialog as the hardware key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                RegisterActivity4.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the male row when it is already chosen clears the choice to 0; otherwise
                // it selects male and unchecks female. Example: with sex 2, a tap here gives sex
                // 1, male checked, female unchecked.
                if (sex == 1) {
                    maleCheck.setImageResource(R.drawable.ico_unchecked);
                    sex = 0;
                } else {
                    sex = 1;
                    femaleCheck.setImageResource(R.drawable.ico_unchecked);
                    maleCheck.setImageResource(R.drawable.ico_checked);
                }
            }
        });

        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the male toggle: with sex 2 a tap clears to 0; from 0 or 1 it sets 2
                // and unchecks the male icon.
                if (sex == 2) {
                    femaleCheck.setImageResource(R.drawable.ico_unchecked);
                    sex = 0;
                } else {
                    sex = 2;
                    maleCheck.setImageResource(R.drawable.ico_unchecked);
                    femaleCheck.setImageResource(R.drawable.ico_checked);
                }
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap, and pickerClickListener dismisses it once an
                // option is picked.
                avatarPopup = new AvatarPopupWindow(context, pickerClickListener);
                avatarPopup.showAtLocation(findViewById(R.id.ll_register4),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (avatar, nickname, sex) and only the first failure shows a
                // toast. Example: a nickname of three spaces trims to empty and shows set_nickname
                // even when sex is 0.
                if (TextUtils.isEmpty(headUrl)) {
                    DialogUtils.showToast(context, R.string.set_head);
                } else {
                    nickname = nicknameEdit.getText().toString();

                    if (TextUtils.isEmpty(nickname.trim())) {
                        DialogUtils.showToast(context, R.string.set_nickname);
                    } else if (sex == 0) {
                        DialogUtils.showToast(context, R.string.set_sex);
                    } else {
                        new RegisterTask().execute();
                    }
                }
            }
        });
    }

    /**
     * Handles the popup's camera and album rows. Each asks for its permissions through Acp and
     * launches its activity only in onGranted; onDenied takes no action here.
     */
    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (avatarPopup != null) {
                avatarPopup.dismiss();
            }
            switch (v.getId()) {
                case R.id.ll_camera:
                    Acp.getInstance(context)
                            .request(new AcpOptions.Builder()
                                    .setPermissions(PermissionConstants.CAMERA_PERMISSIONS)
                                    .setDeniedMessage(context.getString(R.string.denied_msg_camera))
                                    .setRationalMessage(context.getString(R.string.ration_msg_camera))
                                    .build(), new AcpListener() {
                                @Override
                                public void onGranted() {
                                    // Capture is tried only with mounted external storage, because
                                    // the photo is written into PathConfig.IMAGE_DIR.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        try {
                                            File dir = new File(PathConfig.IMAGE_DIR);
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File file = new File(dir, cameraFileName);
                                            // EXTRA_OUTPUT makes the camera write the full image
                                            // to the file, so the 102 result is read from that
                                            // path and not from the returned intent.
                                            intent.putExtra("orientation", 0);
                                            // The camera writes the full image into this file.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                            startActivityForResult(intent, 102);
                                        } catch (ActivityNotFoundException e) {
                                            // The toast covers the case where no installed app
                                            // handles ACTION_IMAGE_CAPTURE.
                                            DialogUtils.showToast(context, R.string.file_not_found);
                                        }
                                    } else {
                                        DialogUtils.showToast(context, R.string.SD_not_found);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                }
                            });
                    break;
                case R.id.ll_photo:
                    Acp.getInstance(context)
                            .request(new AcpOptions.Builder()
                                    .setPermissions(PermissionConstants.STORAGE_PERMISSIONS)
                                    .setDeniedMessage(context.getString(R.string.denied_msg_storage))
                                    .setRationalMessage(context.getString(R.string.ration_msg_storage))
                                    .build(), new AcpListener() {
                                @Override
                                public void onGranted() {
                                    // Opens the album grid in single-pick mode via IsSelectPic;
                                    // its 101 result carries the chosen path under "Images".
                                    Intent intent = new Intent(context, AlbumImageGridActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IsSelectPic", true);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 101);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                }
                            });
                    break;
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is dismissed again here, so it is closed whichever result arrives.
        if (avatarPopup != null) {
            avatarPopup.dismiss();
        }

        // Cancelled or failed results from any step are ignored.
        if (resultCode == RESULT_OK) {
            String path;
            Intent intent;
            switch (requestCode) {
                // Album result: the picked path goes to the crop screen, and that result comes
                // back as 106. Without extras nothing happens and no avatar is set.
                case 101:
                    if (data != null && data.getExtras() != null) {
                        String imagePath = data.getExtras().getString("Images");
                        Intent cropIntent = new Intent();
                        cropIntent.setClass(context, ImageFilterCropActivity.class);
                        cropIntent.putExtra("path", imagePath);
                        startActivityForResult(cropIntent, 106);
                    }
                    break;
                case 102:
                    // Camera result: rebuilds the capture path and sends it to crop with PicType
                    // 0.
                    path = PathConfig.IMAGE_DIR + this.cameraFileName;
                    intent = new Intent();
                    intent.setClass(context, ImageFilterCropActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("PicType", 0);
                    startActivityForResult(intent, 106);
                    // Asks the media scanner to index the new photo so it shows up in the gallery.
                    // It runs alongside the crop launch and does not hold it up.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    break;
                case 106:
                    // Crop result: the path of the cropped image. From here the progress dialog
                    // stays open until the upload fails or AvatarFetchTask finishes.
                    path = data.getStringExtra("path");

                    progressDialog = DialogUtils.showProgressDialog(context, context.getResources().getString(R.string.editting), false);

                    bitmap = BitmapUtils.loadBitmap(path);

                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG quality comes from DialogUtils.getImageQuality, read with the
                    // application context.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,
                            DialogUtils.getImageQuality(MyApplication.getInstance().getApplicationContext()),
                            stream);
                    // The object key is QiniuUtils.createKey(0) plus ".jpg", and the upload is
                    // signed with QiniuUtils.getUploadToken; the handler receives that key back in
                    // complete.
                    uploadManager.put(stream.toByteArray(), QiniuUtils.createKey(0) + ".jpg", QiniuUtils.getUploadToken(context), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.i("qiniu", key + ", " + info + ", " + response);
                            // On success the key is stored and the URL lookup starts. On failure
                            // info.error is shown and the dialog closed, leaving headUrl as it
                            // was, so an earlier avatar URL stays valid.
                            if (info.isOK()) {
                                uploadedKey = key;
                                new AvatarFetchTask().execute();
                            } else {
                                DialogUtils.showMessage(context, info.error);
                                try {
                                    DialogUtils.dismissDialog(progressDialog, RegisterActivity4.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, null);
                    break;
            }
        }
    }

    /**
     * Resolves the uploaded key to a head URL in the background and updates the avatar view on the
     * UI thread.
     */
    private class AvatarFetchTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            headRequest = ApiClient.getHeadUrl(0, uploadedKey);
            // headUrl takes whatever getInfo returns whatever the resultCode; submit later checks
            // only that it is non-empty.
            headUrl = headRequest.getInfo();
            return headRequest.resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            onHeadFetched(resultCode);
        }

        protected void onHeadFetched(Integer resultCode) {
            try {
                DialogUtils.dismissDialog(progressDialog, RegisterActivity4.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty resultDes is shown on success and on failure alike.
            if (!"".equals(headRequest.resultDes)) {
                DialogUtils.showMessage(context, headRequest.resultDes);
            }
            // A positive code means success and shows the cropped bitmap. -999 gives the
            // connection-error toast; any other non-positive code shows only resultDes above.
            if (resultCode > 0) {
                headImage.setImageBitmap(bitmap);
            } else if (resultCode == -999) {
                DialogUtils.showToast(context, R.string.connct_error);
            }
            bitmap = null;
        }
    }

    /**
     * Runs after chat login in both outcomes: it sends location and push client id to the server
     * and caches the returned picture settings.
     */
    private class UserInfoSyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            String province = prefs.getString("Province", "");
            String city = prefs.getString("City", "");
            String address = prefs.getString("Adr", "");
            String coordinate = prefs.getString("coordinate", "");
            // The push client id comes from the "userinfo" preferences first; if that is empty,
            // PushManager is asked directly.
            String clientId = context.getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE).getString("clientid", "");
            if (TextUtils.isEmpty(clientId))
                clientId = PushManager.getInstance()
                        .getClientid(context);
            // Sends state 1 for the registered user, with the location strings read above; each
            // defaults to "" when never stored.
            updateStateRequest = ApiClient.updateState(context, userInfo.getUserID(), 1,
                    province, city, address, coordinate, clientId);
            updateState = updateStateRequest.getInfo();
            return updateStateRequest.resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            saveInfo(resultCode);
        }

        protected void saveInfo(Integer resultCode) {
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(resultCode);
            if (resultCode > 0) {
                picSize = updateState.getPicSize();

                // The picture settings are written only when picSize is positive; with 0 or less,
                // the "userinfo" values are left as they were.
                if (picSize > 0) {
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "userinfo", Context.MODE_PRIVATE).edit();
                    editor.putInt("PicSize", picSize);
                    editor.putInt("Beauty",
                            updateState.getBeauty());
                    editor.putInt("BeautyLevel",
                            updateState.getBeautyLevel());
                    editor.putInt("MID", updateState.getMID());

                    // commit writes at once and blocks until the write finishes, so later readers
                    // see all four values together.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Sends the final registration. onPreExecute opens the progress dialog before doInBackground
     * runs, and onRegistered then branches on the result code.
     */
    private class RegisterTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // The nickname passes through ContentUtils.encode before sending, while sex and
            // headUrl go as chosen on this screen.
            registerRequest = ApiClient.register(phoneNum, password, code, ContentUtils.encode(context, nickname), sex, headUrl);
            userInfo = registerRequest.getInfo();
            return registerRequest.resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            onRegistered(resultCode);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays open on success until loginToChat navigates away, and is dismissed
            // here only on failure.
            progressDialog = DialogUtils.showProgressDialog(context, context
                    .getResources().getString(R.string.being_registered), false);
        }

        protected void onRegistered(Integer resultCode) {
            // On success the dialog stays open and the chat login starts with attempt 0. On
            // failure the dialog is closed here and either the connection toast (-999) or
            // resultDes is shown.
            if (resultCode > 0) {
                if (!"".equals(registerRequest.resultDes)) {
                    DialogUtils.showMessage(context, registerRequest.resultDes);
                }
                loginToChat(0);
            } else {
                try {
                    DialogUtils.dismissDialog(progressDialog, RegisterActivity4.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultCode == -999) {
                    DialogUtils.showToast(context, R.string.connct_error);
                } else {
                    if (!"".equals(registerRequest.resultDes)) {
                        DialogUtils.showMessage(context, registerRequest.resultDes);
                    }
                }
            }
        }
    }

    // Logs in to the chat service; retries once, then continues to the main screen either way
    private void loginToChat(final int attempt) {
        // The chat account id is the numeric user id turned into a string, with userSecret as its
        // password.
        EMChatManager.getInstance().login(userInfo.getUserID() + "",
                userInfo.getUserSecret(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The saved flag is true here and false after a second failure, so later
                        // screens can tell whether chat login worked.
                        DialogUtils.saveUserInfo(context, userInfo, true);
                        new UserInfoSyncTask().execute();
                        Intent intent = new Intent(RegisterActivity4.this,
                                MainTabActivity.class);
                        startActivity(intent);
                        // finish runs before the dialog is dismissed; the dismiss helper gets this
                        // activity, and any exception it throws is caught and logged.
                        finish();
                        try {
                            DialogUtils.dismissDialog(progressDialog, RegisterActivity4.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Also closes the entry screen if it is still alive, so Back from the main
                        // tabs does not return to registration.
                        if (LoginOrRegisterActivity.instance != null) {
                            LoginOrRegisterActivity.instance.finish();
                        }
                        try {
                            // The nick update runs last, and a failure in it is only logged, so it
                            // cannot stop the move to the main screen.
                            EMChatManager.getInstance().updateCurrentUserNick(userInfo.getNick());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // With attempt 0 the login is tried once more; with 1 the flow goes on
                        // unsynced. At most two logins happen for each successful registration.
                        if (attempt == 0) {
                            loginToChat(1);
                        } else {
                            DialogUtils.saveUserInfo(context, userInfo, false);
                            new UserInfoSyncTask().execute();
                            Intent intent = new Intent(RegisterActivity4.this,
                                    MainTabActivity.class);
                            startActivity(intent);
                            finish();
                            try {
                                DialogUtils.dismissDialog(progressDialog, RegisterActivity4.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (LoginOrRegisterActivity.instance != null) {
                                LoginOrRegisterActivity.instance.finish();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press opens the dialog; repeats from a held key go to
        // the default handling. Returning true stops the default back behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether to leave registration. Confirm reopens RegisterActivity3 with only PhoneNum and
     * closes this screen; cancel just closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = DialogUtils.createDialogBuilder(context);
        builder.setMessage(R.string.dialog_register_cancel)
                .setTitle(R.string.tip)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, RegisterActivity3.class);
                                intent.putExtra("PhoneNum", phoneNum);
                                startActivity(intent);
                                RegisterActivity4.this.finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }
}
