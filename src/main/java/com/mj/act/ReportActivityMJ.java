/*
 * Builds a report page where the user picks one of six reasons, types up to 200 characters and
 * attaches pictures, then posts everything in one multipart request. initData binds the views,
 * reads the intent extras and seeds the lists. initView then wires adapters and listeners onto
 * those views, so it needs initData to have run first. The grid, the gallery result handler and
 * the upload all share selectedMedia, whose last entry is an empty LocalMedia that the grid draws
 * as the add cell and the upload skips.
 */
package com.mj.act;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseItemAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.lookimage.ImageLookBuilder;
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.xttxqq.slpp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import ub.ImageLoader2;
import ub.RxSchedulers;
import util.ToastUtil2;

import databinding.ReportBinding;

public class ReportActivityMJ extends BaseActivity {
    /**
     * Bound in initData to the first child of the content frame; the view fields below are all
     * taken from it.
     */
    public ReportBinding viewBinding;
    public TextView titleText;
    public RecyclerView reportRecycler;
    public RecyclerView picRecycler;
    public EditText contentEdit;
    public TextView countText;


    /**
     * targetId is sent as bjbid and type chooses the numeric leixing code in uploadFeedback; all
     * three are read from intent extras in initData.
     */
    public String  targetId, type, identity;
    public List<String> reasons = new ArrayList<>();
    /**
     * Index into reasons of the highlighted reason, sent as feedbacktype; starting at 0 preselects
     * the first reason.
     */
    public int selectedReason = 0;
    public BaseItemAdapter picAdapter;
    /**
     * The picked pictures followed by one placeholder, and the adapter's data list, so it must be
     * changed in place.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Replaced by the real paths of each gallery result.
     */
    public List<String> paths = new ArrayList<>();


    public ReportActivityMJ() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_mj;
    }

    @Override
    public void initView() {
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns, so the six reasons fill two rows.
        reportRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        // Built over the reasons list, which initData has already filled.
        reportRecycler.setAdapter(new BaseItemAdapter(this, reasons) {
            @Override
            public int getLayoutId(int viewTypesItem) {
                return R.layout.recy_report_item_mj;
            }

            @Override
            public void onBind(BaseViewHolder viewHolder, final int position) {
                TextView redText = viewHolder.getTextView(R.id.tv_report_item);
                redText.setText(reasons.get(position));
                // Only the cell at selectedReason gets the filled background and white text; every
                // other cell gets the outline style.
                if (selectedReason == position) {
                    redText.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg_cssj));
                    redText.setTextColor(ReportActivityMJ.this.getResources().getColor(R.color.white));
                } else {
                    redText.setBackground(ReportActivityMJ.this.getResources().getDrawable(R.drawable.purple_ling_15dp_bg));
                    redText.setTextColor(ReportActivityMJ.this.getResources().getColor(R.color.main_text9));

                }
                redText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebinding every cell moves the highlight, because the old cell's next
                        // bind falls into the outline branch.
                        selectedReason = position;
                        notifyDataSetChanged();
                    }
                });
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Leading and trailing spaces are not counted. For example, "  hello " counts as 5
                // and shows "5/200".
                String contentStr = editable.toString().trim();
                // The warning appears only when the trimmed length is exactly 200.
                if (contentStr.length() == 200) {
                    ToastUtil2.show("最多输入200字");
                }
                countText.setText("" + contentStr.length() + "/200");
            }
        });


        // Bound to selectedMedia, so every cell except the last shows a picked picture.
        picAdapter = new BaseItemAdapter<LocalMedia>(this, selectedMedia) {
            @Override
            public int getLayoutId(int viewTypesItem) {
                return R.layout.recy_pic_layoutimage;
            }

            @Override
            public void onBind(final BaseViewHolder viewHolder, final int position) {

                // The cell at size minus 1 is the placeholder: its remove button is hidden and it
                // shows the add icon instead of a loaded picture.
                ImageView bigImage = viewHolder.getImageView(R.id.iv_image);
                ImageView removeImage = viewHolder.getImageView(R.id.iv_remove);

                // the last cell is the "add image" placeholder
                if (position == selectedMedia.size() - 1) {
                    removeImage.setVisibility(View.GONE);
                    bigImage.setImageResource(R.drawable.add_image_icon);
                } else {
                    removeImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadRounded(ReportActivityMJ.this,
                            selectedMedia.get(position).getPath(), bigImage, 10);
                }

                // Index 6 is the add cell once six pictures are picked; it is hidden then.
                if (position == 6) {
                    bigImage.setVisibility(View.GONE);
                } else {
                    bigImage.setVisibility(View.VISIBLE);
                }

                removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time; the full rebind that follows
                        // gives every cell its new position.
                        selectedMedia.remove(position);
                        notifyDataSetChanged();
                    }
                });

                // Tapping the placeholder opens the gallery; tapping a picture opens the
                // full-screen preview.
                bigImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (selectedMedia.size() > 0) {
                            if (position == selectedMedia.size() - 1) {
                                if (checkPermissions()) {
                                    // Runs only if checkPermissions() passes. Its request code
                                    // must match the request code checked in onActivityResult. The
                                    // value 7 minus the list size counts the placeholder: 6 with
                                    // nothing picked, 4 after two picks.
                                    PictureSelector.create(ReportActivityMJ.this)
                                            .openGallery(SelectMimeType.ofImage())
                                            .setImageEngine(RxSchedulers.create())
                                            .setMaxSelectNum(7 - selectedMedia.size())
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                }

                            } else {

                                // The preview list leaves out the placeholder, so the tapped
                                // position indexes it directly. For example, with three picks plus
                                // the placeholder, tapping index 1 opens the second of three
                                // pictures.
                                List<ImageViewInfo> imageViewInfo = new ArrayList<>();

                                for (int i = 0; i < selectedMedia.size() - 1; i++) {
                                    ImageViewInfo imageViewInfo1 = new ImageViewInfo();
                                    imageViewInfo1.setUrl(String.valueOf(selectedMedia.get(i).getPath()));
                                    imageViewInfo.add(imageViewInfo1);
                                }

                                ImageLookBuilder.from(ReportActivityMJ.this)
                                        .setData(imageViewInfo)
                                        .setSaveEnabled(true)
                                        .setDeleteEnabled(false)
                                        .setCurrentIndex(position)
                                        .setType(ImageLookBuilder.IndicatorType.Number)
                                        .start();
                            }
                        }
                    }
                });
            }
        };

        picRecycler.setAdapter(picAdapter);

        // Back and submit each forward to a single method, and the hardware back key goes the same
        // way as the back button.
        viewBinding.ivBack.setOnClickListener(v -> onBackClick(v));
        viewBinding.tvSubmit.setOnClickListener(v -> onSubmitClick(v));
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onSubmitClick(View submitButton) {
        submitReport();
    }

    public final void closePage() {
        finish();
    }

    public void goBack() {
        closePage();
    }

    public void submitReport() {
        // Only an empty field is refused. Text of spaces alone passes, because the raw text is
        // checked here rather than the trimmed text.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil2.show("请输入举报内容");
            return;
        }

        uploadFeedback();
    }

    @Override
    public void initData() {
        // Binds to the inflated layout already in the content frame, rather than inflating a new
        // one.
        viewBinding = ReportBinding.bind(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));

        reportRecycler = viewBinding.rvReport;
        picRecycler = viewBinding.rvPicture;
        contentEdit = viewBinding.etContent;
        countText = viewBinding.tvCount;
        titleText = viewBinding.tvTitle;
        titleText.setText("举报");
        titleText.setTextColor(getResources().getColor(R.color.black));


        targetId = getIntent().getStringExtra("JubaoID");
        type = getIntent().getStringExtra("leixing");
        identity = getIntent().getStringExtra("identity");

        // Runs as soon as the extras are read; its reply is not used to build the reason list.
        fetchFeedbackList();

        // These six labels give selectedReason its meaning: the index sent to the server is the
        // position in this order.
        reasons.add("恶意骚扰");
        reasons.add("诈骗");
        reasons.add("政治暴恐");
        reasons.add("盗用侵权");
        reasons.add("传播谣言");
        reasons.add("其他");


        // Clearing first means the list holds exactly one placeholder, even if initData runs
        // again.
        selectedMedia.clear();

        // placeholder item for the "add image" cell
        selectedMedia.add(new LocalMedia());
    }


    public final void fetchFeedbackList() {
        // Sent with an access token and a timestamp and no parameters.
        EasyHttp.post(BaseNetWorkAllApi.APP_addFeedback_list).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A zero code is taken as success and nothing happens; any other code
                            // shows the server's msg.
                            if (jsonObject.getInt("code") == 0) {

                            } else {
                                ToastUtil2.show(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        hideLoading();
                    }
                });
    }


    /**
     * Collects the target id, type code, reason index, picture files and message into one
     * HttpParams object and posts it. A loading dialog stays up until either callback fires.
     */
    public final void uploadFeedback() {

        String title = "正在提交";
        HttpParams params = new HttpParams();
        // Logs upload progress as a whole percent. For example, 512 of 2048 bytes gives 100 × 512
        // / 2048 = 25.
        final UIProgressResponseCallBack callBack = new UIProgressResponseCallBack() {
            @Override
            public void onUIResponseProgress(long bytesWritten, long contentLength, boolean done) {
                final int l = (int) (100 * bytesWritten / contentLength);
                Log.e("====IMage=jsonObject==", (l) + "==");
            }
        };
        params.put("bjbid", "" + targetId);
        // Maps the type extra to a code: dongtai to 1, room to 2, user to 3, jiazu to 4. Any other
        // value adds no leixing.
        if (type.equals("room")) {
            params.put("leixing", "2");
        } else if (type.equals("dongtai")) {
            params.put("leixing", "1");
        } else if (type.equals("user")) {
            params.put("leixing", "3");
        } else if (type.equals("jiazu")) {
            params.put("leixing", "4");
        }
        // The index sent here is the position in reasons, so 恶意骚扰 is sent as 0 and 其他 as 5.
        params.put("feedbacktype", "" + selectedReason);

        // the trailing placeholder item is not uploaded
        for (int i = 0; i < selectedMedia.size() - 1; i++) {
            // Each picture is put under the same key img with its own file name, and each shares
            // the progress callback.
            File imgs = new File(selectedMedia.get(i).getPath());
            String name = imgs.getName();
            params.put("img", imgs, name, callBack);
        }


        // The message is sent untrimmed, exactly as typed.
        params.put("message", "" + contentEdit.getText().toString());
        showLoading(title);
        EasyHttp.post(BaseNetWorkAllApi.APP_addFeedback)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On a zero code the page closes. The server's msg is shown either
                            // way.
                            if (jsonObject.getInt("code") == 0) {
                                finish();
                            }
                            ToastUtil2.show(jsonObject.getString("msg"));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns no Intent when it is cancelled, so nothing changes.
        if (data == null) {
            return;
        }

        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Keeps only the real paths; each one is then wrapped in a fresh LocalMedia that holds
            // just that path.
            paths = PictureSelector.obtainSelectorList(data).stream().map(LocalMedia::getRealPath).collect(Collectors.toList());
            List<LocalMedia> mapList = new ArrayList<>();

            for (String path : paths) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(path);
                mapList.add(localMedia);
                Log.e("=====path==", path + "==");
            }

            // new picks go first so the placeholder stays last
            for (int i = 0; i < selectedMedia.size(); i++) {
                mapList.add(selectedMedia.get(i));
            }

            // Clearing and refilling the same list keeps the adapter's reference valid, whereas
            // assigning a new list would leave the grid on the old one.
            selectedMedia.clear();

            selectedMedia.addAll(mapList);


            // A full rebind is needed because every existing item moved down by the number of new
            // picks.
            picAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page directly and returns true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
