/*
 * Drives the user's own profile screen. It binds the layout's views, sends each tap to another
 * activity, and reloads the profile from the server on every resume. A code 0 reply is copied into
 * userDataBean, saved through the DAO and shared preferences, and sent to the IM SDK as avatar and
 * nickname before it is rendered. Sex "2" shows extra rows. A 1001 reply clears the stored user
 * and opens quick login. The do-not-disturb switch keeps its state in disturbState, which
 * rendering and the view model's result both set, and a tap sends the opposite value through the
 * view model. A sign-in request shows the number from its reply in a dialog, and a separate check
 * prompts for missing profile items.
 */
package com.mj.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mj.act.EditDataActivityMJ;
import com.mj.act.FollowersAndFansActivityMJ;
import com.mj.act.PersonalDetailsActivityMJ;
import com.mj.act.ReleaseDynamicNewActivityMJ;
import com.mj.act.SettingActivityMJ;
import com.mj.act.VipNewActivityMJ;
import com.torteren.secondmoveliveproject.activity.GreetingActivity;
import com.torteren.secondmoveliveproject.activity.MobileShowConfigActivity;
import com.torteren.secondmoveliveproject.activity.MyBackpackActivity;
import com.torteren.secondmoveliveproject.activity.SetSayHiActivity;
import com.torteren.secondmoveliveproject.activity.TaskCenterActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.AgreementSetActivity;
import com.torteren.secondmoveliveproject.activity.mine.ChargeSettingsActivity;
import com.torteren.secondmoveliveproject.activity.mine.DressUpMallActivity;
import com.torteren.secondmoveliveproject.activity.mine.InviteActivity;
import com.torteren.secondmoveliveproject.activity.mine.InviteFriendsNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.MyTeamActivity;
import com.torteren.secondmoveliveproject.activity.mine.MyWalletActivity;
import com.torteren.secondmoveliveproject.activity.mine.PrivateSettingActivity;
import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.base.AppManager;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.dialog.ClearMessageDialog;
import com.torteren.secondmoveliveproject.dialog.TipDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xttxqq.slpp.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import im.ImAvatarManager;
import ic.AppConfig;
import ub.ImageLoader2;
import util.ToastUtil2;
import viewmodel.EditDataViewModel;
import wa.FragmentMineFourBinding;

public class MineFragment extends BaseFragment {

    public EditDataViewModel viewModel;
    /**
     * Last known do-not-disturb value. It is 0 (the int default) until the profile or a toggle
     * result arrives, 1 means off and 2 means on. onDisturbSwitchClick ignores taps while it is 0.
     */
    public int disturbState;
    public FragmentMineFourBinding binding;
    public ImageView avatarView;
    public TextView nameText;
    public TextView vipText;
    public TextView idText;
    public TextView levelIconText;
    public TextView goldText;
    public TextView charmText;
    public TextView fansText;
    public TextView followText;
    public TextView diamondText;
    public TextView authStatusText;
    public TextView voiceAuthText;
    public TextView nobleLevelText;
    public TextView signText;
    public ImageView sexIcon;
    public ImageView backgroundImage;
    public ImageView coverImage;
    /**
     * renderUserInfo shows layoutGiftWall, layoutFollowList and layoutDynamic, together with
     * layoutFemaleExtraA and B below, only for sex "2". By their listeners they open say-hi,
     * greeting, privacy, charge settings and mobile show config.
     */
    public LinearLayout layoutGiftWall;
    public LinearLayout layoutFollowList;
    public LinearLayout layoutDynamic;
    public TextView emailText;
    public LinearLayout layoutFemaleExtraA;
    public LinearLayout layoutFemaleExtraB;
    /**
     * layoutFemaleExtraC is only ever set to GONE here and has no click listener.
     */
    public LinearLayout layoutFemaleExtraC;
    public LinearLayout layoutRecharge;
    public ImageView vipIcon;
    /**
     * The switch state is shown by its image, not by a checked flag: mine_switch_open for on and
     * mine_switch_close otherwise.
     */
    public ImageView disturbSwitch;

    private void onVipClick(View view) {
        openVip();
    }

    private void onReleaseDynamicClick(View view) {
        openReleaseDynamic();
    }

    private void onProfileEditClick(View view) {
        openProfileDetails();
    }

    private void onFollowerClick(View view) {
        openFollowers();
    }

    private void onFansClick(View view) {
        openFans();
    }

    private void onProfileClick(View view) {
        openSelfProfile();
    }

    private void onMobileShowClick(View view) {
        openMobileShowConfig();
    }

    private void onBackpackClick(View view) {
        openBackpack();
    }

    private void onChargeSettingsClick(View view) {
        openChargeSettings();
    }

    private void onPrivacyClick(View view) {
        openPrivacySettings();
    }

    private void onSayHiClick(View view) {
        openSayHi();
    }

    private void onGreetingClick(View view) {
        openGreeting();
    }

    private void onVipNewClick(View view) {
        openVipNew();
    }

    private void onWalletClick(View view) {
        openWallet();
    }

    private void onDressUpClick(View view) {
        openDressUpMall();
    }

    private void onAuthClick(View view) {
        openAuthentication();
    }

    private void onTaskCenterClick(View view) {
        openTaskCenter();
    }

    private void onPersonalDetailsClick(View view) {
        doNothing();
    }

    private void onInviteClick(View view) {
        openInvite();
    }

    private void onInviteFriendsClick(View view) {
        openInviteFriends();
    }

    private void onTeamClick(View view) {
        openTeam();
    }

    private void onSettingClick(View view) {
        openSettings();
    }

    private void onAgreementClick(View view) {
        openAgreement();
    }

    private void onSignInClick(View view) {
        onSignInRequested();
    }

    private void onRechargeClick(View view) {
        startActivity(new Intent(requireActivity(), RechargeActivity.class));
    }

    /**
     * Sends the flipped state: 1 sends "2", and 2 or any other non-zero value sends "1". While
     * disturbState is 0 nothing is sent, so taps before the profile loads have no effect. The
     * image changes only when the view model's result reaches onDisturbToggled.
     */
    private void onDisturbSwitchClick(View view) {
        if (disturbState != 0) {
            String value = "";
            if (disturbState == 1) {
                value = "2";
            } else {
                value = "1";
            }
            viewModel.updateDisturb(value);
        }
    }

    /**
     * Runs for each value posted to the view model's disturb result. The data is read as a
     * Boolean: true means on (state 2, open image) and false means off (state 1, closed image). If
     * DoubleUtils reports a fast double click, the result is dropped and both state and image stay
     * as they were.
     */
    private void onDisturbToggled(BaseObjectBean baseObjectBean) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        disturbState = (Boolean) baseObjectBean.getData() ? 2 : 1 ;
        if ((Boolean) baseObjectBean.getData()) {
            disturbSwitch.setImageResource(R.drawable.mine_switch_open);
        } else {
            disturbSwitch.setImageResource(R.drawable.mine_switch_close);
        }
    }

    private void onEditDataClick(TipDialog dialog, View view) {
        startActivity(new Intent(requireActivity(), EditDataActivityMJ.class));
        dialog.getDialog().dismiss();
    }

    private void onEditDataMJClick(TipDialog dialog, View view) {
        startActivity(new Intent(requireActivity(), EditDataActivityMJ.class));
        dialog.getDialog().dismiss();
    }
    
    /**
     * Only creates the view model and subscribes to it; the profile itself is requested from
     * onResume.
     */
    @Override
    public void initData() {
        initViewModel();
    }

    @Override
    public void initView() {
        // The loading indicator shown here is hidden by fetchUserInfo's callbacks on both success
        // and error.
        showLoading();

        disturbSwitch.setOnClickListener(this::onDisturbSwitchClick);

        // The completion prompt runs here once and again each time the fragment is unhidden.
        showProfileCompletionTip();

        // The feedback email row appears only when stored user data exists and emailSh is
        // non-empty; otherwise GONE removes it from the layout.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData() != null && !TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().emailSh)) {
            String email = UserInfoHelper.getUserInfo(requireActivity()).getData().emailSh;
            emailText.setText("反馈邮箱: " + email);
            emailText.setVisibility(View.VISIBLE);
        } else {
            emailText.setVisibility(View.GONE);
        }

        // The recharge row gets its listener only when AppConfig.showRecharge is set, so a hidden
        // row is never wired to RechargeActivity.
        if (AppConfig.showRecharge) {
            layoutRecharge.setVisibility(View.VISIBLE);
            layoutRecharge.setOnClickListener(this::onRechargeClick);
        } else {
            layoutRecharge.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the locally stored user info, not the server reply, and expects getData() to be
     * non-null, and for sex 2 also getUserAuthDtoList(). Sex 1 is only checked for the default
     * avatar. Sex 2 collects every missing item into one dialog. Any other sex value shows
     * nothing.
     */
    public final void showProfileCompletionTip() {

        //头像检查
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() == 1) {
            // Only a picture equal to AppConfig.defaultAvatar triggers the prompt; any other
            // picture shows no dialog.
            if (TextUtils.equals(UserInfoHelper.getUserInfo(requireActivity()).getData().getPic(), AppConfig.defaultAvatar)) {
                TipDialog dialog = new TipDialog((AppCompatActivity) requireActivity());
                dialog.getBinding().tvContent.setText("请完善头像信息");
                // Both prompts open the profile editor (EditDataActivityMJ), each through its own
                // handler, and both handlers dismiss the dialog after starting the activity.
                dialog.getBinding().tvConfirm.setOnClickListener(view -> onEditDataMJClick(dialog, view));
                dialog.getDialog().show();
            }
        }

        else if(UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() == 2) {
            List<MinePersonalBean.DataBean.UserAuthDtoListBean> list = UserInfoHelper.getUserInfo(requireActivity()).getData().getUserAuthDtoList();
            // Each missing item is appended with a trailing full-width comma so the substring
            // below can drop the last one. Example: voice status 0 and an empty sign give
            // "语音签名，签名，", which is shown as "请完善语音签名，签名信息".
            String missingItems = "";
            for (int i = 0; i < list.size(); i++) {
                // Only entries whose authNameEn is VOICE count. Status 1 or 2 is accepted as done
                // and any other status adds the voice item. With no VOICE entry at all, voice is
                // not requested.
                if (list.get(i).getAuthNameEn().equals("VOICE")) {
                    int status = list.get(i).getStatus();
                    if (status == 2 || status == 1) {
                    } else {
                        missingItems += "语音签名，";
                    }
                }
            }
            if (TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().getXingxiang())) {
                missingItems += "个人形象照片，";
            }
            if (TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().video)) {
                missingItems += "视频墙，";
            }
            if (TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().getMysign())) {
                missingItems += "签名，";
            }
            // The dialog appears only when at least one item was added, so the substring never
            // runs on an empty string.
            if (!TextUtils.isEmpty(missingItems)) {
                TipDialog dialog = new TipDialog((AppCompatActivity) requireActivity());
                dialog.getBinding().tvContent.setText(String.format("请完善%s信息", missingItems.substring(0, missingItems.length() - 1)));
                dialog.getBinding().tvConfirm.setOnClickListener(view -> onEditDataClick(dialog, view));
                dialog.getDialog().show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_four_mj;
    }

    /**
     * Caches every view the other methods read, such as disturbSwitch, emailText and the text
     * fields, so it has to run before initView and renderUserInfo.
     */
    @Override
    public void bindViews(View contentView) {
        binding = FragmentMineFourBinding.bind(contentView);
        avatarView = binding.ivAvatar;
        nameText = binding.tvName;
        vipText = binding.tvVip;
        idText = binding.tvId;
        levelIconText = binding.tvLevel;
        goldText = binding.tvGold;
        charmText = binding.tvCharm;
        fansText = binding.tvFans;
        followText = binding.tvFollow;
        diamondText = binding.tvDiamond;
        authStatusText = binding.tvAuthStatus;
        voiceAuthText = binding.tvVoiceAuth;
        nobleLevelText = binding.tvNobleLevel;
        signText = binding.tvSign;
        sexIcon = binding.ivSex;
        backgroundImage = binding.ivBackground;
        coverImage = binding.ivCover;
        layoutGiftWall = binding.layoutGiftWall;
        layoutFollowList = binding.layoutFollowList;
        layoutDynamic = binding.layoutDynamic;
        emailText = binding.tvEmail;
        layoutFemaleExtraA = binding.layoutFemaleExtraA;
        layoutFemaleExtraB = binding.layoutFemaleExtraB;
        vipIcon = binding.ivVip;
        disturbSwitch = binding.ivDisturbSwitch;
        layoutFemaleExtraC = binding.layoutFemaleExtraC;
        layoutRecharge = binding.layoutRecharge;
        binding.layoutVip.setOnClickListener(this::onVipClick);
        binding.layoutReleaseDynamic.setOnClickListener(this::onReleaseDynamicClick);
        binding.layoutProfileEdit.setOnClickListener(this::onProfileEditClick);
        binding.layoutFollower.setOnClickListener(this::onFollowerClick);
        binding.layoutFans.setOnClickListener(this::onFansClick);
        binding.layoutProfile.setOnClickListener(this::onProfileClick);
        // These five rows are visible only for sex "2" (see renderUserInfo), so their screens are
        // reachable only in that layout.
        binding.layoutFemaleExtraB.setOnClickListener(this::onMobileShowClick);
        binding.layoutBackpack.setOnClickListener(this::onBackpackClick);
        binding.layoutFemaleExtraA.setOnClickListener(this::onChargeSettingsClick);
        binding.layoutDynamic.setOnClickListener(this::onPrivacyClick);
        binding.layoutGiftWall.setOnClickListener(this::onSayHiClick);
        binding.layoutFollowList.setOnClickListener(this::onGreetingClick);
        // The VIP text and the VIP row both lead to VipNewActivityMJ, through openVipNew and
        // openVip respectively.
        binding.tvVip.setOnClickListener(this::onVipNewClick);
        binding.layoutWallet.setOnClickListener(this::onWalletClick);
        binding.layoutDressUp.setOnClickListener(this::onDressUpClick);
        binding.layoutAuth.setOnClickListener(this::onAuthClick);
        binding.layoutTaskCenter.setOnClickListener(this::onTaskCenterClick);
        binding.layoutPersonalDetails.setOnClickListener(this::onPersonalDetailsClick);
        binding.layoutInvite.setOnClickListener(this::onInviteClick);
        binding.layoutInviteFriends.setOnClickListener(this::onInviteFriendsClick);
        binding.layoutTeam.setOnClickListener(this::onTeamClick);
        binding.layoutSetting.setOnClickListener(this::onSettingClick);
        binding.layoutAgreement.setOnClickListener(this::onAgreementClick);
        binding.layoutSignIn.setOnClickListener(this::onSignInClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onHiddenChanged fires on fragment show/hide transactions, which do not call onResume, so
     * visibility changes are caught here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 当重新可见时执行的操作
            showProfileCompletionTip();
        }
    }

    /**
     * Shows loading before the request; requestSignIn hides it again in both its success and error
     * callbacks.
     */
    public void onSignInRequested() {
        showLoading();
        requestSignIn();
    }

    /**
     * On code 0 the raw "data" string goes to the reward dialog; any other code shows the server
     * msg as a toast. Parse failures are caught and only printed, after loading has already been
     * hidden.
     */
    public final void requestSignIn() {
        EasyHttp.post(BaseNetWorkAllApi.APP_qiandao).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("code") == 0) {
                        String data = jsonObject.getString("data");
                        MineFragment.showSignInReward(MineFragment.this, data);
                        new JSONObject(data);

                    } else {
                        ToastUtil2.show("" + jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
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
     * Only the first run of digits in gold is shown, so a "data" of "50" shows 50 coins and text
     * without digits shows an empty amount. Html.fromHtml renders the two font spans in black and
     * red.
     */
    public final void showSignInDialog(String gold) {
        ClearMessageDialog clearMessageDialog = new ClearMessageDialog(getActivity(), R.style.MyDialog);
        // The no-title feature has to be requested before setContentView.
        clearMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearMessageDialog.setContentView(R.layout.activity_signin_dialog);
        // Not cancelable, so back presses and outside taps are ignored. Only the close icon and
        // the iv_shouru view dismiss it.
        clearMessageDialog.setCancelable(false);
        TextView giftNumText = clearMessageDialog.findViewById(R.id.tv_title_sign);
        giftNumText.setText("");
        giftNumText.setText(Html.fromHtml("<font size='15' color='#000000'>恭喜您获得</font><font size='15' color='#FF4848'>" + getNumbers(gold) + "金币</font>"));
        clearMessageDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMessageDialog.dismiss();
            }
        });
        clearMessageDialog.findViewById(R.id.iv_shouru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMessageDialog.dismiss();
            }
        });
        clearMessageDialog.show();
    }

    /**
     * Static forwarder that lets the anonymous HTTP callback reach the instance method.
     */
    public static void showSignInReward(MineFragment fragment, String data) {
        fragment.showSignInDialog(data);
    }

    public void openAgreement() {
        startActivity(new Intent(getActivity(), AgreementSetActivity.class));
    }

    /**
     * observe(this, ...) ties the subscription to the fragment's lifecycle: LiveData delivers
     * results only while it is at least started and removes the observer on destroy.
     */
    public final void initViewModel() {
        viewModel = new EditDataViewModel();
        viewModel.getDisturbResult().observe(this, baseObjectBean -> {
            onDisturbToggled(baseObjectBean);
        });
    }

    /**
     * Returns the first run of ASCII digits. For example, "获得30金币" gives "30" and "12a34" gives
     * "12". With no digits it returns "".
     */
    public String getNumbers(String content) {
        Matcher matcher = Pattern.compile("\\d+").matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Static forwarder used from fetchUserInfo's callback to render the loaded profile.
     */
    public static void onUserInfoLoaded(MineFragment fragment, MinePersonalBean.DataBean data) {
        fragment.renderUserInfo(data);
    }

    public void openGreeting() {
        startActivity(new Intent(getActivity(), GreetingActivity.class));
    }

    public void openChargeSettings() {
        startActivity(new Intent(getActivity(), ChargeSettingsActivity.class));
    }

    public void openPrivacySettings() {
        startActivity(new Intent(getActivity(), PrivateSettingActivity.class));
    }

    public void openAuthentication() {
        startActivity(new Intent(getActivity(), MyAuthenticationActivity.class));
    }

    /**
     * openProfileDetails and openSelfProfile start the same screen with isSelfOrOther set to
     * "self".
     */
    public void openProfileDetails() {
        startActivity(new Intent(getActivity(), PersonalDetailsActivityMJ.class).putExtra("isSelfOrOther", "self"));
    }

    public void openVipNew() {
        startActivity(new Intent(getContext(), VipNewActivityMJ.class));
    }

    public void openTeam() {
        startActivity(new Intent(getActivity(), MyTeamActivity.class));
    }

    public void openWallet() {
        startActivity(new Intent(getActivity(), MyWalletActivity.class));
    }

    public void openBackpack() {
        startActivity(new Intent(getActivity(), MyBackpackActivity.class));
    }

    public void openReleaseDynamic() {
        startActivity(new Intent(getActivity(), ReleaseDynamicNewActivityMJ.class));
    }

    public void openSettings() {
        startActivity(new Intent(getActivity(), SettingActivityMJ.class));
    }

    public void openMobileShowConfig() {
        startActivity(new Intent(getActivity(), MobileShowConfigActivity.class));
    }

    public void openTaskCenter() {
        startActivity(new Intent(getActivity(), TaskCenterActivity.class));
    }

    public void doNothing() {
    }

    public void openVip() {
        startActivity(new Intent(getActivity(), VipNewActivityMJ.class));
    }

    public void openInvite() {
        startActivity(new Intent(getActivity(), InviteActivity.class));
    }

    public void openInviteFriends() {
        startActivity(new Intent(getActivity(), InviteFriendsNewActivity.class));
    }

    public void openDressUpMall() {
        startActivity(new Intent(getActivity(), DressUpMallActivity.class));
    }

    /**
     * Runs on every resume. The reply is parsed twice: as a JSONObject to read code and msg, and
     * with Gson into MinePersonalBean to copy the fields.
     */
    public final void fetchUserInfo() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                hideLoading();
                new StringBuilder().append("=====个人信息=onSuccess==").append(userDataBean.getToken());
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    // Code 0 copies the fields, stores preferences, persists the user, updates the
                    // IM profile and then renders; the return skips the toast below.
                    if (code == 0) {
                        MinePersonalBean bean = new Gson().fromJson(str, MinePersonalBean.class);
                        // The DAO is taken before the fields are copied, but nothing is written
                        // until userDao.insertOrReplace runs after every setter and preference write.
                        final UserDataBeanDao userDao = DaoMaster.newDevSession(getActivity(), "USER_DATA_BEAN").getUserDataBeanDao();
                        userDataBean.setStates(1);
                        userDataBean.setIsReal(bean.getData().getIsReal());
                        // Many values are stored as strings through "" + value, and renderUserInfo
                        // compares them as strings; sex, for example, becomes "1" or "2".
                        userDataBean.setCharmvalue("" + bean.getData().getCharmvalue());
                        userDataBean.setCode(bean.getData().getCode());
                        userDataBean.setCreatetime(bean.getData().getCreatetime());
                        userDataBean.setDiamonds("" + bean.getData().getDiamonds());
                        userDataBean.setDongtai("" + bean.getData().getDongtai());
                        userDataBean.setDongtaiall("" + bean.getData().getDongtaiall());
                        userDataBean.setEndonlinetime("" + bean.getData().getEndonlinetime());
                        userDataBean.setFansnumall("" + bean.getData().getFansnumall());
                        userDataBean.setGiftfunction("" + bean.getData().getGiftfunction());
                        userDataBean.setGuanzhu("" + bean.getData().getGuanzhu());
                        userDataBean.setInvitationcode("" + bean.getData().getInvitationcode());
                        userDataBean.setJinbi("" + bean.getData().getJinbi());
                        userDataBean.setLoginname("" + bean.getData().getLoginname());
                        userDataBean.setMessagealert("" + bean.getData().getMessagealert());
                        userDataBean.setMi("" + bean.getData().getMi());
                        userDataBean.setNearfunction("" + bean.getData().getNearfunction());
                        userDataBean.setOnlinestatus("" + bean.getData().getOnlinestatus());
                        userDataBean.setStatus(bean.getData().getStatus());
                        userDataBean.setPic("" + bean.getData().getPic());
                        userDataBean.setSex("" + bean.getData().getSex());
                        userDataBean.setShipinstate("" + bean.getData().getShipinstate());
                        userDataBean.setShipinzb("" + bean.getData().getShipinzb());
                        userDataBean.setStates(bean.getData().getStates());
                        userDataBean.setTeenagers("" + bean.getData().getTeenagers());
                        userDataBean.setUsercode("" + bean.getData().getUsercode());
                        userDataBean.setYinpinzb("" + bean.getData().getYinpinzb());
                        userDataBean.setAddress(bean.getData().getAddress());
                        userDataBean.setXingxiang(bean.getData().getXingxiang());
                        userDataBean.setBirthday(bean.getData().getBirthday());
                        userDataBean.setMysign(bean.getData().getMysign());
                        userDataBean.setNick(bean.getData().getNick());
                        userDataBean.setId(bean.getData().getId());
                        userDataBean.setTengxuncode(bean.getData().getTengxuncode());
                        userDataBean.setFansnum(bean.getData().getFansnum());
                        userDataBean.setLat(bean.getData().getLat());
                        userDataBean.setLon(bean.getData().getLon());
                        userDataBean.setBiaoqianname(bean.getData().getBiaoqianname());
                        userDataBean.setNianshouru(bean.getData().getNianshouru());
                        userDataBean.setShengao(bean.getData().getShengao());
                        userDataBean.setZhiyename(bean.getData().getZhiyename());
                        userDataBean.setTizhong(bean.getData().getTizhong());
                        userDataBean.setIsguizu(bean.getData().getIsguizu());
                        userDataBean.setMedal(bean.getData().getMedal());
                        userDataBean.setGuizutime(bean.getData().getGuizutime());
                        userDataBean.setNobleid(bean.getData().getNobleid());
                        userDataBean.setHeadWear(bean.getData().getHeadWear());
                        userDataBean.setRoomcollectnum(bean.getData().getRoomcollectnum());
                        userDataBean.setIswanshan(bean.getData().getIswanshan());
                        userDataBean.setIssendimg(bean.getData().getIssendimg());
                        userDataBean.setMinimgmoney(bean.getData().getMinimgmoney());
                        // isSendFile and isSendFileExplain mirror the image-sending fields from
                        // the reply. Shimingrenzheng takes the real-name status from userDataBean,
                        // not from the reply. UserSex stores the numeric sex.
                        SharedPreferencesUtils.saveInt(getActivity(), "isSendFile", bean.getData().getIssendimg());
                        SharedPreferencesUtils.saveString(getActivity(), "isSendFileExplain", bean.getData().getMinimgmoney());
                        SharedPreferencesUtils.saveInt(getActivity(), "Shimingrenzheng", userDataBean.getRealNameStatus());
                        SharedPreferencesUtils.saveInt(getActivity(), "UserSex", bean.getData().getSex());
                        // insertOrReplace writes userDataBean, replacing an existing row with the
                        // same key, only after every setter above has run.
                        userDao.insertOrReplace(userDataBean);
                        // Only a non-empty avatar and nickname are set on the IM profile, so empty
                        // values are not sent. Both callback outcomes are ignored.
                        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                        if (!TextUtils.isEmpty(bean.getData().getPic())) {
                            v2TIMUserFullInfo.setFaceUrl(bean.getData().getPic());
                            ImAvatarManager.getInstance().setAvatar(bean.getData().getPic());
                        }
                        if (!TextUtils.isEmpty(bean.getData().getNick())) {
                            v2TIMUserFullInfo.setNickname(bean.getData().getNick());
                        }
                        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                        MineFragment.onUserInfoLoaded(MineFragment.this, bean.getData());
                        return;
                    }
                    // Code 1001 deletes the stored user, clears preferences, calls
                    // AppManager.finishAllActivity and opens QuickLoginActivity. Because there is
                    // no return, it then falls through to the msg toast, as every other non-zero
                    // code does.
                    if (code == 1001) {
                        DaoMaster.newDevSession(getActivity(), "USER_DATA_BEAN").getUserDataBeanDao().deleteAll();
                        SharedPreferencesUtils.SharedPreRemove(getActivity());
                        AppManager.finishAllActivity();
                        startActivity(new Intent(getActivity(), QuickLoginActivity.class));
                    }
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

    public void openSelfProfile() {
        startActivity(new Intent(getActivity(), PersonalDetailsActivityMJ.class).putExtra("isSelfOrOther", "self"));
    }

    /**
     * Reloads the profile each time the fragment resumes, so values changed on other screens show
     * when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchUserInfo();
    }

    /**
     * Only isdisturb comes from the passed bean. Every other value is read from userDataBean,
     * which fetchUserInfo fills just before calling this.
     */
    public final void renderUserInfo(MinePersonalBean.DataBean bean) {

        // isdisturb 2 shows the open image and any other value the closed one, but the raw value
        // is stored in disturbState, so a 0 here also blocks switch taps.
        if (bean.isdisturb == 2) {
            disturbSwitch.setImageResource(R.drawable.mine_switch_open);
        } else {
            disturbSwitch.setImageResource(R.drawable.mine_switch_close);
        }
        disturbState = bean.isdisturb;
        ImageLoader2.loadAvatar(getActivity(), "" + userDataBean.getPic(), avatarView);
        nameText.setText("" + userDataBean.getNick());
        idText.setText("ID：" + userDataBean.getUsercode());
        // Values go to text views by position, not by name: goldText shows guanzhu, fansText
        // fansnumall, diamondText dongtaiall and signText roomcollectnum.
        goldText.setText("" + userDataBean.getGuanzhu());
        fansText.setText("" + userDataBean.getFansnumall());
        diamondText.setText("" + userDataBean.getDongtaiall());
        signText.setText("" + userDataBean.getRoomcollectnum());

        // isReal 0, 1 and 2 map to not verified, pending and verified; any other value leaves the
        // previous text.
        if (userDataBean.getIsReal().intValue() == 0) {
            authStatusText.setText("未认证");
        } else if (userDataBean.getIsReal().intValue() == 1) {
            authStatusText.setText("认证中");
        } else if (userDataBean.getIsReal().intValue() == 2) {
            authStatusText.setText("已认证");
        }
        // Sex "1" hides the five extra rows and row C. Sex "2" shows the five and hides C. Any
        // other value shows the default icon and hides the five, leaving C as it was.
        String sex = userDataBean.getSex();
        if (sex.equals("1")) {
            sexIcon.setImageResource(R.drawable.man_icon);
            layoutGiftWall.setVisibility(View.GONE);
            layoutFollowList.setVisibility(View.GONE);
            layoutDynamic.setVisibility(View.GONE);
            layoutFemaleExtraA.setVisibility(View.GONE);
            layoutFemaleExtraB.setVisibility(View.GONE);
            layoutFemaleExtraC.setVisibility(View.GONE);
        } else if (sex.equals("2")) {
            sexIcon.setImageResource(R.drawable.girl_icon);
            layoutGiftWall.setVisibility(View.VISIBLE);
            layoutFollowList.setVisibility(View.VISIBLE);
            layoutDynamic.setVisibility(View.VISIBLE);
            layoutFemaleExtraA.setVisibility(View.VISIBLE);
            layoutFemaleExtraB.setVisibility(View.VISIBLE);
            layoutFemaleExtraC.setVisibility(View.GONE);
        } else {
            sexIcon.setImageResource(R.drawable.sex_icon_moren);
            layoutGiftWall.setVisibility(View.GONE);
            layoutFollowList.setVisibility(View.GONE);
            layoutDynamic.setVisibility(View.GONE);
            layoutFemaleExtraA.setVisibility(View.GONE);
            layoutFemaleExtraB.setVisibility(View.GONE);
        }
        // Head wear and medal images load only when non-empty; an empty value keeps whatever image
        // the view already shows.
        if (userDataBean.getHeadWear() != null && !userDataBean.getHeadWear().equals("")) {
            String headWearUrl = userDataBean.getHeadWear();
            ImageLoader2.loadImage(getActivity(), "" + headWearUrl, coverImage);
        }
        if (userDataBean.getMedal() != null && !userDataBean.getMedal().equals("")) {
            String medalUrl = userDataBean.getMedal();
            ImageLoader2.loadImage(getActivity(), "" + medalUrl, backgroundImage);
        }
        // shipinstate "0", "1" and "2" map to not verified, pending and verified on voiceAuthText;
        // null or any other value leaves it unchanged.
        if (userDataBean.getShipinstate() != null && userDataBean.getShipinstate().equals("0")) {
            voiceAuthText.setText("未认证");
        } else if (userDataBean.getShipinstate() != null && userDataBean.getShipinstate().equals("2")) {
            voiceAuthText.setText("已认证");
        } else if (userDataBean.getShipinstate() != null && userDataBean.getShipinstate().equals("1")) {
            voiceAuthText.setText("认证中");
        }
        if (userDataBean.getIsguizu() == 1) {
            nobleLevelText.setText("到期时间" + userDataBean.getGuizutime());
        } else {
            nobleLevelText.setText("开通贵族");
        }
        // Every branch of this chain sets nobleLevelText, so it decides the final text: nobleid 1
        // to 7 gives a rank name and anything else the open-noble prompt.
        if (userDataBean.getNobleid() == 1) {
            nobleLevelText.setText("骑士");
        } else if (userDataBean.getNobleid() == 2) {
            nobleLevelText.setText("子爵");
        } else if (userDataBean.getNobleid() == 3) {
            nobleLevelText.setText("伯爵");
        } else if (userDataBean.getNobleid() == 4) {
            nobleLevelText.setText("侯爵");
        } else if (userDataBean.getNobleid() == 5) {
            nobleLevelText.setText("公爵");
        } else if (userDataBean.getNobleid() == 6) {
            nobleLevelText.setText("国王");
        } else if (userDataBean.getNobleid() == 7) {
            nobleLevelText.setText("大帝");
        } else {
            nobleLevelText.setText("开通贵族");
        }
        // isVip is compared as the string "1". For non-VIPs only the icon is hidden, and vipText
        // keeps its current text.
        if ("1".equals(userDataBean.getIsVip())) {
            vipIcon.setVisibility(View.VISIBLE);
            vipText.setText("续费会员");
        } else {
            vipIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Fans and followers share FollowersAndFansActivityMJ; the isFollowerOrFans extra, "Fans" or
     * "Follower", selects which list it shows.
     */
    public void openFans() {
        startActivity(new Intent(getActivity(), FollowersAndFansActivityMJ.class).putExtra("isFollowerOrFans", "Fans"));
    }

    public void openFollowers() {
        startActivity(new Intent(getActivity(), FollowersAndFansActivityMJ.class).putExtra("isFollowerOrFans", "Follower"));
    }

    public void openSayHi() {
        startActivity(new Intent(getActivity(), SetSayHiActivity.class));
    }

}
