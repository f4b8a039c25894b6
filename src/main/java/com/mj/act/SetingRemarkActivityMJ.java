/*
 * Edits the remark for another user. The trimmed text is first saved to the app server. Only after
 * that succeeds is the user added as an IM friend and the same text set as the IM friend remark. A
 * RemarkEvent with the new text is posted as soon as the server accepts it. The page closes only
 * after the IM remark is set, so any failure in the IM steps leaves it open.
 */
package com.mj.act;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.event.RemarkEvent;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import util.ToastUtil2;

import databinding.RemarkBinding;

public class SetingRemarkActivityMJ extends BaseActivity {
    public RemarkBinding viewBinding;
    public TextView saveButton;
    public EditText remarkEdit;

    /**
     * userId is sent as userid to the server; originalRemark only prefills the field.
     */
    public String userId, originalRemark;
    /**
     * The IM user ID as an int; it is turned into a string for both IM calls and is 0 when the
     * extra is missing.
     */
    public int imId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_seting_remark_mj;
    }

    @Override
    public void initView() {
        // Asks for dark status-bar icons, to suit the light title bar.
        setStatusBarLightMode(true);

        saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View v) {
        saveRemark();
    }

    public final void saveRemark() {
        // Trimmed before sending, so a remark of spaces alone is saved as an empty string.
        final String content = remarkEdit.getText().toString().trim();
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_REMARK).params("userid", userId).params("content", content)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Other listeners learn of the new remark here, before the IM steps,
                            // so they are told even if those steps fail.
                            if (jsonObject.getInt("code") == 0) {
                                EventBus.getDefault().post(new RemarkEvent(content));
                                ToastUtil2.show("备注成功");

                                // Adds the user as a friend with add type 1, because the IM remark
                                // is set only inside the success callback of this call.
                                V2TIMFriendAddApplication application = new V2TIMFriendAddApplication("" + imId);

                                application.setAddType(1);
                                V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                                    @Override
                                    public void onSuccess(V2TIMFriendOperationResult result) {
                                        // Only the user ID and remark are filled in, and both come
                                        // from values captured before the request.
                                        V2TIMFriendInfo info = new V2TIMFriendInfo();
                                        info.setUserID("" + imId);
                                        info.setFriendRemark(content);
                                        V2TIMManager.getFriendshipManager().setFriendInfo(info, new V2TIMCallback() {
                                            @Override
                                            public void onError(int code, String desc) {
                                                // On failure the page stays open, so the user can
                                                // try saving again.
                                                ToastUtil2.show("聊天备注失败");
                                            }

                                            @Override
                                            public void onSuccess() {
                                                finish();
                                            }
                                        });


                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        // The failure is only printed: no toast is shown and the
                                        // page stays open.
                                        System.out.println(desc);
                                    }
                                });

                            } else {
                                ToastUtil2.show("" + jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Hides the loading dialog without any message to the user.
                        hideLoading();
                    }
                });
    }

    @Override
    public void initData() {
        viewBinding = RemarkBinding.bind(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        // The save button is the right-hand text view of the shared title bar, looked up by id
        // rather than through a binding field.
        saveButton = viewBinding.getRoot().findViewById(R.id.tilt_right_tv);
        remarkEdit = viewBinding.etRemark;

        setTitleBar("设置备注", "", true);
        TextView textView = findViewById(R.id.tv_title);
        textView.setTextColor(getResources().getColor(R.color.black));
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.black));
        saveButton.setVisibility(View.VISIBLE);

        userId = getIntent().getStringExtra("userid");
        originalRemark = getIntent().getStringExtra("remark");
        // Defaults to 0 when the extra is absent.
        imId = getIntent().getIntExtra("imId", 0);

        // A null or empty remark extra leaves the field blank.
        if (!TextUtils.isEmpty(originalRemark)) {
            remarkEdit.setText(originalRemark);
        } else {
            remarkEdit.setText("");
        }
    }
}
