/*
 * Collects an application to become a circle master and submits it as a strict chain of steps.
 * Submit validates the form, then initUploaderAndUpload initialises UploadManager and uploads the
 * chosen video. VideoUploadCallback stores its url and starts the cover upload, whose callback
 * stores coverUrl and calls submitInfo. submitInfo sends both urls with the typed fields and the
 * chosen definition to CircleViewModel.applyCircleMaster, and the observer registered in onCreate
 * hides the loading state and finishes on code 0. A failure at any step hides the loading state
 * and stops, so the request is sent only after both uploads succeed.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.WrapperBean
import upload.UploadManager
import oa.DefinitionAdapter
import rb.CircleViewModel
import ub.ImageLoader
import ub.PathConverter
import ub.RxSchedulers
import util.ToastUtil2
import wa.CircleMasterAuthenticationBinding
import callback.SimpleInitCallback

class CircleMasterAuthenticationActivity : BaseActivityNew() {

    private lateinit var binding: CircleMasterAuthenticationBinding
    /**
     * Local path of the picked video and of the cover derived from it; both are set only by the
     * picker result.
     */
    private var videoPath: String? = null
    private var coverPath: String? = null
    private lateinit var viewModel: CircleViewModel
    private lateinit var tagAdapter: DefinitionAdapter
    /**
     * Remote urls filled in by the upload callbacks, video first and then cover, before submitInfo
     * reads them.
     */
    private var videoUrl = ""
    private var coverUrl = ""

    /**
     * Continuation called with the uploaded file's url on the UI thread; each step of the chain
     * passes one of these to the next upload.
     */
    interface UploadCallback {
        fun onUploaded(url: String)
    }

    // After the video is uploaded, keeps its url and goes on with the cover upload
    private class VideoUploadCallback(private val activity: CircleMasterAuthenticationActivity) : UploadCallback {
        override fun onUploaded(url: String) {
            activity.videoUrl = url
            activity.uploadCover()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears FLAG_SECURE on this window, so the screen can be captured while this activity is
        // showing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        binding = CircleMasterAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        // viewModel is created in observeSubmitResult and tagAdapter in initView; both are
        // lateinit and are used later by submitInfo.
        observeSubmitResult()
        initView()
        bindClickListeners()
        initData()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.ivVideo.setOnClickListener {
            onSelectVideoClick(it)
        }
        binding.tvSubmit.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSelectVideoClick(view: View) {
        selectVideo()
    }

    private fun onSubmitClick(view: View) {
        // Checked first because submitInfo indexes definitionList by the selected position.
        if (BaseAppLication.definitionList.isEmpty()) {
            ToastUtil2.show("获取类型失败,请联系客服")
            return
        }
        if (binding.etPlatform.text.toString().trim().isBlank()) {
            ToastUtil2.show("请填写其他平台账号")
            return
        }
        if (binding.etContact.text.toString().trim().isBlank()) {
            ToastUtil2.show("请填写联系方式")
            return
        }
        // Only the video path is checked, because coverPath is set together with it in the picker
        // result.
        if (videoPath.isNullOrEmpty()) {
            ToastUtil2.show("请选择视频")
            return
        }
        showLoading()
        // false marks this as the video upload, which picks the failure toast text.
        initUploaderAndUpload(videoPath!!, false, VideoUploadCallback(this))
    }

    private fun observeSubmitResult() {
        viewModel = CircleViewModel()
        viewModel.applyMasterResult().observe(this) { bean: WrapperBean<Any?> ->
            hideLoading()
            val code = bean.code
            if (code == 0) {
                ToastUtil2.show("提交成功，等待审核")
                finish()
            } else {
                ToastUtil2.show(bean.msg.toString())
            }
        }
    }

    fun initData() {
        binding.tvTip.setText("添加客服" + getUserInfo().groupAuthByQuan + "可快速通过审核")
    }

    private fun initView() {
        tagAdapter = DefinitionAdapter(this, BaseAppLication.definitionList)
        binding.rvDefinition.setAdapter(tagAdapter)
        binding.rvDefinition.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
    }

    private fun selectVideo() {
        // The picker opens only when both permission checks return true; otherwise this method
        // does nothing further.
        if (checkStoragePermission() && checkCameraPermission()) {
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(RxSchedulers.create())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .setFilterVideoMaxSecond(45)
                .setFilterVideoMinSecond(10)
                .setSelectMaxDurationSecond(45)
                .setSelectMinDurationSecond(10)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // Single selection, so only the first result is read.
                        videoPath = result[0].realPath
                        coverPath = PathConverter.toCoverPath(videoPath!!)
                        ImageLoader.load(coverPath, binding.ivVideo, "")
                    }

                    override fun onCancel() {}
                })
        }
    }

    private fun uploadCover() {
        // true marks the cover upload for the failure message; on success the chain ends in
        // submitInfo.
        initUploaderAndUpload(coverPath!!, true, object : UploadCallback {
            override fun onUploaded(url: String) {
                coverUrl = url
                submitInfo()
            }
        })
    }

    private fun submitInfo() {
        val map = HashMap<String, Any>()
        map["userId"] = getUserInfo().id.toString()
        map["nick"] = getUserInfo().nick
        // phone is always sent empty; the contact field is sent under wechatNum.
        map["phone"] = ""
        map["platform"] = binding.etPlatform.text.toString().trim()
        map["wechatNum"] = binding.etContact.text.toString().trim()
        // The adapter's selected position is used as an index into the same list the adapter was
        // built from in initView.
        map["definition"] = BaseAppLication.definitionList[tagAdapter.getSelectedPosition()]
        map["video"] = videoUrl
        map["videoCover"] = coverUrl
        viewModel.applyCircleMaster(map)
    }

    private fun uploadImage(path: String, isCover: Boolean, callback: UploadCallback) {
        // Both the video and the cover are uploaded under the "image/" prefix.
        UploadManager.getInstance().upload("image/", path, object : UploadManager.UploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                println("-----> $url    ${Thread.currentThread().name}")
                // The url is handed to the UI thread because the next step reads view text, starts
                // a request or changes the loading state.
                runOnUiThread {
                    callback.onUploaded(url)
                }
            }

            // The callback is not called on failure, so the chain stops here; a new submit starts
            // again from the video upload.
            override fun failure() {
                if (isCover) {
                    ToastUtil2.show("上传封面失败,请重试")
                } else {
                    ToastUtil2.show("上传视频失败,请重试")
                }
                hideLoading()
            }
        })
    }

    private fun initUploaderAndUpload(path: String, isCover: Boolean, callback: UploadCallback) {
        // UploadManager is initialised before every upload, so a full submit runs init, video
        // upload, init, cover upload, then the request.
        UploadManager.getInstance().init(object : SimpleInitCallback() {
            override fun initSucess() {
                super.initSucess()
                uploadImage(path, isCover, callback)
            }

            // Init failure only hides the loading state; the user gets no message.
            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })
    }
}
