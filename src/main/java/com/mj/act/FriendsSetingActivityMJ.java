/*
 * Settings screen for one other user: it reads that user's id, avatar, nick, remark and two switch
 * states from the launching Intent, shows them, and routes each row click to a handler. The
 * no-look and stealth switches change their state and image only after the server answers with
 * code 0, while the notify and black switches only flip a local flag and image. The clear-message
 * row opens a confirmation dialog whose confirm button posts a block request. A new remark comes
 * back through the RemarkEvent subscriber. initView uses the views that initData binds, so it
 * depends on initData having run first.
 */
package com.mj.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.dialog.ClearMessageDialog;
import com.torteren.secondmoveliveproject.event.RemarkEvent;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import ub.ImageLoader2;
import util.LogUtil;
import util.ToastUtil2;

import databinding.FriendsSetingBinding;

public class FriendsSetingActivityMJ extends BaseActivity {

    public FriendsSetingBinding binding;
    @Override
    public int getLayoutId() {
        return R.layout.activity_friends_seting_mj;
    }

    @Override
    public void initData() {
        View contentView = findViewById(android.R.id.content);
        // Binds to the first child of the content frame, which is the root of the layout named by
        // getLayoutId.
        binding = FriendsSetingBinding.bind(((ViewGroup) contentView).getChildAt(0));
        notifySwitchImage=binding.ivNotifySwitch;
        blackSwitchImage=binding.ivBlackSwitch;
        noLookSwitchImage=binding.ivNoLookSwitch;
        stealthSwitchImage=binding.ivStealthSwitch;
        nickText=binding.tvNick;
        remarkText=binding.tvRemark;
        // The title view is looked up by id under the binding root rather than taken from a
        // binding field.
        titleText=binding.getRoot().findViewById(R.id.tv_title);
        avatarImage=binding.ivAvatar;
        setTitleBar("更多设置", "", true);
        // Runs after setTitleBar, so the black colour replaces whatever colour the title had
        // before.
        titleText.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void initView() {
        LogUtil.init();
        // A missing string extra leaves its field null; the int extras fall back to -1 for sex and
        // 0 for imId, noLookState and stealthState.
        userId = getIntent().getStringExtra("userid");
        avatar = getIntent().getStringExtra("avatar");
        nick = getIntent().getStringExtra("nick");
        remark = getIntent().getStringExtra("remark");
        sex = getIntent().getIntExtra("sex", -1);
        imId = getIntent().getIntExtra("imId", 0);
        noLookState=getIntent().getIntExtra("notDongtaiState",0);
        stealthState=getIntent().getIntExtra("isStealth",0);
        // Only 1 (open) and 2 (closed) set the image, so the default 0 leaves the image as laid
        // out.
        if (noLookState==1){
            noLookSwitchImage.setImageResource(R.drawable.mine_switch_open);
        }else if (noLookState==2){
            noLookSwitchImage.setImageResource(R.drawable.mine_switch_close);
        }
        // Any non-zero stealth value shows the open image; only 0 shows the closed one.
        if (stealthState == 0) {
            stealthSwitchImage.setImageResource(R.drawable.mine_switch_close);
        } else {
            stealthSwitchImage.setImageResource(R.drawable.mine_switch_open);
        }
        nickText.setText(nick);
        // Null and empty remarks both show an empty label.
        if (TextUtils.isEmpty(remark)) {
            remarkText.setText("");
        } else {
            remarkText.setText(remark);
        }
        ImageLoader2.loadImage(this, avatar, avatarImage);
        binding.rlMsgNotify.setOnClickListener(this::onNotifyClick);
        binding.rlBlackSwitch.setOnClickListener(this::onBlackClick);
        binding.rlNoLook.setOnClickListener(this::onNoLookClick);
        // Stealth reacts to taps on the switch image itself; every other handler is attached to
        // its whole row.
        stealthSwitchImage.setOnClickListener(this::onStealthClick);
        binding.rlClearMessage.setOnClickListener(this::onClearClick);
        binding.rlRemark.setOnClickListener(this::onRemarkClick);
        binding.rlReport.setOnClickListener(this::onReportClick);
    }


    public TextView titleText;
    public String userId;
    public String avatar;
    public int stealthState;
    public ImageView avatarImage;
    public ImageView noLookSwitchImage;
    public ImageView stealthSwitchImage;
    public TextView nickText;
    public TextView remarkText;
    public String nick;
    public String remark;
    public int sex;
    public int imId;
    public ClearMessageDialog clearDialog;
    public int noLookState;
    /**
     * Starts false on each launch and is only changed by toggleNotify; no shown code sends it to
     * the server.
     */
    public boolean notifyOn = false;
    /**
     * Starts false on each launch and is only changed by toggleBlack; requestBlockUser does not
     * read or change it.
     */
    public boolean blackOn = false;
    public ImageView notifySwitchImage;
    public ImageView blackSwitchImage;
    public boolean pendingFlag = false;


    //点击修改备注
    public void openRemark() {
        // The remark screen gets the current remark to edit; a changed remark comes back through
        // onMessageEvent.
        Intent intent = new Intent(this, SetingRemarkActivityMJ.class);
        intent.putExtra("userid", userId);
        intent.putExtra("remark", remark);
        intent.putExtra("imId", imId);
        startActivity(intent);
    }

    public void openReport() {
        // Opens the report screen with the type "user" and the user id as a string.
        startActivity(new Intent(this, ReportActivityMJ.class).putExtra("leixing", "user").putExtra("JubaoID", "" + userId));
    }

    /**
     * Flips the flag and swaps the image locally; no request is made.
     */
    public void toggleNotify() {
        if (notifyOn) {
            notifyOn = false;
            notifySwitchImage.setImageResource(R.drawable.mine_switch_close);
        } else {
            notifyOn = true;
            notifySwitchImage.setImageResource(R.drawable.mine_switch_open);
        }
    }

    public void toggleBlack() {
        if (blackOn) {
            blackOn = false;
            blackSwitchImage.setImageResource(R.drawable.mine_switch_close);
        } else {
            blackOn = true;
            blackSwitchImage.setImageResource(R.drawable.mine_switch_open);
        }
    }

    /**
     * Opens the block confirmation dialog built by showClearDialog.
     */
    public void onClearMessage() {
        showClearDialog();
    }



    /**
     * EventBus delivers this on the main thread, so the TextView can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemarkEvent event) {
        remark = event.remark;
        if (TextUtils.isEmpty(remark)) {
            remarkText.setText("");
        } else {
            remarkText.setText(remark);
        }
    }

    private void onNotifyClick(View view) {
        toggleNotify();

    }
    private void onBlackClick(View view) {
        toggleBlack();
    }

    private void onNoLookClick(View view) {
        onNoLookToggle();
    }

    private void onStealthClick(View view) {
        onStealthToggle();
    }

    private void onClearClick(View view) {
        onClearMessage();
    }

    private void onRemarkClick(View view) {
        openRemark();
    }

    private void onReportClick(View view) {
        openReport();
    }

    public void onNoLookToggle() {
        // State 1 requests 2 (closed); any other value, including the default 0, requests 1.
        // Example: on a fresh screen with no extra, the first click requests 1.
        if (noLookState==1){
            requestNoLook(2);
        }else {
            requestNoLook(1);
        }
    }
    /**
     * State 1 posts to the no-look endpoint and any other value posts to the cancel endpoint.
     * noLookState and the image follow the requested state only on code 0. A non-zero code or
     * onError leaves both unchanged; onError shows its message.
     */
    public final void requestNoLook(final int state) {
        showLoading();
        PostRequest postRequest;
        if (state==1){
            postRequest=EasyHttp.post(BaseNetWorkAllApi.APP_noLookUdongtai).params("gbuserid", ""+userId).accessToken(true).timeStamp(true);
        }else {
            postRequest=EasyHttp.post(BaseNetWorkAllApi.APP_quxiaoNoLookUdongtai).params("gbuserid", ""+userId).accessToken(true).timeStamp(true);
        }
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String d) {
                // Loading is hidden before parsing, so it also goes away when parsing throws.
                FriendsSetingActivityMJ.this.hideLoading();
                try {
                    JSONObject obj=new JSONObject(d);
                    if (obj.getInt("code")==0){
                        if (state==2){
                            noLookState=2;
                            noLookSwitchImage.setImageResource(R.drawable.mine_switch_close);
                        }else {
                            noLookState=1;
                            noLookSwitchImage.setImageResource(R.drawable.mine_switch_open);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                FriendsSetingActivityMJ.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    public void onStealthToggle() {
        // Goes to the VIP screen unless vipState is "1" or vipType is "2". Example: vipState "0"
        // with vipType "2" still reaches the request.
        if (!"1".equals(userDataBean.getVipState()) && !TextUtils.equals(userDataBean.getVipType(), "2")) {
            startActivity(new Intent(this, VipNewActivityMJ.class));
        } else {
            // Requests the opposite of the current state: 0 asks for 1, any other value asks for
            // 0.
            if (stealthState==0){
                requestStealth(1);
            }else {
                requestStealth(0);
            }
        }
    }



    /**
     * Posts the user id as "lhuserid" and shows the server's "msg" whatever the code is; code 0
     * only adds a log line with imId. No switch state or image is changed.
     */
    public final void requestBlockUser() {
        showLoading();
        PostRequest postRequest;
        postRequest=EasyHttp.post(BaseNetWorkAllApi.APP_applaheit_userlahei).params("lhuserid", ""+userId).accessToken(true).timeStamp(true);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String d) {
                FriendsSetingActivityMJ.this.hideLoading();
                try {
                    JSONObject obj=new JSONObject(d);
                    if (obj.getInt("code")==0){
                        LogUtil.log(""+imId);
                    }
                    ToastUtil2.show(""+obj.getString("msg"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                FriendsSetingActivityMJ.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }
    /**
     * Sends lx as "leixing". On code 0, lx 0 stores 0 with the closed image and any other lx
     * stores 1 with the open image; a non-zero code shows the server message instead.
     */
    public final void requestStealth(final int lx) {
        showLoading();
        PostRequest postRequest;
            postRequest=EasyHttp.post(BaseNetWorkAllApi.APP_STEALTH).params("userid", ""+userId).params("leixing", ""+lx).accessToken(true).timeStamp(true);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String d) {
                FriendsSetingActivityMJ.this.hideLoading();
                try {
                    JSONObject obj=new JSONObject(d);
                    if (obj.getInt("code")==0){
                        if (lx==0){
                            stealthState=0;
                            stealthSwitchImage.setImageResource(R.drawable.mine_switch_close);
                        }else {
                            stealthState=1;
                            stealthSwitchImage.setImageResource(R.drawable.mine_switch_open);
                        }
                    }else {
                        ToastUtil2.show(""+obj.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                FriendsSetingActivityMJ.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }



    public final void showClearDialog() {
        // A new dialog is built on each call and replaces the one held in clearDialog.
        clearDialog = new ClearMessageDialog(this, R.style.MyDialog);
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearDialog.setContentView(R.layout.activity_clearmessage_dialog_mj);
        // With cancel turned off, only the close icon or the confirm button dismisses it.
        clearDialog.setCancelable(false);
        clearDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        TextView tvTitle = (TextView) clearDialog.findViewById(R.id.tvTitle);
        TextView tvRemark = (TextView) clearDialog.findViewById(R.id.tv_content);
        tvTitle.setText("是否拉黑？");
        tvRemark.setText("拉黑后你将不在收到对方的消息和呼叫,且在好友列表互相看不到对方");
        clearDialog.findViewById(R.id.tv_queren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                // Activity.runOnUiThread runs the block at once when called on the UI thread,
                // which is where click handlers run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBlockUser();
                    }
                });
            }
        });

        clearDialog.show();
    }


}
