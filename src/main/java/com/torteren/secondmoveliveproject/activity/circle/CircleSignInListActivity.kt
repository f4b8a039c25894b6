/*
 * Shows a circle's sign-in posts as a paged, pull-to-refresh list, with a ViewPager above it
 * holding one sign-in info fragment picked by the circle's role. onCreate creates the view models
 * and observers first, then the listeners and adapter, and last reads the CircleBean from the
 * intent. That CircleBean starts both the sign-in info request and the first page of posts. The
 * shared page counter drives loadPosts, and the list observer reads it again to choose between
 * replacing and appending. Like, unlike and post-action results come back through LiveData, and
 * selectedIndex carries the clicked row from the click to the like observers.
 */
package com.torteren.secondmoveliveproject.activity.circle

import adapters.CircleDynamicAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.dialog.PayMethodDialog
import com.torteren.secondmoveliveproject.fragment.circle.CircleSignInFragment
import com.torteren.secondmoveliveproject.fragment.circle.CircleSignInManagerFragment
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.xttxqq.slpp.R
import databinding.ActivityCircleSignInListBinding
import util.ToastUtil2
import viewmodel.CircleSignInViewModel
import rb.CircleViewModel

class CircleSignInListActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleSignInListBinding

    /**
     * Set only in initData from the intent extra; loadPosts dereferences it with !!, so it must be
     * non-null before any load runs.
     */
    private var circle: CircleBean? = null

    private var adapter: CircleDynamicAdapter? = null
    /**
     * 1-based page number: refresh and a successful post action reset it to 1, load-more
     * increments it, and the list observer checks it to decide replace versus append.
     */
    private var page = 1
    /**
     * Also serves as the full-page test: a response with exactly this many items keeps load-more
     * enabled.
     */
    private var pageSize = 10

    private lateinit var viewModel: CircleViewModel

    /**
     * Starts at -1 and holds the row of the last like or unlike click; the like observers index
     * adapter.list with it when the response arrives.
     */
    private var selectedIndex = -1

    private lateinit var signInViewModel: CircleSignInViewModel

    private var listFragment: CircleSignInFragment? = null // role 不为 2 时显示的页面
    private var managerFragment: CircleSignInManagerFragment? = null // role 为 2 时显示的页面
    /**
     * Backing list for SignInPagerAdapter; showInfoFragment appends to it each time it builds a
     * fragment.
     */
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSignInListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.parentView)
        // Must come before initData because it initialises the lateinit view models that initData
        // and loadPosts call.
        observeViewModels()
        // Creates the adapter before initData triggers any load, so the observers' adapter!! finds
        // it.
        bindListeners()
        initView()
        initData()

    }

    /**
     * Builds the query for one page of this circle's posts under a fixed label, using the current
     * page and pageSize.
     */
    private fun loadPosts() {
        val params = HashMap<String, Any>()
        params["userId"] = UserInfoHelper.getUserInfo(this).data.id
        params["groupId"] = circle!!.id
        params["trendsLabel"] = "签到"
        params["page"] = page
        params["pageSize"] = pageSize

        viewModel.loadDynamics(params)
    }

    private fun bindListeners() {
        binding.ivBack.setOnClickListener {
            onBackClicked(it)
        }

        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            onRefresh(refreshLayout)
        }

        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            onLoadMore(refreshLayout)
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position 0 highlights the first indicator; every other position highlights the
            // second.
            override fun onPageSelected(position: Int) {
                if (position == 0){
                    binding.ivIndicatorFirst.setImageResource(R.drawable.circle_shape_indicator_select)
                    binding.ivIndicatorSecond.setImageResource(R.drawable.circle_shape_indicator)
                }else{
                    binding.ivIndicatorFirst.setImageResource(R.drawable.circle_shape_indicator)
                    binding.ivIndicatorSecond.setImageResource(R.drawable.circle_shape_indicator_select)
                }
            }

            override fun onPageScrollStateChanged(position: Int) {
            }
        })

        adapter = CircleDynamicAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter?.setOnDynamicActionListener(object : CircleDynamicAdapter.OnDynamicActionListener {
            override fun onUnlockClick(position: Int, bean: CircleDynamicBean) {
            }

            override fun onLikeClick(position: Int, like: Boolean) {

                // A second click before the first response arrives overwrites this, so both
                // responses update the later row.
                selectedIndex = position
                if (like) {
                    viewModel.like(
                        adapter!!.list[position].id.toString(),
                        UserInfoHelper.getUserInfo(this@CircleSignInListActivity).data.id.toString(),
                        1
                    )
                } else {
                    viewModel.unlike(
                        adapter!!.list[position].id.toString(),
                        UserInfoHelper.getUserInfo(this@CircleSignInListActivity).data.id.toString(),
                        1
                    )
                }
            }

            // Shows a dialog whose options come from the list built here; the chosen string is
            // matched in the when below.
            override fun onMoreClick(position: Int, bean: CircleDynamicBean) {
                val dialog = PayMethodDialog(this@CircleSignInListActivity)
                dialog.binding.tvTitle.text = "更多"

                val options = ArrayList<String>()

                options.add(
                    "删除"
                )
                dialog.setItems(options)
                dialog.setOnPayMethodSelectedListener(object : PayMethodDialog.OnPayMethodSelectedListener {
                    override fun onSelected(option: String) {
                        when (option) {
                            "精华", "取消精华" -> {
                                // Toggles the flag: a current isEssence of 2 sends 1, any other
                                // value sends 2 (setTop below works the same way).
                                viewModel.setEssence(
                                    bean.id.toString(), UserInfoHelper.getUserInfo(this@CircleSignInListActivity).data.id.toString(),
                                    if (bean.isEssence == 2) 1 else 2
                                )
                            }

                            "置顶", "取消置顶" -> {
                                viewModel.setTop(
                                    bean.id.toString(), UserInfoHelper.getUserInfo(this@CircleSignInListActivity).data.id.toString(),
                                    if (bean.isTop == 2) 1 else 2
                                )
                            }
                            "删除" -> {
                                viewModel.delete(
                                    bean.id.toString(), UserInfoHelper.getUserInfo(this@CircleSignInListActivity).data.id.toString()
                                )
                            }
                        }
                    }
                }
                )

            }
        })
    }

    private fun observeViewModels() {
        viewModel = CircleViewModel()
        signInViewModel = CircleSignInViewModel()

        // Stops the loading view and both refresh and load-more animations whichever one started
        // the request.
        viewModel.dynamicsLiveData.observe(
            this
        ) { baseListBeanWrapperBean ->
            this.hideLoading()
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()

            if (baseListBeanWrapperBean.code == 0) {
                // Page 1 replaces the list, e.g. after a pull-to-refresh; later pages are appended
                // to the existing list.
                if (page == 1) {
                    adapter!!.setList(baseListBeanWrapperBean.data)
                } else {
                    adapter!!.list.addAll(baseListBeanWrapperBean.data)
                }

                adapter!!.notifyDataSetChanged()

                // With pageSize 10, a page of 10 items leaves load-more on, while a page of 7
                // turns it off as the last page.
                if (baseListBeanWrapperBean.data.size == pageSize) {
                    binding.refreshLayout.setEnableLoadMore(true)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                }

            } else {
                // A failed load also turns load-more off until the next refresh turns it back on.
                binding.refreshLayout.setEnableLoadMore(false)
                ToastUtil2.show(baseListBeanWrapperBean.msg)
            }
        }

        // 点赞
        viewModel.likeLiveData.observe(
            this
        ) { beanWrapperBean ->

            if (beanWrapperBean.code == 0) {
                // The response data, parsed as an Int, becomes the row's action state, and
                // laudCount is raised locally rather than fetched again.
                adapter!!.list[selectedIndex].action = beanWrapperBean.data.toString().toInt()
                adapter!!.list[selectedIndex].laudCount = adapter!!.list[selectedIndex].laudCount + 1

                adapter!!.notifyItemChanged(selectedIndex)
            } else {
                ToastUtil2.show(beanWrapperBean.msg)
            }
        }

        viewModel.unlikeLiveData.observe(
            this
        ) { beanWrapperBean ->

            if (beanWrapperBean.code == 0) {
                // Unlike clears the action state to 0 and lowers the local count by one.
                adapter!!.list[selectedIndex].action = 0
                adapter!!.list[selectedIndex].laudCount = adapter!!.list[selectedIndex].laudCount - 1

                adapter!!.notifyItemChanged(selectedIndex)
            } else {
                ToastUtil2.show(beanWrapperBean.msg)
            }
        }


        viewModel.dynamicActionLiveData.observe(
            this
        ) { beanWrapperBean ->

            if (beanWrapperBean.code == 0) {
                // Any successful essence, top or delete reloads from the first page so the list
                // matches the server.
                page = 1
                loadPosts()

            } else {
                ToastUtil2.show(beanWrapperBean.msg)
            }
        }

        signInViewModel.signInInfoLiveData.observe(
            this
        ) { beanWrapperBean ->

            if (beanWrapperBean.code == 0) {
                // Responses with a non-zero code are dropped without a message.
                showInfoFragment(beanWrapperBean.data)
            }
        }
    }

    private fun showInfoFragment(bean: CircleSignInInfoBean) {

        // The in-place update runs only when both fragments exist; otherwise a fragment is built
        // with the bean as its "data" argument and the pager adapter is replaced.
        if (listFragment != null && managerFragment != null){
            listFragment?.showInfo(bean)
            managerFragment?.showInfo(bean)
        }else{
            val bundle = Bundle()
            bundle.putSerializable("data", bean)

            // Role 2 gets the manager fragment; any other role, or a null circle, gets the list
            // fragment.
            if (circle?.role == 2){
                managerFragment = CircleSignInManagerFragment()
                managerFragment!!.arguments = bundle
                fragments.add(managerFragment!!)
            }else{
                listFragment = CircleSignInFragment()
                listFragment!!.arguments = bundle
                fragments.add(listFragment!!)
            }

            binding.viewPager.adapter = SignInPagerAdapter(supportFragmentManager)
            // Setting the limit to the fragment count keeps every page alive off screen.
            binding.viewPager.offscreenPageLimit = fragments.size
        }

    }

    inner class SignInPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    private fun initView() {

    }

    private fun initData() {

        // The extra is cast to CircleBean, so any other Serializable type throws
        // ClassCastException.
        val value = intent.getSerializableExtra("data")

        if (value != null) {
            val circleBean = value as CircleBean
            circle = circleBean

            val params = HashMap<String, Any>()
            // Takes the user id from the base class's getUserInfo(), while loadPosts reads it
            // through UserInfoHelper.
            params["userId"] = getUserInfo().id
            params["groupId"] = circleBean.id

            signInViewModel.loadSignInInfo(params)
        }

        // Runs even when the extra is missing, and it then needs circle.
        loadPosts()

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadPosts()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request, so the list observer sees a page above 1 and appends.
        page += 1
        loadPosts()
    }
}
