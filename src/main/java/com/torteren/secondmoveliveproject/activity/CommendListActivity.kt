/*
 * Hosts a one-tab pager that holds a single DynamicListFragment titled "动态". A back button closes
 * the screen, and a publish button opens ReleaseDynamicNewActivityMJ. onCreate inflates the
 * binding, applies the title bar to the toolbar, wires both buttons and then builds the pager;
 * initToolbar and initData are empty steps kept in that sequence.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mj.act.ReleaseDynamicNewActivityMJ
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.fragment.DynamicListFragment
import com.torteren.secondmoveliveproject.fragment.FragmentTabAdapter
import databinding.ActivityCommendListBinding

class CommendListActivity : BaseActivityNew() {

    lateinit var binding: ActivityCommendListBinding
    /**
     * Pages handed to the pager adapter; initView appends one fragment per call, so calling it
     * more than once would grow this list.
     */
    var fragments: ArrayList<Fragment> = ArrayList()

    fun initToolbar() {
    }

    fun setListeners()
    {
        binding.backButton.setOnClickListener(::onCloseClicked)
        binding.publishButton.setOnClickListener(::onPublishClicked)
    }

    fun initView() {
        var dynamicListFragment = DynamicListFragment()
        fragments.add(dynamicListFragment)
        val titles = ArrayList<String>()
        titles.add("动态")
        binding.viewPager.setAdapter(FragmentTabAdapter(supportFragmentManager,fragments,titles));
        // The limit equals the page count, so every page is kept alive while off screen; with the
        // single page here the limit is 1.
        binding.viewPager.setOffscreenPageLimit(fragments.size);
    }

    fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned before initTitleBar, setListeners and initView
        // read it.
        binding = ActivityCommendListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.toolbar)
        initToolbar()
        setListeners()
        initView()
        initData()
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onPublishClicked(view: View) {
        startActivity(Intent(this@CommendListActivity, ReleaseDynamicNewActivityMJ::class.java))
    }
}
