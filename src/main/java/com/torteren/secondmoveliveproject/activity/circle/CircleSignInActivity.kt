/*
 * Runs the screen where a user completes a circle sign-in task by attaching images, a video or a
 * voice clip plus text, and submits it. Intent extras supply the circle and the sign-in task, and
 * the task type decides which attachment area is shown. Submission is a chain of callbacks.
 * onSubmitClick compresses the photos, uploads each one through prepareImageUpload, and moves on
 * once every URL is back. uploadAudio then uploads a local recording if there is one, and
 * submitSignIn builds the request for signInVM. handleSubmitSignInResponse shows the result and
 * closes the screen. These steps share the path and URL lists kept on the activity, and each
 * failure branch ends the chain by hiding the loading indicator.
 */
package com.torteren.secondmoveliveproject.activity.circle

import adapter.CircleSelectListener
import adapter.PhotoAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import callback.SimpleInitCallback
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.dialog.TipDialog
import com.torteren.secondmoveliveproject.fragment.VoiceRecordDialog
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.xttxqq.slpp.R
import databinding.ActivityCircleSignInBinding
import java.io.File
import dialogs.CircleSelectDialog
import dialogs.OptionPickerDialog
import dialogs.PrivacyDialog
import popup.ResultDialog
import initializer.AppInitializer
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import upload.UploadManager
import ub.AudioRecorder
import ub.ImageLoader
import ub.RxSchedulers
import util.ToastUtil2
import viewmodel.CircleSignInViewModel
import rb.CircleViewModel

/**
 * Click handlers live in the companion object and receive this activity explicitly, so the media
 * and URL fields below are written from both places.
 */
class CircleSignInActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleSignInBinding
    private lateinit var circleVM: CircleViewModel
    private lateinit var signInVM: CircleSignInViewModel
    /**
     * Set from the "data" extra; it is used only to decide whether the privacy row is shown.
     */
    private var circle: CircleBean? = null
    /**
     * Set from the "signInData" extra or replaced by handleSignInInfoResponse; while it is null,
     * neither submit path does anything.
     */
    var signInInfo: CircleSignInInfoBean? = null
    /**
     * Filled by handleCirclesResponse and handed to CircleSelectDialog; each successful load
     * appends to it.
     */
    private var circles = ArrayList<CircleBean>()
    private var topicTags = ArrayList<String>()
    /**
     * Local image paths plus one blank entry that PhotoAdapter shows as the add button; the
     * adapter is given this same list instance.
     */
    private var photoPaths = ArrayList<String>()
    /**
     * Filled by compressPhotos in the order results arrive; a photo that fails to compress
     * contributes its original path instead.
     */
    private var compressedPaths = ArrayList<String>()
    /**
     * Remote image URLs, joined with commas into sourceAddr by submitSignIn.
     */
    private var uploadedUrls = ArrayList<String>()
    /**
     * Local video chosen in the picker; videoUrl holds its uploaded URL, and only videoUrl is
     * sent.
     */
    private var localVideoPath = ""
    private var videoUrl = ""
    /**
     * Whole seconds, rounded up from the picker's millisecond duration.
     */
    private var videoDuration = 0
    /**
     * Blank means no voice; it holds a local recording path until uploadVoice replaces it with the
     * returned URL.
     */
    var audioPath = ""
    private var voiceDuration = 0
    private lateinit var photoAdapter: PhotoAdapter
    var dynamicRequest = CircleDynamicRequest()
    /**
     * When set, its id is sent in the "lon" parameter of the submit request.
     */
    private var selectedCircle: CircleBean? = null
    /**
     * Set to hiddenState while a clip plays and back to visibleState when playback completes.
     */
    private var state = View.VISIBLE
    private var visibleState: Int = View.VISIBLE
    private val hiddenState: Int = View.INVISIBLE
    /**
     * The playback instance; it is released before each new playback and in onDestroy.
     */
    private var recorder: AudioRecorder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // observeViewModels must run before initData because it creates circleVM, which initData
        // uses. Likewise initView must precede initListeners because it creates the lateinit
        // photoAdapter.
        observeViewModels()
        initView()
        initListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        recorder?.release()
    }

    fun initData() {
        // Runs before the extras are read and before the circle list request is made.
        AppInitializer.init(BaseAppLication.getInstance(), false)

        intent.getSerializableExtra("data")?.let {
            circle = it as CircleBean
            // The privacy row is shown when the current user owns the circle, when trendsPayLimits
            // is 1, when role is 3 with limit 4, or when role is 4 with any limit but 2. For
            // example, role 4 with limit 3 shows it, and role 4 with limit 2 leaves the layout
            // default.
            if (circle!!.userId == UserInfoHelper.getUserInfo(this).data.id) {
                binding.layoutPrivacy.visibility = View.VISIBLE
            } else if (circle!!.trendsPayLimits == 1) {
                binding.layoutPrivacy.visibility = View.VISIBLE
            } else if (circle!!.role == 3 && circle!!.trendsPayLimits == 4) {
                binding.layoutPrivacy.visibility = View.VISIBLE
            } else if (circle!!.role == 4 && circle!!.trendsPayLimits != 2) {
                binding.layoutPrivacy.visibility = View.VISIBLE
            }
        }
        intent.getSerializableExtra("signInData")?.let {
            signInInfo = it as CircleSignInInfoBean

            // taskType 1 shows the image area and 3 shows the voice area; every other value,
            // including 2, shows the video area.
            if (signInInfo!!.taskType == 1) {
                binding.layoutImageTask.visibility = View.VISIBLE
            } else if (signInInfo!!.taskType == 3) {
                binding.layoutVoiceTask.visibility = View.VISIBLE
            } else {
                binding.layoutVideoTask.visibility = View.VISIBLE
            }

            // Users with sex 2 see the woManDia reward, and everyone else sees manDia.
            if (getUserInfo().sex == 2) {
                binding.tvReward.text = "${signInInfo!!.woManDia}"
            } else {
                binding.tvReward.text = "${signInInfo!!.manDia}"
            }
        }

        // The result arrives asynchronously in handleCirclesResponse.
        circleVM.loadCircleList()
    }


    fun initView() {
        // Seeds the blank add-button entry, so the list is never empty while the screen is open.
        photoPaths.add("")
        photoAdapter = PhotoAdapter(
            photoPaths
        )
        binding.rvPhoto.adapter = photoAdapter
        binding.rvPhoto.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    fun initListeners() {
        photoAdapter.setOnItemChangeListener(object : PhotoAdapter.OnItemChangeListener {
            override fun onRemove(i: Int) {
                // After the removal a blank slot is re-added if none is left. For example, ["a",
                // ""] minus index 0 gives [""], so the size is 1 and the photo tips reappear.
                photoPaths.removeAt(i)
                // 保留一个空位作为添加按钮
                if (photoPaths.filter { it.isBlank() }.isEmpty()) {
                    photoPaths.add("")
                }
                if(photoPaths.size==1) {
                    binding.ivPhotoTip.visibility=View.VISIBLE
                    binding.tvPhotoTip.visibility=View.VISIBLE
                }
            }

            override fun onAddClick() {
                openPhotoPicker()
            }
        })
        binding.ivBack.setOnClickListener { onBackClick(this, it) }
        binding.ivVideo.setOnClickListener { onPickMediaClick(this, it) }
        binding.ivDeleteVideo.setOnClickListener { onClearVideoClick(this, it) }
        binding.tvTopicSelect.setOnClickListener { onTopicClick(this, it) }
        binding.tvPrivacy.setOnClickListener { onPrivacyClick(this, it) }

        binding.layoutRecordVoice.setOnClickListener {
            onVoiceClick(this, it)
        }
        binding.ivPlayVoice.setOnClickListener {
            onPlayVoiceClick(this, it)
        }
        binding.layoutVoice.setOnClickListener {
            onRemoveVoiceClick(this, it)
        }
        binding.tvTopicTag.setOnClickListener { onClearClick(this, it) }
        binding.tvSubmit.setOnClickListener { onSubmitClick(this, it) }
        binding.ivLocationSwitch.setOnClickListener { onLocationToggleClick(this, it) }

        binding.layoutSelectCircle.setOnClickListener { onCircleSelectClick(this, it) }
    }



    /**
     * 观察ViewModel数据变化，包括获取圈子信息和签到结果
     */
    fun observeViewModels() {
        circleVM = CircleViewModel()
        circleVM.circleListData.observe(this, ::handleCirclesResponse)
        signInVM = CircleSignInViewModel()
        signInVM.signInInfoLiveData.observe(this, ::handleSignInInfoResponse)
        signInVM.submitResultData.observe(this, ::handleSubmitSignInResponse)
    }

    /**
     * 处理获取圈子列表响应
     */
    private fun handleCirclesResponse(response: WrapperBean<ArrayList<CircleBean>>) {
        // The circle row becomes visible only on code 0 with a non-empty list; a failure shows the
        // server message, or an empty string if there is none.
        if (response.code == 0) {
            if (response.data != null) {
                if (response.data!!.isNotEmpty()) {
                    circles.addAll(response.data!!)
                    binding.layoutCircle.visibility = View.VISIBLE
                }
            }

        } else {
            ToastUtil2.show(response.msg ?: "")
        }
    }

    /**
     * 处理获取签到信息响应
     */
    private fun handleSignInInfoResponse(response: WrapperBean<CircleSignInInfoBean>) {
        if (response.code == 0) {
            // Replaces signInInfo even when the data is null, which would then make both submit
            // paths return early.
            signInInfo = response.data
        }
    }


    /**
     * 处理提交签到响应
     */
    private fun handleSubmitSignInResponse(response: WrapperBean<Any>) {
        // Loading is hidden on both outcomes. On success, the dialog's confirm button closes the
        // dialog and finishes the activity.
        hideLoading()
        if (response.code == 0) {
            val resultDialog = ResultDialog(this, response.data.toString())
            resultDialog.dialog.show()
            resultDialog.binding.tvConfirm.setOnClickListener {
                resultDialog.dialog.dismiss()
                finish()
            }
        } else {
            ToastUtil2.show(response.msg)
        }
    }


    /**
     * 显示话题选择筛选对话框
     */
    fun showTopicSelector() {
        val dialog = OptionPickerDialog(this)
        dialog.setData(topicTags)
        dialog.setOnSelectListener(object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(str: String) {
                // The chosen topic is wrapped in # on both views; tapping tvTopicTag clears them
                // again through onClearClick.
                binding.tvTopicText.setText("#$str#")
                binding.tvTopicTag.setText("#$str#")
                binding.tvTopicTag.visibility = View.VISIBLE
            }
        })
        dialog.dialog.show()
    }

    /**
     * 打开图片选择器
     */
    private fun openPhotoPicker() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage()).setImageEngine(RxSchedulers.create())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum( 1-photoPaths.filter { it.isNotBlank() }.size)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    result.forEach {
                        // Inserts before the last entry, which is the blank slot on the first
                        // pick.
                        photoPaths.add(photoPaths.size - 1, it.realPath)
                    }
                    if (photoPaths.size > 1) {
                        // Reversing moves the blank slot to the front. For example, [""] plus "a"
                        // becomes ["a", ""] and then ["", "a"].
                        photoPaths.reverse()
                    }
                    photoAdapter.notifyDataSetChanged()
                    binding.ivPhotoTip.visibility = View.GONE
                    binding.tvPhotoTip.visibility = View.GONE
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * 压缩图片
     */
    fun compressPhotos(callback: CompressCallback) {
        // Cleared on every run, so a retried submit does not mix in results from an earlier
        // attempt.
        compressedPaths.clear()
        // Only non-blank paths are loaded; with Luban, files below 200 KB are passed through
        // without compression.
        Luban.with(this).load(photoPaths.filter { it.isNotBlank() }).ignoreBy(200).setCompressListener(object : OnCompressListener {
            override fun onError(index: Int, e: Throwable) {
                Log.e("AppLog", "压缩失败,原图上传")
                // The fallback picks the original by the current result count rather than by the
                // error's index. For example, with two photos, one success and then one failure,
                // it adds original[1], the count reaches 2, and onCompressed fires.
                compressedPaths.add(photoPaths.filter { it.isNotBlank() }[compressedPaths.size])
                if (compressedPaths.size == photoPaths.filter { it.isNotBlank() }.size) {
                    // Completion is detected by count, since callbacks can arrive in any order.
                    callback.onCompressed()
                }
            }

            override fun onStart() {
                Log.e("AppLog", "开始压缩")
            }

            override fun onSuccess(index: Int, file: File) {
                Log.e(
                    "AppLog",
                    "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB"
                )
                compressedPaths.add(file.path)
                if (compressedPaths.size == photoPaths.filter { it.isNotBlank() }.size) {
                    callback.onCompressed()
                }
            }

        }).launch()
    }

    /**
     * 上传图片
     */
    private fun uploadImage(path: String, callback: UploadCallback) {
        // Also used for the video file; every upload goes under the "image/" prefix.
        UploadManager.getInstance()
            .upload(
                "image/",
                path,
                object : UploadManager.UploadCallback {
                    override fun success(urlPath: String) {
                        System.out.println("-----> $urlPath    ${Thread.currentThread().name}")
                        // The caller's callback runs on the UI thread because it touches activity
                        // state and may start the next network step.
                        runOnUiThread {
                            callback.onUploaded(urlPath)
                        }

                    }

                    // Failure does not call the callback, so the submit chain stops here with only
                    // a toast.
                    override fun failure() {
                        ToastUtil2.show("获取图片失败,请重试")
                        hideLoading()
                    }

                    override fun progress(progress: Int) {
                        System.out.println("-----> $progress")
                    }
                })
    }

    /**
     * 准备图片上传
     */
    private fun prepareImageUpload(path: String, callback: UploadCallback) {
        // The upload manager is initialised before every single upload, once per path in the photo
        // loop. A failed init only hides the loading indicator.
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

    /**
     * 根据任务类型提交签到
     */
    private fun submitSignIn() {

        // Every call ends either in signInVM.submitSignIn or in an early return; each return after
        // showLoading also calls hideLoading.
        if (signInInfo == null) {
            return
        }

        val params = HashMap<String, Any>()
        params["userId"] = getUserInfo().id
        params["groupId"] = signInInfo!!.groupId.toString()
        params["taskType"] = signInInfo!!.taskType
        params["title"] = binding.etTitle.text.toString().trim()
        params["content"] = binding.etContent.text.toString().trim()
        // Stays empty unless the location switch filled tvPosition.
        params["position"] = binding.tvPosition.text.toString().trim()
        if (selectedCircle != null) {
            params["lon"] = selectedCircle!!.id.toString()
        }

        // Which attachment is required depends on taskType, not on what the user picked. For
        // example, a voice task submitted with only photos stops here with "please record voice".
        if (signInInfo!!.taskType == 3) {
            if (audioPath.isBlank()) {
                ToastUtil2.show("请录制语音")
                hideLoading()
                return
            }
            params["sourceTime"] = voiceDuration
            params["sourceAddr"] = audioPath
        } else if (signInInfo!!.taskType == 2) {
            if (videoUrl.isBlank()) {
                ToastUtil2.show("请选择视频")
                hideLoading()
                return
            }
            params["sourceTime"] = videoDuration
            params["sourceAddr"] = videoUrl
        } else {

            // Types other than 2 and 3 need at least one uploaded image, so a text-only submit of
            // an image task is rejected here.
            if (uploadedUrls.isEmpty()) {
                ToastUtil2.show("请选择图片")
                hideLoading()
                return
            }
            var images = ""
            uploadedUrls.forEach {
                images += ",$it"
            }
            // Builds the list with a leading comma and then drops it. For example, ["u1", "u2"]
            // becomes ",u1,u2" and then "u1,u2"; the empty check above ensures there is a comma to
            // remove.
            images = images.substring(1)
            params["sourceAddr"] = images
        }
        signInVM.submitSignIn(params)
    }


    fun showRecordDialog() {
        val dialog: VoiceRecordDialog = VoiceRecordDialog.newInstance()
        // The dialog is given limits of 3 and 30; its listener reports the duration shown with an
        // "s" suffix.
        dialog.setMinDuration(3)
        dialog.setMaxDuration(30)
        dialog.show(supportFragmentManager, VoiceRecordDialog::class.java.simpleName)
        dialog.setOnCloseListener {
            dialog.dismiss()
        }
        // A successful recording swaps the record button for the voice row and stores the local
        // path for the later upload. A null path would throw at the !! below.
        dialog.setOnRecordListener { duration, path ->
            System.out.println("-----> $path  $duration");
            binding.layoutVoice.visibility = View.VISIBLE
            binding.layoutRecordVoice.visibility = View.GONE
            binding.tvVoiceDuration.text = "${duration}s";
            audioPath = path!!


            voiceDuration = duration
        }
    }

    fun playVoice() {
        // The previous recorder is released before a new one starts.
        recorder?.release()
        recorder = null
        // The new player starts on audioPath, which may be a local file or, after an earlier
        // upload, a URL.
        recorder = AudioRecorder().also {
            it.play(audioPath)
        }
        state = hiddenState

        // The completion listener is attached after play() has started.
        recorder?.setOnCompleteListener {
            resetRecordState()
        }

    }

    private fun resetRecordState() {
        state = visibleState
    }


    /**
     * 上传语音
     */
    private fun uploadAudio(path: String) {
        // Checks the audioPath field, not the parameter. A blank value means there is no voice,
        // and a value starting with "http" was already uploaded by an earlier attempt, so both go
        // straight to submitting.
        if (audioPath.isBlank() || audioPath.startsWith("http")) {
            submitSignIn()
        } else {
            // Init failure hides the loading indicator without submitting.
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
        }
    }

    /**
     * 上传语音
     */
    private fun uploadVoice(path: String) {
        // On success audioPath is replaced by the returned URL, and submitSignIn then sends that
        // URL as sourceAddr.
        UploadManager.getInstance()
            .upload(
                "image/",
                path,
                object : UploadManager.UploadCallback {
                    override fun success(urlPath: String) {
                        runOnUiThread {
                            audioPath = urlPath
                            submitSignIn()
                        }

                    }

                    // The sign-in is not submitted after a failed voice upload; the user has to
                    // tap submit again.
                    override fun failure() {
                        ToastUtil2.show("获取音频失败,请重试")
                        hideLoading()
                    }

                    override fun progress(progress: Int) {
                        System.out.println("-----> $progress")
                    }
                })
    }

    /**
     * 回调 CompressCallback 接口
     */
    interface CompressCallback {
        /**
         * Fires when every non-blank photo has either a compressed path or its original path in
         * compressedPaths.
         */
        fun onCompressed()
    }

    /**
     * 回调 UploadCallback 接口
     */
    interface UploadCallback {
        /**
         * Delivered on the UI thread by uploadImage.
         */
        fun onUploaded(url: String)
    }

    companion object {
        private fun onBackClick(activity: CircleSignInActivity, view: View) {
            activity.finish()
        }

        private fun onPickMediaClick(activity: CircleSignInActivity, view: View) {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo()).setImageEngine(RxSchedulers.create())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        activity.localVideoPath = result[0].realPath
                        // Milliseconds become whole seconds, rounded up. For example, 12345 ms
                        // gives 12.345 and then 13.
                        activity.videoDuration = Math.ceil((result[0].duration / 1000.0f).toDouble()).toInt()
                        System.out.println("-----> ${result[0].duration}   -> ${activity.videoDuration}")
                        ImageLoader.load(activity.localVideoPath, activity.binding.ivVideo)
                        activity.binding.ivDeleteVideo.visibility = View.VISIBLE
                        // Choosing a video hides both the add-video entry and the photo list, so
                        // the picker UI offers only one media kind at a time.
                        activity.binding.layoutAddVideo.visibility = View.GONE
                        activity.binding.rvPhoto.visibility = View.GONE
                    }

                    override fun onCancel() {

                    }
                })
        }

        private fun onVoiceClick(activity: CircleSignInActivity, view: View) {
            // The record dialog opens only when checkAudioPermission returns true.
            if (activity.checkAudioPermission()) {
                activity.showRecordDialog()
            }
        }

        private fun onPlayVoiceClick(activity: CircleSignInActivity, view: View) {
            activity.playVoice()
        }

        private fun onRemoveVoiceClick(activity: CircleSignInActivity, view: View) {
            val tipDialog = TipDialog(activity)
            tipDialog.binding.tvContent.text = "请确认是否移除当前语音？"
            tipDialog.dialog.show()
            tipDialog.binding.tvConfirm.setOnClickListener { confirmView ->
                activity.binding.layoutVoice.visibility = View.GONE
                activity.binding.layoutRecordVoice.visibility = View.VISIBLE
                // Clearing the path makes both onSubmitClick and uploadAudio treat the submission
                // as having no voice.
                activity.audioPath = ""
                tipDialog.dialog.dismiss()
            }
        }

        private fun onClearClick(activity: CircleSignInActivity, view: View) {
            activity.binding.tvTopicText.setText("")
            activity.binding.tvTopicTag.setText("")
            activity.binding.tvTopicTag.visibility = View.GONE
        }

        private fun onSubmitClick(activity: CircleSignInActivity, view: View) {
            // Same guard as submitSignIn; it stops before a loading indicator is shown.
            if (activity.signInInfo == null) {
                return
            }

            // Text is required only when nothing is attached: no photo, no local video and no
            // voice.
            if (activity.photoPaths.filter { it.isNotBlank() }.isEmpty() && activity.localVideoPath.isBlank() && activity.audioPath.isBlank()) {
                if(activity.binding.etContent.text.toString().trim().isBlank()){
                    ToastUtil2.show("请输入提交内容")
                    return
                }
            }


            // Photos take priority over a video, and a video over a voice-only submit. Every
            // branch ends in uploadAudio, which leads to submitSignIn.
            if (activity.photoPaths.filter { it.isNotBlank() }.isNotEmpty()) {
                activity.showLoading()
                activity.compressPhotos(object : CompressCallback {
                    override fun onCompressed() {
                        // URLs are collected in upload completion order; the chain continues once
                        // their count equals the number of compressed paths.
                        activity.uploadedUrls.clear()
                        activity.compressedPaths.forEach { path ->
                            activity.prepareImageUpload(path, object : UploadCallback {
                                override fun onUploaded(url: String) {
                                    activity.uploadedUrls.add(url)
                                    if (activity.uploadedUrls.size == activity.compressedPaths.size) {
                                        activity.uploadAudio(activity.audioPath)
                                    }
                                }
                            })
                        }
                    }
                })
            } else if (activity.localVideoPath.isNotBlank()) {
                activity.showLoading()
                // The video goes through the image upload path, and its URL is what submitSignIn
                // sends for taskType 2.
                activity.prepareImageUpload(activity.localVideoPath, object : UploadCallback {
                    override fun onUploaded(url: String) {
                        activity.videoUrl = url
                        activity.uploadAudio(activity.audioPath)
                    }
                })
            } else {
                activity.showLoading()
                activity.uploadAudio(activity.audioPath)
            }
        }

        private fun onLocationToggleClick(activity: CircleSignInActivity, view: View) {
            val currentLocation = activity.binding.tvPosition.text.toString()
            // The position text doubles as the switch state: empty means off. Turning it on fills
            // the address from getLocationInfo, or shows a toast when that address is blank.
            if (currentLocation.isNullOrBlank()) {
                if (activity.getLocationInfo().address.isNullOrBlank()) {
                    ToastUtil2.show("获取城市信息失败")
                } else {
                    activity.binding.tvPosition.setText(activity.getLocationInfo().address.toString())
                    activity.binding.ivLocationSwitch.setImageResource(R.drawable.mine_switch_open)
                }
            } else {
                activity.binding.ivLocationSwitch.setImageResource(R.drawable.mine_switch_close)
                activity.binding.tvPosition.setText("")
            }
        }

        private fun onCircleSelectClick(activity: CircleSignInActivity, view: View) {
            // The dialog lists the circles loaded by handleCirclesResponse; the pick is stored in
            // selectedCircle and its cover and name are shown.
            val dialog = CircleSelectDialog(activity, activity.circles)
            dialog.dialog.show()
            dialog.setOnCircleSelectListener(object : CircleSelectListener.Callback {
                override fun onSelected(circle: CircleBean) {
                    activity.selectedCircle = circle
                    activity.binding.ivCircleCover.visibility = View.VISIBLE
                    activity.binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.load(circle.groupHeads, activity.binding.ivCircleCover)
                    dialog.dialog.dismiss()
                }
            })
        }

        private fun onClearVideoClick(activity: CircleSignInActivity, view: View) {
            // Resets every piece of video state so that a later submit does not send a stale
            // videoUrl.
            activity.localVideoPath = ""
            activity.videoUrl = ""
            activity.videoDuration = 0
            activity.binding.ivVideo.setImageDrawable(null)
            // The view here is the delete icon that was tapped.
            view.visibility = View.GONE

            activity.binding.layoutAddVideo.visibility=View.VISIBLE
            activity.binding.rvPhoto.visibility=View.VISIBLE
        }

        private fun onTopicClick(activity: CircleSignInActivity, view: View) {
            // The selector opens only when topicTags holds options.
            if (activity.topicTags.isNotEmpty()) {
                activity.showTopicSelector()
            }
        }

        private fun onPrivacyClick(activity: CircleSignInActivity, view: View) {
            // The dialog starts from the current request; submitting it replaces dynamicRequest
            // with the returned bean.
            val privacyDialog = PrivacyDialog(activity, activity.dynamicRequest)
            privacyDialog.setOnSubmitListener(object : PrivacyDialog.OnSubmitListener {
                override fun onSubmit(bean: CircleDynamicRequest) {
                    activity.dynamicRequest = bean
                }
            })
            privacyDialog.dialog.show()
        }
    }
}
