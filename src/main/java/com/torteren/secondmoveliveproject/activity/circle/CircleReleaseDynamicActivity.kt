/*
 * Lets the user compose a post with text, up to nine photos or one video, a voice clip, a topic
 * tag and privacy, city or circle options, then publishes it through CircleViewModel. onCreate
 * sets up observers, the photo list, listeners and then initData, which reads the circle passed in
 * the intent. Submitting runs one callback chain: compress the photos, upload each one, upload the
 * video, upload the voice clip, and finally submitPost fills request and calls viewModel.publish.
 * The publishResult observer ends the chain by hiding the loading view and closing the screen on
 * success.
 */
package com.torteren.secondmoveliveproject.activity.circle

import adapter.CircleSelectListener
import adapter.PhotoAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.SimpleInitCallback
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.dialog.TipDialog
import com.torteren.secondmoveliveproject.fragment.VoiceRecordDialog
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.xttxqq.slpp.R
import databinding.ActivityCircleReleaseBinding
import dialogs.CircleSelectDialog
import dialogs.OptionPickerDialog
import dialogs.PrivacyDialog
import initializer.AppInitializer
import rb.CircleViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import ub.AudioRecorder
import ub.ImageLoader
import ub.RxSchedulers
import upload.UploadManager
import util.ToastUtil2
import java.io.File
import kotlin.math.ceil

/**
 * Keeps the whole draft in mutable fields that the listeners write and the submit chain reads, so
 * any step that clears or replaces one of them changes what gets published.
 */
class CircleReleaseDynamicActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleReleaseBinding

    private lateinit var viewModel: CircleViewModel

    private lateinit var photoAdapter: PhotoAdapter

    /**
     * 语音录制对象
     */
    private var audioRecorder: AudioRecorder? = null
    private val maxRecordCount = 4
    private var initialRecordCount = 0
    /**
     * Starts equal to initialRecordCount, which is 0; playVoice moves it to maxRecordCount and
     * back again.
     */
    private var recordCount = initialRecordCount

    /**
     * 视频链接
     */
    private var videoUrl = ""

    /**
     * 视频路径
     */
    private var videoPath = ""

    /**
     * 视频时长 秒
     */
    private var videoTime = 0

    /**
     * 选择的本地图片
     */
    private val photoPaths = arrayListOf<String>()

    /**
     * 压缩后的本地图片
     */
    private val compressedPaths = arrayListOf<String>()

    /**
     * 网络图片
     */
    private val imageUrls = arrayListOf<String>()

    /**
     * 标签
     */
    private val topicTags = arrayListOf<String>()


    /**
     * 语音文件
     */
    var voicePath = ""

    /**
     * 语音时长 秒
     */
    private var voiceTime = 0


    /**
     * 发布请求
     */
    var request = CircleDynamicRequest()

    /**
     * 圈子详情
     */
    private var circle: CircleBean? = null

    /**
     * 圈子列表
     */
    private val circleList = arrayListOf<CircleBean>()

    /**
     * 切换圈子
     */
    private var selectedCircle: CircleBean? = null

    /**
     * 是否开启圈子，false：城市
     */
    private var isCircleMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleReleaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)

        // Must run before initData, because it assigns viewModel and initData calls
        // viewModel.loadCircleList().
        observeViewModel()
        // initView must run before initListeners, because initListeners attaches a listener to
        // photoAdapter, which is a lateinit field assigned in initView.
        initView()
        initListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放，避免泄露
        audioRecorder?.release()
    }

    /**
     * Owners always see the pay-limit row. For anyone else, trendsPayLimits 1 shows it, role 3
     * needs limit 4 and role 4 needs any limit but 2. Other roles never see it. For example, role
     * 4 with limit 3 shows the row.
     */
    private fun initData() {
        AppInitializer.init(BaseAppLication.getInstance(), false)
        // Without a "data" extra, circle stays null, the circle list is never loaded and the
        // submit button returns without doing anything.
        intent.getSerializableExtra("data")?.let {
            circle = (it as CircleBean)
            if (circle!!.userId == UserInfoHelper.getUserInfo(this).data.id) {
                binding.llPayLimit.visibility = View.VISIBLE
            } else {
                if (circle!!.trendsPayLimits == 1) {
                    binding.llPayLimit.visibility = View.VISIBLE
                } else if (circle!!.role == 3) {
                    if (circle!!.trendsPayLimits == 4) {
                        binding.llPayLimit.visibility = View.VISIBLE
                    }
                } else if (circle!!.role == 4) {
                    if (circle!!.trendsPayLimits != 2) {
                        binding.llPayLimit.visibility = View.VISIBLE
                    }
                }
            }
            if (circle!!.societyByQuanzhu == 1) {
                binding.llOwnerSetting.visibility = View.VISIBLE
            }
            viewModel.loadCircleList()
        }
    }

    private fun initView() {
        // A blank entry is the "add" slot. It stays at the end of photoPaths until nine real
        // photos fill the list.
        photoPaths.add("")
        photoAdapter = PhotoAdapter(photoPaths)
        binding.rvPhoto.adapter = photoAdapter
        binding.rvPhoto.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun initListeners() {
        photoAdapter.setOnItemChangeListener(object : PhotoAdapter.OnItemChangeListener {
            // Removing from a full list of nine photos leaves no blank entry, so one is added
            // back. A size of 1 means only the blank slot is left, so the empty hints reappear.
            override fun onRemove(position: Int) {
                photoPaths.removeAt(position)
                // 没有空白项时补一个
                if (photoPaths.filter { it.isBlank() }.isEmpty()) {
                    photoPaths.add("")
                }
                if (photoPaths.size == 1) {
                    binding.llPhotoEmpty.visibility = View.VISIBLE
                    binding.tvPhotoHint.visibility = View.VISIBLE
                }
            }

            override fun onAddClick() {
                pickImages()
            }
        })

        binding.tvCancel.setOnClickListener {
            //取消
            finish()
        }
        binding.ivVideo.setOnClickListener {//视频选择
            if (checkStoragePermission() && checkCameraPermission()) {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofVideo())
                    .setImageEngine(RxSchedulers.create())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // Single selection mode, so only the first result is read. Duration
                            // arrives in milliseconds and is rounded up to whole seconds, e.g.
                            // 12,300 ms gives 12.3 and then 13.
                            videoPath = result[0].realPath
                            videoTime = ceil(result[0].duration / 1000f).toInt()
                            println("-----> ${result[0].duration}   -> $videoTime")
                            ImageLoader.load(videoPath, binding.ivVideo)
                            binding.ivDeleteVideo.visibility = View.VISIBLE//删除视频
                            binding.llVideo.visibility = View.GONE//无视频图片
                            binding.rvPhoto.visibility = View.GONE//无图片
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
        // Clearing all three video fields makes the submit chain skip the video upload and makes
        // submitPost send an empty video with no video multimedia type.
        binding.ivDeleteVideo.setOnClickListener {
            videoPath = ""
            videoUrl = ""
            videoTime = 0
            binding.ivVideo.setImageDrawable(null)
            it.visibility = View.GONE//删除视频
            binding.llVideo.visibility = View.VISIBLE//视频
            binding.rvPhoto.visibility = View.VISIBLE//图片
        }
        binding.llTag.setOnClickListener {//标签调出
            // The first click loads the topics, and the loadDynamicTabs observer fills
            // topicTags and opens the picker. Later clicks reuse the cached list.
            if (topicTags.isEmpty()) {
                circle?.let {
                    viewModel.queryGroup(it.id.toString())
                }
            } else {
                showTopicPicker()
            }
        }
        binding.llPrivacy.setOnClickListener {//公开设置
            // The dialog gets the current request, and its result replaces request as a whole.
            // submitPost later writes the remaining fields onto whichever object is current at
            // that time.
            val builder = PrivacyDialog(this, request)
            builder.setOnSubmitListener(object : PrivacyDialog.OnSubmitListener {
                override fun onSubmit(bean: CircleDynamicRequest) {
                    request = bean
                }
            })
            builder.dialog.show()
        }
        binding.llRecord.setOnClickListener {//录音事件
            if (checkAudioPermission()) {
                showVoiceRecorder()
            }
        }
        binding.ivVoice.setOnClickListener {//开始录音
            playVoice()
        }
        // After confirming, voicePath is blank, so uploadVoiceIfNeeded goes straight to submitPost
        // without uploading a voice clip.
        binding.llVoice.setOnClickListener {//录音重置
            val builder = TipDialog(this)
            builder.binding.tvContent.text = "请确认是否移除当前语音？"
            builder.dialog.show()
            builder.binding.tvConfirm.setOnClickListener {
                binding.llVoice.visibility = View.GONE//录音重置
                binding.llRecord.visibility = View.VISIBLE//开始录音
                voicePath = ""
                voiceTime = 0
                builder.dialog.dismiss()
            }
        }
        binding.tvTagReset.setOnClickListener {//标签重置
            // tvTag is the source submitPost reads for trendsLabel, so clearing it removes the tag
            // from the post.
            binding.tvTag.text = ""//标签
            binding.tvTagReset.text = ""//标签
            binding.tvTagReset.visibility = View.GONE//标签重置
        }
        binding.tvSubmit.setOnClickListener {//提交
            // A post needs at least one of these: a photo, a video, a voice clip or non-blank
            // content. The title alone is not checked, so a post with only a title gets the toast.
            if (circle == null) return@setOnClickListener
            if (photoPaths.filter { it.isNotBlank() }.isEmpty()) {//无图有无视频和音频
                if (videoPath.isBlank() && voicePath.isBlank()) {
                    if (binding.etContent.text.toString().trim().isBlank()) {
                        ToastUtil2.show("请输入提交内容")
                        return@setOnClickListener
                    }
                }
            }
            /**
             * 先校验是否存在图片
             */
            if (photoPaths.filter { it.isNotBlank() }.isNotEmpty()) {//压缩上传图片
                showLoading()
                compressPhotos(object : CompressCallback {
                    override fun onDone() {
                        // Cleared so that a repeated submit does not carry over the URLs from the
                        // earlier attempt.
                        imageUrls.clear()
                        compressedPaths.forEach { path ->
                            uploadImageWhenReady(path, object : UrlCallback {
                                override fun onUrl(url: String) {
                                    imageUrls.add(url)
                                    // The video and voice steps start only once the number of
                                    // returned URLs reaches the number of compressed files. URLs
                                    // are appended in the order the uploads finish.
                                    if (imageUrls.size == compressedPaths.size) {
                                        if (videoPath.isNotBlank()) {
                                            uploadImageWhenReady(videoPath, object : UrlCallback {
                                                override fun onUrl(url: String) {
                                                    videoUrl = url
                                                    uploadVoiceIfNeeded(voicePath)
                                                }
                                            })
                                        } else {
                                            uploadVoiceIfNeeded(voicePath)
                                        }
                                    }
                                }
                            })
                        }
                    }
                })
            } else {//无需上传图片
                if (videoPath.isNotBlank()) {//上传视频
                    showLoading()
                    uploadImageWhenReady(videoPath, object : UrlCallback {
                        override fun onUrl(url: String) {
                            videoUrl = url
                            uploadVoiceIfNeeded(voicePath)
                        }
                    })
                } else {
                    // Loading is shown even when there is nothing to upload, because the
                    // publishResult observer is what hides it.
                    showLoading()
                    uploadVoiceIfNeeded(voicePath)
                }
            }
        }
        binding.ivCitySwitch.setOnClickListener {//城市
            // A blank city label means the switch is off. The label text is what submitPost sends
            // as position, so turning the switch off also clears the position.
            if (binding.tvCity.text.toString().isBlank()) {//切换城市
                val city = getLocationInfo().address
                if (city.isNullOrBlank()) {
                    ToastUtil2.show("获取城市信息失败")
                    return@setOnClickListener
                }
                binding.tvCity.text = city
                binding.ivCitySwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivCitySwitch.setImageResource(R.drawable.mine_switch_close)
                binding.tvCity.text = ""
            }
        }
        binding.llSwitchCircle.setOnClickListener {//切换圈子
            val circleSelectDialog = CircleSelectDialog(this, circleList)
            circleSelectDialog.dialog.show()
            circleSelectDialog.setOnCircleSelectListener(object : CircleSelectListener.Callback {
                // The choice is stored in selectedCircle, which submitPost uses only while
                // isCircleMode is true.
                override fun onSelected(circle: CircleBean) {
                    selectedCircle = circle
                    binding.ivCircleCover.visibility = View.VISIBLE
                    binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.load(circle.groupHeads, binding.ivCircleCover)
                    circleSelectDialog.dialog.dismiss()
                }
            })
        }
        binding.ivCircleSwitch.setOnClickListener {//圈子切换开关
            // When isCircleMode is false the post is published as a city post: submitPost sets
            // trendstype 2 and takes lon and lat from the location info.
            if (isCircleMode) {//已开启圈子模式，切换城市模式
                isCircleMode = false
                binding.ivCircleSwitch.setImageResource(R.drawable.mine_switch_open)
                binding.llCircle.visibility = View.GONE
            } else {//已开启城市模式，切换圈子模式
                isCircleMode = true
                binding.ivCircleSwitch.setImageResource(R.drawable.mine_switch_close)
                binding.llCircle.visibility = View.VISIBLE
            }
        }
    }

    private fun observeViewModel() {
        viewModel = CircleViewModel()
        // Each successful emission appends every contentX to topicTags and then opens the picker,
        // which completes the first tap on llTag.
        viewModel.loadDynamicTabs()
            .observe(this) { bean ->
                if (bean.code == 0) {
                    bean.data.forEach {
                        topicTags.add(it.contentX)
                    }
                    showTopicPicker()
                } else {
                    ToastUtil2.show(bean.msg)
                }
            }
        viewModel.publishResult().observe(this) { bean ->
            hideLoading()
            if (bean.code == 0) {
                finish()
            } else {
                ToastUtil2.show(bean.msg)
            }
        }
        viewModel.circleListData.observe(this) { bean ->
            if (bean.code == 0) {
                // The circle row becomes visible only when the list is non-empty. Entries are
                // appended to circleList, which the switch-circle dialog receives.
                bean.data?.let {
                    if (it.isNotEmpty()) {
                        circleList.addAll(bean.data)
                        binding.llCircle.visibility = View.VISIBLE
                    }
                }
            } else {
                ToastUtil2.show(bean.msg ?: "")
            }
        }
    }

    private fun pickImages() {
        if (!checkStoragePermission() || !checkCameraPermission()) return
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(RxSchedulers.create())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(9 - photoPaths.filter { it.isNotBlank() }.size)//添加9个图片，除空白
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    result.forEach {
                        // Inserting before the last index keeps the blank add slot at the end of
                        // the list.
                        photoPaths.add(photoPaths.size - 1, it.realPath)
                    }
                    // 已满9张时去掉末尾的空白项
                    if (photoPaths.size > 9) {
                        photoPaths.removeLast()
                    }
                    photoAdapter.notifyDataSetChanged()
                    binding.llPhotoEmpty.visibility = View.GONE
                    binding.tvPhotoHint.visibility = View.GONE
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Luban's ignoreBy(200) is a threshold in KB: smaller images are passed through without
     * compression. onDone fires once compressedPaths holds one path per real photo.
     */
    private fun compressPhotos(callback: CompressCallback) {
        compressedPaths.clear()
        Luban.with(this)
            .load(photoPaths.filter { it.isNotBlank() })
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("ImageCompress", "开始压缩")
                }

                override fun onSuccess(index: Int, file: File) {
                    Log.e(
                        "ImageCompress",
                        "压缩成功，" + "压缩后图片位置:${file.path}" + "压缩后图片大小:${file.length() / 1024}KB"
                    )
                    compressedPaths.add(file.path)
                    if (compressedPaths.size == photoPaths.filter { it.isNotBlank() }.size) {
                        callback.onDone()
                    }
                }

                override fun onError(index: Int, e: Throwable) {
                    Log.e("ImageCompress", "压缩失败,原图上传")
                    // When compression fails, an uncompressed original path is added instead, so
                    // the count can still reach the total and the chain continues.
                    compressedPaths.add(photoPaths.filter { it.isNotBlank() }[compressedPaths.size])
                    if (compressedPaths.size == photoPaths.filter { it.isNotBlank() }.size) {
                        callback.onDone()
                    }
                }
            })
            .launch()
    }

    private fun showTopicPicker() {
        val builder = OptionPickerDialog(this)
        builder.setData(topicTags)
        builder.setOnSelectListener(object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(bean: String) {
                // The tag is shown wrapped in #, and submitPost strips every # again. For example,
                // "travel" is shown as "#travel#" and sent as "travel".
                binding.tvTag.text = "#$bean#"
                binding.tvTagReset.text = "#$bean#"
                binding.tvTagReset.visibility = View.VISIBLE
            }
        })
        builder.getDialog().show()
    }

    private fun showVoiceRecorder() {
        val dialog = VoiceRecordDialog.newInstance()
        // The dialog bounds the recording between 3 and 30 seconds.
        dialog.setMinDuration(3)
        dialog.setMaxDuration(30)  // 30秒上限
        dialog.show(supportFragmentManager, VoiceRecordDialog::class.java.simpleName)
        dialog.setOnCloseListener {
            dialog.dismiss()
        }
        dialog.setOnRecordListener { duration, file ->
            println("-----> $file  $duration")
            binding.llVoice.visibility = View.VISIBLE//录音重置
            binding.llRecord.visibility = View.GONE//开始录音
            binding.tvVoiceTime.text = "${duration}s"
            // The recording sets the local file path and duration. uploadVoiceIfNeeded later
            // replaces voicePath with the uploaded URL.
            voicePath = file!!
            voiceTime = duration
        }
    }

    private fun playVoice() {
        // The previous player is released first, so only one AudioRecorder is held at a time and
        // onDestroy has a single instance to release.
        audioRecorder?.release()
        audioRecorder = null
        audioRecorder = AudioRecorder().apply {
            play(voicePath)
        }
        // recordCount stays at maxRecordCount while the voice plays and drops back to
        // initialRecordCount when playback completes.
        recordCount = maxRecordCount
        audioRecorder?.setOnCompleteListener {
            recordCount = initialRecordCount
        }
    }

    /**
     * 语音未上传服务器时先上传，否则直接提交
     */
    private fun uploadVoiceIfNeeded(path: String) {
        // A voicePath that starts with "http" was already uploaded by an earlier attempt, so it is
        // published as it is. If the init fails, loading is hidden and the chain stops without
        // publishing.
        if (voicePath.isNotBlank() && !voicePath.startsWith("http")) {
            UploadManager.getInstance().init(object : SimpleInitCallback() {
                override fun initFail() {
                    super.initFail()
                    hideLoading()
                }

                override fun initSucess() {
                    super.initSucess()
                    uploadVoice(path)
                }
            })
        } else {
            submitPost()
        }
    }

    private fun uploadVoice(path: String) {
        UploadManager.getInstance().upload("image/", path, object : UploadManager.UploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                // Posted to the UI thread because submitPost reads the views and the activity's
                // fields.
                runOnUiThread {
                    voicePath = url
                    submitPost()
                }
            }

            override fun failure() {
                // On failure the chain stops here. voicePath keeps its local path, so a later
                // submit uploads it again.
                ToastUtil2.show("获取音频失败,请重试")
                hideLoading()
            }
        })
    }

    private fun submitPost() {
        request.userId = UserInfoHelper.getUserInfo(this).data.id.toString()
        request.groupId = circle!!.id.toString()
        request.title = binding.etTitle.text.toString().trim()
        request.content = binding.etContent.text.toString().trim()
        var imgs = ""
        // Each URL is followed by a comma, so two images give "a,b," and no images give an empty
        // string.
        imageUrls.forEach {
            imgs += "$it,"
        }
        request.image = imgs
        request.video = videoUrl
        request.voice = voicePath
        request.trendsLabel = binding.tvTag.text.toString().trim().replace("#", "")
        // A video takes priority over images. A post with voice only and a text-only post both get
        // 0.
        request.multimediaType = if (videoUrl.isNotBlank()) {
            2
        } else {
            if (imageUrls.isNotEmpty()) {
                1
            } else {
                0
            }
        }
        request.videoTime = videoTime
        request.voiceTime = voiceTime
        request.position = binding.tvCity.text.toString().trim()
        // In circle mode with no circle selected, lon and lat are not written and keep whatever
        // values request already holds.
        if (selectedCircle != null && isCircleMode) {
            request.lon = selectedCircle!!.id.toString()
            request.lat = selectedCircle!!.minGroupName.toString()
        } else if (!isCircleMode) {
            request.lon = getLocationInfo().societyShortId.toString()
            request.lat = getLocationInfo().societyName.toString()
        }
        // 2 marks a city post and 1 a circle post, matching isCircleMode.
        request.trendstype = if (!isCircleMode) 2 else 1
        viewModel.publish(request)

    }

    /**
     * Lets compressPhotos signal that every real photo has a path in compressedPaths.
     */
    interface CompressCallback {
        fun onDone()
    }

    /**
     * Delivers an uploaded file's URL on the UI thread to the next step of the submit chain.
     */
    interface UrlCallback {
        fun onUrl(url: String)
    }

    /**
     * On failure the chain stops with a toast and the loading view hidden, and callback is never
     * invoked.
     */
    private fun uploadImage(path: String, callback: UrlCallback) {
        UploadManager.getInstance().upload("image/", path, object : UploadManager.UploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                println("-----> " + url + "    " + Thread.currentThread().name)
                runOnUiThread {
                    callback.onUrl(url)
                }
            }

            override fun failure() {
                ToastUtil2.show("获取图片失败,请重试")
                hideLoading()
            }
        })
    }

    /**
     * The upload manager is initialized before every upload. If the init fails, loading is hidden
     * and the chain stops without a message.
     */
    private fun uploadImageWhenReady(path: String, callback: UrlCallback) {
        UploadManager.getInstance().init(object : SimpleInitCallback() {
            override fun initSucess() {
                super.initSucess()
                uploadImage(path, callback)
            }

            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })
    }
}
