/*
 * Shows one post's detail screen and the actions on it, using the post id taken from the
 * "dongtaiId" intent extra. initData binds the views and reads that id, initView registers the
 * WeChat API and calls loadDetail, and a successful detail response runs setupDetailView, which
 * renders author, text, counters and media, creates the comment adapter and only then pages in
 * comments with pull-to-refresh and load-more. Likes, follows, comments, replies, comment
 * deletion, post deletion, the greeting gift and sharing each post to a server endpoint. When the
 * reply code is 0, they patch dynamicDetailXQBean or list_pinlun in memory and refresh the
 * matching views, or reload comments from page 1. statues_pinlun and commentid carry the choice
 * between a new comment and a reply from the tap to sendComment. On destroy the screen posts a
 * DynamicEvent with the deleted flag and the post data, then releases the video player and any
 * running downloader.
 */
package com.mj.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DynamicCommentAdapter;

import binding.ActivityDynamicDetailsMjBinding;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.DynamicDetailXQBean;
import com.torteren.secondmoveliveproject.bean.DynamicPingLunBean;
import com.torteren.secondmoveliveproject.dialog.SaveImageDialog;
import com.torteren.secondmoveliveproject.dialog.TipDialog;
import com.torteren.secondmoveliveproject.event.DynamicEvent;
import com.torteren.secondmoveliveproject.lookimage.ImageLookBuilder;
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;
import com.torteren.secondmoveliveproject.utils.StateLayout;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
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

import org.greenrobot.eventbus.EventBus;

import imageviewer.ImageViewer;
import imageviewer.OnImageLongClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import media.MediaCacheHelper;
import ub.AudioRecorder;
import ub.ImageLoader;
import ub.ImageLoader2;
import util.FileUtil;
import util.LogUtil;
import util.TagViewUtil;
import util.ToastUtil2;
import util.VipStyleUtil;


/**
 * 动态详情
 */
public class DynamicDetailsActivityMJ extends BaseActivity {
    public RecyclerView rvImages;
    public LinearLayout layout_img;
    public SmartRefreshLayout refreshLayout;
    public StateLayout state_layout;
    public RecyclerView RecyclerView_plun;    // 评论
    public ImageFilterView imgAvatar;
    public TextView tvNick;
    public ImageView img_sex;
    public TextView tv_time;
    public TextView tv_con;
    public ImageView img_like;
    public TextView tv_likenum;
    public TextView tv_pinglunnum;
    public TextView tv_fxnum;
    public EditText ed_text;
    public TextView gz_tv;
    public TextView tv_big_title;
    public TextView ac_toCa_btnChat;
    public ImageView imgMedal;
    public RelativeLayout rlHeart;
    public ImageView iv_title;
    public RelativeLayout mSvgaContainer;
    public ImageView tv_vip;
    public ImageView imgBack;
    public TextView tag_text;
    public ImageView tag_image;
    public LinearLayout teg_layout;
    public LinearLayout circle_layout;
    public TextView tv_qun;
    public RelativeLayout rlPlay;
    public ImageFilterView imgVideoCover;
    public LinearLayout ll_download;
    public TextView tv_voice_state;
    public TextView tvDuration;
    public PlayerView playerView;
    public ExoPlayer player;
    public ImageView ivPlay;
    /**
     * Assigned only inside setupDetailView. loadComments and updateEmptyState read it, so comments
     * can only load after the post detail has arrived.
     */
    public DynamicCommentAdapter mCommentAdapter;

    /**
     * Read from the "dongtaiId" intent extra in initData. Comment loading, commenting and
     * reporting send this value, while liking and deleting the post send the id from the parsed
     * detail instead.
     */
    public String dynamicId;
    /**
     * Set by onReplyClick from the tapped comment and read by replyToComment. It keeps its last
     * value until another reply is chosen.
     */
    public String commentid;
    public View wXPopupView;
    public PopupWindow wxPopup;
    /**
     * Bound in initData to the root view already placed in the content frame. Most view fields
     * below are copied out of it.
     */
    public ActivityDynamicDetailsMjBinding viewBinding;
    /**
     * Created and registered once in initView. shareToWx sends every WeChat request through it.
     */
    public IWXAPI iwxapi;
    /**
     * Replaced with a new instance on each shareToQq call.
     */
    public Tencent mTencent;
    /**
     * Becomes true only after the server confirms the post was deleted. onDestroy sends it in the
     * DynamicEvent.
     */
    public boolean deleted;
    /**
     * Computed in setupDetailView and handed to the comment adapter when that adapter is created.
     */
    public boolean isSelf;
    /**
     * Both report-menu fields are rebuilt each time showOtherMenu runs.
     */
    public PopupWindow reportPopup;
    public View reportView;
    /**
     * Both delete-menu fields are rebuilt each time showSelfMenu runs.
     */
    public PopupWindow popupWindow_remove2;
    public View view_remove2;

    /**
     * Starts as an empty bean rather than null, so code that runs before loadDetail succeeds calls
     * getData() on this bean. loadDetail replaces it with the parsed response, and later actions
     * mutate that replacement in place.
     */
    public DynamicDetailXQBean dynamicDetailXQBean = new DynamicDetailXQBean();
    /**
     * One-based comment page. Page 1 replaces list_pinlun and any higher page appends to it.
     * Refresh and every successful comment change reset it to 1, load-more raises it by one, and
     * finishFailedPage takes a failed load-more back down.
     */
    public int pageNo = 1;
    /**
     * The same list object is passed to the adapter with setList. The positions reported by the
     * adapter's click callbacks therefore index straight into it.
     */
    public List<DynamicPingLunBean.DataBean> list_pinlun = new ArrayList<>();
    /**
     * showCommentInput sets it to 1 and onReplyClick sets it to 2. sendComment sends nothing for
     * any other value.
     */
    public int statues_pinlun = 1;    // 1 对动态的评论    2 对评论的评论

    //QQ分享的回调监听
    public IUiListener iuiListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            LogUtil.log(DynamicDetailsActivityMJ.this, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            LogUtil.log(DynamicDetailsActivityMJ.this, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogUtil.logAs(DynamicDetailsActivityMJ.this, "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onWarning(int i) {
            // Only warning -19 is logged, and other warning codes are ignored.
            if (i == -19) {
                LogUtil.log(DynamicDetailsActivityMJ.this, "onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };
    // 下载结束后的状态
    public int idleState = 0;
    // 下载进行中的状态
    public int readyState = 4;
    /**
     * Replaced on each tap of the voice row by downloadImage. onDestroy releases it only while
     * state still equals readyState.
     */
    public AudioRecorder downloader = null;//下载器
    /**
     * Holds readyState from the moment downloadImage starts until the completion callback sets
     * idleState.
     */
    public int state = 0;
    /**
     * Set only by initVideo, which is also the only place player is created. onStop and onDestroy
     * touch player only when this is true.
     */
    public boolean hasVideo = false;

    private void onBackClick(View view) {
        finish();
    }

    private void onDownloadClick(View view) {
        downloadImage();
    }

    private void onCircleClick(View view) {
        // An isJoin of 2 opens the circle detail screen, and any other value opens the join
        // screen. Both pass getLon() as "circle_id", while setupDetailView shows getLat() as the
        // circle name.
        if (dynamicDetailXQBean.getData().isJoin == 2) {
            Intent it_zhuye = new Intent(this, CircleDetailActivity.class);
            it_zhuye.putExtra("circle_id", dynamicDetailXQBean.getData().getLon());
            startActivity(it_zhuye);
        } else {
            Intent it_jiaru = new Intent(this, CircleJoinActivity.class);
            it_jiaru.putExtra("circle_id", dynamicDetailXQBean.getData().getLon());
            startActivity(it_jiaru);
        }
    }

    private void onVideoClick(View view) {
        // The field is copied and null-checked, so a tap after onDestroy has cleared player does
        // nothing.
        Player videoPlayer = player;
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    // 动态点赞或取消点赞
    private void onToggleLikeClick(View view) {
        toggleDynamicLike();
    }

    // 关注或取消关注
    private void onFollowClick(View view) {
        toggleFollow();
    }

    // 显示评论输入框
    private void onCommentClick(View view) {
        showCommentInput();
    }

    // 发表评论
    private void onSendClick(View view) {
        sendComment();
    }

    // 分享动态
    private void onShareButtonClick(View view) {
        // Opens the share popup, whose buttons choose between the WeChat chat, WeChat timeline and
        // QQ targets.
        onClick();
    }

    /**
     * 更新空页面提示
     */
    public final void updateEmptyState() {
        // Reads the adapter's count, so it must run after setList has given the adapter the
        // current list_pinlun. For example, a page 1 with no comments shows the empty view and one
        // comment hides it.
        if (mCommentAdapter.getItemCount() == 0) {
            //展示空页面
            if (state_layout != null) {
                state_layout.setVisibility(View.VISIBLE);
                state_layout.showEmpty();
            }
        } else {
            //关闭空页面
            if (state_layout != null) {
                state_layout.setVisibility(View.GONE);
            }
        }
    }

    public final void showSelfMenu() {
        // A fresh layout and PopupWindow are inflated on every call, so no listener or state
        // carries over from an earlier opening.
        view_remove2 = View.inflate(this, R.layout.room_dongtai_remove_layout, null);
        // The menu spans the full width and is as tall as its content.
        popupWindow_remove2 = new PopupWindow(view_remove2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside or the back key dismiss the
        // popup, and that dismissal runs the same listener that restores the window alpha.
        popupWindow_remove2.setFocusable(true);
        popupWindow_remove2.setOutsideTouchable(true);
        popupWindow_remove2.setAnimationStyle(R.style.anim_menu_bottombar);
        // 弹出之前，给activity加上一个阴影，弹窗消失后恢复
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The whole activity window is dimmed by lowering its alpha. Every dismissal path returns
        // it to 1.0 through the dismiss listener set just below.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow_remove2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        view_remove2.findViewById(R.id.ll_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so the dim is cleared while the delete request
                // runs.
                popupWindow_remove2.dismiss();
                requestDeleteDynamic();
            }
        });

        view_remove2.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_remove2.dismiss();
            }
        });

        // The user_linyout view only supplies the window token. Gravity.BOTTOM with zero offsets
        // pins the menu to the bottom edge of the screen.
        popupWindow_remove2.showAtLocation((View) findViewById(R.id.user_linyout), Gravity.BOTTOM, 0, 0);
    }

    public final void showOtherMenu() {
        // Reuses the delete menu's layout, and only the label of the action row is changed to the
        // report wording.
        reportView = View.inflate(this, R.layout.room_dongtai_remove_layout, null);
        reportPopup = new PopupWindow(reportView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reportPopup.setFocusable(true);
        reportPopup.setOutsideTouchable(true);
        reportPopup.setAnimationStyle(R.style.anim_menu_bottombar);
        // 弹出之前，给activity加上一个阴影，弹窗消失后恢复
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        reportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        TextView tv = reportView.findViewById(R.id.tv_itemOnclick);
        tv.setText("举报");
        reportView.findViewById(R.id.ll_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPopup.dismiss();
                // Opens the report screen with type "dongtai" and the post id taken from the
                // intent extra.
                startActivity(new Intent(DynamicDetailsActivityMJ.this, ReportActivityMJ.class).putExtra("leixing", "dongtai").putExtra("JubaoID", "" + dynamicId));
            }
        });

        reportView.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPopup.dismiss();
            }
        });

        reportPopup.showAtLocation((View) findViewById(R.id.user_linyout), Gravity.BOTTOM, 0, 0);
    }

    public final void loadComments() {
        // Sends the post id and the current pageNo. The caller sets pageNo before each call: 1 for
        // refresh or reload, one more for load-more.
        HttpParams httpParams = new HttpParams();
        httpParams.put("dongtaiId", "" + dynamicId);
        httpParams.put("pageNo", "" + pageNo);
        EasyHttp.post(BaseNetWorkAllApi.APP_getDpinglunList).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // This method shows no loading indicator itself; the call closes any
                        // indicator still showing.
                        hideLoading();

                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            // Code 0 is success. Any other code shows the server's msg and ends
                            // the page as failed, and malformed JSON is only logged.
                            if (code == 0) {
                                // The whole response is parsed again with Gson to get its data
                                // list. Only the code and msg were read from the JSONObject.
                                List<DynamicPingLunBean.DataBean> list = new Gson().fromJson(s, DynamicPingLunBean.class).getData();
                                // Page 1 replaces the list, so after a refresh only the first
                                // page's comments remain. Later pages append; for example, pages
                                // of 10 give 20 entries after page 2.
                                if (pageNo == 1) {
                                    list_pinlun.clear();
                                    list_pinlun.addAll(list);
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    list_pinlun.addAll(list);
                                    refreshLayout.finishLoadMore();
                                }
                                // The adapter receives the same list_pinlun object and is fully
                                // redrawn, and the empty view is updated from the new count.
                                mCommentAdapter.setList(list_pinlun);
                                mCommentAdapter.notifyDataSetChanged();
                                updateEmptyState();
                            } else {
                                // The server's msg is shown and the page is treated as failed, so
                                // a failed load-more gives its page number back.
                                ToastUtil2.show(object.getString("msg"));
                                finishFailedPage();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        finishFailedPage();
                    }
                });
    }

    /**
     * A failed comment page stops the refresh or load-more indicator and is not counted, so the
     * next load-more asks for the same page again.
     */
    private void finishFailedPage() {
        // Page 1 only stops the refresh spinner. For example, if load-more raises pageNo from 2 to
        // 3 and that page fails, pageNo returns to 2 and the next load-more asks for 3 again.
        if (pageNo == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageNo--;
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Fetches the post by dynamicId. Only this success path builds the detail views, wires the
     * comment list and loads the first comment page.
     */
    public final void loadDetail() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("dongtaiId", "" + dynamicId);
        EasyHttp.post(BaseNetWorkAllApi.APP_getDongtaiDetail).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();

                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                // The parsed response replaces the whole bean. From here on,
                                // actions read and mutate this object.
                                dynamicDetailXQBean = new Gson().fromJson(s, DynamicDetailXQBean.class);
                                setupDetailView();
                            } else {
                                // On a non-zero code only the message is shown. The detail views
                                // stay unfilled and comments are never requested, because
                                // setupDetailView is not reached.
                                ToastUtil2.show(object.getString("msg"));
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
     * Fills the header, counters and media from the loaded bean, then creates the comment adapter
     * and registers its callbacks before starting the first comment page.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupDetailView() {
        // isSelf is passed to the comment adapter. The follow button and the menu instead compare
        // with userDataBean.getId().
        isSelf = dynamicDetailXQBean.getData().getUserid() == UserInfoHelper.getUserInfo(this).getData().getId();
        // 荣耀
        ImageLoader2.loadMedal(this, dynamicDetailXQBean.getData().getMedal(), imgMedal);
        // 判断是否可搭讪
        if (dynamicDetailXQBean.getData().getIsBeckoning() == 1) {
            // An isBeckoning of 1 shows the chat button in place of the heart, and any other value
            // shows the heart. heartOrChat switches to the chat state after a successful greeting.
            rlHeart.setVisibility(View.GONE);
            ac_toCa_btnChat.setVisibility(View.VISIBLE);
        } else {
            rlHeart.setVisibility(View.VISIBLE);
            ac_toCa_btnChat.setVisibility(View.GONE);
        }
        // The tag row is filled from the post's definition field by the shared tag helper.
        TagViewUtil.INSTANCE.bindTag(DynamicDetailsActivityMJ.this, teg_layout, tag_image, tag_text, dynamicDetailXQBean.getData().definition);

        // Each value is joined with "" so that a number or an object is passed on as text.
        ImageLoader.INSTANCE.loadAvatar("" + dynamicDetailXQBean.getData().getPic(), imgAvatar);
        VipStyleUtil.applyVipStyle("" + dynamicDetailXQBean.getData().getIsVip(), tvNick);
        tvNick.setText("" + dynamicDetailXQBean.getData().getNick());
        // A sex of 1 uses the male icon and 2 the female icon. Every other value falls back to the
        // default icon.
        if (dynamicDetailXQBean.getData().getSex() == 1) {
            img_sex.setImageResource(R.drawable.man_icon);
        } else if (dynamicDetailXQBean.getData().getSex() == 2) {
            img_sex.setImageResource(R.drawable.girl_icon);
        } else {
            img_sex.setImageResource(R.drawable.sex_icon_moren);
        }

        tv_time.setText("" + dynamicDetailXQBean.getData().getCreatetime());
        tv_con.setText("" + dynamicDetailXQBean.getData().getMessage());

        // A dzstate of 1 means the current user has liked the post. updateDynamicLike flips
        // between 1 and 2 after each successful toggle.
        if (dynamicDetailXQBean.getData().getDzstate() == 1) {
            img_like.setImageResource(R.drawable.ic_circle_like);
        } else {
            img_like.setImageResource(R.drawable.ic_circle_no_like);
        }

        // Only an isVip of exactly 1 shows the badge.
        if (1 == dynamicDetailXQBean.getData().getIsVip()) {
            tv_vip.setVisibility(View.VISIBLE);
        } else {
            tv_vip.setVisibility(View.GONE);
        }
        tv_likenum.setText("" + dynamicDetailXQBean.getData().getGivenum());
        tv_pinglunnum.setText("" + dynamicDetailXQBean.getData().getCommentnum());
        // The author sees no follow button on their own post. For other posts, guanzhuState 1 is
        // shown as followed and 2 as not followed. Any other state keeps the button visible with
        // its look from the layout.
        if (dynamicDetailXQBean.getData().getUserid() == userDataBean.getId()) {
            gz_tv.setVisibility(View.GONE);
        } else {
            gz_tv.setVisibility(View.VISIBLE);
            if (dynamicDetailXQBean.getData().getGuanzhuState() == 1) {//已关注
                gz_tv.setText("已关注");
                gz_tv.setTextColor(getResources().getColor(R.color.main_text9));
                gz_tv.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));
            } else if (dynamicDetailXQBean.getData().getGuanzhuState() == 2) {//未关注他
                gz_tv.setText("+关注");
                gz_tv.setTextColor(getResources().getColor(R.color.white));
                gz_tv.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg));
            }
        }

        // An empty getLon() means the post belongs to no circle, so the row is hidden. Otherwise
        // getLat() supplies the shown circle name.
        if (TextUtils.isEmpty(dynamicDetailXQBean.getData().getLon())) {
            circle_layout.setVisibility(View.GONE);
        } else {
            circle_layout.setVisibility(View.VISIBLE);
            tv_qun.setText("圈子：" + dynamicDetailXQBean.getData().getLat());
        }
        // The click handler is attached even when the row is hidden. It has effect only when the
        // row is visible.
        circle_layout.setOnClickListener(v -> onCircleClick(v));

        // The list size decides whether any media area appears at all. imageType then picks which
        // area is used.
        int imageCount = dynamicDetailXQBean.getData().getImageList().size();// 往recyclerview加载image
        // With no entries only the image grid is hidden, and the voice and video areas keep
        // whatever visibility the layout gave them.
        if (imageCount == 0) {
            rvImages.setVisibility(View.GONE);
        } else {
            // All three media areas are hidden first. imageType then shows exactly one: 1 for
            // images, 3 for voice, 2 for video. Any other value leaves all three hidden.
            rvImages.setVisibility(View.GONE);
            ll_download.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);
            if (dynamicDetailXQBean.getData().imageType == 1) {
                rvImages.setVisibility(View.VISIBLE);
                // 图片
                if (imageCount >= 3) {
                    ViewGroup.LayoutParams layoutParams = layout_img.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rvImages.setLayoutManager(new GridLayoutManager(this, 3));
                } else {
                    ViewGroup.LayoutParams layoutParams = layout_img.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = (int) getResources().getDimension(R.dimen.dp_150);
                    rvImages.setLayoutManager(new GridLayoutManager(this, 2));
                }
                // The adapter is given the image list, but each bind reads the URL from the
                // activity's bean by position.
                rvImages.setAdapter(new ImageAdapter(this, this, dynamicDetailXQBean.getData().getImageList()));

            } else if (dynamicDetailXQBean.getData().imageType == 3) {
                // 语音
                ll_download.setVisibility(View.VISIBLE);
                // Shows the voice length in seconds with an "s" suffix, so 12 becomes "12s".
                tvDuration.setText(dynamicDetailXQBean.getData().seconds + "s");
            } else if (dynamicDetailXQBean.getData().imageType == 2) {
                // 视频
                rlPlay.setVisibility(View.VISIBLE);
                // Builds and prepares the player only for video posts. It also sets hasVideo,
                // which the lifecycle methods depend on.
                initVideo();
            }
        }

        //设置评论
        RecyclerView_plun.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A new adapter is created here with isSelf and stored in mCommentAdapter. This is the
        // only place that field gets a value.
        RecyclerView_plun.setAdapter(mCommentAdapter = new DynamicCommentAdapter(this, isSelf));

        // The comment list sits inside a scrolling parent. On finger down the parent is told not
        // to intercept, so the list can scroll itself, and on finger up interception is allowed
        // again. Returning false leaves the touch to the list's normal handling.
        RecyclerView_plun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //不允许父布局拦截touch事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        //允许父布局拦截touch事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Every position passed to these callbacks indexes list_pinlun, which is the list the
        // adapter was given.
        mCommentAdapter.setOnItemClickListener(new DynamicCommentAdapter.OnItemClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // Tapping the current user's own avatar opens the self profile. Any other avatar
                // opens that user's profile with their id.
                if (list_pinlun.get(position).getUserId() == userDataBean.getId()) {
                    startActivity(new Intent(DynamicDetailsActivityMJ.this, PersonalDetailsActivityMJ.class).putExtra("isSelfOrOther", "self"));
                } else {
                    startActivity(new Intent(DynamicDetailsActivityMJ.this, PersonalDetailsActivityMJ.class).putExtra("userid", "" + list_pinlun.get(position).getUserId()).putExtra("isSelfOrOther", "other"));
                }
            }

            @Override
            public void onReplyClick(int position) {
                // Switches to reply mode for the tapped comment. The mode stays 2 until
                // showCommentInput resets it, so later sends keep replying to the same comment.
                statues_pinlun = 2;
                commentid = "" + list_pinlun.get(position).getId();
                // 在评论时  显示出评论输入框
                ed_text.setVisibility(View.VISIBLE);
                ed_text.setFocusable(true);
                ed_text.setFocusableInTouchMode(true);
                ed_text.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_text, 0);
            }

            @Override
            public void onLikeClick(int position) {
                // A liked comment (dzstate 1) sends "2" and any other state sends "1". pinglunLike
                // then flips the local state on success.
                if (list_pinlun.get(position).getDzstate() == 1) {
                    pinglunLike(position, "2");
                } else {
                    pinglunLike(position, "1");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Deletion needs confirmation; only the dialog's confirm button starts the
                // request.
                TipDialog dialog = new TipDialog(DynamicDetailsActivityMJ.this);
                dialog.getBinding().tvContent.setText("确定删除当前评论?");
                dialog.getBinding().tvConfirm.setOnClickListener(view -> onDeleteConfirmed(position, dialog, view));
                dialog.getDialog().show();
            }

            // The request is started first, and then the dialog is closed.
            private void onDeleteConfirmed(int position, TipDialog dialog, View view) {
                deleteCommentAt(position);
                dialog.getDialog().dismiss();
            }
        });

        // 设置监听刷新和加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                loadComments();
            }
        });
        // pageNo is raised before the request. On failure, finishFailedPage lowers it again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                loadComments();
            }
        });
        // The first comment page loads only once the adapter and listeners exist.
        loadComments();

    }

    /**
     * Creates the player, shows a cover and a play icon, and prepares the video without starting
     * it. Playback begins only when the cover or the icon is tapped.
     */
    @OptIn(markerClass = UnstableApi.class)
    public final void initVideo() {
        // Set before the player exists, and nothing resets it afterwards, so onStop and onDestroy
        // treat this screen as having a player.
        hasVideo = true;

        // Media is fetched through the data source factory from MediaCacheHelper.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(
                        new DefaultMediaSourceFactory(MediaCacheHelper.getDataSourceFactory(this)))
                .build();
        playerView.setPlayer(player);//播放器

        // With no videoCover, the cover image is loaded from the video URL with a fixed processing
        // query appended. Otherwise the given cover URL is used.
        if (TextUtils.isEmpty(dynamicDetailXQBean.getData().videoCover)) {
            ImageLoader.INSTANCE.load(dynamicDetailXQBean.getData().getImage() + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast", imgVideoCover, "");
        } else {
            ImageLoader.INSTANCE.load(dynamicDetailXQBean.getData().videoCover, imgVideoCover);
        }
        imgVideoCover.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);

        // One listener serves both the cover and the play icon. It calls play on the prepared
        // player.
        View.OnClickListener playListener = v -> onVideoClick(v);
        imgVideoCover.setOnClickListener(playListener);
        ivPlay.setOnClickListener(playListener);

        player.addListener(new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The cover and the play icon are hidden once the player reports STATE_READY.
                // ExoPlayer reaches that state when it is able to play, whether or not playback
                // has been started.
                if (playbackState == Player.STATE_READY) {
                    imgVideoCover.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                }
            }
        });

        // playWhenReady false makes prepare load the media without starting playback.
        player.setPlayWhenReady(false);
        // For video posts getImage() holds the video URL, and the same URL serves as the base for
        // the fallback cover.
        player.setMediaItem(MediaItem.fromUri(dynamicDetailXQBean.getData().getImage()));
        player.prepare();
    }

    /**
     * Does nothing until the detail is loaded. The author gets the delete menu, and everyone else
     * gets the report menu.
     */
    public void showMoreMenu() {
        if (dynamicDetailXQBean == null || dynamicDetailXQBean.getData() == null) return;

        if (dynamicDetailXQBean.getData().getUserid() == userDataBean.getId()) {
            showSelfMenu();
        } else {
            showOtherMenu();
        }
    }

    /**
     * A liked post sends "2" and anything else sends "1", which is the same convention as comment
     * likes. The like button shows before loadDetail has returned, and nothing is sent until the
     * post's data has come.
     */
    public void toggleDynamicLike() {
        if (dynamicDetailXQBean.getData() == null) return;
        if (dynamicDetailXQBean.getData().getDzstate() == 1) {
            updateDynamicLike("2");
        } else {
            updateDynamicLike("1");
        }
    }

    /**
     * Resets the mode to 1, so the next send posts a top-level comment even after an earlier
     * reply. The field is made focusable and focused before showSoftInput, because the keyboard
     * attaches to the focused view.
     */
    public void showCommentInput() {
        statues_pinlun = 1;
        ed_text.setVisibility(View.VISIBLE);
        ed_text.setFocusable(true);
        ed_text.setFocusableInTouchMode(true);
        ed_text.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed_text, 0);
    }

    /**
     * The local gift file path is Save_gift_path followed by the URL's file name. A missing file
     * goes to downloadGift. An existing file plays only while BaseAppLication.canPlayGift is true,
     * and that flag is cleared here.
     */
    public final void showGiftAnimation(String giftUrl) {
        String savePath = BaseConstants.Save_gift_path;
        // 判断本地是否存在，存在显示，不存在下载
        boolean exists = FileUtil.exists(savePath + FileUtil.fileNameOf(giftUrl));
        if (!exists) {
            downloadGift("" + giftUrl);
        } else {
            if (BaseAppLication.canPlayGift) {
                BaseAppLication.canPlayGift = false;
                // The gift view is removed before it is added, because addView throws if the child
                // already has a parent.
                mSvgaContainer.removeView(getGiftView());// 先移除
                mSvgaContainer.addView(getGiftView());
                getGiftView().playGift(giftUrl, savePath + FileUtil.fileNameOf(giftUrl));
            }
        }

    }

    /**
     * 下载
     */
    public final void downloadImage() {
        // A new downloader is created on every tap, after the previous one is released. state stays
        // at readyState until onFinish sets it to idleState, and onDestroy cancels only while it is
        // at readyState.
        if (downloader != null) {
            // The previous downloader is released before it is replaced, so at most one is held at
            // a time.
            downloader.release();
        }
        downloader = null;
        downloader = new AudioRecorder();
        // The post's getImage() value is handed to the new instance, and state is set after this
        // call.
        downloader.play(dynamicDetailXQBean.getData().getImage());
        state = readyState;
        downloader.setOnCompleteListener(new Runnable() {
            @Override
            public void run() {
                state = idleState;
            }

        });
    }

    /**
     * Builds a share bundle with the shared URL, a fixed title and a fixed summary, then opens the
     * QQ share flow with iuiListener as the callback.
     */
    public final void shareToQq() {
        //1.注册AppId 与FileProvider
        String tecent_APPID = "YOUR_QQ_APP_ID";
        // The FileProvider authority from BaseConstants is passed along with the context.
        mTencent = Tencent.createInstance(tecent_APPID, this, BaseConstants.APP_FileProvider);
        //2. 调用Tencent.setIsPermissionGranted()方法，设置允许分享文件到QQ的读写权限
        Tencent.setIsPermissionGranted(true);
        //3.发起分享
        Bundle params = new Bundle();
        // Uses the same target URL as shareToWx, so both share paths point to one page.
        params.putString("targetUrl", UserInfoHelper.getShareUrl());
        params.putString("summary", "在友趣圈你可以遇到心动的那个人 快来邂逅你的那个TA吧!");
        params.putString("imageUrl", "");
        params.putString("title", "想要真实恋爱，真诚交友就来友趣圈~~");
        params.putString("appName", "友趣圈");
        params.putInt("req_type", 1);
        mTencent.shareToQQ(this, params, iuiListener);
    }

    /**
     * Sends the comment id at the given position together with the post id. The position must
     * still be valid in list_pinlun when the call is made.
     */
    public final void deleteCommentAt(int position) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", "" + list_pinlun.get(position).getId());
        httpParams.put("dynamicId", "" + dynamicId);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_DEL_COMMENT).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("code") == 0) {
                                // On success the shown count drops by one, so 8 becomes 7, and the
                                // list reloads from page 1.
                                pageNo = 1;
                                int commentnum = dynamicDetailXQBean.getData().getCommentnum() - 1;
                                dynamicDetailXQBean.getData().setCommentnum(commentnum);
                                tv_pinglunnum.setText("" + commentnum);
                                loadComments();
                            }
                            // The server message is shown on every parsed reply, whether it
                            // reports success or failure.
                            ToastUtil2.show(object.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        e.printStackTrace();
                    }
                });
    }

    /**
     * type is "1" or "2" as chosen by toggleDynamicLike, and the post id comes from the loaded
     * detail.
     */
    public final void updateDynamicLike(String type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("dongtaiId", "" + dynamicDetailXQBean.getData().getId());
        httpParams.put("type", "" + type);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_updateDongtaiLike).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                // The local state is flipped from the current dzstate, not from
                                // the type sent. For example, a liked post with 5 likes becomes
                                // unliked with 4, and an unliked post with 5 becomes liked with 6.
                                if (dynamicDetailXQBean.getData().getDzstate() == 1) {
                                    dynamicDetailXQBean.getData().setDzstate(2);
                                    int i1 = dynamicDetailXQBean.getData().getGivenum() - 1;
                                    dynamicDetailXQBean.getData().setGivenum(i1);
                                    img_like.setImageResource(R.drawable.ic_circle_no_like); // 取消点赞
                                } else {
                                    dynamicDetailXQBean.getData().setDzstate(1);
                                    int i1 = dynamicDetailXQBean.getData().getGivenum() + 1;
                                    dynamicDetailXQBean.getData().setGivenum(i1);
                                    img_like.setImageResource(R.drawable.ic_circle_like); // 点赞
                                }
                                tv_likenum.setText("" + dynamicDetailXQBean.getData().getGivenum());
                            }
                            // The message is shown for both success and failure codes.
                            ToastUtil2.show(object.getString("msg"));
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

    public final void replyToComment() {
        HttpParams httpParams = new HttpParams();
        // A reply is keyed only by the commentid from onReplyClick. On success the input is
        // cleared and the list reloads from page 1, and the displayed comment count is left unchanged.
        httpParams.put("commentid", commentid);
        // The raw input text is sent. sendComment has already rejected empty input.
        httpParams.put("message", ed_text.getText().toString());
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_replyToComments).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ed_text.setText("");
                                pageNo = 1;
                                loadComments();
                            }

                            ToastUtil2.show(object.getString("msg"));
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
     * leixing is "2" when the author is currently followed and "1" otherwise, as chosen by
     * toggleFollow.
     */
    public final void updateFollow(String leixing) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", "" + dynamicDetailXQBean.getData().getUserid());
        httpParams.put("leixing", "" + leixing);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_appguanzhuandfensi).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();

                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                // On success the button flips from the stored state: 1 goes to 2
                                // and shows the follow prompt, and 2 goes to 1 and shows followed.
                                // Any other state changes nothing.
                                if (dynamicDetailXQBean.getData().getGuanzhuState() == 1) {
                                    // 未关注他
                                    dynamicDetailXQBean.getData().setGuanzhuState(2);
                                    gz_tv.setText("+关注");
                                    gz_tv.setTextColor(getResources().getColor(R.color.white));
                                    gz_tv.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg));
                                } else if (dynamicDetailXQBean.getData().getGuanzhuState() == 2) {
                                    dynamicDetailXQBean.getData().setGuanzhuState(1);
                                    gz_tv.setText("已关注");
                                    gz_tv.setTextColor(getResources().getColor(R.color.main_text9));
                                    gz_tv.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));
                                }
                            }
                            ToastUtil2.show(object.getString("msg"));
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
     * Posts a top-level comment on the post identified by dynamicId.
     */
    public final void postComment() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("dongtaiId", "" + dynamicId);
        httpParams.put("message", ed_text.getText().toString());
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_dynamicallyComment).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                ed_text.setText("");
                                // A new top-level comment raises the shown count by one, so 7
                                // becomes 8, before the list is reloaded from page 1.
                                int commentnum = dynamicDetailXQBean.getData().getCommentnum() + 1;
                                dynamicDetailXQBean.getData().setCommentnum(commentnum);
                                tv_pinglunnum.setText("" + commentnum);
                                pageNo = 1;
                                loadComments();
                            }

                            ToastUtil2.show(object.getString("msg"));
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
     * Sends the comment id at position and the like type. On success it flips the local dzstate
     * and count, so a liked comment with 3 likes becomes unliked with 2.
     */
    public final void pinglunLike(int position, String type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("commentid", "" + list_pinlun.get(position).getId());
        httpParams.put("type", "" + type);
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_updatePinglunLike).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();

                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 0) {
                                if (list_pinlun.get(position).getDzstate() == 1) {
                                    list_pinlun.get(position).setDzstate(2);
                                    int i1 = list_pinlun.get(position).getNum() - 1;
                                    list_pinlun.get(position).setNum(i1);
                                } else {
                                    list_pinlun.get(position).setDzstate(1);
                                    int i1 = list_pinlun.get(position).getNum() + 1;
                                    list_pinlun.get(position).setNum(i1);
                                }
                                // The whole list is redrawn, because only the data item was
                                // changed.
                                mCommentAdapter.notifyDataSetChanged();
                            }
                            ToastUtil2.show(object.getString("msg"));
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
     * Builds a fresh share popup on each call and dims the window the same way as the menus. Each
     * target button dismisses the popup first and then starts its share.
     */
    public final void showShareDialog() {
        wXPopupView = View.inflate(this, R.layout.wx_dialog_layout, null);
        wxPopup = new PopupWindow(wXPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wxPopup.setFocusable(true);
        wxPopup.setOutsideTouchable(true);
        wxPopup.setAnimationStyle(R.style.anim_menu_bottombar);
        // 弹出之前，给activity加上一个阴影，弹窗消失后恢复
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        wxPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        wxPopup.showAtLocation((View) findViewById(R.id.user_linyout), Gravity.BOTTOM, 0, 0);
        wXPopupView.findViewById(R.id.ll_wixinfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPopup.dismiss();
                // 0 targets a WeChat chat, and 1 targets the WeChat timeline.
                shareToWx(0);
            }
        });
        wXPopupView.findViewById(R.id.ll_wx_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPopup.dismiss();
                shareToWx(1);
            }
        });
        wXPopupView.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPopup.dismiss();
                shareToQq();
            }
        });

    }

    /**
     * State 1 sends "2" and state 2 sends "1". For any other state no request is made.
     */
    public void toggleFollow() {
        if (dynamicDetailXQBean.getData().getGuanzhuState() == 1) {
            updateFollow("2");
        } else if (dynamicDetailXQBean.getData().getGuanzhuState() == 2) {
            updateFollow("1");
        }
    }

    /**
     * One handler serves both buttons and dispatches on the view id. The heart sends the greeting
     * gift to the author, and the chat button opens a chat with the author's chat code and nick.
     */
    public void heartOrChat(View view) {
        int id = view.getId();
        // The greeting request carries only the author's user id.
        if (id == R.id.rlHeart) {
            // 给他喜欢
            EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                    .params("userid", "" + dynamicDetailXQBean.getData().getUserid()).execute(new SimpleCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optInt gives 0 when "code" is absent, so such a reply takes the success
                        // branch.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            // After a greeting the heart is swapped for the chat button, the same
                            // state that setupDetailView shows when isBeckoning is 1. The gift
                            // animation then plays from data.svgaaddress.
                            rlHeart.setVisibility(View.GONE);
                            ac_toCa_btnChat.setVisibility(View.VISIBLE);
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            String svgaaddress = dataObject.optString("svgaaddress");
                            showGiftAnimation(svgaaddress);
                        } else {
                            ToastUtil2.show(jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A network or API error is shown directly as a toast.
                    ToastUtil2.show(e.getMessage());
                }
            });
        } else if (id == R.id.tvChat) {
            // 给他聊天
            ChatActivity.start(DynamicDetailsActivityMJ.this, "" + dynamicDetailXQBean.getData().getTengxuncode(), dynamicDetailXQBean.getData().getNick());
        }

    }

    /**
     * Empty input shows a prompt and sends nothing. Mode 1 posts a new comment and mode 2 replies
     * to commentid.
     */
    public void sendComment() {
        if (TextUtils.isEmpty(ed_text.getText().toString())) {
            ToastUtil2.show("请输入评论内容");
            return;
        }
        if (statues_pinlun == 1) {
            postComment();
        } else if (statues_pinlun == 2) {
            replyToComment();
        }
    }

    /**
     * Copies the bound views into fields, switches to full screen, reads the post id and wires the
     * back and voice taps. loadDetail later relies on the id read here.
     */
    @Override
    public void initData() {
        // The binding is attached to the view already in the content frame rather than inflated
        // again.
        viewBinding = ActivityDynamicDetailsMjBinding.bind(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        rvImages = viewBinding.rvImages;
        layout_img = viewBinding.layoutImg;
        refreshLayout = viewBinding.refreshLayout;
        // The empty-state view is looked up by id under the binding's root, not taken from a
        // binding field.
        state_layout = viewBinding.getRoot().findViewById(R.id.state_layout);
        RecyclerView_plun = viewBinding.rvComments;
        imgAvatar = viewBinding.ivAvatar;
        tvNick = viewBinding.tvNick;
        img_sex = viewBinding.ivSex;
        tv_time = viewBinding.tvTime;
        tv_con = viewBinding.tvContent;
        img_like = viewBinding.ivLike;
        tv_likenum = viewBinding.tvLikeNum;
        tv_pinglunnum = viewBinding.tvCommentNum;
        tv_fxnum = viewBinding.tvShareNum;
        ed_text = viewBinding.etComment;
        gz_tv = viewBinding.tvFollow;
        tv_big_title = viewBinding.tvTitle;
        ac_toCa_btnChat = viewBinding.tvChat;
        imgMedal = viewBinding.ivMedal;
        rlHeart = viewBinding.rlHeart;
        iv_title = viewBinding.ivTitle;
        mSvgaContainer = viewBinding.svgaContainer;
        tv_vip = viewBinding.ivVip;
        imgBack = viewBinding.ivBack;
        tag_text = viewBinding.tvTag;
        tag_image = viewBinding.ivTag;
        teg_layout = viewBinding.llTag;
        circle_layout = viewBinding.llCircle;
        tv_qun = viewBinding.tvCircleName;
        rlPlay = viewBinding.rlVideo;
        imgVideoCover = viewBinding.ivVideoCover;
        ll_download = viewBinding.llVoice;
        tv_voice_state = viewBinding.tvVoiceState;
        tvDuration = viewBinding.tvDuration;
        playerView = viewBinding.playerView;
        ivPlay = viewBinding.ivPlay;
        setFullScreen(true);
        dynamicId = getIntent().getStringExtra("dongtaiId");
        imgBack.setOnClickListener(v -> onBackClick(v));
        // A tap on the voice row runs downloadImage, which starts a new downloader on each tap.
        ll_download.setOnClickListener(v -> onDownloadClick(v));
    }

    /**
     * Registers the WeChat API, starts the detail request and wires the remaining buttons. The
     * comment list itself is wired later, in setupDetailView.
     */
    @Override
    public void initView() {
        iwxapi = WXAPIFactory.createWXAPI(this, BaseConstants.APP_WXAPPID);
        iwxapi.registerApp(BaseConstants.APP_WXAPPID);
        loadDetail();

        viewBinding.ivMore.setOnClickListener(v -> onMoreClick(v));
        // Both buttons share heartOrChat, which tells them apart by view id.
        rlHeart.setOnClickListener(this::heartOrChat);
        ac_toCa_btnChat.setOnClickListener(this::heartOrChat);
        viewBinding.llLike.setOnClickListener(v -> onToggleLikeClick(v));
        gz_tv.setOnClickListener(v -> onFollowClick(v));
        viewBinding.llComment.setOnClickListener(v -> onCommentClick(v));
        viewBinding.tvSend.setOnClickListener(v -> onSendClick(v));
        viewBinding.llShare.setOnClickListener(v -> onShareButtonClick(v));
    }

    /**
     * 删除动态
     */
    public final void requestDeleteDynamic() {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_delDongtai)
                .params("id", "" + dynamicDetailXQBean.getData().getId())
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                // deleted is set before finish, so the DynamicEvent posted in
                                // onDestroy reports the deletion.
                                deleted = true;
                                finish();
                            }
                            ToastUtil2.show("" + jsonObject.getString("msg"));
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
     * Shares the same page as shareToQq, as a web page with a fixed title, a fixed description and
     * the launcher icon as thumbnail.
     */
    public final void shareToWx(int type) {
        WXWebpageObject webpageObject = new WXWebpageObject();

        webpageObject.webpageUrl = UserInfoHelper.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "想要真实恋爱，真诚交友就来友趣圈~~";
        msg.description = "在友趣圈你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_app);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
        req.message = msg;
        // 0 goes to a chat session, and every other value, such as 1, goes to the timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        iwxapi.sendReq(req);
    }

    public void onClick() {
        showShareDialog();
    }

    /**
     * Reports the final post state on the default EventBus, then frees the player and any
     * downloader that has not finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicDetailXQBean != null) {
            // The event carries the deleted flag and the bean's current data, including like,
            // comment and follow changes made on this screen.
            EventBus.getDefault().post(new DynamicEvent(deleted, dynamicDetailXQBean.getData()));
        }
        if (hasVideo) {
            player.release();
            player = null;
        }
        // A downloader whose completion callback has already set idleState is not released here.
        if (downloader != null && state == readyState) {
            //下载中取消下载
            downloader.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses whenever the screen stops, and it resumes only on another tap.
        if (hasVideo) {
            player.pause();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_details_mj;
    }


    /**
     * Binds each post image into the grid and opens a viewer on tap. The adapter keeps the
     * activity so it can read the image list from the current bean.
     */
    public static class ImageAdapter extends BaseItemAdapter {
        private final DynamicDetailsActivityMJ activity;

        public ImageAdapter(DynamicDetailsActivityMJ activity, Context context, List list) {
            super(context, list);
            this.activity = activity;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.image_look_show_item;
        }

        @Override
        public void onBind(BaseViewHolder holder, int position) {
            ImageFilterView image = (ImageFilterView) holder.getView(R.id.circle_image);
            // The URL is read from the activity's bean at this position, not from the list handed
            // to the constructor.
            ImageLoader2.loadImage(activity, activity.dynamicDetailXQBean.getData().getImageList().get(position), image);

            // Each bind creates a new listener that holds this position and this image view.
            holder.getView(R.id.circle_image).setOnClickListener(new ImageClickListener(this, position, image));
        }


        /**
         * Opens a paged gallery when the post has several images, or a single-image viewer with
         * long-press save when it has one.
         */
        public static class ImageClickListener implements View.OnClickListener {
            private final ImageAdapter adapter;
            private final int position;
            private final ImageFilterView imageView;

            public ImageClickListener(ImageAdapter adapter, int position, ImageFilterView image) {
                this.adapter = adapter;
                this.position = position;
                this.imageView = image;
            }

            @Override
            public void onClick(View v) {

                // With more than one image, every URL goes into the gallery and it opens at the
                // tapped index; for example, tapping the third of 4 images opens at index 2. The
                // gallery has a number indicator, single fling and dragging turned off.
                if (adapter.activity.dynamicDetailXQBean.getData().getImageList().size() > 1) {

                    List<ImageViewInfo> transList = new ArrayList<>();
                    for (int i = 0; i < adapter.activity.dynamicDetailXQBean.getData().getImageList().size(); i++) {
                        ImageViewInfo imageViewInfo = new ImageViewInfo();
                        imageViewInfo.setUrl(String.valueOf(adapter.activity.dynamicDetailXQBean.getData().getImageList().get(i)));
                        transList.add(imageViewInfo);
                    }

                    ImageLookBuilder.from(adapter.activity).setData(transList).setSingleFling(true).setDrag(false).setCurrentIndex(position).setType(ImageLookBuilder.IndicatorType.Number).start();


                } else {

                    // With a single image, the viewer opens from the tapped view. It loads through
                    // loadImage and offers saving on long press.
                    String trueImg = adapter.activity.dynamicDetailXQBean.getData().getImageList().get(position);
                    ImageViewer.INSTANCE.load(trueImg, imageView)
                            .setImageLoader((v1, url) -> loadImage(v1, url))
                            .setOnLongClickListener(new ImageLongClickListener(this, trueImg))
                            .show(adapter.activity);
                }

            }

            /**
             * Loads with Glide and shows the image_error drawable when the load fails.
             */
            private void loadImage(ImageView imageView, String url) {
                Glide.with(adapter.activity).load(url).error(R.mipmap.image_error).into(imageView);
            }

            /**
             * Keeps the URL of the image being viewed, so the save dialog can store that exact
             * file.
             */
            public static class ImageLongClickListener implements OnImageLongClickListener {
                final ImageClickListener imageClickListener;
                String downloadUrl;

                public ImageLongClickListener(ImageClickListener imageClickListener, String downloadUrl) {
                    this.imageClickListener = imageClickListener;
                    this.downloadUrl = downloadUrl;
                }

                @Override
                public void onLongClick(@NotNull View v) {
                    // 长按弹出保存图片的对话框
                    SaveImageDialog.show(imageClickListener.adapter.activity, new SaveImageCallback(this));
                }

                /**
                 * When saving is confirmed, the stored URL is passed to FileUtil.saveImage with
                 * the activity as context.
                 */
                public static class SaveImageCallback implements SaveImageDialog.OnSaveListener {
                    final ImageLongClickListener imageLongClickListener;

                    public SaveImageCallback(ImageLongClickListener longClickListener) {
                        this.imageLongClickListener = longClickListener;
                    }

                    @Override
                    public void onSave() {
                        FileUtil.saveImage(imageLongClickListener.imageClickListener.adapter.activity, imageLongClickListener.downloadUrl);
                    }
                }
            }
        }

    }
}
