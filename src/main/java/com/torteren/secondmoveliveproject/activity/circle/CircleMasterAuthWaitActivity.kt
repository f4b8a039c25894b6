/*
 * Shows a notice that the circle master application is waiting for review, under the title bar
 * from the inflated layout. Both the back icon and the confirm button only close the screen;
 * nothing is sent or read here.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import wa.CircleMasterAuthWaitBinding

class CircleMasterAuthWaitActivity : BaseActivityNew() {
    lateinit var binding: CircleMasterAuthWaitBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleMasterAuthWaitBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initTitleBar(
            binding.titleBar
        )
        binding.ivBack.setOnClickListener { view: View? ->
            onBackClick(
                view
            )
        }
        binding.btnConfirm.setOnClickListener { view: View? ->
            onConfirmClick(
                view
            )
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onConfirmClick(view: View?) {
        finish()
    }
}
