/*
 * Shows two level lists and rule text fetched from the server. The lists come from LevelHelper and
 * go into two RecyclerViews, one adapter for men (flag false) and one for goddesses (flag true).
 * initView starts a POST request for the rules, and the JSON reply fills or hides the level-rule
 * and score-rule sections. A response with a nonzero code shows its msg as a toast. Parse errors
 * and request failures only clear the loading indicator.
 */
package com.torteren.secondmoveliveproject.activity

import adapter.LevelRuleAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.UserInfoBean
import com.torteren.secondmoveliveproject.utils.helper.LevelHelper
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import databinding.ActivityGoddessLevelRuleBinding
import org.json.JSONObject
import util.ToastUtil2

/**
 * 女神等级规则页面
 */
class GoddessLevelRuleActivity : BaseActivityNew() {

    private lateinit var binding: ActivityGoddessLevelRuleBinding
    /**
     * Stays null when the starting intent has no "other_info" extra.
     */
    private var otherInfo: UserInfoBean.DataBean? = null
    lateinit var adapter: LevelRuleAdapter
    lateinit var adapterGoddess: LevelRuleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGoddessLevelRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.toolbar)

        val extra = intent.getSerializableExtra("other_info")
        if (extra != null) {
            // A non-null extra must be a UserInfoBean.DataBean, or this cast throws.
            otherInfo = extra as UserInfoBean.DataBean
        }

        bindClickListeners()
        // The request starts before the adapters are set. The two do not interfere, since the
        // response only touches the rule text views.
        initView()
        initData()
    }

    fun bindClickListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    fun initView() {
        loadRules()
    }

    fun initData() {
        val manLevelList = LevelHelper.getManLevelList()
        // Both lists use the same adapter class. Only the third argument differs, false here and
        // true for the goddess list.
        adapter = LevelRuleAdapter(this, manLevelList, false)
        binding.manLevelRecycler.adapter = adapter
        binding.manLevelRecycler.layoutManager = LinearLayoutManager(this)

        val goddessLevelList = LevelHelper.getGoddessLevelList()
        adapterGoddess = LevelRuleAdapter(this, goddessLevelList, true)
        binding.goddessLevelRecycler.adapter = adapterGoddess
        binding.goddessLevelRecycler.layoutManager = LinearLayoutManager(this)
    }

    fun loadRules() {
        // This is paired with `hideLoading()` in both onSuccess and onError, so both outcomes of the request
        // reach it.
        showLoading("加载中...")
        EasyHttp.post(BaseNetWorkAllApi.GET_RULES)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(s: String) {
                    // Runs before parsing, so the indicator clears even when the parse below
                    // throws.
                    this@GoddessLevelRuleActivity.hideLoading()
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("code")
                        if (code == 0) {
                            // "data" is read as a string and parsed again into its own object.
                            val data = jsonObject.getString("data")
                            val dataObj = JSONObject(data)

                            // getString throws if a key is missing. The catch below then skips
                            // everything after it, so a missing level key also leaves the score
                            // section unset.
                            val levelRuleTitle = dataObj.getString("levelRuleTitle")
                            val levelRules = dataObj.getString("levelRules")
                            // Either part being empty hides the whole section. For example, a
                            // title of "" with non-empty rules sets levelRuleLayout to GONE.
                            if (TextUtils.isEmpty(levelRuleTitle) || TextUtils.isEmpty(levelRules)) {
                                binding.levelRuleLayout.visibility = View.GONE
                            } else {
                                binding.levelTitleText.text = levelRuleTitle
                                binding.levelRulesText.text = levelRules
                                binding.levelRuleLayout.visibility = View.VISIBLE
                            }

                            // Handled the same way as the level section, but independently: either
                            // section can show while the other is hidden.
                            val scoreRuleTitle = dataObj.getString("scoreRuleTitle")
                            val scoreRules = dataObj.getString("scoreRules")

                            if (TextUtils.isEmpty(scoreRuleTitle) || TextUtils.isEmpty(scoreRules)) {
                                binding.scoreRuleLayout.visibility = View.GONE
                            } else {
                                binding.scoreTitleText.text = scoreRuleTitle
                                binding.scoreRulesText.text = scoreRules
                                binding.scoreRuleLayout.visibility = View.VISIBLE
                            }

                        } else {
                            // A missing "msg" key throws here and is caught below, so no toast
                            // appears.
                            ToastUtil2.show("" + jsonObject.getString("msg"))
                        }
                    } catch (e: Exception) {
                        // Failures are only logged, and the sections keep the visibility they
                        // already had.
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException) {
                    // Only clears the indicator. The sections keep their layout defaults and no
                    // error is shown.
                    this@GoddessLevelRuleActivity.hideLoading()
                }
            })

    }

}
