/*
 * Shows a paged list of dynamics: one user's when the arguments carry userId, and the general list
 * when there are no arguments. The host calls setRefreshLayout and drives refreshData and
 * loadMoreData from its refresh control, and every response or error ends that control's refresh
 * and load-more. Page 1 replaces the list, while later pages append and advance pageNo only when
 * they bring items. A DynamicEvent marking a deletion removes the matching items. The empty text
 * shows whenever the list is empty after a change.
 */
package com.mj.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mj.act.DynamicDetailsActivityMJ;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.event.DynamicEvent;
import com.xttxqq.slpp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import ub.ImageLoader;
import util.ToastUtil2;

/**
 * 用户主页下方的动态列表（参数 userId；没有参数时是所有人的动态）：下拉刷新、上拉加载下一页，由主页的刷新控件驱动。
 * 动态在详情页被删除后从列表中去掉
 */
public class PersonalDetailsFragment extends BaseFragment {

    /** 列表中的一条动态 */
    public static class Dynamic {
        /**
         * Gson fills these fields by name from the JSON items.
         */
        public long id;
        public String nick;
        public String message;
        public String createtime;
        public List<String> imageList;
        /**
         * The like and comment counts are strings and are shown exactly as returned.
         */
        public String givenum;
        public String commentnum;
    }

    private SmartRefreshLayout refreshLayout;
    /**
     * The same instance backs the adapter, so every add or remove here needs a notify to show.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    private BaseItemAdapter<Dynamic> adapter;
    private TextView emptyText;
    private RecyclerView dynamicList;
    /**
     * The last page that returned items. loadMoreData requests the page after it.
     */
    private int pageNo = 1;
    /**
     * Set when a request starts and cleared in either its success or error callback.
     */
    private boolean loading;

    /**
     * finishLoading skips a null layout, but loadMoreData calls it directly while a load is
     * running, so it must be set before then.
     */
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_details;
    }

    @Override
    public void bindViews(View contentView) {
        emptyText = contentView.findViewById(R.id.tvEmpty);
        dynamicList = contentView.findViewById(R.id.rvDynamic);
    }

    @Override
    public void initData() {
        // The adapter binds from the fragment's dynamics list, so load and the event handler
        // change rows simply by editing that list.
        adapter = new BaseItemAdapter<Dynamic>(requireContext(), dynamics) {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_personal_dynamic;
            }

            @Override
            public void onBind(BaseViewHolder holder, int position) {
                Dynamic dynamic = dynamics.get(position);
                holder.getTextView(R.id.tvNick).setText(dynamic.nick);
                holder.getTextView(R.id.tvTime).setText(dynamic.createtime);
                holder.getTextView(R.id.tvContent).setText(dynamic.message);
                // A givenum of "3" and a commentnum of "5" show as "赞 3 · 评论 5".
                holder.getTextView(R.id.tvCount).setText("赞 " + dynamic.givenum + " · 评论 " + dynamic.commentnum);
                ImageView image = holder.getImageView(R.id.ivImage);
                // Only the first image is shown; a null or empty image list hides the image view.
                boolean hasImage = dynamic.imageList != null && !dynamic.imageList.isEmpty();
                image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
                if (hasImage) {
                    ImageLoader.load(dynamic.imageList.get(0), image);
                }
                // The detail page gets the id as a string extra under "dongtaiId".
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), DynamicDetailsActivityMJ.class)
                        .putExtra("dongtaiId", dynamic.id + "")));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate and unregisters in onDestroy, so deletion events are received for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicEvent(DynamicEvent event) {
        // Non-delete events and events without data are ignored. removeIf drops every item with
        // that id and returns true only if it removed something, so the list redraws only then.
        if (event.deleted && event.data != null && dynamics.removeIf(dynamic -> dynamic.id == event.data.getId())) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(dynamics.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initView() {
        dynamicList.setLayoutManager(new LinearLayoutManager(requireContext()));
        dynamicList.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        // Refreshing always requests page 1, even while another load is running.
        load(1);
    }

    /** 上一页还在加载时不再加载，只结束这次上拉 */
    public void loadMoreData() {
        // When a load is already running, this pull-up is ended without sending another request.
        if (loading) {
            refreshLayout.finishLoadMore();
            return;
        }
        // pageNo moves only when a page returns items. If page 3 comes back empty, pageNo stays 2
        // and the next pull-up asks for page 3 again.
        load(pageNo + 1);
    }

    private void load(int page) {
        loading = true;
        Bundle args = getArguments();
        // With no arguments the general list path is used. With arguments the user path is used,
        // with userid taken from the "userId" string.
        PostRequest request = args == null ? EasyHttp.post(BaseNetWorkAllApi.APP_DYNAMIC_LIST)
                : EasyHttp.post(BaseNetWorkAllApi.APP_userDongtai).params("userid", args.getString("userId"));
        // Every request sends the page number as a string, together with the access-token and
        // timestamp options.
        request.params("pageNo", page + "").accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Loading ends before parsing, so the refresh control stops even when the
                        // response code is an error.
                        finishLoading();
                        WrapperBean<List<Dynamic>> bean = new Gson().fromJson(s, new TypeToken<WrapperBean<List<Dynamic>>>() {
                        }.getType());
                        // A non-zero code shows the message and leaves the list and pageNo
                        // unchanged.
                        if (bean.code != 0) {
                            ToastUtil2.show(bean.msg);
                            return;
                        }
                        // Page 1 clears first, so a refresh that returns nothing leaves an empty
                        // list and shows the empty text.
                        if (page == 1) {
                            dynamics.clear();
                        }
                        if (bean.data != null && !bean.data.isEmpty()) {
                            pageNo = page;
                            dynamics.addAll(bean.data);
                        }
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(dynamics.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // An error only ends the spinner and keeps the current list and pageNo.
                        finishLoading();
                    }
                });
    }

    /**
     * Ends both refresh and load-more, since one helper serves both kinds of request.
     */
    private void finishLoading() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
