/*
 * Builds a shareable image for the circle passed in the "data" intent extra and lets a logged-in
 * user save it. onCreate inflates the binding and wires the listeners, then initData fills the
 * text, avatar, cover and QR code from that bean and from the current user. Saving draws
 * layoutShare onto a bitmap, hands it to BitmapSaver, shows a toast and closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.xttxqq.slpp.R
import qrcode.QrCodeGenerator
import utils.BitmapSaver
import ub.ImageLoader
import util.ToastUtil2
import databinding.CircleCreateImageBinding

class CircleCreateImageActivity : BaseActivityNew() {
    private lateinit var binding: CircleCreateImageBinding
    private var bean: CircleBean? = null

    fun bindClickListeners() {
        binding.ivBack.setOnClickListener { onClickClose(it) }
        binding.tvSave.setOnClickListener { onClickSave() }
    }

    fun observeViewModel() {
    }

    fun initData() {
        // The nullable cast lets a missing extra give null, so the whole fill block below is
        // skipped and the views keep their layout defaults.
        bean = intent.getSerializableExtra("data") as CircleBean?
        bean?.let { b ->
            binding.tvSearchTip.text = "星河搜索ID：${b.shortId}加入圈子"
            binding.tvCircleId.text = "圈子ID：${b.shortId}"
            binding.tvContent.text = b.content ?: ""
            ImageLoader.loadAvatar(getUserInfo().pic, binding.ivAvatar)
            ImageLoader.loadCover(b.groupHeads, binding.ivCover)
            binding.tvShareUser.text = getUserInfo().nick + " 分享"
            binding.tvCircleName.text = b.minGroupName

            // Render QR code
            val qrContent =
                "${UserInfoHelper.getShareUrl()}?groupId=${b.id}&inviteCode=${getUserInfo().code}"
            // The QR payload is the share URL with groupId and inviteCode query parameters, for
            // example "<shareUrl>?groupId=12&inviteCode=ab3". It is drawn with the black and white
            // colour resources.
            val qr = QrCodeGenerator.generate(qrContent, getResources().getColor(R.color.black),getResources().getColor(R.color.white))
            binding.ivQrCode.setImageBitmap(qr)
        }
    }

    fun initView() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit binding must be assigned here, before initTitleBar, the listeners or
        // initData touch it.
        binding = CircleCreateImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.topBar)
        observeViewModel()
        bindClickListeners()
        initView()
        initData()
    }

    private fun onClickClose(v: View) {
        finish()
    }

    private fun onClickSave() {
        // When checkLogin returns false, nothing is saved.
        if (checkLogin()) {
            saveImage()
        }
    }

    private fun saveImage() {
        // Capture the share layout into a bitmap and save it
        val layout = binding.layoutShare
        // The bitmap takes the layout's current size, and createBitmap throws if the width or
        // height is zero, so the layout must already be measured and laid out.
        val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layout.draw(canvas)

        BitmapSaver.saveBitmap(this, bitmap)
        ToastUtil2.show("保存成功")
        finish()
    }
}
