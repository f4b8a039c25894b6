/*
 * Shows the guard ranking of one circle: a header with the current user's avatar and nick plus the
 * circle's intimacy and ranking state, a podium of the top three guards, and a list of the rest.
 * The circle comes either serialized in the "data" extra or loaded by id from the "circle_id"
 * extra. In both cases bindCircleInfo fills the header and asks CircleViewModel for the guard
 * list, whose result fills the podium and the adapter. observeGuardList runs first because it
 * creates the view model that initData and bindCircleInfo call.
 */
package com.torteren.secondmoveliveproject.activity.circle

import adapter.CircleGuardListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import databinding.ActivityCircleGuardListBinding
import rb.CircleViewModel
import ub.ImageLoader
import util.ToastUtil2

class CircleGuardListActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleGuardListBinding

    /**
     * Set from the "data" extra or from a loaded detail; bindCircleInfo does nothing while it is
     * null.
     */
    private var circle: CircleBean? = null

    private lateinit var adapter: CircleGuardListAdapter
    private lateinit var viewModel: CircleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleGuardListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.topBar)
        observeGuardList()
        bindClickListeners()
        initView()
        initData()
    }

    fun bindClickListeners() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvBuyGuard.setOnClickListener {
            // Passes the circle as it stands, which is still null until one is given or loaded.
            startActivity(
                Intent(this, CircleGuardVipBuyActivity::class.java).putExtra(
                    "data",
                    circle
                )
            )
        }
    }


    fun observeGuardList() {
        viewModel = CircleViewModel()
        viewModel.guardListLiveData().observe(this) {
            if (it.code == 0) {
                var size = it.data.size
                // The first three guards are shown on top, the rest go into the list
                if (size > 0) {
                    ImageLoader.load(it.data[0].pic, binding.ivAvatarFirst)
                    binding.tvNickFirst.text = it.data[0].nick
                    binding.tvIntimacyFirst.text = it.data[0].intimacy.toString()
                }
                if (it.data.size > 1) {
                    ImageLoader.load(it.data[1].pic, binding.ivAvatarSecond)
                    binding.tvNickSecond.text = it.data[1].nick
                    binding.tvIntimacySecond.text = it.data[1].intimacy.toString()
                }
                if (it.data.size > 2) {
                    ImageLoader.load(it.data[2].pic, binding.ivAvatarThird)
                    binding.tvNickThird.text = it.data[2].nick
                    binding.tvIntimacyThird.text = it.data[2].intimacy.toString()
                    // Guards from index 3 on are appended to the adapter, e.g. with 5 guards
                    // indices 0 to 2 fill the podium and 3 and 4 go to the list; with exactly
                    // three, subList(3, 3) adds nothing, and with fewer than three the list is not
                    // touched.
                    adapter.items().addAll(it.data.subList(3, it.data.size))
                    adapter.notifyDataSetChanged()
                }
            } else {
                ToastUtil2.show(it.msg)
            }
        }
        // A circle loaded from the "circle_id" extra is bound like one passed in "data".
        viewModel.circleDetailLiveData.observe(this) {
            if (it.code == 0) {
                circle = it.data
                bindCircleInfo()
            } else {
                ToastUtil2.show(it.msg)
            }
        }
    }


    fun bindCircleInfo() {
        circle?.let {
            // Avatar and nick are the logged-in user's, while the intimacy shown below is the
            // circle's.
            ImageLoader.load(getUserInfo().pic, binding.ivAvatar)
            binding.tvNick.text = getUserInfo().nick.toString()
            binding.tvIntimacy.text = it.intimacy.toString()
            // isBuyGuard 0 shows "未上榜"; any other value shows "已上榜".
            binding.tvRankState.text = if (it.isBuyGuard == 0) "未上榜" else "已上榜"
            // Each bind requests the guard list again, so the guard-list observer can fire more
            // than once.
            viewModel.fetchGuardList(it.id.toString(), getUserInfo().id.toString())
            // Only role 2 changes the buy-guard area here.
            if (it.role == 2) {
                binding.layoutBuyGuard.visibility = View.GONE
            }
        }
    }


    fun initData() {
        val extra = intent.getSerializableExtra("data")
        if (extra != null) {
            // The extra must hold a CircleBean for this cast to succeed.
            circle = extra as CircleBean
            bindCircleInfo()
        }
        // Independent of the "data" extra: when both extras are present, both paths run and the
        // loaded circle is bound again.
        val circleId = intent.getStringExtra("circle_id")
        if (circleId != null) {
            // The user id comes from UserInfoHelper here rather than from getUserInfo.
            viewModel.loadCircleDetail(UserInfoHelper.getUserInfo(this).data.id.toString(), circleId)
        }
    }

    fun initView() {
        adapter = CircleGuardListAdapter(this)
        binding.rvGuardList.adapter = adapter
        binding.rvGuardList.layoutManager = LinearLayoutManager(this)
    }
}
