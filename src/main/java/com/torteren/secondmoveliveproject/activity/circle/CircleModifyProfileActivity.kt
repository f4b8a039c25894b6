/*
 * Edits an existing circle's profile, starting from the CircleBean passed in the "data" extra,
 * which fills in the head image, cover, name, content and tag. The name comes from an input
 * dialog, and the tag comes from a list that is fetched once and then cached. A picked head or
 * cover image goes through uploader init, Luban compression and upload, and the returned URL is
 * saved at once through submitGroup. pickType and imagePath are shared state between the picker
 * callbacks and submitGroup, and together they decide which image field the upload replaces. The
 * modifyResult observer closes the screen when the save succeeds.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.InputDialog
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import upload.UploadManager
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import rb.CircleViewModel
import ub.ImageLoader
import ub.RxSchedulers
import util.ToastUtil2
import wa.ActivityCircleModifyProfileBinding
import callback.SimpleInitCallback
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class CircleModifyProfileActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleModifyProfileBinding
    private lateinit var viewModel: CircleViewModel
    private var circleBean: CircleBean? = null
    // 1: group head image picked, 2: group cover image picked
    private var pickType = -1
    /**
     * Holds the picked local path, then the uploaded URL once the upload succeeds. When blank,
     * submitGroup resends the bean's existing images. It is reset after every save result.
     */
    private var imagePath = ""
    /**
     * A cache filled by the tagList observer. While it is empty, a tap on the tag row fetches from
     * the server instead of opening the dialog.
     */
    private val tags = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleModifyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Creates viewModel, which the tag and save click handlers call.
        observeViewModel()
        bindClickListeners()
        initView()
        initData()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        // Submits the form with whatever imagePath holds at that moment.
        binding.tvSave.setOnClickListener {
            showLoading("上传中。。。")
            submitGroup()
        }
        binding.llBg.setOnClickListener {
            // The gallery opens only when both the permission check and the network check pass.
            if (checkStoragePermission() && checkNetwork()) {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(RxSchedulers.create())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // Value 2 makes submitGroup send imagePath as groupCoverImage.
                            pickType = 2
                            // SINGLE selection mode, so only the first result is read.
                            imagePath = result[0].realPath
                            ImageLoader.load(imagePath, binding.ivBg)
                            ImageLoader.load(imagePath, binding.ivBgBig)
                            showLoading("上传中。。。")
                            // Starts the chain initUploader, compressImage, uploadImage,
                            // submitGroup, so picking an image saves the profile without pressing
                            // save.
                            initUploader()
                        }

                        override fun onCancel() {

                        }
                    })
            }
        }
        binding.ivCover.setOnClickListener {
            if (checkStoragePermission() && checkNetwork()) {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(RxSchedulers.create())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // Value 1, like any value other than 2, makes submitGroup send
                            // imagePath as groupHeads.
                            pickType = 1
                            imagePath = result[0].realPath
                            ImageLoader.load(imagePath, binding.ivCover)
                            showLoading("上传中。。。")
                            initUploader()
                        }

                        override fun onCancel() {

                        }
                    })

            }
        }
        binding.llName.setOnClickListener {
            InputDialog(this).apply {
                binding.tvTitle.text = "圈子名称"
                binding.etInput.hint = "请输入圈子名称"
                binding.tvConfirm.setOnClickListener {
                    val text = binding.etInput.text.toString().trim()
                    // A blank or whitespace-only entry leaves the dialog open and keeps the old
                    // name.
                    if (text.isBlank()) {
                        ToastUtil2.show("请输入圈子名称")
                        return@setOnClickListener
                    }
                    this@CircleModifyProfileActivity.binding.tvName.text = text
                    dialog.dismiss()
                }
            }
        }
        binding.llTag.setOnClickListener {
            // The first tap triggers loadTags, and the tagList observer then opens the dialog.
            // Later taps reuse the cache.
            if (tags.isEmpty()) {
                viewModel.loadTags()
            } else {
                showTagDialog()
            }
        }


    }

    private fun observeViewModel() {
        viewModel = CircleViewModel().apply {
            // A code of 0 closes the screen. Any other code shows the server message and keeps the
            // user here.
            modifyResult().observe(this@CircleModifyProfileActivity) {
                hideLoading()
                imagePath = ""
                if (it.code == 0) {
                    finish()
                } else {
                    ToastUtil2.show(it.msg)
                }
            }
            tagList().observe(this@CircleModifyProfileActivity) {
                if (it.code == 0) {
                    // Appends to the list, so every successful tag response adds its items to the
                    // cache.
                    tags.addAll(it.data)
                    showTagDialog()
                } else {
                    ToastUtil2.show(it.msg)
                }
            }
        }
    }

    private fun initUploader() {
        // Compression starts only after the uploader reports a successful init. If init fails, the
        // loading view is hidden and nothing is uploaded.
        UploadManager.getInstance().init(object : SimpleInitCallback() {
            override fun initFail() {
                super.initFail()
                hideLoading()
            }

            override fun initSucess() {
                super.initSucess()
                compressImage(imagePath)
            }

        })
    }

    private fun compressImage(path: String) {
        // With ignoreBy(200), Luban skips compressing files under about 200 KB.
        Luban.with(this).load(File(path))
            .ignoreBy(200)
            .setCompressListener(object :
                OnCompressListener {
                // If compression fails, the uncompressed file is uploaded instead, so the chain
                // still reaches uploadImage.
                override fun onError(index: Int, e: Throwable?) {
                    Log.e("zq", "压缩失败,原图上传")
                    uploadImage(path)
                }

                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }

                override fun onSuccess(index: Int, file: File) {
                    Log.e(
                        "zq",
                        "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB"
                    )
                    uploadImage(file.absolutePath)
                }
            }).launch()
    }

    private fun initData() {
        // Without this extra circleBean stays null, and submitGroup sends only minGroupName,
        // userId and content.
        intent.getSerializableExtra("data")?.let {
            circleBean = it as CircleBean
        }

        circleBean?.let {
            ImageLoader.loadAvatar(it.groupHeads, binding.ivCover)
            // The cover is shown only when groupCoverImage is non-blank. The head is always loaded.
            if (!it.groupCoverImage.isNullOrBlank()) {
                ImageLoader.load(it.groupCoverImage, binding.ivBgBig)
                ImageLoader.load(it.groupCoverImage, binding.ivBg)
            }

            binding.tvName.text = it.minGroupName
            binding.etContent.setText(it.content ?: "")
            binding.tvTag.setText("${it.groupClass}")
        }
    }

    private fun initView() {

    }

    private fun showTagDialog() {
        // Serves as a single-choice list. The chosen string goes into tvTag, which submitGroup
        // reads as groupClass.
        PayMethodDialog(this).apply {
            binding.tvTitle.text = "圈子标签"
            setItems(tags)
            setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
                override fun onSelected(bean: String) {
                    this@CircleModifyProfileActivity.binding.tvTag.text = bean
                }
            })
            dialog.show()
        }
    }

    private fun submitGroup() {
        val map = hashMapOf<String, Any>()
        // Apart from groupClass and the images, the bean's settings are sent back unchanged.
        circleBean?.let {
            map["groupId"] = it.id
            map["groupClass"] = binding.tvTag.text.toString().trim()
            map["isMoney"] = it.isMoney
            map["moneyNum"] = it.moneyNum
            map["trendsLabel"] = it.trendsLabel ?: ""

            map["trendsLimits"] = it.trendsLimits
            map["isOneDay"] = it.isOneDay
            // For example, with imagePath blank both stored URLs are resent. With pickType 2 and
            // an uploaded URL, only groupCoverImage is sent and groupHeads is left out of the map.
            if (imagePath.isBlank()) {
                map["groupCoverImage"] = it.groupCoverImage ?: ""
                map["groupHeads"] = it.groupHeads ?: ""
            } else {
                if (pickType == 2) {
                    map["groupCoverImage"] = imagePath
                } else {
                    map["groupHeads"] = imagePath
                }
            }

            map["isLookWechat"] = it.isLookWechat
        }
        map["minGroupName"] = binding.tvName.text.toString().trim()
        // The requesting user's id comes from the locally stored user info.
        map["userId"] = UserInfoHelper.getUserInfo(this).data.id
        map["content"] = binding.etContent.text.toString().trim()

        viewModel.saveGroup(map)
    }

    private fun uploadImage(path: String) {
        // Uploads under the "image/" prefix. On success the URL replaces imagePath before
        // submitGroup reads it.
        UploadManager.getInstance().upload(
            "image/", path,
            object : UploadManager.UploadCallback {
                override fun success(url: String) {
                    println("-----> $url")
                    hideLoading()
                    imagePath = url
                    submitGroup()
                }

                // On failure imagePath still holds the local path, so a later save sends that
                // path.
                override fun failure() {
                    println("-----> failure")
                    hideLoading()
                    ToastUtil2.show("上传失败")
                }

                override fun progress(progress: Int) {
                    println("-----> $progress")
                }

            }
        )
    }
}
