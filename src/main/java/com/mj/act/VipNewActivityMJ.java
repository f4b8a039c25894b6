/*
 * A membership purchase screen that loads the plan list and the user's VIP status, lets the user
 * pick a plan, and starts a WeChat or Alipay payment for it. initData binds the views, builds a
 * three-column grid over priceList and calls loadVipList. That call sorts the plans, fills the
 * user header and selects the first plan. selectedId is the state the grid highlight, the title
 * label, the price lookup and the payment request share. A payment result reloads the list from
 * one of three places: the Alipay handler on success, the WeChat EventBus event, or onResume after
 * the browser-based WeChat flow.
 */
package com.mj.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.AlipayBuyVipBean;
import com.torteren.secondmoveliveproject.bean.H5WXPayBean;
import com.torteren.secondmoveliveproject.bean.VipBean;
import com.torteren.secondmoveliveproject.bean.WXPayBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.torteren.secondmoveliveproject.dialog.PayConfirmDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ic.AppConfig;
import ub.AlipayResult;
import ub.ImageLoader2;
import ub.WxPayHelper;
import util.ToastUtil2;

import wa.VipActivityBinding;

public class VipNewActivityMJ extends BaseActivity {
    /**
     * Id of the chosen plan. It is -1 until the first successful load selects the first sorted
     * plan. The grid highlight, updatePriceLabel and the pay-button price lookup read it, and
     * requestPayment sends it as "id".
     */
    public int selectedId = -1;
    /**
     * The plans from the last successful load, sorted by ascending id. onBind indexes it by
     * position, and loadVipList clears and refills it.
     */
    public List<VipBean.DataDTO.ListDTO> priceList = new ArrayList<>();
    /**
     * Last "isVip" string from the server. Only "1" is treated as VIP.
     */
    public String isVip;
    /**
     * Set in initData. initView dereferences fields filled from this binding, so initData must run
     * before initView.
     */
    public VipActivityBinding binding;
    public RoundedImageView avatarImage;
    public CheckBox agreeCheckBox;
    public TextView nickText;
    public ImageView vipBadge;
    public LinearLayout priceLayout;
    public TextView vipStatusText;
    public RecyclerView priceRecyclerView;
    public TextView payButtonText;
    public TextView priceTitleText;
    public TextView tipText;
    public TextView tipTextSecond;
    public TextView agreementText;
    public BaseItemAdapter priceAdapter;
    /**
     * Built in initData and used only for the in-app WeChat payment, payType "1".
     */
    public WxPayHelper wxPayHelper;
    /**
     * Set when the browser-based WeChat payment page is opened. onResume clears it and reloads the
     * list once, so returning from the browser refreshes the VIP status.
     */
    public boolean waitingForResult = false;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. The Alipay
     * worker thread posts its result here as message 10001, so UI updates run on that looper
     * instead of the worker.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                // msg.obj is the result map produced by PayTask.payV2 in requestPayment.
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // Only result status "9000" counts as success and refreshes the list. Any other
                // status just shows a failure toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Log.e("===支付成功===", "==");
                    loadVipList();
                } else {
                    Log.e("===支付失败===", "==" + payResult.toString());
                    ToastUtil2.show("支付失败");
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_new_mj;
    }

    /**
     * Maps plan ids 1, 2 and 8 to their titles. Any other id, including -1 before the list loads,
     * gets the same title as id 1. Hidden tips stay INVISIBLE, so they keep their space.
     */
    public final void updatePriceLabel() {
        if (this.selectedId == 1) {
            this.priceTitleText.setText("牵一只30次");
            this.tipText.setVisibility(View.INVISIBLE);
            this.tipTextSecond.setVisibility(View.INVISIBLE);
        } else if (this.selectedId == 2) {
            this.priceTitleText.setText("牵一只80次");
            this.tipText.setVisibility(View.VISIBLE);
            this.tipTextSecond.setVisibility(View.VISIBLE);
        } else if (this.selectedId == 8) {
            this.priceTitleText.setText("牵一只200次");
            this.tipText.setVisibility(View.VISIBLE);
            this.tipTextSecond.setVisibility(View.VISIBLE);
        } else {
            this.priceTitleText.setText("牵一只30次");
            this.tipText.setVisibility(View.INVISIBLE);
            this.tipTextSecond.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * EventBus delivers this on the main thread. It reloads the list whatever isResult reports, so
     * the server's VIP state decides the outcome instead of the event flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxPayEvent(WxPayEvent event) {
        Log.e("====WxPayEvent==", event.isResult() + "===");
        loadVipList();
    }

    /**
     * Opens the agreement page in WebViewActivity, passing its URL and a title as extras.
     */
    private void onAgreementClick(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_VIP_AGREEMENT);
        intent.putExtra("title", "充值协议");
        startActivity(intent);
    }

    /**
     * Every on*Click wrapper forwards to onClick. That method acts only on the rl_back and tvOpen
     * ids, so a view with any other id gets no action from it.
     */
    private void onCloseClick(View view) {
        onClick(view);
    }

    private void onPayButtonClick(View view) {
        onClick(view);
    }

    private void onWechatClick(View view) {
        onClick(view);
    }

    private void onAlipayClick(View view) {
        onClick(view);
    }

    private void onPaymentTypeClick(View view) {
        onClick(view);
    }

    private void onTitleClick(View view) {
        onClick(view);
    }

    private void onTipClick(View view) {
        onClick(view);
    }

    private void onTipSecondClick(View view) {
        onClick(view);
    }

    @Override
    public void initData() {
        // Binds to the first child of the content frame, so the layout from getLayoutId must
        // already be inflated.
        this.binding = VipActivityBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        this.avatarImage = this.binding.avatarImage;
        this.agreeCheckBox = this.binding.agreeCheckBox;
        this.nickText = this.binding.nickText;
        this.vipBadge = this.binding.vipBadge;
        this.priceLayout = this.binding.priceLayout;
        this.vipStatusText = this.binding.vipStatusText;
        this.priceRecyclerView = this.binding.priceRecyclerView;
        this.payButtonText = this.binding.tvOpen;
        this.priceTitleText = this.binding.priceTitleText;
        this.tipText = this.binding.tipText;
        this.tipTextSecond = this.binding.tipTextSecond;
        this.agreementText = this.binding.agreementText;
        // The agreement box starts checked unless AppConfig.agreementUnchecked is set. Its state
        // is read only when the pay button is tapped.
        this.agreeCheckBox.setChecked(!AppConfig.agreementUnchecked);
        this.wxPayHelper = new WxPayHelper(this);
        this.priceRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // onBind reads priceList directly by position. Refilling that list and calling
        // notifyDataSetChanged is how the grid updates.
        this.priceAdapter = new BaseItemAdapter(this, this.priceList) {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_vip_price_layout_mj;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position) {
                RelativeLayout rlContainer = (RelativeLayout) holder.getView(R.id.rlContent);
                TextView tvPrice = holder.getTextView(R.id.tvPrice);
                TextView tvTag = holder.getTextView(R.id.tvTag);
                TextView tvTime = holder.getTextView(R.id.tvTime);
                TextView tvOriginalPrice = holder.getTextView(R.id.tvAmount);
                TextView tvVipTitle = holder.getTextView(R.id.tvSeason);
                // The first two characters of strKey serve as both the title prefix and the tag
                // text. A key shorter than two characters throws here.
                String season = priceList.get(position).getStrKey().substring(0, 2);
                tvVipTitle.setText(season + "会员");
                tvTag.setText(season);
                // The original-price and current-price views both show the same getPrice value.
                tvOriginalPrice.setText("￥" + priceList.get(position).getPrice());
                tvPrice.setText("￥" + priceList.get(position).getPrice());
                // A row is highlighted when its id equals selectedId, so rows sharing an id would
                // all highlight.
                if (selectedId == priceList.get(position).getId()) {
                    rlContainer.setBackgroundResource(R.drawable.vip_price_select_shape_cssj);
                } else {
                    rlContainer.setBackgroundResource(R.drawable.vip_price_unselect_shape_cssj);
                }
                // The listener uses the position captured at bind time. Example: tapping the row
                // with id 2 and price 30 sets selectedId to 2 and the button to "￥30立即开通". It then
                // rebinds every row so the highlight moves, and sets the title to "牵一只80次" with
                // both tips visible.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedId = priceList.get(position).getId();
                        payButtonText.setText("￥" + priceList.get(position).getPrice() + "立即开通");
                        notifyDataSetChanged();
                        updatePriceLabel();
                    }
                });
                // Tier labels: id 1 is "普通", 2 is "高级" and 8 is "永久". Any other id gets the third
                // tag icon and leaves tvTime unchanged.
                if (priceList.get(position).getId() == 1) {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon1_cssj);
                    tvTime.setText("普通");
                } else if (priceList.get(position).getId() == 2) {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon1_cssj);
                    tvTime.setText("高级");
                } else if (priceList.get(position).getId() == 8) {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon3_cssj);
                    tvTime.setText("永久");
                } else {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon3_cssj);
                }
            }
        };
        this.priceRecyclerView.setAdapter(this.priceAdapter);
        // The loading indicator shown here is hidden in both the success and error callbacks of
        // loadVipList.
        showLoading();
        loadVipList();
        this.agreementText.setOnClickListener(this::onAgreementClick);
    }

    @Override
    public void initView() {
        initCommonView();
        // The listener does nothing. Checking happens only when the pay button is tapped.
        this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });
        this.binding.rlBack.setOnClickListener(this::onCloseClick);
        this.payButtonText.setOnClickListener(this::onPayButtonClick);
        this.binding.wechatButton.setOnClickListener(this::onWechatClick);
        this.binding.alipayButton.setOnClickListener(this::onAlipayClick);
        this.binding.paymentTypeButton.setOnClickListener(this::onPaymentTypeClick);
        this.priceTitleText.setOnClickListener(this::onTitleClick);
        this.tipText.setOnClickListener(this::onTipClick);
        this.tipTextSecond.setOnClickListener(this::onTipSecondClick);
    }

    /**
     * Back finishes the activity. The pay button first asks the server for the youth-mode status
     * before any payment starts.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.rl_back) {
            if (id == R.id.tvOpen) {
                // The flow continues only when the response code is 0 and data.youngMode is "0". A
                // nonzero code, a JSON error or a request error ends it without any message to the
                // user.
                EasyHttp.post(BaseNetWorkAllApi.APP_YOUTH_MODE_STATUS).execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        new StringBuilder().append("===青少年模式===").append(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optInt("code") == 0) {
                                if ("0".equals(obj.optJSONObject("data").optString("youngMode"))) {
                                    if (!agreeCheckBox.isChecked()) {
                                        ToastUtil2.show("请先阅读并勾选充值购买协议");
                                    } else {
                                        // Linear search for the selected plan's price. If no plan
                                        // matches, for example while selectedId is still -1 before
                                        // the list loads, price stays "" and the dialog opens with
                                        // an empty price.
                                        String price = "";
                                        int count = 0;
                                        while (true) {
                                            if (count >= priceList.size()) {
                                                break;
                                            } else if (selectedId == priceList.get(count).getId()) {
                                                price = priceList.get(count).getPrice() + "";
                                                break;
                                            } else {
                                                count++;
                                            }
                                        }
                                        PayConfirmDialog.show(VipNewActivityMJ.this, price, new PayConfirmDialog.PayConfirmListener() {

                                            @Override
                                            public void onWxPay() {
                                                // A user whose wxPayState is 2 pays through the
                                                // WeChat web page (payType "4"). Everyone else uses
                                                // the in-app WeChat SDK (payType "1"). Alipay always
                                                // uses payType "2".
                                                if (UserInfoHelper.getUserInfo(VipNewActivityMJ.this).getData().wxPayState == 2) {
                                                    requestPayment("4");
                                                } else {
                                                    requestPayment("1");
                                                }
                                            }

                                            @Override
                                            public void onAliPay() {
                                                requestPayment("2");
                                            }
                                        });
                                    }
                                } else {
                                    ToastUtil2.show("青少年模式下无法充值");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
            }
        } else {
            finish();
        }
    }

    /**
     * This is the only refresh path for the browser-based WeChat payment, which has no callback of
     * its own.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.waitingForResult) {
            this.waitingForResult = false;
            loadVipList();
        }
    }

    /**
     * Posts payType and selectedId to create an order. "4" opens the WeChat web page, "1" starts
     * in-app WeChat pay, and any other value is handled as Alipay. A nonzero code or a request
     * error does nothing.
     */
    public final void requestPayment(final String payType) {
        ((PostRequest) ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_openVip).params("payType", payType)).params("id", this.selectedId + "")).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    if (new JSONObject(response).optInt("code") == 0) {
                        if (TextUtils.equals(payType, "4")) {
                            // Set before leaving for the browser so the next onResume knows to
                            // reload.
                            waitingForResult = true;
                            WrapperBean<H5WXPayBean> wrapperBean = new Gson().fromJson(response, new TypeToken<WrapperBean<H5WXPayBean>>() {
                            }.getType());
                            // Opens mwebUrl with ACTION_VIEW, which leaves the app for a browser.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(wrapperBean.data.mwebUrl));
                            startActivity(intent);
                        } else if ("1".equals(payType)) {
                            WXPayBean wxPayBean = new Gson().fromJson(response, WXPayBean.class);
                            // Each field is concatenated with "", so a null field reaches the
                            // helper as the string "null".
                            wxPayHelper.pay(VipNewActivityMJ.this, wxPayBean.getData().getPartnerid() + "", wxPayBean.getData().getPrepayid() + "", wxPayBean.getData().getPackageX() + "", wxPayBean.getData().getNoncestr() + "", wxPayBean.getData().getTimestamp() + "", wxPayBean.getData().getSign() + "");
                        } else {
                            final AlipayBuyVipBean alipayBean = new Gson().fromJson(response, AlipayBuyVipBean.class);
                            // PayTask.payV2 blocks, so it runs on a new thread. Its result map
                            // returns to the UI through payHandler as message 10001.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    Map<String, String> result = new PayTask(VipNewActivityMJ.this).payV2(alipayBean.getData().getOrderString() + "", true);
                                    Message msg = new Message();
                                    msg.what = 10001;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * On code 0, replaces the plan list, sorts it, fills the avatar and nickname, syncs the local
     * VIP flag and selects the first plan. Example: server ids [8, 1, 2] become [1, 2, 8],
     * selectedId becomes 1 and the title reads "牵一只30次".
     */
    public final void loadVipList() {
        EasyHttp.post(BaseNetWorkAllApi.APP_VIP_LIST).execute(new SimpleCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                // Hidden before parsing, so the indicator clears even when the code is nonzero or
                // parsing fails.
                hideLoading();
                try {
                    if (new JSONObject(response).optInt("code") == 0) {
                        VipBean json = new Gson().fromJson(response, VipBean.class);
                        priceList.clear();
                        priceList.addAll(json.getData().getList());
                        // Ascending order by numeric id. This decides which plan comes first and
                        // therefore which plan is preselected.
                        Collections.sort(priceList, new Comparator<VipBean.DataDTO.ListDTO>() {

                            @Override
                            public int compare(VipBean.DataDTO.ListDTO o1, VipBean.DataDTO.ListDTO o2) {
                                return (Integer.valueOf(o1.getId())).compareTo(Integer.valueOf(o2.getId()));
                            }
                        });
                        VipBean.DataDTO.UserDTO bean = json.getData().getUser();
                        priceAdapter.notifyDataSetChanged();
                        ImageLoader2.loadImage(VipNewActivityMJ.this, bean.getPic(), avatarImage);
                        nickText.setText(bean.getNick());
                        isVip = bean.getIsVip();
                        if ("1".equals(isVip)) {
                            // Opens a session and marks the first stored user row with States
                            // equal to 1 as VIP. It throws if no such row exists. A non-VIP
                            // response never clears this flag.
                            UserDataBeanDao userDataEditor = DaoMaster.newDevSession(VipNewActivityMJ.this.getBaseContext(), "USER_DATA_BEAN").getUserDataBeanDao();
                            List<UserDataBean> userDataBeans = userDataEditor.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
                            userDataBeans.get(0).setVipState("1");
                            userDataEditor.update(userDataBeans.get(0));
                            vipBadge.setVisibility(View.VISIBLE);
                            vipStatusText.setText("您已开通VIP,将于" + bean.getVipEndDate() + "过期");
                            if (!priceList.isEmpty()) {
                                // Both branches show the first plan's price without the "￥" prefix
                                // that a tap on a plan adds.
                                payButtonText.setText(priceList.get(0).getPrice() + "立即开通");
                            }
                        } else {
                            vipBadge.setVisibility(View.GONE);
                            vipStatusText.setText("您尚未开通VIP会员");
                            if (!priceList.isEmpty()) {
                                payButtonText.setText(priceList.get(0).getPrice() + "立即开通");
                            }
                        }
                        // Every successful reload resets the selection to the first sorted plan,
                        // replacing any plan the user had tapped. An empty list keeps the old
                        // selectedId.
                        if (!priceList.isEmpty()) {
                            selectedId = priceList.get(0).getId();
                        }
                        updatePriceLabel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure only the loading indicator is hidden. The list, header and selection keep
            // their previous values.
            @Override
            public void onError(ApiException e) {
                hideLoading();
            }
        });
    }
}
