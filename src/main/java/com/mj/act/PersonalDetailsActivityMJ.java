/*
 * Shows a user profile page, either for the logged-in user when the intent extra "isSelfOrOther"
 * is "self" or for another user whose id comes in the "userid" extra. onResume sets which controls
 * are visible for that mode and calls loadUserInfo. On success, loadUserInfo stores userData and
 * userDetail, then calls bindUserInfo to fill the views and showDetailFragment to add the detail
 * list. The heart button starts a chain of callbacks that ends in a video call:
 * checkChatPermission, requestVideoCheck, checkVideoChatStatus, checkBalanceAndStart,
 * startVideoMatch. Other actions cover following, voice-signature playback (through playingUrl,
 * isVoicePlaying and canPrepareVoice), a draggable floating video window, and sharing to WeChat or
 * QQ.
 */
package com.mj.act;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.mj.frag.PersonalDetailsFragment;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoSession;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean;
import com.torteren.secondmoveliveproject.bean.SendGiftEvent;
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent;
import com.torteren.secondmoveliveproject.lookimage.ImageLookBuilder;
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.torteren.secondmoveliveproject.view.RoundVideoTextureView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xttxqq.slpp.R;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.CharacterAdapter;


import call.VideoCallHelper;

import helpers.ChargeDialog;
import ic.AppConfig;
import ub.ImageLoader;
import util.FileUtil;
import util.LogUtil;
import util.ToastUtil2;
import util.VipStyleUtil;

import databinding.ActivityMySelfPersonalMjBinding;

import dialog.ChatDialog;

import imageload.ImageRequestOptions;

import media.MediaCacheHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The route path lets the router open this screen. Callers pass "isSelfOrOther", "identity" and,
 * for other users, "userid" as intent extras.
 */
@Route(path = "/mj/mine/personal_details")
public class PersonalDetailsActivityMJ extends BaseActivity {


    /**
     * Full parsed response from the last successful loadUserInfo. bindUserInfo reads its video
     * fields, so it has to be set before that method runs.
     */
    public GetOtherUserDataBean userData;
    /**
     * In self mode onResume fills this from the cached login id, otherwise from the "userid"
     * extra. A successful load then overwrites it with the id the server returns.
     * followOrUnfollow, showChatDialog, openFriendSettings and the fragment arguments all read it.
     */
    public String userId;
    /**
     * The first local row with States == 1, found in onCreate. It stays null if there is no such
     * row. bindUserInfo uses it only to decide whether to show the region.
     */
    public UserDataBean currentUser;
    public int sex;
    public PersonalDetailsFragment detailFragment;
    /**
     * Source list for the banner. bindUserInfo clears it and adds only the avatar URL, so the
     * banner holds exactly one page.
     */
    public List<String> picUrls = new ArrayList<>();
    public int notDongtaiState;
    /**
     * Set only when the signature has a non-empty voice URL and status "2". Otherwise it keeps its
     * previous value, which is null before any such load.
     */
    public String voiceUrl;
    public String playingUrl = "";
    /**
     * Set to true in onPrepared, and back to false by stopVoice, the IOException path or the error
     * listener. The voice-sign tap uses it to choose between playing and stopping.
     */
    public boolean isVoicePlaying;
    public MediaPlayer mediaPlayer;
    /**
     * Filled from guanzhuState on each load. At 1 the button shows the followed label and the next
     * toggle sends "2". At 2 the button shows "关注TA" and the next toggle sends "1". With any other
     * value, including the starting 0, toggleFollow does nothing and bindUserInfo leaves the
     * button unchanged.
     */
    public int relationState = 0;

    /**
     * Rows with States == 1, loaded in initData. Its first element stands for the logged-in user
     * in the banner VIP checks and in the heart-button sex check.
     */
    public List<UserDataBean> userList = new ArrayList<>();


    /**
     * "self" selects own-profile mode in onResume, messageEvent and onActivityResult. Any other
     * non-null value is treated as another user's profile.
     */
    public String selfOrOther;
    public String identity;


    /**
     * Backing list shared with tagAdapter. loadUserInfo clears and refills it in place, so the
     * adapter keeps the same list reference and only needs notifyDataSetChanged.
     */
    public List<String> tagNames = new ArrayList<>();
    public CharacterAdapter characterAdapter;
    public ActivityMySelfPersonalMjBinding mainBinding;
    public IWXAPI wxApi;
    public View popupView;
    public PopupWindow sharePopup;
    public Tencent tencentApi;
    /**
     * Null until the first successful load. Click handlers that need profile data (join circle,
     * friend settings, chat dialog, copy ID, video check) return early or do nothing while it is
     * null.
     */
    public GetOtherUserDataBean.DataBean userDetail;
    public BaseItemAdapter tagAdapter;
    public RelativeLayout backLayout;
    public RelativeLayout editLayout;
    public RelativeLayout otherActionLayout;
    public RelativeLayout chatLayout;
    public RelativeLayout titleLayout;
    public LinearLayout otherInfoLayout;
    public SmartRefreshLayout refreshLayout;
    public XBanner bannerView;
    public ShapeableImageView avatarImage;
    public TextView nickText;
    public ImageView sexIcon;
    public ImageView vipBadge;
    public TextView ageText;
    public TextView idText;
    public TextView regionText;
    public LinearLayout definitionLayout;
    public ImageView definitionIcon;
    public TextView definitionText;
    public TextView onlineStatusText;
    public RecyclerView characterList;
    public View extraView;
    public ConstraintLayout groupLayout;
    public ImageFilterView groupHeadImage;
    public TextView groupNameText;
    public TextView joinText;
    public TextView trendsCountText;
    public TextView diamondsText;
    public RecyclerView tagRecyclerView;
    public TextView signatureText;
    public TextView voiceDurationText;
    public RelativeLayout voiceLayout;
    public ImageView voiceIcon;
    public TextView publishButton;
    public TextView followButton;

    /**
     * Receives the QQ share results and only logs them. A warning is logged only for code -19; all
     * other warning codes are ignored.
     */
    public IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            LogUtil.log(PersonalDetailsActivityMJ.this, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            LogUtil.log(PersonalDetailsActivityMJ.this, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogUtil.logAs(PersonalDetailsActivityMJ.this, "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onWarning(int code) {
            if (code == -19) {
                LogUtil.log(PersonalDetailsActivityMJ.this, "onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };
    /**
     * Created by initFloatWindow. DragTouchListener changes its x and y, and each change is pushed
     * to the window through updateViewLayout.
     */
    public WindowManager.LayoutParams floatLayoutParams;
    public View floatView;
    /**
     * Plays the floating profile video. onPause pauses it, onResume resumes it, and onDestroy
     * releases it and sets it to null.
     */
    public ExoPlayer videoPlayer;
    public RoundVideoTextureView floatVideoView;
    /**
     * Stays null until a profile with a playable video is bound. bindUserInfo therefore uses null
     * as its "window not yet created" check, and onDestroy uses it to decide whether floatView
     * must be removed.
     */
    public WindowManager windowManager;
    public ClipboardManager clipboardManager;

    /**
     * The label set in bindUserInfo matches this branch. For isJoin == 1 the join screen opens
     * with request code 10, and onActivityResult reloads the profile when that screen returns
     * RESULT_OK. For any other value the circle detail screen opens without expecting a result.
     */
    private void onJoinCircleClick(View view) {
        if (userDetail == null) {
            return;
        }
        if (userDetail.isJoin == 1) {
            startActivityForResult(
                    new Intent(this, CircleJoinActivity.class).putExtra("circle_id", userDetail.minGroupId), 10
            );
        } else {
            startActivity(
                    new Intent(this, CircleDetailActivity.class).putExtra("circle_id", userDetail.minGroupId)
            );
        }
    }

    /**
     * These small handlers adapt View click callbacks to the no-argument action methods. initView
     * attaches them to their buttons.
     */
    private void onBackClick(View view) {
        goBack();
    }

    private void onEditClick(View view) {
        openEditData();
    }

    private void onFriendSettingsClick(View view) {
        openFriendSettings();
    }

    private void onChatDialogClick(View view) {
        showChatDialog();
    }

    private void onChatClick(View view) {
        openChat();
    }

    private void onFollowClick(View view) {
        toggleFollow();
    }

    private void onPublishClick(View view) {
        openPublish();
    }

    /**
     * Builds the fragment only once, so the reload that runs on every onResume never adds a second
     * copy. Its arguments hold the userId and userDetail from the first successful load only;
     * later reloads do not update them. The refresh layout is handed over so the fragment can end
     * refresh and load-more.
     */
    public final void showDetailFragment() {
        if (detailFragment == null) {
            detailFragment = new PersonalDetailsFragment();
            detailFragment.setRefreshLayout(refreshLayout);
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putSerializable("data", userDetail);
            detailFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.mobile.auth.R.id.container, detailFragment)
                    .show(detailFragment)
                    .commit();
        }
    }

    /**
     * Balance check, run after the other user's video status is confirmed. It posts the target's
     * tengxuncode with type "2". Network errors end the chain with no message. A non-zero code
     * shows the server's msg.
     */
    public final void checkBalanceAndStart() {
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.isHAVEBALANCE)
                .params("tengxuncode", "" + userDetail.getTengxuncode())
                .params("type", "2"))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                String aBoolean = data.optString("free");
                                String isEnoughVideo = data.optString("isEnoughVideo");
                                String isEnoughVoice = data.optString("isEnoughVoice");
                                // optString gives "" for a missing key. So only an explicit "0"
                                // opens the charge dialog. Any other value, for example "1" or "",
                                // goes on to startVideoMatch.
                                if (isEnoughVideo.equals("0")) {
                                    ChargeDialog buyDialog = new ChargeDialog(PersonalDetailsActivityMJ.this);
                                    buyDialog.setOnConfirmListener(new ChargeDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                                    buyDialog.getDialog().show();
                                } else {
                                    startVideoMatch();

                                }
                            } else {
                                ToastUtil2.show(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * First step of the video-call chain. It fetches the local IM conversation named "c2c_" plus
     * the target's tengxuncode. Unless AppConfig.skipIntimacyCheck is set, the conversation must
     * belong to at least one conversation group. If it belongs to none, a toast is shown and no
     * request is made. IM errors are ignored.
     */
    public final void checkChatPermission() {
        V2TIMManager.getConversationManager().getConversation("c2c_" + userDetail.getTengxuncode(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                System.out.println(v2TIMConversation.toString() + " ");

                if (!AppConfig.skipIntimacyCheck) {
                    if (v2TIMConversation.getConversationGroupList().isEmpty()) {
                        ToastUtil2.show("亲密搭子可使用视频功能");
                    } else {
                        requestVideoCheck();
                    }
                } else {
                    requestVideoCheck();
                }

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    /**
     * Shared exit point for goBack and the back key, so both leave the screen the same way.
     */
    public final void closePage() {
        finish();
    }

    /**
     * Moves the floating window by the finger's movement in raw screen coordinates. The x and y
     * offsets are measured from the top-left, because initFloatWindow sets START|TOP gravity.
     */
    public class DragTouchListener implements View.OnTouchListener {
        public int currentX;
        public int currentY;
        public int lastX;
        public int lastY;
        public int deltaX;
        public int deltaY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 根据不同的触摸事件进行相应的处理
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 记录手指按下时的坐标
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                // Resetting the deltas on press means a press followed by no movement leaves the
                // window where it was.
                deltaX = 0;
                deltaY = 0;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // 计算手指移动的偏移量
                currentX = (int) motionEvent.getRawX();
                currentY = (int) motionEvent.getRawY();
                // Example: press at (300, 500), then move to (320, 480). The deltas are (20, -20),
                // so x grows by 20 and y shrinks by 20. lastX and lastY then take the new point,
                // so each move adds only the step since the previous event.
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;

                // 更新手指按下时的坐标
                lastX = currentX;
                lastY = currentY;

                // 更新布局参数的位置
                floatLayoutParams.x += deltaX;
                floatLayoutParams.y += deltaY;

                // 更新布局
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // 停止拖动，更新视图布局参数
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            }
            // Returning false leaves the event to the view's own touch handling as well.
            return false;
        }
    }


    /**
     * Reloads the profile and refreshes everything that depends on it. onResume calls it each time
     * the page returns to the front, and the circle quit and join results call it too. hideLoading
     * runs in both callbacks before anything else. A parse failure is only printed and leaves the
     * page as it was.
     */
    public final void loadUserInfo(String targetId) {
        final HttpParams params = new HttpParams();
        params.put("userid","" + targetId);
        // Latitude is sent only together with longitude. Only longitude is checked for null, and
        // neither is sent when no logged-in row is cached.
        if (userDataBean != null && userDataBean.getLon() != null) {
            params.put("lon", userDataBean.getLon());
            params.put("lat", userDataBean.getLat());
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_lookTinfo)
                .params(params).accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil2.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                userData = gson.fromJson(response, GetOtherUserDataBean.class);
                                userDetail = userData.getData();
                                if (userDetail != null) {
                                    userId = "" + userData.getData().getId();
                                    // The voice row is only ever made visible here. If a later
                                    // response has no URL or a status other than "2", both
                                    // voiceLayout and voiceUrl keep what an earlier load set.
                                    if (userDetail.getSignatureDto().getVoiceUrl() != null && !userDetail.getSignatureDto().getVoiceUrl().equals("")) {
                                        if (userDetail.getSignatureDto().getStatus().equals("2")) {
                                            voiceLayout.setVisibility(View.VISIBLE);
                                            voiceDurationText.setText(userDetail.getSignatureDto().getSeconds() + "s");
                                            voiceUrl = userDetail.getSignatureDto().getVoiceUrl();
                                        }
                                    }


                                    notDongtaiState = userData.getData().getNotDongtaiState();

                                    // relationState must be assigned before bindUserInfo, because
                                    // bindUserInfo styles the follow button from it.
                                    relationState = userData.getData().getGuanzhuState();
                                    bindUserInfo();
                                    showDetailFragment();

                                    // Splitting "a,b" gives two tags. Java's split drops trailing
                                    // empty strings, so "a,b," also gives two. An empty or null
                                    // string leaves the list empty, which clears the tag grid.
                                    tagNames.clear();
                                    if (!TextUtils.isEmpty(userDetail.getBiaoqianname())) {
                                        String[] split = userDetail.getBiaoqianname().split(",");
                                        Collections.addAll(tagNames, split);
                                    }
                                    tagAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // Code 1001 is handed to the base class token-expiry handling. The
                                // server's msg is still shown for it and for every other non-zero
                                // code.
                                if (code == 1001) {
                                    BaseActivity.handleTokenExpired(PersonalDetailsActivityMJ.this);

                                }
                                ToastUtil2.show(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Third step of the video-call chain. It asks the server whether the target has video calls
     * switched on. Only a videoStatus of exactly "1" moves on to the balance check. Any other
     * value shows a toast, and a non-zero code shows the server's msg.
     */
    public final void checkVideoChatStatus() {
        if (userDetail == null) {
            return;
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_USERCHATSTATUS)
                .params("toUserId", "" + userDetail.getTengxuncode())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                String voiceStatus = data.optString("voiceStatus");
                                String videoStatus = data.optString("videoStatus");
                                if ("1".equals(videoStatus)) {
                                    checkBalanceAndStart();
                                } else {
                                    ToastUtil2.show("对方未开通视频通话");
                                }

                            } else {
                                ToastUtil2.show(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Last check before calling. It asks whether the target can take a video match now, and the
     * loading indicator is shown until either callback hides it. A "jieguo" of "1" starts the call
     * with the target's user id and IM code. Any other value shows the busy toast. A non-zero code
     * ends the chain with no message.
     */
    public final void startVideoMatch() {
        final HttpParams params = new HttpParams();
        params.put("txCode", "" + userDetail.getTengxuncode());
        showLoading();
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo)
                .params(params).accessToken(true)
                .timeStamp(true))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        new StringBuilder().append("==").append(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        new StringBuilder().append("==").append(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {

                                // The data field is read as text and then parsed a second time
                                // into an object before "jieguo" is read from it.
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                if (jsonObject1.getString("jieguo").equals("1")) {
                                    VideoCallHelper.INSTANCE.startVideoCall(PersonalDetailsActivityMJ.this, "" + userDetail.getId(), "" + userDetail.getTengxuncode());
                                } else {
                                    ToastUtil2.show("对方忙！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * Only builds the floating view and its parameters. The caller must attach the touch listener
     * and add the view. FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets key events and
     * touches outside the small window still reach the activity.
     */
    public final void initFloatWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); //获取窗口服务
        floatView = LayoutInflater.from(this).inflate(R.layout.float_layout, null); //加载悬浮窗布局
        floatVideoView = floatView.findViewById(R.id.m_texture_iew); //获取悬浮窗中的VideoView
        floatLayoutParams = new WindowManager.LayoutParams(); //设置悬浮窗参数
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        floatLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // The start position is 135dp from the right edge and 40dp from the top. Example: on a
        // 1080px-wide screen at density 3, 135dp is 405px, so x = 1080 - 405 = 675.
        floatLayoutParams.x = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(135.0F);//显示的初始位置
        floatLayoutParams.y = SizeUtils.dp2px(40.0F);//显示的初始位置

    }

    /**
     * Creates a new Tencent instance on every share and marks the permission as granted before
     * sharing. The share link comes from UserInfoHelper. req_type 1 together with targetUrl, title
     * and summary describes the share, and the result goes to qqShareListener.
     */
    public final void shareToQQ() {
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this, BaseConstants.APP_FileProvider);
        Tencent.setIsPermissionGranted(true);
        Bundle params = new Bundle();
        params.putString("targetUrl", UserInfoHelper.getShareUrl());
        params.putString("summary", "在示例社区你可以遇到心动的那个人 快来邂逅你的那个TA吧!");
        params.putString("imageUrl", "");
        params.putString("title", "想要真实恋爱，真诚交友就来示例社区~~");
        params.putString("appName", "示例社区");
        params.putInt("req_type", 1);
        tencentApi.shareToQQ(this, params, qqShareListener);
    }

    public void openPublish() {
        startActivity(new Intent(this, ReleaseDynamicNewActivityMJ.class));
    }

    public void goBack() {
        closePage();
    }

    public void openEditData() {
        startActivity(new Intent(this, EditDataActivityMJ.class));
    }

    /**
     * Passes the loaded profile fields and the current notDongtaiState to the friend settings
     * screen. Nothing opens until a profile has loaded.
     */
    public void openFriendSettings() {
        if (userDetail == null) {
            return;
        }
        startActivity(new Intent(this, FriendsSetingActivityMJ.class)
                .putExtra("notDongtaiState",notDongtaiState)
                .putExtra("userid", userId)
                .putExtra("avatar", userDetail.getPic())
                .putExtra("sex", userDetail.getSex())
                .putExtra("nick", userDetail.getNick())
                .putExtra("remark", userDetail.bgbeizhu)
                .putExtra("imId", userDetail.getTengxuncode())
                .putExtra("isStealth", userDetail.isinvisible));
    }

    /**
     * A null or empty definition hides the whole row. Otherwise the row shows the text. The icon
     * view is passed in but is not changed.
     */
    public final void bindDefinition(LinearLayout layout, ImageView icon, TextView text, String definition) {
        if (TextUtils.isEmpty(definition)) {
            layout.setVisibility(View.GONE);
            return;
        }
        text.setText(definition);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition: userDetail and userData are non-null, which loadUserInfo guarantees before
     * calling this. Several rows are only ever shown or only ever hidden depending on the data, so
     * their visibility can carry over from an earlier bind or from the layout.
     */
    public final void bindUserInfo() {
        idText.setText("ID: " + userDetail.getUsercode());

        if (userDetail.getVipMap().getIsVip().equals("1")) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
        // Shown only when a diamonds value exists and AppConfig.appType is 99. Any other app type
        // always hides it.
        if (!TextUtils.isEmpty(userDetail.diamonds) && AppConfig.appType == 99) {
            diamondsText.setVisibility(View.VISIBLE);
            diamondsText.setText("陪玩值: " + userDetail.diamonds);
        } else {
            diamondsText.setVisibility(View.GONE);
        }

        // currentUser comes from the query in onCreate and stays null if that query finds no row.
        // Region is shown only when the logged-in user's sex is "2", so not without that row.
        if (currentUser != null && "2".equals(currentUser.getSex())) {
            // A non-empty region only sets the text. Its visibility stays as the layout or an
            // earlier bind left it.
            if (TextUtils.isEmpty(userDetail.getRegion())) {
                regionText.setVisibility(View.GONE);
            } else {
                regionText.setText(userDetail.getRegion());
            }
        } else {
            regionText.setVisibility(View.GONE);
        }


        bindDefinition(definitionLayout, definitionIcon, definitionText, userDetail.definition);
        // Status 0 keeps the row's space (INVISIBLE), 1 shows it. Any other value removes it (GONE).
        if (userDetail.getOnlinestatus() == 0) {
            onlineStatusText.setVisibility(View.INVISIBLE);
        } else if (userDetail.getOnlinestatus() == 1) {
            onlineStatusText.setVisibility(View.VISIBLE);
        } else {
            onlineStatusText.setVisibility(View.GONE);
        }
        // Example: "a,b" fills the adapter with two entries after it is cleared. The VIP flag
        // comes from the logged-in user's info, and any value other than "0" counts as VIP there.
        // The banner checks instead test the cached row for exactly "1".
        if (!TextUtils.isEmpty(userDetail.getXingxiang())) {
            characterList.setVisibility(View.VISIBLE);
            characterAdapter.getData().clear();
            String xingxiang = userDetail.getXingxiang();
            // 使用逗号分割字符串，得到一个字符串数组
            String[] xingxiangArray = xingxiang.split(",");
            // 将字符串数组转换为 List
            List<String> xingxiangList = new ArrayList<>(Arrays.asList(xingxiangArray));
// 将该列表添加到适配器的列表中
            characterAdapter.getData().addAll(xingxiangList);


            characterAdapter.setVip(!TextUtils.equals(UserInfoHelper.getUserInfo(this).getData().getVipMap().getIsVip(), "0"));

            characterAdapter.notifyDataSetChanged();
        } else {
            characterList.setVisibility(View.GONE);
        }


        // An empty group id hides the circle card. Otherwise the post count is formatted into the
        // label: a trendsNum of 12 gives "12条帖子". The join text is chosen by the same isJoin test
        // that onJoinCircleClick uses.
        if (TextUtils.isEmpty(userDetail.minGroupId)) {
            groupLayout.setVisibility(View.GONE);
        } else {
            groupLayout.setVisibility(View.VISIBLE);
            trendsCountText.setText(String.format("%s条帖子", userDetail.trendsNum));
            groupNameText.setText(userDetail.minGroupName);
            ImageLoader.INSTANCE.load(userDetail.groupHeads, groupHeadImage);
            if (userDetail.isJoin == 1) {
                joinText.setText("加入");
            } else {
                joinText.setText("进入");
            }
        }
        // The literal text "null" is treated like a missing signature. In that case the view keeps
        // whatever text it already had.
        if (!TextUtils.isEmpty(userDetail.getMysign()) && !"null".equals(userDetail.getMysign())) {
            signatureText.setText(userDetail.getMysign());
        }
        // A non-empty remark name takes the place of the nickname. The VIP text style is applied
        // to whichever of the two is shown.
        nickText.setText(!TextUtils.isEmpty(userDetail.bgbeizhu) ? userDetail.bgbeizhu : ("" + userDetail.getNick()));
        VipStyleUtil.applyVipStyle(userDetail.getVipMap().getIsVip(), nickText);
        sex = userDetail.getSex();
        String birthdayString = userDetail.getBirthday();

        try {
            // 定义日期格式，生日字符串的格式是 "yyyy-MM-dd HH:mm:ss"
            DateTimeFormatter formatterBirthday = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

            // 解析字符串为 LocalDate 对象
            LocalDate birthday = LocalDate.parse(birthdayString, formatterBirthday);

            // 获取当前日期
            LocalDate currentDate = LocalDate.now();

            // 计算年龄
            Period period = Period.between(birthday, currentDate);
            // Period counts only whole years. A birthday one day short of its 25th anniversary
            // gives 24.
            int age = period.getYears();

            // 检查出生日期是否晚于当前日期
            if (birthday.isAfter(currentDate)) {
                System.out.println("错误：出生日期不能晚于当前日期！");
            } else {
                ageText.setText(age + "岁");

            }

        } catch (Exception e) {
            System.out.println("错误：日期格式不正确，请使用 yyyy-MM-dd 格式！");
        }


        // This runs after the birthday calculation, so a non-empty server age always overrides the
        // computed one.
        if (!TextUtils.isEmpty(userDetail.getAge())) {
            ageText.setText(userDetail.getAge() + "岁");

        }

        // Sex 1 and 2 each set their own icon. Any other value leaves the icon from the layout or
        // the previous bind.
        if (userDetail.getSex() == 1) {
            sexIcon.setImageResource(R.drawable.man_icon);
        } else if (userDetail.getSex() == 2) {
            sexIcon.setImageResource(R.drawable.girl_icon);
        }
        if (relationState == 1) {
            followButton.setText("已关注");
            followButton.setTextColor(getResources().getColor(R.color.main_text9));
            followButton.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));
        } else if (relationState == 2) {
            followButton.setText("关注TA");
            followButton.setTextColor(getResources().getColor(R.color.white));
            followButton.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg_cssj));
        }
        // The banner always holds only the avatar. Position 0 therefore always goes through the
        // sharp Glide branch below.
        picUrls.clear();
        picUrls.add(userDetail.getPic());
        ImageLoader.INSTANCE.loadAvatar(userDetail.getPic(), avatarImage);
        bannerView.setData(picUrls, null);
        bannerView.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // A page loads sharp when the first cached user's VIP flag is "1", or when it is
                // the first page. Every other page gets the blurred loader.
                if ((!userList.isEmpty() && TextUtils.equals(userList.get(0).getIsVip(), "1")) || position == 0) {
                    com.bumptech.glide.Glide.with(PersonalDetailsActivityMJ.this).load(picUrls.get(position)).apply(new ImageRequestOptions().defaultOptions()).into((ImageView) view);
                } else {
                    ImageLoader.INSTANCE.loadBlurred(picUrls.get(position), (ImageView) view, 0, 30);
                }


            }
        });
        // Builds a preview list from every banner URL. For a non-VIP user, position 0 previews
        // only the first image, and through subList that is a one-item view of imaList. Any other
        // position sends a non-VIP user to the VIP screen instead of the preview.
        bannerView.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                boolean isVip = !userList.isEmpty() && TextUtils.equals(userList.get(0).getIsVip(), "1");
                List<ImageViewInfo> imaList = new ArrayList<ImageViewInfo>();
                imaList.clear();
                for (int i = 0; i < picUrls.size(); i++) {
                    ImageViewInfo imageInfo = new ImageViewInfo();
                    imageInfo.setUrl(String.valueOf(picUrls.get(i)));
                    imaList.add(imageInfo);
                }
                if (position == 0) {
                    if (isVip) {
                        showImagePreview(position, imaList);
                    } else {
                        List<ImageViewInfo> mlist = imaList.subList(0, 1);
                        showImagePreview(position, mlist);
                    }
                } else {
                    if (isVip) {
                        showImagePreview(position, imaList);
                    } else {
                        Intent intent = new Intent(PersonalDetailsActivityMJ.this, VipNewActivityMJ.class);
                        startActivity(intent);
                    }
                }


            }


        });
        bannerView.setClipToOutline(true);

        // Needs both a non-empty video URL and videostate 1. The null check on windowManager
        // limits this to once per activity, even though every reload rebinds. initFloatWindow must
        // run first, because it creates the floatView and params used by the next two calls.
        if (!TextUtils.isEmpty(userData.getData().video) && userData.getData().videostate == 1) {
            if (windowManager == null) {
                initFloatWindow();
                // 为悬浮窗添加拖动事件监听器
                floatView.setOnTouchListener(new DragTouchListener());
                // 添加悬浮窗到窗口中
                windowManager.addView(floatView, floatLayoutParams);
                playFloatVideo(userData.getData().video);

            }
        }
    }

    /**
     * Builds a new popup on every call. The activity window is dimmed to alpha 0.8, and the
     * dismiss listener puts it back to 1 however the popup closes. Each share option closes the
     * popup before sharing, so the dim is undone first.
     */
    public final void showSharePopup() {
        popupView = View.inflate(this, R.layout.wx_dialog_layout, null);
        // 创建 PopupWindow
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外部关闭
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        // 设置弹窗样式
        sharePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        // 背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹窗关闭，恢复背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // 显示在页面底部
        sharePopup.showAtLocation((View) findViewById(R.id.personal_all), Gravity.BOTTOM, 0, 0);

        // 微信好友点击事件
        popupView.findViewById(R.id.ll_wixinfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                shareToWeChat(0);
            }
        });

        // 朋友圈点击事件
        popupView.findViewById(R.id.ll_wx_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                shareToWeChat(1);
            }
        });

        // QQ点击事件
        popupView.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                shareToQQ();

            }
        });

    }

    /**
     * The player reads through the caching data source factory from MediaCacheHelper. It plays the
     * video once, with repeat off. Because playWhenReady is set before prepare, playback starts as
     * soon as the media is ready.
     */
    @OptIn(markerClass = UnstableApi.class)
    public final void playFloatVideo(String movieUrl) {

        videoPlayer = new ExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(MediaCacheHelper.getDataSourceFactory(this))).build();
        floatVideoView.bindPlayer(videoPlayer);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.setMediaItem(MediaItem.fromUri(movieUrl));
        videoPlayer.prepare();

    }

    /**
     * Opens the image viewer at the given index with a numeric indicator. Callers pass a list long
     * enough for that index; the one-item non-VIP list is only used with index 0.
     */
    public final void showImagePreview(int position, List<ImageViewInfo> myInfoList) {
        ImageLookBuilder.from(PersonalDetailsActivityMJ.this)
                .setData(myInfoList)
                .setSingleFling(true)
                .setDrag(false)
                .setCurrentIndex(position)
                .setType(ImageLookBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Only an event with owner set triggers a reload. In self mode the id comes from userDataBean
     * instead of userId, which matches what onResume loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(CircleQuitEvent event) {
        if (event.owner) {
            if (selfOrOther.equals("self")) {
                loadUserInfo("" + userDataBean.getId());
            } else {
                loadUserInfo(userId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is used only by the circle join screen opened from onJoinCircleClick. A
        // successful join reloads the profile so the circle card shows the new join state.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (selfOrOther.equals("self")) {
                loadUserInfo("" + userDataBean.getId());
            } else {
                loadUserInfo(userId);
            }
        }
    }

    /**
     * Binds to the first child of the content view, so the screen layout must already be inflated
     * when this runs. The three intent extras and the cached user rows are read here once, before
     * any click can use them.
     */
    @Override
    public void initData() {
        mainBinding = ActivityMySelfPersonalMjBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        bannerView = mainBinding.banner;
        titleLayout = mainBinding.rlTitle;
        editLayout = mainBinding.rlEdit;
        otherActionLayout = mainBinding.rlFriendSetting;
        otherInfoLayout = mainBinding.llOtherInfo;
        nickText = mainBinding.tvNick;
        followButton = mainBinding.tvFollow;
        publishButton = mainBinding.tvPublish;
        characterList = mainBinding.rvCharacter;
        chatLayout = mainBinding.rlShare;

        voiceDurationText = mainBinding.tvVoiceSeconds;
        signatureText = mainBinding.tvSignature;
        voiceLayout = mainBinding.rlVoiceSign;
        avatarImage = mainBinding.ivAvatar;
        voiceIcon = mainBinding.ivVoice;


        backLayout = mainBinding.rlHeader;
        vipBadge = mainBinding.ivVip;
        regionText = mainBinding.tvRegion;
        onlineStatusText = mainBinding.tvOnline;
        ageText = mainBinding.tvAge;
        sexIcon = mainBinding.ivSex;
        idText = mainBinding.tvAccountId;

        definitionText = mainBinding.tvDefinition;
        definitionLayout = mainBinding.llDefinition;
        definitionIcon = mainBinding.ivDefinition;

        extraView = mainBinding.viewExtra;
        tagRecyclerView = mainBinding.rvTags;

        groupLayout = mainBinding.clGroup;
        groupNameText = mainBinding.tvGroupName;
        trendsCountText = mainBinding.tvTrendsNum;
        joinText = mainBinding.tvJoin;
        groupHeadImage = mainBinding.ivGroupHead;
        refreshLayout = mainBinding.refreshLayout;
        diamondsText = mainBinding.tvDiamonds;
        identity = getIntent().getStringExtra("identity");
        selfOrOther = getIntent().getStringExtra("isSelfOrOther");
        // The database name "USER_DATA_BEAN" and the States == 1 filter are the same ones used in
        // onCreate and openChat. All three therefore see the same logged-in row.
        userList = DaoMaster.newDevSession(
                PersonalDetailsActivityMJ.this,
                "USER_DATA_BEAN"
        ).getUserDataBeanDao().queryBuilder()
                .where(UserDataBeanDao.Properties.States.eq(1))
                .list();

    }

    /**
     * Sets up the adapters, the WeChat API registration and every click listener. A new
     * MediaPlayer is created here, but playVoice releases it and builds another on its first play.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        setStatusBarLightMode(true);
        wxApi = WXAPIFactory.createWXAPI(this, BaseConstants.APP_WXAPPID);
        wxApi.registerApp(BaseConstants.APP_WXAPPID);
        mediaPlayer = new MediaPlayer();
        characterAdapter = new CharacterAdapter(this, new ArrayList<>());
        characterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        characterList.setAdapter(characterAdapter);
        tagAdapter = new BaseItemAdapter(this, tagNames) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.layout_gexing_item_abel_mj;
            }

            @Override
            public void onBind(BaseViewHolder viewHolder, int position) {
                viewHolder.getTextView(R.id.tv_biaoqian).setText(tagNames.get(position));
            }
        };
        // The tags are laid out in a grid with five per row.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        tagRecyclerView.setAdapter(tagAdapter);

        groupLayout.setOnClickListener(
                view -> onJoinCircleClick(view)
        );
        // The refresh layout is created before the fragment exists. Until then, pulls are finished
        // at once so the spinner does not stay up. After that, both pull directions are handed to
        // the fragment.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (detailFragment == null) {
                    refreshLayout.finishLoadMore();
                } else {
                    detailFragment.loadMoreData();
                }


            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (detailFragment == null) {
                    refreshLayout.finishRefresh();
                } else {
                    detailFragment.refreshData();
                }

            }
        });
        mainBinding.ivBack.setOnClickListener(

                view -> onBackClick(view)
        );
        editLayout.setOnClickListener(

                view -> onEditClick(view)
        );

        otherActionLayout.setOnClickListener(

                view -> onFriendSettingsClick(view)
        );

        mainBinding.btnChatDialog.setOnClickListener(

                view -> onChatDialogClick(view)
        );
        mainBinding.btnChat.setOnClickListener(

                view -> onChatClick(view)
        );
        followButton.setOnClickListener(

                view -> onFollowClick(view)
        );

        publishButton.setOnClickListener(

                view -> onPublishClick(view)
        );
        // These four views share the id switch in onClick.
        mainBinding.llHeart.setOnClickListener(this::onClick);
        chatLayout.setOnClickListener(this::onClick);
        voiceLayout.setOnClickListener(this::onClick);

        idText.setOnClickListener(this::onClick);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Nothing happens without a cached logged-in row. The sex check compares text: a login
            // sex of "2" against a target sex of 1 gives "2" versus "1", which passes and starts
            // checkChatPermission. Equal values, or a profile not yet loaded, show the same-sex
            // toast.
            case R.id.llHeart:
                if (userList != null && userList.size() > 0) {
                    UserDataBean loginUser = userList.get(0);
                    if (userDetail != null && !loginUser.getSex().equals(userDetail.getSex() + "")) {
                        // DoubleUtils debounces repeated taps. A tap swallowed as too fast still
                        // skips the same-sex toast because of the break.
                        if (!DoubleUtils.isFastDoubleClick()) {
                            checkChatPermission();
                        }
                        break;
                    }
                    ToastUtil2.show("同性之间,禁止交流");
                }
                break;

            case R.id.rlShare:
                showSharePopup();
                break;

            // Copies the account code to the clipboard once a profile has loaded, and confirms
            // with a toast.
            case R.id.tv_account_id:
                if (userDetail == null) {
                    break;
                }
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(userDetail.getUsercode() + "");
                ToastUtil2.show("复制成功");
                break;
            case R.id.rlVoiceSign:
                // playingUrl is empty only before the first tap. Each play takes the current
                // voiceUrl, and each tap toggles between playVoice and stopVoice based on
                // isVoicePlaying.
                if (TextUtils.isEmpty(playingUrl)) {
                    Log.e("语音播放", "mp3UrL===>" + 1);
                    playingUrl = voiceUrl;
                    playVoice();
                } else {
                    Log.e("语音播放", "mp3UrL===>" + 2);
                    if (!isVoicePlaying) {
                        playingUrl = voiceUrl;
                        playVoice();
                        Log.e("语音播放", "mp3UrL===>" + 4);
                    } else {
                        stopVoice();
                        Log.e("语音播放", "mp3UrL===>" + 3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The icon turns into the animated play GIF and the row background turns black before any URL
     * check. So a missing or skipped URL still changes the look without playing anything.
     */
    public final void playVoice() {
        com.bumptech.glide.Glide.with(this).asGif()
                .load(R.drawable.voice_play)
                .into(voiceIcon);
        voiceLayout.setBackgroundResource(R.color.black);
        if (playingUrl.isEmpty()) {
            return;
        }
        // caf 格式不播放
        if (playingUrl.equals("") || playingUrl.contains("caf")) {
            return;
        } else {
            try {
                // canPrepareVoice keeps a play cycle to a single MediaPlayer. It is cleared once
                // prepareAsync is queued and set back to true by stopVoice, the IOException path or
                // the error listener. Until then, further taps only change the icon.
                if (canPrepareVoice) {
                    Log.e("语音播放", "mp3UrL===>" + playingUrl);
                    // A new MediaPlayer is built for every play cycle, replacing whatever the
                    // field held. stopVoice only stops the old one, and a stopped player has to be
                    // prepared again before it can start, so the old one is released here.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(playingUrl);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    canPrepareVoice = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (mediaPlayer != null) {
                    isVoicePlaying = false;
                    canPrepareVoice = true;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
            // The listeners go onto whatever mediaPlayer holds at this point. That includes the
            // player from an earlier cycle when canPrepareVoice was false and no new one was
            // built. A null player here means the IOException path has already released it.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback finishes, stopVoice resets the icon and the flags, so the
                        // next tap plays again.
                        if (mediaPlayer != null) {
                            stopVoice();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mediaPlayer != null) {
                            isVoicePlaying = false;
                            canPrepareVoice = true;
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // Returning true marks the error as handled, so the completion listener is
                        // not called as well.
                        return true;
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts and then seeks to the beginning.
                        isVoicePlaying = true;
                        mp.start();
                        mp.seekTo(0);
                    }
                });
            }
        }
    }

    /**
     * This only stops the player and does not release it. Resetting canPrepareVoice makes the next
     * playVoice release it and build a fresh player.
     */
    public final void stopVoice() {
        com.bumptech.glide.Glide.with(this).load(R.drawable.home_voice_start)
                .into(voiceIcon);
        mediaPlayer.stop();
        isVoicePlaying = false;
        canPrepareVoice = true;
    }

    /**
     * A type of "2" is sent while the user is followed and "1" while not, as chosen by
     * toggleFollow. Only code 0 flips relationState and restyles the button. Example: from 2, a
     * successful "1" request gives 1 and the followed style. The server's msg is shown for every
     * response that parses.
     */
    public final void followOrUnfollow(String type) {
        HttpParams params = new HttpParams();
        params.put("userid", "" + userId);
        params.put("leixing", "" + type);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_appguanzhuandfensi)
                .params(params).accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();

                    }

                    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                if (relationState == 1) {
                                    relationState = 2;
                                    followButton.setText("关注TA");
                                    followButton.setTextColor(getResources().getColor(R.color.white));
                                    followButton.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg_cssj));
                                } else if (relationState == 2) {
                                    relationState = 1;
                                    followButton.setText("已关注");
                                    followButton.setTextColor(getResources().getColor(R.color.main_text9));
                                    followButton.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));
                                }

                            }
                            ToastUtil2.show(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Opens its own session, reads the logged-in row and closes that database before deciding.
     * Chat opens only when a profile is loaded and its sex differs from the logged-in user's. The
     * chat title prefers the remark name over the nickname.
     */
    public void openChat() {
        DaoSession session = DaoMaster.newDevSession(
                this,
                "USER_DATA_BEAN"
        );
        List<UserDataBean> users = session.getUserDataBeanDao().queryBuilder()
                .where(UserDataBeanDao.Properties.States.eq(1))
                .list();
        session.getDatabase().close();
        if (users != null && users.size() > 0) {
            UserDataBean currentUser = users.get(0);
            if (userDetail != null && !currentUser.getSex().equals(userDetail.getSex() + "")) {
                ChatActivity.start(this, userDetail.getTengxuncode() + "", !TextUtils.isEmpty(userDetail.bgbeizhu) ? userDetail.bgbeizhu : "" + userDetail.getNick());
            } else {
                ToastUtil2.show("同性之间,禁止交流");
            }
        }
    }

    /**
     * States other than 1 or 2 send nothing, so before the first load the button does nothing.
     */
    public void toggleFollow() {
        if (relationState == 1) {
            followOrUnfollow("2");
        } else if (relationState == 2) {
            followOrUnfollow("1");
        }

    }

    /**
     * Fast repeated taps are debounced, so a double tap opens only one dialog.
     */
    public void showChatDialog() {
        if (userDetail == null) {
            return;
        }
        if (!DoubleUtils.isFastDoubleClick()) {
            ChatDialog chatDialog = new ChatDialog();
            chatDialog.setUserid(userId, userDetail.getTengxuncode() + "", "Chat");
            chatDialog.show(getSupportFragmentManager(), "chat");
        }
    }

    /**
     * The current time in milliseconds serves as the request's transaction id. The launcher icon
     * is used as the thumbnail.
     */
    public final void shareToWeChat(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = UserInfoHelper.getShareUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = "想要真实恋爱，真诚交友就来示例社区~~";
        message.description = "在示例社区你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        message.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // 0 分享给好友，其他分享到朋友圈
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_self_personal_mj;
    }

    /**
     * Registers for EventBus only if not already registered, because a second register of the same
     * subscriber would fail. currentUser must be loaded here, before any load result reaches
     * bindUserInfo.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(this, "USER_DATA_BEAN");
        List<UserDataBean> list = new DaoMaster(helper.getWritableDatabase()).newSession().getUserDataBeanDao().queryBuilder()
                .where(UserDataBeanDao.Properties.States.eq(1))
                .list();
        if (list != null && list.size() > 0) {
            currentUser = list.get(0);
        }
    }

    /**
     * Starts true, so the first playVoice builds and prepares a player.
     */
    public boolean canPrepareVoice = true;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object msg) {

    }

    /**
     * Acts only when refreshGuard is "refresh". It builds the local gift path from the save folder
     * and the file name of the gift URL, then checks whether that file exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendGiftEvent msg) {
        if (msg.getRefreshGuard().equals("refresh")) {

            String Url = msg.getGiftUrl();
            String effectUrl = msg.getGifteffects();
            new StringBuilder().append("==gifteffects===").append(effectUrl);


            boolean isExists = FileUtil.exists(BaseConstants.Save_gift_path + FileUtil.fileNameOf(Url));
            new StringBuilder().append("===").append(isExists).append("==").append(Url);

        }
    }
    /**
     * Second step of the video-call chain. It goes straight on to the target's video status check.
     */
    public final void requestVideoCheck() {
        checkVideoChatStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and the page closes through closePage, the same way as the
        // toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * This runs on every return to the page, for example after the edit or settings screens. The
     * profile is therefore reloaded and rebound each time, and the floating video resumes. A null
     * mode extra skips both the visibility setup and the load. The other-user branch leaves
     * chatLayout and publishButton as the layout defines them.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            videoPlayer.play();
        }
        if (selfOrOther != null) {
            if (selfOrOther.equals("self")) {
                editLayout.setVisibility(View.VISIBLE);
                otherActionLayout.setVisibility(View.GONE);
                otherInfoLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                userId = userDataBean.getId() + "";
                publishButton.setVisibility(View.VISIBLE);
                loadUserInfo(userDataBean.getId() + "");
            } else {
                userId = getIntent().getStringExtra("userid");
                editLayout.setVisibility(View.GONE);
                otherActionLayout.setVisibility(View.VISIBLE);
                otherInfoLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
                loadUserInfo(userId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released here. videoPlayer is nulled so later null checks skip it. The
        // floating window, added only when windowManager was set, is removed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (windowManager != null) {
            windowManager.removeView(floatView);
        }
    }
}
