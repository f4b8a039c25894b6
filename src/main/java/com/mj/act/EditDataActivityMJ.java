/*
 * Profile-editing screen. It pulls the user's profile from the server into the inherited
 * userDataBean and its local table, fills each row from it, and lets each row open a picker, a
 * popup or another activity. Most field edits follow one path: the handler stores the chosen index
 * or text, sets requestType, then calls saveField, which builds the request for that type and
 * posts it. Photos, the avatar and the video first go through compression and UploadManager, and
 * are then saved by their returned URLs. picList keeps one empty LocalMedia at its end, which the
 * photo grid draws as the add button.
 */
package com.mj.act;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.torteren.secondmoveliveproject.activity.EditlAbelActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.AmentNameActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditQianMingActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.VoiceRecordActivity;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.base.AppManager;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.CityJsonBean;
import com.torteren.secondmoveliveproject.bean.EditDataWorkBean;
import com.torteren.secondmoveliveproject.bean.EditNianShouRuBean;
import com.torteren.secondmoveliveproject.bean.EditShenGaoBean;
import com.torteren.secondmoveliveproject.bean.EditTizhongBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.dialog.DatePickerDialog2;
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog;
import com.torteren.secondmoveliveproject.lookimage.ImageLookBuilder;
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import callback.SimpleInitCallback;
import dialogs.OptionPickerDialog;
import im.ImAvatarManager;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import viewmodel.EditDataViewModel;

import utils.DateUtils;
import ub.ImageLoader;
import ub.ImageLoader2;
import ub.RxSchedulers;
import util.ToastUtil2;

import databinding.ActivityEditDataBinding;

/**
 * Uses userDataBean, userDataBeanDao, showLoading, hideLoading, setTitleBar and the permission
 * checks without declaring them, so they come from BaseActivity. initData binds the views and
 * seeds the lists; initView then uses those views, so initData has to run first.
 */
public class EditDataActivityMJ extends BaseActivity {

    /**
     * Bound in initData to the first child of the content view; every view field below is a
     * shortcut to one of its views.
     */
    public ActivityEditDataBinding binding;
    public ImageView ivAvatar;
    public RecyclerView rvPictures;
    public ImageView ivPhotoTip;
    public TextView tvPhotoTitle;

    public TextView tvBirthday;
    public TextView tvAddress;
    public TextView tvSex;
    public TextView tvName;
    public TextView tvJob;
    public TextView tvSign;
    public TextView tvHeight;
    public TextView tvWeight;

    public TextView tvIncome;
    public TextView tvVoiceAction;
    public RelativeLayout rlVoiceSign;
    public ImageView ivVoicePlay;
    public TextView tvVoiceSeconds;
    public TextView tvVideoStatus;
    public RelativeLayout rlVideo;
    public ImageFilterView ivVideoCover;
    public ImageView ivVideoRemove;

    public TextView tvFemaleInfo1;
    public TextView tvFemaleInfo2;
    public TextView tvFemaleInfo3;
    public TextView tvType;
    public TextView tvVoiceReview;
    public TextView tvVoiceHint;

    public RecyclerView rvLabels;
    public RecyclerView rvArea;
    public BaseItemAdapter picAdapter;
    public BaseItemAdapter labelAdapter;
    public Dialog dialog;

    public boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final int maxCount = 18;
    /**
     * Tells saveField which field to send: 2 sex, 3 birthday, 4 address, 5 photos, 6 heightList
     * entry, 7 weightList entry, 8 job, 9 incomeList entry. Each handler sets it right before
     * calling saveField, and saveField reads it again when the response arrives.
     */
    public int requestType;
    /**
     * Path of the chosen avatar. It is kept in a field so that a failed compression can still
     * upload the original file.
     */
    public String mediaPath;
    //图片集合
    public List<LocalMedia> picList = new ArrayList<>();
    /**
     * Real paths of the photos picked in the grid. uploadPictures reads its size as the upload
     * total, so it must be filled before that call.
     */
    public List<String> selectedPaths = new ArrayList<>();
    //年收入
    public List<EditNianShouRuBean.DataBean> incomeList = new ArrayList<>();
    //体重
    public List<EditTizhongBean.DataBean> weightList = new ArrayList<>();
    //身高
    public List<EditShenGaoBean.DataBean> heightList = new ArrayList<>();
    //标签
    public List<String> labels = new ArrayList<>();
    /**
     * Last profile parsed by loadUserInfo. fillFields and updateAvatar declare their own local
     * copy from UserInfoHelper with the same name, so they do not read this field.
     */
    public MinePersonalBean personalInfo;

    /**
     * Voice-signature URL from the server, set by loadUserInfo. voicePath is what playVoice
     * actually plays; the first tap copies voiceUrl into it.
     */
    public String voiceUrl;
    public String voicePath = "";
    /**
     * Endpoint chosen by saveField's switch. It is a field, so a requestType with no case posts to
     * whatever URL was chosen last.
     */
    public String requestUrl;
    //省市区
    public int provinceIndex = -1;
    /**
     * Selections in the address popup; -1 means nothing chosen yet, and the popup then lists the
     * first province's cities and the first city's areas. A province tap resets cityIndex and
     * areaIndex to 0.
     */
    public int cityIndex = -1;
    public int areaIndex = -1;
    public BaseItemAdapter provinceAdapter;
    public BaseItemAdapter cityAdapter;
    public BaseItemAdapter areaAdapter;
    public List<CityJsonBean.DataBean.ListBean> provinceList = new ArrayList<>();
    public List<CityJsonBean.DataBean.ListBean.CitiesListBean> cityList = new ArrayList<>();
    public List<CityJsonBean.DataBean.ListBean.CitiesListBean.AreaListBean> areaList = new ArrayList<>();
    //身高，体重，年收入，职业
    public int shengaoIndex;
    public int tizhongIndex;
    public int nianshouruIndex;
    /**
     * Selections in the job popup, -1 until a row is tapped; jobSubList holds the second column
     * for jobIndex.
     */
    public int jobIndex = -1;
    public int subJobIndex = -1;
    public List<EditDataWorkBean.DataBean> jobList = new ArrayList<>();
    public List<EditDataWorkBean.DataBean.ZhiyeListBean> jobSubList = new ArrayList<>();
    public BaseItemAdapter jobAdapter;
    public BaseItemAdapter jobSubAdapter;

    //语音播放
    public MediaPlayer mediaPlayer;
    /**
     * isPlaying tells onClick whether a tap should stop or play. canPrepare is true when playVoice
     * may build a new player; it is false from prepareAsync until stopVoice or an error resets it.
     */
    public boolean isPlaying;
    public boolean canPrepare = true;

    //视频
    public EditDataViewModel viewModel;
    /**
     * State of one multi-photo upload round: uploadTotal is the number picked, compressedPaths
     * collects compression results until it reaches that number, and uploadedCount and
     * uploadFailed track the upload callbacks until every one has answered.
     */
    public int uploadTotal;
    public boolean uploadFailed;
    public int uploadedCount;
    public ArrayList<String> compressedPaths = new ArrayList<>();
    public ArrayList<String> uploadedUrls = new ArrayList<>();

    /**
     * Static so that observeViewModel can pass it as a method reference for the view model's error
     * stream.
     */
    public static void showToast(WrapperBean errorBean) {
        ToastUtil2.show(errorBean.msg);
    }

    @Override
    public int getLayoutId() {
        return com.xttxqq.slpp.R.layout.activity_edit_data_mj;
    }

    /**
     * Handles the three child screens opened for a result: 10001 from openNameActivity, 10002 from
     * openSignActivity and 10003 from openLabelActivity. Each returns its value in the "Result"
     * extra, which is only shown here; sending it to the server is left to the child screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that closes without result data changes nothing.
        if (data == null) return;

        String result = data.getStringExtra("Result");
        // Any pending photo selection is dropped whenever a child screen returns.
        selectedPaths.clear();
        switch (requestCode) {
            case 10001:
                // Joining with "" turns a missing extra into the text "null" instead of a null
                // argument.
                tvName.setText(result + "");
                break;
            case 10002:
                tvSign.setText(result + "");
                break;
            case 10003:
                labels.clear();
                // The label screen returns one comma-joined string; for "a,b,c" labels becomes [a,
                // b, c], and the grid is redrawn from the same list instance the label adapter
                // holds.
                String[] result_array = result.split(",");
                for (int i = 0; i < result_array.length; i++) {
                    labels.add(result_array[i]);
                }
                labelAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Shared click handler for the voice row and the record button, bound in initView. The voice
     * row toggles playback: the first tap with no voicePath loads voiceUrl and plays it, later
     * taps stop when isPlaying is set and play otherwise.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.xttxqq.slpp.R.id.rlVoiceSign) { // 点击播放录音签名
            if (TextUtils.isEmpty(voicePath)) {
                Log.e("语音播放", "mp3UrL===>1");
                voicePath = voiceUrl;
                playVoice();
            } else {
                Log.e("语音播放", "mp3UrL===>2");
                if (!isPlaying) {
                    playVoice();
                    Log.e("语音播放", "mp3UrL===>4");
                } else {
                    stopVoice();
                    Log.e("语音播放", "mp3UrL===>3");
                }
            }

        } else if (id == com.xttxqq.slpp.R.id.tvRecordVoice) {
            // Opened without a result code, so a new recording is not reflected here until the
            // profile is reloaded.
            Intent intent = new Intent(this, VoiceRecordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * These row handlers only forward to the action methods, so that initView can bind them as
     * method references.
     */
    private void onAvatarClick(View v) {
        pickAvatar();
    }

    private void onNickClick(View v) {
        openNameActivity();
    }

    private void onTypeClick(View v) {
        showTypeDialog();
    }

    private void onSignClick(View v) {
        openSignActivity();
    }

    private void onBirthdayClick(View v) {
        showBirthdayPicker();
    }

    private void onAddressClick(View v) {
        showCityPicker();
    }

    private void onPlaceholderClick(View v) {
        onPlaceholderAction();
    }

    private void onHeightClick(View v) {
        showHeightPicker();
    }

    private void onWeightClick(View v) {
        showWeightPicker();
    }

    private void onJobClick(View v) {
        showJobPicker();
    }

    private void onLabelClick(View v) {
        openLabelActivity();
    }

    private void onIncomeClick(View v) {
        showIncomePicker();
    }

    private void onDeleteVideoClick(View v) {
        clearVideo();
    }

    private void onVideoClick(View v) {
        pickVideoCover();
    }

    /**
     * Lets the user pick one video, uploads it, and saves the returned URL through the view model.
     * It returns at once when the video permission check fails.
     */
    public void pickVideoCover() {
        if (!checkVideoPermission()) return;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(RxSchedulers.create())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        // The loading dialog appears 100 ms after the picker returns; the view
                        // model observer, or an init or upload failure, hides it.
                        ivVideoCover.postDelayed(() -> {
                            showUploadingToast();
                        }, 100);
                        // UploadManager must finish init before an upload can start, so the upload
                        // is chained from initSucess.
                        UploadManager.getInstance().init(new SimpleInitCallback() {
                            @Override
                            public void initFail() {
                                super.initFail();
                                hideLoading();
                            }

                            @Override
                            public void initSucess() {
                                super.initSucess();
                                // Single-selection mode means the first item is the only one; its
                                // real path, not a content URI, is uploaded.
                                uploadVideoFile(list.get(0).getRealPath());
                            }
                        });
                    }

                    private void showUploadingToast() {
                        showLoading("上传中。。。");
                    }
                });
    }

    /**
     * An empty URL asks the view model to remove the video; observeViewModel shows the "删除失败"
     * message when such a request fails, because the data it gets back is empty.
     */
    public void clearVideo() {
        viewModel.updateVideo("");
    }

    public void showCityPicker() {
        showCityPopup();
    }

    public void openLabelActivity() {
        startActivityForResult(new Intent(this, EditlAbelActivity.class), 10003);
    }

    /**
     * The picker always starts at the fixed date 1994-01-01, not at the stored birthday.
     */
    public void showBirthdayPicker() {
        String initialDate = "1994-01-01";
        List<Integer> initialDateParts = DateUtils.parseDate(initialDate);
        showDatePicker(initialDateParts);
    }

    /**
     * Needs both camera and storage permission; if either check fails nothing else happens here.
     * The chosen image is compressed, uploaded by uploadFileToOss and then saved by updateAvatar.
     */
    public void pickAvatar() {
        if (checkCameraPermission() && checkStoragePermission()) {
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(RxSchedulers.create())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onResult(ArrayList<LocalMedia> list) {
                            if (list.isEmpty()) return;
                            LocalMedia media = list.get(0);
                            String path = "";
                            // Prefers the picker's compressed path and falls back to the real
                            // path; if both are empty the pick is ignored and no loading dialog is
                            // shown.
                            if (!TextUtils.isEmpty(media.getCompressPath())) {
                                path = media.getCompressPath();
                            } else {
                                if (!TextUtils.isEmpty(media.getRealPath())) {
                                    path = media.getRealPath();
                                } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                    path = media.getRealPath();
                                }
                            }
                            if (!TextUtils.isEmpty(path)) {
                                mediaPath = path;
                                showLoading();
                                // Luban leaves files under 100 KB uncompressed. Both the success
                                // and the error callback go on to uploadFileToOss, the error one
                                // with the original file, so a compression failure does not stop
                                // the avatar change.
                                Luban.with(EditDataActivityMJ.this).load(new File(mediaPath)).ignoreBy(100).setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        Log.e("zq", "开始压缩");
                                    }

                                    @Override
                                    public void onSuccess(int index, File file) {
                                        Log.e("zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                                        uploadFileToOss(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(int index, Throwable e) {
                                        hideLoading();
                                        Log.e("zq", "压缩失败,原图上传");
                                        uploadFileToOss(mediaPath);
                                    }
                                }).launch();
                            }
                        }
                    });
        }
    }

    /**
     * The picker shows the values of heightList in list order, so the index that indexOf returns
     * for the chosen text is also its index in heightList. With duplicate values the first match
     * wins. An empty heightList opens an empty picker.
     */
    public void showHeightPicker() {
        OptionPickerDialog pvOptions = new OptionPickerDialog(EditDataActivityMJ.this);
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < heightList.size(); i++) {
            items.add(heightList.get(i).getValue());
        }
        pvOptions.setData(items);
        pvOptions.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(String tx) {
                // For items ["a", "b", "c"] and a choice of "b", options1 is 1 and saveField later
                // sends heightList.get(1).getId().
                int options1 = items.indexOf(tx);
                tvHeight.setText(tx);
                shengaoIndex = options1;
                requestType = 6;
                saveField("");
            }
        });
        pvOptions.getDialog().show();
    }

    /**
     * Same pattern as the height picker over incomeList; the chosen index goes into
     * nianshouruIndex and requestType 9 sends that entry's id.
     */
    public void showIncomePicker() {
        OptionPickerDialog pvOptions = new OptionPickerDialog(EditDataActivityMJ.this);
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < incomeList.size(); i++) {
            items.add(incomeList.get(i).getValue());
        }
        pvOptions.setData(items);
        pvOptions.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(String tx) {
                int options1 = items.indexOf(tx);
                nianshouruIndex = options1;
                tvIncome.setText(tx);
                requestType = 9;
                saveField("");
            }
        });
        pvOptions.getDialog().show();
    }

    public void openNameActivity() {
        startActivityForResult(new Intent(this, AmentNameActivity.class), 10001);
    }

    public void onPlaceholderAction() {

    }

    /**
     * The sign editor gets the extra type "singer" and returns its text under request code 10002.
     */
    public void openSignActivity() {
        Intent intent = new Intent(EditDataActivityMJ.this, EditQianMingActivity.class);
        intent.putExtra("type", "singer");
        startActivityForResult(intent, 10002);
    }

    /**
     * Options come from BaseAppLication.definitionList. The choice is shown at once and saved
     * through viewModel.updateDefinition instead of saveField, so requestType stays untouched.
     */
    public void showTypeDialog() {
        com.torteren.secondmoveliveproject.dialog.PayMethodDialog dialog = new com.torteren.secondmoveliveproject.dialog.PayMethodDialog(EditDataActivityMJ.this);
        dialog.getBinding().tvTitle.setText("选择类型");
        dialog.setItems(BaseAppLication.definitionList);
        dialog.setOnPayMethodSelectedListener(new com.torteren.secondmoveliveproject.dialog.PayMethodDialog.OnPayMethodSelectedListener() {
            @Override
            public void onSelected(@NonNull String type) {
                tvType.setText(type);
                dialog.getDialog().dismiss();
                viewModel.updateDefinition(type);
            }
        });
        dialog.getDialog().show();
    }

    /**
     * Same pattern as the height picker over weightList, stored in tizhongIndex and sent as
     * requestType 7.
     */
    public void showWeightPicker() {
        OptionPickerDialog pvOptions = new OptionPickerDialog(EditDataActivityMJ.this);
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < weightList.size(); i++) {
            items.add(weightList.get(i).getValue());
        }
        pvOptions.setData(items);
        pvOptions.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(String tx) {
                int options1 = items.indexOf(tx);
                tvWeight.setText(tx);
                tizhongIndex = options1;
                requestType = 7;
                saveField("");
            }
        });
        pvOptions.getDialog().show();
    }

    public void showJobPicker() {
        showJobPopup();
    }

    /**
     * Uploads one avatar file under the "image/" prefix after initialising UploadManager. The
     * loading dialog is hidden on init or upload failure here, and on success by updateAvatar once
     * the server has answered.
     */
    public final void uploadFileToOss(String filePath) {
        UploadManager.getInstance().init(new SimpleInitCallback() {
            @Override
            public void initFail() {
                super.initFail();
                hideLoading();
            }

            @Override
            public void initSucess() {
                super.initSucess();
                UploadManager.getInstance().upload("image/", filePath, new UploadManager.UploadCallback() {
                    @Override
                    public void progress(int progressValue) {
                        System.out.println("-----> " + progressValue);
                    }

                    @Override
                    public void success(@NonNull String imageUrl) {
                        updateAvatar(imageUrl);
                    }

                    @Override
                    public void failure() {
                        ToastUtil2.show("上传失败");
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Uploads every compressed photo at once; UploadManager was already initialised before
     * uploadPictures ran. Each callback counts itself in uploadedCount, and only the callback that
     * brings the count to uploadTotal decides the outcome: a toast if any upload failed, otherwise
     * saveField with requestType still 5.
     */
    public final void uploadCompressed() {
        uploadedUrls.clear();
        for (String path : compressedPaths) {
            UploadManager.getInstance().upload("image/", path, new UploadManager.UploadCallback() {
                @Override
                public void progress(int progressValue) {
                    System.out.println("-----> " + progressValue);
                }

                @Override
                public void success(@NonNull String imageUrl) {
                    System.out.println("-----> " + imageUrl);
                    uploadedUrls.add(imageUrl);
                    uploadedCount++;
                    // With uploadTotal 3, two successes and one failure in any order: the third
                    // callback sees uploadedCount 3, and since uploadFailed is set, it shows the
                    // failure toast and nothing is saved.
                    if (uploadedCount == uploadTotal) {
                        if (uploadFailed) {
                            hideLoading();
                            ToastUtil2.show("上传失败");
                        } else {
                            saveField("");
                        }
                    }
                }

                @Override
                public void failure() {
                    System.out.println("-----> failure");
                    uploadedCount++;
                    // A failed upload still counts toward uploadTotal, so the round ends even when
                    // some files fail.
                    uploadFailed = true;
                    if (uploadedCount == uploadTotal) {
                        hideLoading();
                        ToastUtil2.show("上传失败");
                    }
                }
            });
        }
    }

    /**
     * 更新用户头像
     */
    public final void updateAvatar(final String avatar_path) {
        HttpParams params = new HttpParams();
        params.put("image", avatar_path);
        EasyHttp.post(BaseNetWorkAllApi.APP_UPPIC_NEW).params(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            ToastUtil2.show(jsonObject.getString("msg"));
                            if (code == 0) {
                                ImageLoader2.loadImage(EditDataActivityMJ.this, avatar_path, ivAvatar);//加载图片
                                userDataBean.setPic(avatar_path);
                                userDataBeanDao.update(userDataBean);
                                MinePersonalBean personalInfo = UserInfoHelper.getUserInfo(EditDataActivityMJ.this);
                                personalInfo.getData().setPic(avatar_path);
                                UserInfoHelper.savePersonalInfo(EditDataActivityMJ.this, personalInfo);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil2.show("上传失败");

                    }
                });

    }

    /**
     * Builds the request for the field named by requestType and posts it with the access token and
     * timestamp. Every value is read from state the caller has just set: a view's text, a chosen
     * index or the uploaded URLs. The same requestType decides, when the response comes, whether
     * the photo list is rebuilt.
     */
    public final void saveField(String field) {
        HttpParams params = new HttpParams();
        switch (requestType) {
            case 2: //性别
                requestUrl = BaseNetWorkAllApi.APP_upsex;
                // Only the exact text "男" sends sex 1; any other text, including an empty row,
                // sends 2.
                if (tvSex.getText().toString().equals("男")) {
                    params.put("sex", "1");
                } else {
                    params.put("sex", "2");
                }
                break;
            case 3: //生日
                requestUrl = BaseNetWorkAllApi.APP_upbirthday;
                params.put("birthday", tvBirthday.getText().toString());
                break;
            case 4: //地址
                requestUrl = BaseNetWorkAllApi.APP_saveaddress;
                // Ids are sent only when a city list exists and an area has been chosen. The
                // areaId is added only when the chosen city has areas; in every other case all
                // three parameters go out as empty strings.
                if (cityList.size() > 0) {
                    if (areaIndex >= 0) {
                        params.put("provinceid", provinceList.get(provinceIndex).getProvinceid() + "");
                        params.put("cityid", cityList.get(cityIndex).getCityid() + "");
                        if (areaList.size() > 0) {
                            params.put("areaId", areaList.get(areaIndex).getId() + "");
                        }

                    } else {
                        params.put("cityid", "");
                        params.put("provinceid", "");
                        params.put("areaId", "");
                    }
                } else {
                    params.put("cityid", "");
                    params.put("provinceid", "");
                    params.put("areaId", "");
                }
                break;
            case 5: //照片集
                // The photo list sent is the paths already in picList followed by the newly
                // uploaded URLs, in that order.
                StringBuilder imageBuilder = new StringBuilder();
                selectedPaths.clear();
                requestUrl = BaseNetWorkAllApi.APP_upxingxiang;
                // Entries whose path is empty are left out of the list.
                for (LocalMedia media : picList) {
                    if (TextUtils.isEmpty(media.getPath())) continue;
                    imageBuilder.append(media.getPath()).append(",");
                }

                for (String newImageUrl : uploadedUrls) {
                    imageBuilder.append(newImageUrl).append(",");
                }

                // For existing paths "p1", "p2", the empty add slot skipped and one new URL "u1",
                // the builder holds "p1,p2,u1," and the trailing comma is cut, so pic is
                // "p1,p2,u1".
                String imageLinks = imageBuilder.toString();
                // With no paths at all, no pic parameter is sent.
                if (!TextUtils.isEmpty(imageLinks)) {
                    params.put("pic", imageLinks.substring(0, imageLinks.length() - 1));
                }

                break;
            case 6: //身高
                requestUrl = BaseNetWorkAllApi.APP_upshengao;
                // A negative shengaoIndex, which comes from indexOf missing, sends the request
                // with no shengao parameter.
                if (heightList.size() > 0) {
                    if (shengaoIndex >= 0) {
                        params.put("shengao", heightList.get(shengaoIndex).getId() + "");

                    }
                }
                break;
            case 7: //体重
                requestUrl = BaseNetWorkAllApi.APP_uptizhong;
                if (weightList.size() > 0) {
                    if (tizhongIndex >= 0) {
                        params.put("tizhong", weightList.get(tizhongIndex).getId() + "");
                    }
                }
                break;
            case 8: //职业
                requestUrl = BaseNetWorkAllApi.APP_upzhiye;
                // The job request always carries zhiyecode; it is empty when no sub-job list was
                // loaded or nothing was chosen.
                if (jobSubList.size() > 0) {
                    if (subJobIndex >= 0) {
                        params.put("zhiyecode", jobSubList.get(subJobIndex).getCode() + "");

                    } else {
                        params.put("zhiyecode", "");
                    }
                } else {
                    params.put("zhiyecode", "");
                }
                break;
            case 9: //年收入
                requestUrl = BaseNetWorkAllApi.APP_upnianshouru;
                if (incomeList.size() > 0) {
                    if (nianshouruIndex >= 0) {
                        params.put("nianshouru", incomeList.get(nianshouruIndex).getId() + "");

                    }
                }
                break;

        }

        // The loading dialog stays up until the response or the error arrives; both callbacks hide
        // it.
        showLoading();
        EasyHttp.post(requestUrl).params(params).accessToken(true).timeStamp(true).

                execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            ToastUtil2.show(jsonObject.getString("msg"));
                            // The server's msg is shown for any code. On success only the photo
                            // request needs local work; the other fields already show the new
                            // value because the handlers set the text before calling.
                            if (code == 0) {
                                if (requestType == 5) {
                                    String imgall = jsonObject.getString("data");
                                    picList.clear();
                                    List<LocalMedia> tempList = new ArrayList<>();
                                    // The server returns the full photo list as one comma-joined
                                    // string; a string with no comma becomes a single entry.
                                    if (imgall.contains(",")) {
                                        String[] result_array = imgall.split(",");
                                        for (int i = 0; i < result_array.length; i++) {
                                            LocalMedia localMedia = new LocalMedia();
                                            localMedia.setPath(result_array[i]);
                                            tempList.add(localMedia);

                                        }
                                    } else {
                                        LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath(imgall);
                                        tempList.add(localMedia);
                                        picList.clear();
                                    }
                                    picList.addAll(tempList);
                                    // The empty add-slot entry goes back at the end, since the
                                    // grid treats the last item as the add button.
                                    picList.add(new LocalMedia());
                                    picAdapter.notifyDataSetChanged();
                                    // Stores the server's list in userDataBean and its table,
                                    // which initData reads the next time the screen opens.
                                    userDataBean.setXingxiang(imgall);
                                    userDataBeanDao.update(userDataBean);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil2.show(e.getMessage());
                    }
                });
    }

    /**
     * Binds the views and seeds picList and labels from the stored userDataBean before any network
     * call, so the grid and label list have content at once.
     */
    @Override
    public void initData() {
        // The layout from getLayoutId is the first child of the content frame, and the binding is
        // attached to that existing view.
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        binding = ActivityEditDataBinding.bind(rootView);

        ivAvatar = binding.ivAvatar;
        rvPictures = binding.rvPictures;
        ivPhotoTip = binding.ivPhotoTip;
        tvPhotoTitle = binding.tvPhotoTitle;

        tvBirthday = binding.tvBirthday;
        tvAddress = binding.tvAddress;
        tvSex = binding.tvSex;
        tvName = binding.tvName;
        tvSign = binding.tvSign;
        tvHeight = binding.tvHeight;
        tvWeight = binding.tvWeight;
        tvJob = binding.tvJob;
        tvIncome = binding.tvIncome;

        tvVoiceAction = binding.tvRecordVoice;
        rlVoiceSign = binding.rlVoiceSign;
        ivVoicePlay = binding.ivVoicePlay;
        tvVoiceSeconds = binding.tvVoiceSeconds;
        tvVideoStatus = binding.tvVideoStatus;
        rlVideo = binding.rlVideo;
        ivVideoCover = binding.ivVideoCover;
        ivVideoRemove = binding.ivVideoRemove;
        tvFemaleInfo1 = binding.tvFemaleInfo1;
        tvFemaleInfo2 = binding.tvFemaleInfo2;
        tvFemaleInfo3 = binding.tvFemaleInfo3;
        tvType = binding.tvType;

        rvLabels = binding.rvLabels;

        tvVoiceReview = binding.tvVoiceReview;
        tvVoiceHint = binding.tvVoiceHint;

        setTitleBar("编辑资料", "", true);
        // Stored photos are one comma-joined string. "a,b" gives picList [a, b, empty], and no
        // stored photos give just [empty], the add slot.
        if (userDataBean.getXingxiang() != null && !userDataBean.getXingxiang().equals("")) {
            picList.clear();
            String[] result_array = userDataBean.getXingxiang().split(",");
            Log.e("=imageNew==", result_array.length + "==");
            for (int i = 0; i < result_array.length; i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(result_array[i]);
                picList.add(localMedia);
            }
            LocalMedia localMedia = new LocalMedia();
            picList.add(localMedia);
        } else {
            picList.clear();
            LocalMedia localMedia = new LocalMedia();
            picList.add(localMedia);
        }
        // Stored labels are comma-joined too, and entries that are the text "null" are skipped.
        if (userDataBean.getBiaoqianname() != null && !userDataBean.getBiaoqianname().equals("")) {
            labels.clear();
            String[] result_array = userDataBean.getBiaoqianname().split(",");
            for (int i = 0; i < result_array.length; i++) {
                if (!result_array[i].equals("null")) {
                    labels.add(result_array[i]);
                }

            }
        }
    }

    /**
     * Starts the profile and option-list requests, fills the rows from stored data, creates the
     * view model, then sets up the photo grid and click listeners. The view model is created
     * before ivVideoRemove gets its listener, so clearVideo always finds it.
     */
    @Override
    public void initView() {
        // These requests run in the background; fillFields shows stored data now, and loadUserInfo
        // calls fillFields again once the server answers.
        loadUserInfo();
        loadHeights();
        loadWeights();
        loadJobs();
        loadIncome();
        loadRegions();
        fillFields();
        observeViewModel();

        rvLabels.setLayoutManager(new GridLayoutManager(this, 5));
        rvPictures.setLayoutManager(new GridLayoutManager(this, 3));

        //个人形象照(最多6张)
        picAdapter = new BaseItemAdapter<LocalMedia>(this, picList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_pic_layoutimage;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                ImageView imageView = holder.getImageView(com.xttxqq.slpp.R.id.iv_image);
                ImageView removeView = holder.getImageView(com.xttxqq.slpp.R.id.iv_remove);
                // The last position is the add slot, so it gets no remove icon and cannot be
                // deleted.
                if (position == picList.size() - 1) {
                    removeView.setVisibility(View.GONE);
                    imageView.setImageResource(com.xttxqq.slpp.R.drawable.add_image_icon);
                } else {
                    removeView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadRounded(EditDataActivityMJ.this, picList.get(position).getPath(), imageView, 10);
                }
                // Position 6 is the seventh cell, which is the add slot once six photos are shown,
                // so the add button disappears at the six-photo limit.
                if (position == 6) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                // The count leaves out the add slot: a picList of 4 items gives the title "(3/6)".
                int size = picList.size() - 1;
                tvPhotoTitle.setText("个人形象照片(" + size + "/6)");
                // The item is removed from the list right away; the server delete runs in parallel
                // and only its message is shown. The position was captured when the item was
                // bound; notifyDataSetChanged rebinds every item so later taps use fresh
                // positions.
                removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletePicFromServer(picList.get(position).getPath());
                        picList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (picList.size() > 0) {
                            if (position == picList.size() - 1) {
                                // A size over 7 means more than six photos; the add tap is then
                                // ignored.
                                if (picList.size() > 7) return;
                                //添加图片
                                if (checkCameraPermission() && checkStoragePermission()) {
                                    PictureSelector.create(EditDataActivityMJ.this)
                                            .openGallery(SelectMimeType.ofImage())
                                            .setImageEngine(RxSchedulers.create())
                                            .setMaxSelectNum(7 - picList.size())
                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onResult(ArrayList<LocalMedia> list) {
                                                    if (list.isEmpty()) return;

                                                    showLoading();
                                                    // The picked paths replace any earlier selection,
                                                    // since uploadPictures uses their count as the
                                                    // round's total.
                                                    selectedPaths.clear();
                                                    for (LocalMedia media : list) {
                                                        selectedPaths.add(media.getRealPath());
                                                    }
                                                    // Set before the upload so that the final saveField
                                                    // in uploadCompressed sends the photo list; editing
                                                    // another field during the upload would change it
                                                    // first.
                                                    requestType = 5;

                                                    UploadManager.getInstance().init(new SimpleInitCallback() {
                                                        @Override
                                                        public void initFail() {
                                                            super.initFail();
                                                            hideLoading();
                                                        }

                                                        @Override
                                                        public void initSucess() {
                                                            super.initSucess();
                                                            uploadPictures();
                                                        }
                                                    });
                                                }
                                            });
                                }
                            } else { // 点击查看图片
                                // The viewer gets every photo except the add slot; since the add
                                // slot is last, the tapped position is also the photo's index in
                                // this list.
                                List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
                                for (int i = 0; i < picList.size() - 1; i++) {
                                    ImageViewInfo lookImgBean = new ImageViewInfo();
                                    String userImgUrl = String.valueOf(picList.get(i).getPath());
                                    lookImgBean.setUrl(userImgUrl);
                                    imageViewInfoList.add(lookImgBean);
                                }
                                ImageLookBuilder.from(EditDataActivityMJ.this)
                                        .setData(imageViewInfoList)
                                        .setSingleFling(true)
                                        .setDrag(false)
                                        .setCurrentIndex(position)
                                        .setType(ImageLookBuilder.IndicatorType.Number)
                                        .start();
                            }
                        }
                    }
                });
            }
        };
        rvPictures.setAdapter(picAdapter);
        // Rows are bound here rather than in XML; rlVoiceSign and tvVoiceAction share onClick,
        // which tells them apart by view id.
        binding.avatarRow.setOnClickListener(this::onAvatarClick);
        binding.nickRow.setOnClickListener(this::onNickClick);
        binding.typeRow.setOnClickListener(this::onTypeClick);
        binding.signRow.setOnClickListener(this::onSignClick);
        binding.birthdayRow.setOnClickListener(this::onBirthdayClick);
        binding.addressRow.setOnClickListener(this::onAddressClick);
        binding.placeholderRow.setOnClickListener(this::onPlaceholderClick);
        binding.heightRow.setOnClickListener(this::onHeightClick);
        binding.weightRow.setOnClickListener(this::onWeightClick);
        binding.jobRow.setOnClickListener(this::onJobClick);
        binding.incomeRow.setOnClickListener(this::onIncomeClick);
        binding.labelRow.setOnClickListener(this::onLabelClick);
        rlVoiceSign.setOnClickListener(this::onClick);
        tvVoiceAction.setOnClickListener(this::onClick);
        ivVideoRemove.setOnClickListener(this::onDeleteVideoClick);
        ivVideoCover.setOnClickListener(this::onVideoClick);
    }

    /**
     * The video goes up under the same "image/" prefix as photos. On success the URL goes to
     * viewModel.updateVideo, whose observer hides the loading dialog; on failure it is hidden
     * here.
     */
    public final void uploadVideoFile(String filePath) {
        UploadManager.getInstance().upload("image/", filePath, new UploadManager.UploadCallback() {
            @Override
            public void progress(int progressValue) {
                System.out.println("-----> " + progressValue);
            }

            @Override
            public void success(@NonNull String imageUrl) {
                System.out.println("-----> " + imageUrl);
                viewModel.updateVideo(imageUrl);
            }

            @Override
            public void failure() {
                System.out.println("-----> failure");
                ToastUtil2.show("上传失败");
                hideLoading();
            }
        });
    }

    /**
     * Switches the icon to the playing animation before any check. Recordings whose path contains
     * "caf" are not played. A new player is built only while canPrepare is true, and playback
     * starts in onPrepared once prepareAsync finishes.
     */
    public final void playVoice() {
        Glide.with(this).asGif().load(com.xttxqq.slpp.R.drawable.voice_play).into(ivVoicePlay);
        if (voicePath.isEmpty()) {
            return;
        }
        // caf格式的录音不播放
        if (!voicePath.equals("") && !(voicePath.contains("caf"))) {

            try {
                // When a player is still pending or playing, no new one is created; the listeners
                // below are then set again on the existing player. A stopped one is released first.
                if (canPrepare) {
                    Log.e("语音播放", "mp3UrL===>" + voicePath);
                    if (mediaPlayer != null) {
                        // A player stopped by stopVoice is kept until this point and released
                        // before its replacement is made.
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(voicePath);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    canPrepare = false;
                }
            } catch (IOException e) {
                // If the data source cannot be set, the half-built player is released and the
                // flags are reset so that the next tap can try again.
                e.printStackTrace();
                if (mediaPlayer != null) {
                    isPlaying = false;
                    canPrepare = true;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            // The listeners are set even when no new player was created; they then replace the
            // ones on the existing player.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            // Playback ending runs stopVoice, which restores the play icon and
                            // allows the next tap to prepare a fresh player.
                            stopVoice();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mediaPlayer != null) {
                            isPlaying = false;
                            canPrepare = true;
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // Returning true marks the error as handled, so the completion listener is
                        // not called for it; the player has already been released and cleared.
                        return true;
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPlaying = true;
                        mp.start();
                        // Seeking to 0 right after start keeps playback at the beginning of the
                        // clip.
                        mp.seekTo(0);
                    }
                });
            }
        }
    }

    /**
     * Only stops the player without releasing it; canPrepare true makes the next playVoice release
     * it and build a new one.
     */
    public final void stopVoice() {
        Glide.with(this).load(com.xttxqq.slpp.R.drawable.home_voice_start).into(ivVoicePlay);
        mediaPlayer.stop();
        isPlaying = false;
        canPrepare = true;
    }

    /**
     * Releases the player when the screen closes so that audio does not outlive it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Copies the stored userDataBean and the cached personal info into the rows. It runs once from
     * initView and again after loadUserInfo, so each step overwrites rather than appends.
     */
    public final void fillFields() {
        ImageLoader2.loadImage(this, userDataBean.getPic() + "", ivAvatar);//加载图片
        tvName.setText(userDataBean.getNick() + "");
        // Sex "1" and "2" pick the displayed text; only "2" shows the three female info rows. Any
        // other value leaves the row as it is.
        if (userDataBean.getSex() != null && !userDataBean.getSex().equals("")) {
            if (userDataBean.getSex().equals("1")) {

                tvSex.setText("男");
            } else if (userDataBean.getSex().equals("2")) {

                tvSex.setText("女");
                tvFemaleInfo1.setVisibility(View.VISIBLE);
                tvFemaleInfo2.setVisibility(View.VISIBLE);
                tvFemaleInfo3.setVisibility(View.VISIBLE);

            }
        }
        MinePersonalBean personalInfo = UserInfoHelper.getUserInfo(this);
        // The video comes from UserInfoHelper's cached profile. A videostate of 0 or 2 shows a
        // status note; any other state clears it.
        showVideo(personalInfo.getData().video, false);
        if (personalInfo.getData().videostate == 0) {
            tvVideoStatus.setText("*视频审核中");

        } else if (personalInfo.getData().videostate == 2) {
            tvVideoStatus.setText("*视频驳回");

        } else {
            tvVideoStatus.setText("");
        }

        // Text fields are skipped when null or the text "null", which is what fields joined with
        // "" in loadUserInfo hold when the server sent null.
        if (userDataBean.getMysign() != null && !userDataBean.getMysign().equals("null")) {
            tvSign.setText(userDataBean.getMysign());
        }
        if (userDataBean.getBirthday() != null && !userDataBean.getBirthday().equals("null")) {
            tvBirthday.setText(userDataBean.getBirthday());

        }
        if (userDataBean.getAddress() != null && !userDataBean.getAddress().equals("null")) {
            tvAddress.setText(userDataBean.getAddress());
        }
        if (userDataBean.getShengao() != null && !userDataBean.getShengao().equals("null")) {
            tvHeight.setText(userDataBean.getShengao() + "");

        }
        if (userDataBean.getTizhong() != null && !userDataBean.getTizhong().equals("null")) {
            tvWeight.setText(userDataBean.getTizhong() + "");

        }
        if (userDataBean.getZhiyename() != null && !userDataBean.getZhiyename().equals("null")) {
            tvJob.setText(userDataBean.getZhiyename() + "");

        }
        if (userDataBean.getNianshouru() != null && !userDataBean.getNianshouru().equals("null")) {
            tvIncome.setText(userDataBean.getNianshouru() + "");

        }
        // A new label adapter is made on each call over the same labels list, so labels changed in
        // onActivityResult show up through it.
        labelAdapter = new BaseItemAdapter<String>(this, labels) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.layout_gexing_item_abel_cssj;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_biaoqian);
                textView.setText(labels.get(position));
            }
        };
        rvLabels.setAdapter(labelAdapter);
        tvType.setText(UserInfoHelper.getUserInfo(this).getData().definition);
    }

    /**
     * Creates the view model and shows the result of every video update or delete. Status 0
     * displays the returned video; on any other status the message depends on whether the request
     * was a delete (empty data) or a change.
     */
    public final void observeViewModel() {
        viewModel = new EditDataViewModel();
        viewModel.getVideoResult().observe(this, data -> {
            hideLoading();
            if (data.getStatus() == 0) {
                showVideo(data.getData(), true);
            } else {
                if (TextUtils.isEmpty(data.getData())) {
                    ToastUtil2.show("删除失败");
                } else {
                    ToastUtil2.show("修改失败");
                }
            }
        });
        viewModel.getErrorResult().observe(this, EditDataActivityMJ::showToast);
    }

    /**
     * An empty URL shows the add icon and hides the remove button; otherwise the video cover is
     * loaded and removal is offered.
     */
    public final void showVideo(String video, boolean manualCalled) {
        if (TextUtils.isEmpty(video)) {
            ivVideoCover.setImageResource(com.xttxqq.slpp.R.drawable.add_image_icon);
            ivVideoRemove.setVisibility(View.GONE);
        } else {
            ImageLoader.load(video, ivVideoCover);
            ivVideoRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the full profile. On code 0 it stores the raw JSON, copies the fields into
     * userDataBean and saves it, updates the IM profile, refills the rows and sets up the
     * voice-signature section. Code 1001 logs the user out; any other code only shows the message.
     */
    public final void loadUserInfo() {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                hideLoading();
                StringBuilder sbt = new StringBuilder();
                sbt.append("=====个人信息=onSuccess==").append(userDataBean.getUserInfo());

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        //把用户信息放入本地
                        UserInfoHelper.saveUserJson(EditDataActivityMJ.this, t);
                        Gson gson = new Gson();
                        personalInfo = gson.fromJson(t, MinePersonalBean.class);
                        // The fields below are copied into userDataBean, which userDao saves
                        // further down. Values joined with "" become the text "null" when the
                        // server field is null.
                        UserDataBeanDao userDao = DaoMaster.newDevSession(EditDataActivityMJ.this, "USER_DATA_BEAN").getUserDataBeanDao();
                        // States is set to 1 here but overwritten below by the server's value.
                        userDataBean.setStates(1);
                        userDataBean.setCharmvalue(personalInfo.getData().getCharmvalue() + "");// 魅力值
                        userDataBean.setCode(personalInfo.getData().getCode());
                        userDataBean.setCreatetime(personalInfo.getData().getCreatetime()); // 创建时间
                        userDataBean.setDiamonds(personalInfo.getData().getDiamonds() + "");// 钻石
                        userDataBean.setDongtai(personalInfo.getData().getDongtai() + "");// 动态
                        userDataBean.setDongtaiall(personalInfo.getData().getDongtaiall() + "");// 全部动态
                        userDataBean.setEndonlinetime(personalInfo.getData().getEndonlinetime() + ""); // 离线时间
                        userDataBean.setFansnumall(personalInfo.getData().getFansnumall() + "");// 全部粉丝数
                        userDataBean.setGiftfunction(personalInfo.getData().getGiftfunction() + "");
                        userDataBean.setGuanzhu(personalInfo.getData().getGuanzhu() + ""); // 关注
                        userDataBean.setInvitationcode(personalInfo.getData().getInvitationcode() + ""); // 推荐码
                        userDataBean.setJinbi(personalInfo.getData().getJinbi() + ""); // 金币
                        userDataBean.setLoginname(personalInfo.getData().getLoginname() + "");
                        userDataBean.setMessagealert(personalInfo.getData().getMessagealert() + "");
                        userDataBean.setMi(personalInfo.getData().getMi() + "");
                        userDataBean.setNearfunction(personalInfo.getData().getNearfunction() + "");
                        userDataBean.setOnlinestatus(personalInfo.getData().getOnlinestatus() + ""); //  在线状态
                        userDataBean.setStatus(personalInfo.getData().getStatus()); //   账号状态
                        userDataBean.setPic(personalInfo.getData().getPic() + ""); // 头像
                        userDataBean.setSex(personalInfo.getData().getSex() + "");// 性別
                        userDataBean.setShipinstate(personalInfo.getData().getShipinstate() + "");
                        userDataBean.setShipinzb(personalInfo.getData().getShipinzb() + "");
                        userDataBean.setStates(personalInfo.getData().getStates());
                        userDataBean.setTeenagers(personalInfo.getData().getTeenagers() + "");
                        userDataBean.setUsercode(personalInfo.getData().getUsercode() + "");
                        userDataBean.setYinpinzb(personalInfo.getData().getYinpinzb() + "");

                        userDataBean.setAddress(personalInfo.getData().getAddress()); // 地址
                        userDataBean.setXingxiang(personalInfo.getData().getXingxiang()); // 照片
                        userDataBean.setBirthday(personalInfo.getData().getBirthday()); // 生日
                        userDataBean.setMysign(personalInfo.getData().getMysign()); // 签名
                        userDataBean.setNick(personalInfo.getData().getNick()); // 昵称
                        userDataBean.setId(personalInfo.getData().getId()); //id
                        userDataBean.setTengxuncode(personalInfo.getData().getTengxuncode());
                        userDataBean.setFansnum(personalInfo.getData().getFansnum());// 粉丝数
                        userDataBean.setLat(personalInfo.getData().getLat());// 纬度
                        userDataBean.setLon(personalInfo.getData().getLon());// 经度
                        userDataBean.setBiaoqianname(personalInfo.getData().getBiaoqianname());// 标签
                        userDataBean.setNianshouru(personalInfo.getData().getNianshouru());// 年收入
                        userDataBean.setShengao(personalInfo.getData().getShengao());// 身高
                        userDataBean.setZhiyename(personalInfo.getData().getZhiyename());
                        userDataBean.setTizhong(personalInfo.getData().getTizhong());
                        userDataBean.setIsguizu(personalInfo.getData().getIsguizu());
                        userDataBean.setMedal(personalInfo.getData().getMedal());// medal(勋章)
                        userDataBean.setGuizutime(personalInfo.getData().getGuizutime());// 贵族时间
                        userDataBean.setNobleid(personalInfo.getData().getNobleid());
                        userDataBean.setHeadWear(personalInfo.getData().getHeadWear());
                        userDataBean.setRoomcollectnum(personalInfo.getData().getRoomcollectnum());
                        userDataBean.setIswanshan(personalInfo.getData().getIswanshan());
                        userDataBean.setIssendimg(personalInfo.getData().getIssendimg());
                        userDataBean.setMinimgmoney(personalInfo.getData().getMinimgmoney());
                        userDataBean.setIsVip(personalInfo.getData().getVipMap().getIsVip());
                        // These values are also put in SharedPreferences for screens that read
                        // them from there.
                        SharedPreferencesUtils.saveInt(EditDataActivityMJ.this, "isSendFile", personalInfo.getData().getIssendimg());
                        SharedPreferencesUtils.saveString(EditDataActivityMJ.this, "isSendFileExplain", personalInfo.getData().getMinimgmoney());
                        SharedPreferencesUtils.saveInt(EditDataActivityMJ.this, "Shimingrenzheng", userDataBean.getRealNameStatus());
                        SharedPreferencesUtils.saveInt(EditDataActivityMJ.this, "UserSex", personalInfo.getData().getSex());
                        //把用户信息放入本地
                        userDao.insertOrReplace(userDataBean);
                        // The IM profile gets the avatar and nickname only when they are
                        // non-empty, so empty server values do not clear the IM copy.
                        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                        if (!TextUtils.isEmpty(personalInfo.getData().getPic())) {
                            info.setFaceUrl(personalInfo.getData().getPic());
                            ImAvatarManager.getInstance().setAvatar(personalInfo.getData().getPic());
                        }
                        if (!TextUtils.isEmpty(personalInfo.getData().getNick())) {
                            info.setNickname(personalInfo.getData().getNick());
                        }
                        // The VIP flag is parsed as the IM level; a parse failure is only printed,
                        // and the rest of the update still runs.
                        try {
                            info.setLevel(Integer.valueOf(personalInfo.getData().getVipMap().getIsVip()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The IM update result is ignored either way.
                        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int code, String desc) {
                            }
                        });
                        fillFields();
                        List<MinePersonalBean.DataBean.UserAuthDtoListBean> userAuthDtoList = personalInfo.getData().getUserAuthDtoList();

                        // The entry whose authNameEn is "VOICE" decides the record button: status
                        // 2 offers re-recording and shows the signature row, status 1 shows a red
                        // "审核中" label and disables the button, and any other status offers
                        // recording and hides the row.
                        for (int i = 0; i < userAuthDtoList.size(); i++) {
                            if (userAuthDtoList.get(i).getAuthNameEn().equals("VOICE")) {
                                int status = userAuthDtoList.get(i).getStatus();
                                if (status == 2) {
                                    tvVoiceAction.setText("重新录制");
                                    tvVoiceReview.setVisibility(View.GONE);
                                    rlVoiceSign.setVisibility(View.VISIBLE);
                                } else if (status == 1) {
                                    tvVoiceAction.setText("审核中");
                                    tvVoiceAction.setTextColor(getColor(com.xttxqq.slpp.R.color.red));
                                    tvVoiceReview.setVisibility(View.VISIBLE);
                                    rlVoiceSign.setVisibility(View.GONE);
                                    tvVoiceAction.setClickable(false);
                                } else {
                                    rlVoiceSign.setVisibility(View.GONE);
                                    tvVoiceReview.setVisibility(View.VISIBLE);
                                    tvVoiceAction.setText("去录制");
                                }
                            }
                        }
                        // Without signature data the voice row is hidden and the method ends here;
                        // voiceUrl then stays unset.
                        if (personalInfo.getData().getSignatureDto() == null) {
                            rlVoiceSign.setVisibility(View.GONE);
                            return;
                        }
                        if (!TextUtils.isEmpty(personalInfo.getData().getSignatureDto().getVoiceUrl())) {
                            tvVoiceHint.setVisibility(View.GONE);
                            voiceUrl = personalInfo.getData().getSignatureDto().getVoiceUrl();
                            tvVoiceSeconds.setText(personalInfo.getData().getSignatureDto().getSeconds() + "s");
                        }
                    } else if (code == 1001) {
                        // Code 1001 deletes every stored user row, clears SharedPreferences,
                        // closes all activities and opens the login screen.
                        UserDataBeanDao userDao = DaoMaster.newDevSession(EditDataActivityMJ.this, "USER_DATA_BEAN").getUserDataBeanDao();
                        userDao.deleteAll();
                        SharedPreferencesUtils.SharedPreRemove(EditDataActivityMJ.this);
                        AppManager.finishAllActivity();
                        startActivity(new Intent(EditDataActivityMJ.this, QuickLoginActivity.class));
                        ToastUtil2.show(jsonObject.getString("msg"));
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
            }
        });
    }

    /**
     * Loads the options for the height picker. The field is pointed at the parsed list, and
     * showHeightPicker reads the field each time it opens, so it sees the new list.
     */
    public final void loadHeights() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getShengao).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        EditShenGaoBean heightBean = new Gson().fromJson(t, EditShenGaoBean.class);
                        heightList.clear();
                        heightList = heightBean.getData();
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * Loads the weight picker's options the same way as loadHeights.
     */
    public final void loadWeights() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getTizhong).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        EditTizhongBean weightBean = new Gson().fromJson(t, EditTizhongBean.class);
                        weightList.clear();
                        weightList = weightBean.getData();
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * Loads the job categories the same way. showJobPopup reads jobList when it opens, so it has
     * to be loaded before the popup is shown.
     */
    public final void loadJobs() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getZhiYe).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        EditDataWorkBean jobBean = new Gson().fromJson(t, EditDataWorkBean.class);
                        jobList.clear();
                        jobList = jobBean.getData();
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * Loads the income picker's options the same way as loadHeights.
     */
    public final void loadIncome() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getNianShouRu).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        EditNianShouRuBean incomeBean = new Gson().fromJson(t, EditNianShouRuBean.class);
                        incomeList.clear();
                        incomeList = incomeBean.getData();
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * Fills provinceList, which the address popup shows.
     */
    public final void loadRegions() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getCity).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getInt("code") == 0) {
                        provinceList.clear();
                        // Fills the existing list instead of replacing it, because the province
                        // adapter holds this list instance.
                        provinceList.addAll(new Gson().fromJson(t, CityJsonBean.class).getData().getList());
                    } else {
                        ToastUtil2.show(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * Asks the server to drop one photo URL from the profile and shows its message. The local list
     * has already been updated by the caller, whatever the outcome.
     */
    public final void deletePicFromServer(String picurl) {
        HttpParams params = new HttpParams();
        params.put("pic", picurl);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_delxxpic).params(params).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.getInt("code");
                    ToastUtil2.show(jsonObject.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();

            }
        });
    }

    /**
     * Opens the three-column province, city and area popup at the bottom of the screen and dims
     * the window to 0.8 alpha until it closes. Confirming with a city chosen sets requestType 4
     * and saves the address.
     */
    public final void showCityPopup() {
        View popupView = View.inflate(this, com.xttxqq.slpp.R.layout.activity_city_dialog, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, so a tap outside closes the popup, and the
        // dismiss listener restores full alpha.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(com.xttxqq.slpp.R.style.anim_menu_bottombar);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView tv_title_dialog = (TextView) popupView.findViewById(com.xttxqq.slpp.R.id.tv_title_dialog);
        tv_title_dialog.setText("请选择城市");
        RecyclerView recy_left_sheng = (RecyclerView) popupView.findViewById(com.xttxqq.slpp.R.id.recy_left_sheng);
        RecyclerView recy_right_city = (RecyclerView) popupView.findViewById(com.xttxqq.slpp.R.id.recy_right_city);
        // Kept in a field so that later code can reach the area column; it is made visible here
        // because this popup uses all three columns.
        rvArea = (RecyclerView) popupView.findViewById(com.xttxqq.slpp.R.id.recy_right_area);
        rvArea.setVisibility(View.VISIBLE);

        recy_left_sheng.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recy_right_city.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvArea.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        provinceAdapter = new BaseItemAdapter<CityJsonBean.DataBean.ListBean>(this, provinceList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_left_item_layout;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_sf_or_City);
                textView.setText(provinceList.get(position).getProvince() + "");
                // Only the first row shows its divider.
                if (position == 0) {
                    View line = holder.getView(com.xttxqq.slpp.R.id.view_line);
                    line.setVisibility(View.VISIBLE);
                }
                // The row at the saved index is drawn black and the others grey; with an index of
                // -1 none is highlighted.
                if (provinceIndex == position) {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.main_text9));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a province loads its cities and the first city's areas and
                        // selects both first entries, so a confirm right after this saves a
                        // complete address.
                        cityList.clear();
                        areaList.clear();
                        cityIndex = 0;
                        areaIndex = 0;
                        provinceIndex = position;

                        cityList.addAll(provinceList.get(position).getCitiesList());

                        areaList.addAll(cityList.get(cityIndex).getAreaList());

                        notifyDataSetChanged();
                        cityAdapter.notifyDataSetChanged();
                        areaAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Before any choice the columns show the first province's cities and its first city's
        // areas; after a choice they are rebuilt from the saved indices, so reopening the popup
        // restores the earlier selection.
        if (provinceList.size() > 0 && provinceIndex == -1) {
            cityList.clear();
            cityList.addAll(provinceList.get(0).getCitiesList());
            areaList.clear();
            areaList.addAll(cityList.get(0).getAreaList());
        } else {
            if (provinceList.size() > 0) {
                cityList.clear();
                cityList.addAll(provinceList.get(provinceIndex).getCitiesList());
                areaList.clear();
                areaList.addAll(cityList.get(cityIndex).getAreaList());
            }

        }
        recy_left_sheng.setAdapter(provinceAdapter);

        cityAdapter = new BaseItemAdapter<CityJsonBean.DataBean.ListBean.CitiesListBean>(this, cityList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_left_item_layout;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_sf_or_City);
                if (position == 0) {
                    View line = holder.getView(com.xttxqq.slpp.R.id.view_line);
                    line.setVisibility(View.VISIBLE);
                }
                if (cityIndex == position) {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.main_text9));
                }
                textView.setText(cityList.get(position).getCity() + "");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityIndex = position;
                        areaIndex = 0;
                        areaList.clear();
                        areaList.addAll(cityList.get(cityIndex).getAreaList());
                        notifyDataSetChanged();
                        cityAdapter.notifyDataSetChanged();
                        areaAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Rebuilds areaList from the city selection by the same rule, after the city adapter
        // exists.
        if (cityList.size() > 0 && cityIndex == -1) {
            areaList.clear();
            areaList.addAll(cityList.get(0).getAreaList());
        } else {
            if (cityList.size() > 0) {
                areaList.clear();
                areaList.addAll(cityList.get(cityIndex).getAreaList());
            }

        }
        recy_right_city.setAdapter(cityAdapter);

        areaAdapter = new BaseItemAdapter<CityJsonBean.DataBean.ListBean.CitiesListBean.AreaListBean>(this, areaList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_left_item_layout;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_sf_or_City);
                if (position == 0) {
                    View line = holder.getView(com.xttxqq.slpp.R.id.view_line);
                    line.setVisibility(View.VISIBLE);
                }
                if (areaIndex == position) {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.main_text9));
                }
                textView.setText(areaList.get(position).getName() + "");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rvArea.setAdapter(areaAdapter);

        popupView.findViewById(com.xttxqq.slpp.R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(com.xttxqq.slpp.R.id.tv_city_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Nothing is saved while cityIndex is still -1, which is the case when no province
                // was tapped; the popup just closes.
                if (cityList.size() > 0) {
                    if (cityIndex >= 0) {
                        requestType = 4;
                        if (areaList.size() > 0) {
                            // The shown address is the city name followed by the area name, e.g.
                            // city "X" and area "Y" give "XY"; with no areas only the city is
                            // shown.
                            tvAddress.setText(cityList.get(cityIndex).getCity() + areaList.get(areaIndex).getName());
                        } else {
                            tvAddress.setText(cityList.get(cityIndex).getCity() + "");
                        }
                        saveField("");
                    }

                } else {
                    ToastUtil2.show("请选择城市");
                }

            }
        });
        // Anchored to the screen's root layout, found by its id in the activity's views.
        popupWindow.showAtLocation((View) findViewById(com.xttxqq.slpp.R.id.all_linyout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reuses the city popup's layout with two columns: categories from jobList on the left and
     * their jobs on the right. Confirming with a job chosen sets requestType 8 and saves it.
     */
    public final void showJobPopup() {
        View popupView = View.inflate(this, com.xttxqq.slpp.R.layout.activity_city_dialog, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(com.xttxqq.slpp.R.style.anim_menu_bottombar);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView tv_title_dialog = (TextView) popupView.findViewById(com.xttxqq.slpp.R.id.tv_title_dialog);
        tv_title_dialog.setText("请选择职业");
        RecyclerView recy_left_sheng = (RecyclerView) popupView.findViewById(com.xttxqq.slpp.R.id.recy_left_sheng);
        RecyclerView recy_right_city = (RecyclerView) popupView.findViewById(com.xttxqq.slpp.R.id.recy_right_city);
        recy_left_sheng.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recy_right_city.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        jobAdapter = new BaseItemAdapter<EditDataWorkBean.DataBean>(this, jobList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_left_item_layout;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_sf_or_City);
                textView.setText(jobList.get(position).getName() + "");
                if (position == 0) {
                    View line = holder.getView(com.xttxqq.slpp.R.id.view_line);
                    line.setVisibility(View.VISIBLE);
                }
                if (jobIndex == position) {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.main_text9));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a category loads its jobs and selects the first one, so
                        // confirming right away saves that job.
                        jobSubList.clear();
                        subJobIndex = 0;
                        jobIndex = position;
                        jobSubList.addAll(jobList.get(position).getZhiyeList());
                        notifyDataSetChanged();
                        jobSubAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Before any choice the right column shows the first category's jobs; afterwards it shows
        // those of the saved category.
        if (jobList.size() > 0 && jobIndex == -1) {
            jobSubList.clear();
            jobSubList.addAll(jobList.get(0).getZhiyeList());
        } else {
            if (jobList.size() > 0) {
                jobSubList.clear();
                jobSubList.addAll(jobList.get(jobIndex).getZhiyeList());
            }

        }
        recy_left_sheng.setAdapter(jobAdapter);

        jobSubAdapter = new BaseItemAdapter<EditDataWorkBean.DataBean.ZhiyeListBean>(this, jobSubList) {
            @Override
            public int getLayoutId(int viewType) {
                return com.xttxqq.slpp.R.layout.recy_left_item_layout;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                TextView textView = holder.getTextView(com.xttxqq.slpp.R.id.tv_sf_or_City);
                if (position == 0) {
                    View line = holder.getView(com.xttxqq.slpp.R.id.view_line);
                    line.setVisibility(View.VISIBLE);
                }
                if (subJobIndex == position) {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(com.xttxqq.slpp.R.color.main_text9));
                }
                textView.setText(jobSubList.get(position).getName() + "");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        subJobIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recy_right_city.setAdapter(jobSubAdapter);

        popupView.findViewById(com.xttxqq.slpp.R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(com.xttxqq.slpp.R.id.tv_city_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (jobList.size() > 0) {
                    // While no job was tapped, subJobIndex is -1 and the popup just closes without
                    // saving.
                    if (subJobIndex >= 0) {
                        requestType = 8;
                        tvJob.setText(jobSubList.get(subJobIndex).getName() + "");
                        saveField("");
                    }

                } else {
                    ToastUtil2.show("请选择职业");
                }

            }
        });
        popupWindow.showAtLocation((View) findViewById(com.xttxqq.slpp.R.id.all_linyout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the birthday picker with its upper limit set to today's year, month and day. Each part
     * of initialDate is passed to the selection setters minus one.
     */
    public final void showDatePicker(List<Integer> initialDate) {
        // The builder takes the selection setters and the upper limits before create; the dialog
        // is kept in the dialog field.
        DatePickerDialog2.DatePickerBuilder dpb = new DatePickerDialog2.DatePickerBuilder(EditDataActivityMJ.this);
        dpb.setOnDateSelectListener(new DatePickerDialog2.OnDateSelectListener() {
            @Override
            public void onDateSelected(int[] date) {
                requestType = 3;
                // Month and day are padded to two digits: a selected date of 1994, 3, 7 becomes
                // "1994-03-07", which saveField sends as the birthday.
                tvBirthday.setText(date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]));
                saveField("");
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(initialDate.get(0) - 1)
                .setSelectMonth(initialDate.get(1) - 1)
                .setSelectDay(initialDate.get(2) - 1);

        // The upper limit comes from today's date, read through DateUtils.parseDate at index 1 for
        // the month and 2 for the day.
        dpb.setMaxYear(DateUtils.getCurrentYear());
        int maxMonth = DateUtils.parseDate(DateUtils.getCurrentDate()).get(1);
        int maxDay = DateUtils.parseDate(DateUtils.getCurrentDate()).get(2);
        dpb.setMaxMonth(maxMonth);
        dpb.setMaxDay(maxDay);
        dialog = dpb.create();
        dialog.show();
    }

    /**
     * Starts one photo round: it resets the counters, takes the number of picked paths as the
     * total, and compresses each path. The uploads start only when every compression has reported
     * back.
     */
    public final void uploadPictures() {
        showLoading();
        compressedPaths.clear();
        uploadedCount = 0;
        uploadFailed = false;
        uploadTotal = selectedPaths.size();
        for (int i = 0; i < uploadTotal; i++) {
            compressAndUpload(selectedPaths.get(i));
        }
    }

    /**
     * Compresses one picked photo and records the result in compressedPaths; a failed compression
     * records the original path instead, so the count still reaches uploadTotal.
     */
    public final void compressAndUpload(String path) {
        Luban.with(this).load(new File(path)).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                Log.e("zq", "开始压缩");
            }

            @Override
            public void onSuccess(int index, File file) {
                Log.e("zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                compressedPaths.add(file.getAbsolutePath());
                // Only the callback that brings compressedPaths to uploadTotal starts the uploads;
                // with 3 picked photos that is the third result, in whatever order they arrive.
                if (compressedPaths.size() == uploadTotal) {
                    uploadCompressed();
                }
            }

            @Override
            public void onError(int index, Throwable e) {
                Log.e("zq", "压缩失败,原图上传");
                compressedPaths.add(path);
                if (compressedPaths.size() == uploadTotal) {
                    uploadCompressed();
                }
            }
        }).launch();
    }
}
