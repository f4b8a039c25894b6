/*
 * Builds the screen for writing and posting a dynamic: text, an optional city and circle, plus
 * either images, one video or a recorded voice clip. mediaType records which kind is attached, and
 * it drives the picker's mime filter, which views show and which upload path the release button
 * takes. Images are compressed with Luban and then uploaded in parallel, counted against
 * uploadTotal, while a video or voice clip is a single upload. Each upload path initialises
 * UploadManager first and ends in postDynamic, which sends the form with EasyHttp. mediaPaths is
 * shared with PhotoAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.mj.act

import adapter.CircleSelectListener
import adapter.PhotoAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import callback.SimpleInitCallback
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.TipDialog
import com.torteren.secondmoveliveproject.fragment.VoiceRecordDialog
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.xttxqq.slpp.R
import dialogs.CircleSelectDialog
import ic.AppConfig
import org.json.JSONException
import org.json.JSONObject
import rb.CircleViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import ub.AudioRecorder
import ub.ImageLoader
import ub.RxSchedulers
import upload.UploadManager
import util.ToastUtil2
import wa.ReleaseDynamicNewBinding
import java.io.File

class ReleaseDynamicNewActivityMJ : BaseActivityNew() {

    private lateinit var binding: ReleaseDynamicNewBinding
    private lateinit var vm: CircleViewModel
    private lateinit var adapter: PhotoAdapter
    /**
     * Paths of picked media in grid order, with a blank entry kept at the end while more may be
     * added; the adapter reads this same list. Once nine images or one video are picked, the blank
     * entry is dropped.
     */
    private val mediaPaths = ArrayList<String>()
    /**
     * Filled from the circle-list LiveData and handed to CircleSelectDialog when the selector is
     * tapped.
     */
    private var circles = ArrayList<CircleBean>()

    private var selectedCircle: CircleBean? = null

    /**
     * 0 means no media, 1 images, 2 video and 3 voice; pickMedia, the recorder and the remove
     * handlers set it.
     */
    private var mediaType = 0
    /**
     * Paths for the current image batch: the compressed file where Luban succeeded, the original
     * otherwise, added in callback order.
     */
    private val imagePaths = ArrayList<String>()
    /**
     * Remote URLs of uploaded images in the order uploads succeed; postDynamic joins them into the
     * image parameter.
     */
    private val uploadedUrls = ArrayList<String>()
    /**
     * Local recording path until uploadAudio replaces it with the returned URL, so a retried
     * release does not upload it again.
     */
    var audioPath = ""
    /**
     * Seconds reported by the recorder dialog; sent only for a voice post.
     */
    private var recordSeconds = 0
    /**
     * URL delivered by uploadVideo; sent as image when mediaType is 2.
     */
    private var uploadedVideoUrl = ""
    private var videoPath = ""
    /**
     * Video length rounded up to whole seconds in pickMedia.
     */
    private var videoSeconds = 0

    /**
     * Number of non-blank paths in the current image batch; a batch is finished when uploadedCount
     * reaches it.
     */
    private var uploadTotal = 0
    private var uploadedCount = 0

    /**
     * Set when any upload of the batch fails; it is checked only once every upload has reported.
     */
    private var uploadFailed = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ReleaseDynamicNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.titleBar)
        if (AppConfig.isSimpleMode) {
            binding.layoutExtra.visibility = View.GONE
        } else {
            binding.layoutExtra.visibility = View.VISIBLE
        }

        // observeCircles creates vm, so it must run before initData calls vm.loadCircleList.
        observeCircles()
        setupListeners()

        // initView creates adapter, which initData notifies; swapping the two calls would touch an
        // uninitialised lateinit.
        initView()
        initData()
    }

    /**
     * Player for the recorded clip; playVoice replaces it on every tap.
     */
    private var audioPlayer: AudioRecorder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Each tap released the player before it, so only the current one is released here.
        audioPlayer?.release()
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { finish() }

        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text greys out the release button. Otherwise the button is highlighted
                // only when mediaPaths holds more than the placeholder; for example, [a, ""] has
                // size 2. The counter shows the current length out of 500.
                if (s.isNullOrBlank()) {
                    binding.tvRelease.background =
                        resources.getDrawable(R.drawable.circle_shape_edit_2_release_cssj)
                    binding.tvRelease.setTextColor(resources.getColor(R.color.black_30))
                    binding.tvWordCount.text = "0/500"
                } else {
                    if (mediaPaths.size > 1) {
                        binding.tvRelease.background =
                            resources.getDrawable(R.drawable.personal_guangzhu_bg_cssj)
                        binding.tvRelease.setTextColor(resources.getColor(R.color.white))
                    }
                    binding.tvWordCount.text = "${s.length}/500"
                }


            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.tvRelease.setOnClickListener {
            val message = binding.etContent.text.toString()
            if (message.isBlank()) {
                ToastUtil2.show("请输入想发表的内容")
                return@setOnClickListener
            }

            // Images and the no-media mode need an entry beyond the placeholder, so [""] with size
            // 1 is refused; voice and video posts pass straight on.
            if (mediaType == 1 || mediaType == 0) {
                if (mediaPaths.size == 1) {
                    ToastUtil2.show("请选择图片")
                    return@setOnClickListener
                }
            }

            // Loading stays up until postDynamic gets a response or an upload or init failure
            // hides it.
            showLoading()
            // Images are initialised, compressed and uploaded; a video is uploaded and its URL
            // stored; voice is uploaded only while it is a local file; anything else posts
            // directly.
            when (mediaType) {
                1 -> prepareImageUpload()
                2 -> uploadVideo(videoPath, object : UploadCallback {
                    override fun onUrlReady(url: String) {
                        uploadedVideoUrl = url
                        postDynamic()
                    }
                })

                3 -> uploadAudioIfNeeded(audioPath)
                else -> postDynamic()
            }

        }

        // The city text doubles as the switch state, with empty meaning off. Turning it on copies
        // the address from getLocationInfo, or shows a toast when that address is blank. Turning
        // it off clears the field, which postDynamic then sends as an empty city.
        binding.ivLocationSwitch.setOnClickListener {
            val cssjCityName = binding.tvCity.text.toString()

            if (cssjCityName.isBlank()) {
                if (getLocationInfo().address.isNullOrBlank()) {
                    ToastUtil2.show("获取城市信息失败")
                } else {
                    binding.tvCity.setText("${getLocationInfo().address}")
                    binding.ivLocationSwitch.setImageResource(R.drawable.mine_switch_open)
                }
            } else {
                binding.ivLocationSwitch.setImageResource(R.drawable.mine_switch_close)
                binding.tvCity.setText("")
            }

        }

        // The recorder opens only when checkAudioPermission returns true.
        binding.btnRecordVoice.setOnClickListener {
            if (checkAudioPermission()) {
                showVoiceRecorder()
            }
        }

        binding.btnPlayVoice.setOnClickListener {
            playVoice()
        }

        // Confirming the removal drops the path, brings back the record button and returns to mode
        // 0 so the grid shows again. recordSeconds keeps its value, but it is sent only when
        // mediaType is 3.
        binding.layoutVoiceItem.setOnClickListener {

            val dialog = TipDialog(this)
            dialog.binding.tvContent.text = "请确认是否移除当前语音？"

            dialog.dialog.show()

            dialog.binding.tvConfirm.setOnClickListener {
                binding.layoutVoiceItem.visibility = View.GONE
                binding.btnRecordVoice.visibility = View.VISIBLE
                audioPath = ""

                dialog.dialog.dismiss()

                mediaType = 0
                updateMediaViews()
            }
        }

    }

    /**
     * playState moves between these two values: playVoice sets the playing value and the
     * completion listener restores idle.
     */
    private var idleState = 0
    private val playingState = 4
    private var playState = idleState


    /**
     * Each tap releases the previous player and creates a new one for the recorded file.
     * playState stays at playingState until that player reports that it has finished.
     */
    private fun playVoice() {
        audioPlayer?.release()
        audioPlayer = null
        audioPlayer = AudioRecorder()
        audioPlayer!!.play(audioPath)
        playState = playingState

        audioPlayer?.setOnCompleteListener {
            playState = idleState
        }

    }

    private fun showVoiceRecorder() {
        val dialog = VoiceRecordDialog.newInstance()
        // The dialog is set to recordings between 3 and 30 seconds.
        dialog.setMinDuration(3)
        dialog.setMaxDuration(30)
        dialog.show(supportFragmentManager, VoiceRecordDialog::class.java.simpleName)

        dialog.setOnCloseListener { dialog.dismiss() }
        // A finished recording switches to voice mode: the record button gives way to the item
        // showing the length, such as "12s", and updateMediaViews hides the grid.
        dialog.setOnRecordListener { duration: Int, path: String ->
            println("-----> $path  $duration")
            binding.layoutVoiceItem.visibility = View.VISIBLE
            binding.btnRecordVoice.visibility = View.GONE
            binding.tvVoiceDuration.text = "${duration}s"
            audioPath = path
            recordSeconds = duration
            mediaType = 3
            updateMediaViews()
        }
    }

    /**
     * Mode 0 shows both the voice area and the grid so either kind can be chosen; voice hides the
     * grid, and images or video hide the voice area.
     */
    private fun updateMediaViews() {
        if (mediaType == 0) {
            binding.layoutVoice.visibility = View.VISIBLE
            binding.rvMedia.visibility = View.VISIBLE
        } else if (mediaType == 3) {
            binding.layoutVoice.visibility = View.VISIBLE
            binding.rvMedia.visibility = View.GONE
        } else {
            binding.layoutVoice.visibility = View.GONE
            binding.rvMedia.visibility = View.VISIBLE
        }
    }

    /**
     * Resets the batch state on each release, so a retry after a failed batch starts from zero.
     * Each non-blank path is compressed separately; for example, [a, b, ""] gives uploadTotal 2
     * and two compressImage calls.
     */
    private fun compressImages() {
        imagePaths.clear()
        uploadedCount = 0
        uploadFailed = false
        uploadedUrls.clear()

        val uploadList = mediaPaths.filter { it.isNotBlank() }
        uploadTotal = uploadList.size

        for (index in 0 until uploadTotal) {
            val filterPaths = mediaPaths.filter { it.isNotBlank() }
            val path = filterPaths[index]
            compressImage(path)
        }
    }

    private fun compressImage(path: String) {
        // ignoreBy(100) gives Luban a 100 KB threshold below which the file is left as is. Both
        // callbacks add a path, and the callback that brings imagePaths up to uploadTotal starts
        // uploadAllImages.
        Luban.with(this)
            .load(File(path))
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                // A failed compression falls back to the original file instead of dropping it from
                // the batch.
                override fun onError(index: Int, e: Throwable?) {
                    Log.e("zq", "压缩失败,原图上传")
                    imagePaths.add(path)
                    if (imagePaths.size == uploadTotal) {
                        uploadAllImages()
                    }
                }

                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }

                override fun onSuccess(index: Int, file: File) {
                    Log.e("zq", "压缩成功，压缩后图片位置:${file.path}" + "压缩后图片大小:" + file.length() / 1024 + "KB")
                    imagePaths.add(file.absolutePath)

                    if (imagePaths.size == uploadTotal) {
                        uploadAllImages()
                    }
                }

            })
            .launch()
    }

    private fun pickMedia() {
        // The gallery filter follows the mode: any media when nothing is picked, images after
        // images, and video otherwise. The number of picks allowed is 9 minus the picked paths, so
        // 4 images leave 5.
        PictureSelector.create(this)
            .openGallery(
                when (mediaType) {
                    0 -> SelectMimeType.ofAll()
                    1 -> SelectMimeType.ofImage()
                    else -> SelectMimeType.ofVideo()
                }
            )
            .setImageEngine(RxSchedulers.create())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(9 - mediaPaths.filter { it.isNotBlank() }.size)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {

                }

                override fun onResult(result: ArrayList<LocalMedia>) {

                    if (result.isEmpty()) return

                    // The first result decides the mode for the whole selection.
                    val cssjMedia = result[0]
                    if (cssjMedia.mimeType.startsWith("image")) {
                        mediaType = 1
                    } else {
                        mediaType = 2
                        videoPath = cssjMedia.realPath
                        // Duration is in milliseconds and is rounded up: 12,300 ms gives 12.3,
                        // then 13 seconds.
                        videoSeconds = Math.ceil((cssjMedia.duration / 1000.0F).toDouble()).toInt()
                    }

                    updateMediaViews()

                    // Each path goes just before the last entry, the placeholder, so [a, ""] plus
                    // b and c becomes [a, b, c, ""].
                    result.forEach { cssjMedia ->
                        mediaPaths.add(mediaPaths.size - 1, cssjMedia.realPath)
                    }

                    // Nine images make the size 10, so the placeholder is removed and no add tile
                    // remains; a video gives [v, ""], which loses its placeholder at size 2.
                    if (mediaType == 1) { // img
                        if (mediaPaths.size >= 10) mediaPaths.removeLast()
                    } else { // video
                        if (mediaPaths.size >= 2) mediaPaths.removeLast()
                    }

                    adapter.notifyDataSetChanged()

                }
            })
    }

    /**
     * Builds the form from the current state and posts it. Every release path calls it last, after
     * any upload has replaced local paths with URLs.
     */
    private fun postDynamic() {
        val params = HttpParams()
        params.put("type", "1")
        params.put("state", "1")
        // This empty city is overwritten below by the trimmed city text.
        params.put("city", "")

        if (selectedCircle != null) {
            // The selected circle's id is sent under the "lon" key; without a circle the key is
            // left out.
            params.put("lon", selectedCircle!!.id.toString())
        }
        params.put("lat", "")

        params.put("city", binding.tvCity.text.toString().trim())

        params.put("message", binding.etContent.text.toString())

        if (mediaType == 1) { // img
            params.put("imageType", "1")
            // URLs are joined with commas and the trailing comma is cut, so [u1, u2] gives
            // "u1,u2," and then "u1,u2". With no URLs, no image parameter is sent.
            var urls = ""
            uploadedUrls.forEach {
                urls += "$it,"
            }
            if (!TextUtils.isEmpty(urls)) {
                urls = urls.substring(0, urls.length - 1)
                params.put("image", urls)
            }
        } else if (mediaType == 3) { // audio
            params.put("imageType", "3")
            params.put("seconds", recordSeconds.toString())
            // When uploadAudioIfNeeded went through UploadManager, audioPath holds the uploaded
            // URL here.
            params.put("image", audioPath)
        } else if (mediaType == 2) { // video
            params.put("imageType", "2")
            params.put("seconds", videoSeconds.toString())
            params.put("image", uploadedVideoUrl)
        }


        EasyHttp.post(BaseNetWorkAllApi.APP_DYNAMIC_NEW)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    hideLoading()
                    ToastUtil2.show(e?.message)
                }

                // Loading is hidden before parsing, so a malformed body only prints its stack
                // trace. Code 0 closes the screen, and the server's msg is shown in every parsed
                // case.
                override fun onSuccess(t: String?) {
                    hideLoading()
                    try {
                        val json = JSONObject(t)
                        val code = json.getInt("code")
                        if (code == 0) {
                            finish()
                        }
                        ToastUtil2.show(json.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Seeds the grid with its placeholder and requests circles; the result arrives through the
     * observer registered in observeCircles.
     */
    private fun initData() {
        mediaPaths.add("")
        adapter.notifyDataSetChanged()
        vm.loadCircleList()
    }


    private fun initView() {
        adapter = PhotoAdapter(mediaPaths)
        binding.rvMedia.adapter = adapter
        binding.rvMedia.layoutManager = GridLayoutManager(this, 3)


        adapter.setOnItemChangeListener(object : PhotoAdapter.OnItemChangeListener {
            override fun onAddClick() {
                // Picking needs both storage and camera permission. When either is missing, only
                // one is requested, storage first, and granting it does not open the gallery, so
                // the user taps again.
                val storage = checkStoragePermission()
                if (storage && checkCameraPermission()) {
                    pickMedia()
                } else {
                    PermissionHelper.requestPermission(
                        if (storage) PermissionHelper.PERMISSION_CAMERA else PermissionHelper.PERMISSION_STORAGE,
                        object : PermissionHelper.PermissionCallback {
                            override fun onGranted() {
                            }

                            override fun onDenied() {}
                        })
                }
            }

            // position indexes mediaPaths directly, placeholder included.
            override fun onRemove(position: Int) {
                mediaPaths.removeAt(position)
                // With no picked path left (only the placeholder, or nothing after a video), the
                // mode falls back to 0.
                if (mediaPaths.none { it.isNotBlank() }) {
                    mediaType = 0
                    updateMediaViews()
                }

                // Removing from a full set of nine images, or removing a lone video, leaves no
                // placeholder, so one is added back to restore the add tile.
                val placeholders = mediaPaths.filter { it.isBlank() }
                if (placeholders.size == 0) {
                    mediaPaths.add("")
                }

                adapter.notifyDataSetChanged()

            }
        })

        // The circle chosen in the dialog is kept in selectedCircle for postDynamic, and its name
        // and cover are shown.
        binding.layoutSelectCircle.setOnClickListener {
            val dialog = CircleSelectDialog(this, circles)
            dialog.dialog.show()

            dialog.setOnCircleSelectListener(object : CircleSelectListener.Callback {
                override fun onSelected(cssjCircle: CircleBean) {
                    selectedCircle = cssjCircle
                    binding.ivCircleCover.visibility = View.VISIBLE
                    binding.tvCircleName.text = cssjCircle.minGroupName
                    val groupHeads = cssjCircle.groupHeads
                    ImageLoader.load(groupHeads, binding.ivCircleCover)
                    dialog.dialog.dismiss()
                }
            })
        }
    }

    /**
     * Runs after UploadManager.init. On success the URL replaces audioPath on the main thread and
     * the post follows; on failure a toast appears and loading is hidden.
     */
    private fun uploadAudio(path: String) {
        UploadManager.getInstance().upload("image/", path, object : UploadManager.UploadCallback {
            override fun failure() {
                ToastUtil2.show("获取音频失败,请重试")
                hideLoading()
            }

            override fun progress(percent: Int) {
                println("-----> $percent")
            }

            override fun success(url: String?) {
                runOnUiThread {
                    audioPath = url!!
                    postDynamic()
                }
            }

        })
    }

    /**
     * Only a non-blank local path is uploaded; an http path from an earlier upload, or an empty
     * one, goes straight to postDynamic. The check reads audioPath while the upload uses path, and
     * the release button passes audioPath for both.
     */
    private fun uploadAudioIfNeeded(path: String) {
        if (audioPath.isNotBlank() && !audioPath.startsWith("http")) {
            UploadManager.getInstance().init(object : SimpleInitCallback() {
                override fun initSucess() {
                    super.initSucess()
                    uploadAudio(path)
                }

                override fun initFail() {
                    super.initFail()
                    hideLoading()
                }
            })

        } else {
            postDynamic()
        }
    }

    /**
     * Uploads one file and hands its URL to callback on the main thread. On failure the callback
     * is not called and loading is hidden. The video path uses it.
     */
    private fun uploadFile(path: String, callback: UploadCallback) {
        UploadManager.getInstance().upload("image/", path, object : UploadManager.UploadCallback {
            override fun failure() {
                ToastUtil2.show("获取图片失败,请重试")
                hideLoading()
            }

            override fun progress(percent: Int) {
                println("-----> $percent")
            }

            override fun success(url: String?) {
                println("-----> $url    ${Thread.currentThread().name}")
                runOnUiThread { callback.onUrlReady(url!!) }
            }

        })
    }

    /**
     * Starts every upload at once. Results may arrive in any order and are counted in
     * uploadedCount on the main thread.
     */
    private fun uploadAllImages() {
        imagePaths.forEach {
            UploadManager.getInstance().upload("image/", it, object : UploadManager.UploadCallback {
                override fun failure() {
                    println("-----> failure")

                    // A failure still counts as finished, so the batch always reaches uploadTotal.
                    // The flag then stops the post once every upload has reported. The counters
                    // and views are touched on the main thread, as in the other upload paths.
                    runOnUiThread {
                        uploadedCount += 1
                        uploadFailed = true

                        if (uploadedCount == uploadTotal) {
                            hideLoading()
                            ToastUtil2.show("上传失败")
                        }
                    }
                }

                override fun progress(percent: Int) {
                    println("-----> $percent")
                }

                // Only the callback that completes the count decides: it posts if no upload failed
                // and reports failure otherwise. With 3 images, the third callback ends the batch,
                // whether it reports success or failure.
                override fun success(url: String?) {
                    println("-----> $url")

                    runOnUiThread {
                        uploadedUrls.add(url!!)
                        uploadedCount += 1

                        if (uploadedCount == uploadTotal) {
                            if (uploadFailed) {
                                hideLoading()
                                ToastUtil2.show("上传失败")
                            } else {
                                postDynamic()
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Initialises UploadManager, then uploads the video through uploadFile; an init failure only
     * hides loading.
     */
    private fun uploadVideo(path: String, callback: UploadCallback) {


        UploadManager.getInstance().init(object : SimpleInitCallback() {
            override fun initSucess() {
                super.initSucess()
                uploadFile(path, callback)
            }

            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })


    }

    /**
     * Receives the single URL from uploadFile, delivered on the main thread.
     */
    interface UploadCallback {
        fun onUrlReady(url: String)
    }

    /**
     * Image path: init, then compress each picked image, then uploadAllImages, which calls
     * postDynamic once every upload has reported without a failure.
     */
    private fun prepareImageUpload() {
        UploadManager.getInstance().init(object : SimpleInitCallback() {
            override fun initSucess() {
                super.initSucess()
                compressImages()
            }

            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })
    }

    /**
     * Creates the view model directly and observes its circle list for as long as this activity's
     * lifecycle lasts.
     */
    private fun observeCircles() {
        vm = CircleViewModel()
        vm.circleListData.observe(this) { cssjWrapperBean: WrapperBean<ArrayList<CircleBean>> ->
            if (cssjWrapperBean.code == 0) {
                // Only a non-empty list reveals the circle title and selector. Items are appended
                // to circles, so a second load would add them again.
                if (cssjWrapperBean.data != null && !cssjWrapperBean.data.isEmpty()) {
                    circles.addAll(cssjWrapperBean.data)
                    binding.tvCircleTitle.visibility = View.VISIBLE
                    binding.layoutSelectCircle.visibility = View.VISIBLE
                }
            } else {
                ToastUtil2.show(
                    cssjWrapperBean.msg ?: ""
                )
            }
        }
    }
}
