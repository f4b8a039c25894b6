/*
 * Builds a gift dialog from one gift entry without showing it. The caller wires the button through
 * getBinding() and shows it through getDialog().
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean;

import databinding.DialogGiftBinding;
import ub.ImageLoader;

/**
 * 送礼物弹窗：显示一份礼物，调用方设置赠送按钮，并自行 show()
 */
public class GiftDialog {

    private final DialogGiftBinding binding;
    private final AlertDialog dialog;

    /**
     * Loads the image and sets the label before the dialog exists; a gift named A priced 10 shows
     * "A（10金币）".
     */
    public GiftDialog(Activity activity, IMGifsListDataBean.DataBean.GiftListBean gift) {
        binding = DialogGiftBinding.inflate(activity.getLayoutInflater());
        ImageLoader.load(gift.getImage(), binding.ivGift);
        binding.tvContent.setText(gift.getName() + "（" + gift.getPrice() + "金币）");
        dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
    }

    public DialogGiftBinding getBinding() {
        return binding;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
