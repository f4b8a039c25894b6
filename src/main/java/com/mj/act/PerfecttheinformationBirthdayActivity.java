/*
 * Collects a birth date at least 18 years before today for profile completion and submits it with
 * the gender passed in the intent. Three wheels hold year, month and day, and their listeners
 * narrow the month and day limits so the latest selectable date is today 18 years back. A calendar
 * dialog can set all three at once. submitBirthday posts the profile, updates the local user row
 * and cached personal info, then asks LoginViewModel for the pay configuration. handleConfigResult
 * and handleSubmitResult then choose between the main page, the pay page and a message.
 */
package com.mj.act;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.login.LauncherPayActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.xttxqq.slpp.R;

import ic.AppConfig;

import java.time.YearMonth;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.ActivityPerfecttheinformationBrithdayBinding;
import navigation.PageRouter;
import util.PasswordHasher;
import util.ToastUtil2;
import viewmodel.LoginViewModel;

public class PerfecttheinformationBirthdayActivity extends BaseActivity {

    /**
     * 年份滚轮。
     */
    public NumberPicker yearPicker;
    /**
     * 月份滚轮。
     */
    public NumberPicker monthPicker;
    /**
     * 日期滚轮。
     */
    public NumberPicker dayPicker;
    /**
     * 返回按钮区域。
     */
    public RelativeLayout backLayout;

    /**
     * 日期展示文案。
     */
    public TextView summaryText;
    /**
     * 选中日期展示文案。
     */
    public TextView dateText;

    /**
     * 标记用户是否已通过日历选择了完整日期。
     */
    public boolean dateSelected;
    public ActivityPerfecttheinformationBrithdayBinding binding;
    public LoginViewModel viewModel;
    /**
     * Kept from a config whose frontPay is 1 so that handleSubmitResult can hand it to the pay
     * page; it stays null otherwise.
     */
    public LauncherPayConfigBean payConfig;

    /**
     * Receives the pay configuration requested after a successful submit. frontPay 1 means the pay
     * status is requested next while the page stays open; any other value goes straight to the
     * main page.
     */
    private void handleConfigResult(WrapperBean result) {
        if (result.code == 0) {
            // result.data is cast without a check, so a zero result from the view model has to
            // carry a LauncherPayConfigBean.
            LauncherPayConfigBean config = (LauncherPayConfigBean) result.data;
            if (config.frontPay == 1) {
                payConfig = config;
                viewModel.requestPayStatus();
            } else {
                PageRouter.toMain(this);
                finish();
            }
        } else {
            ToastUtil2.show(result.msg);
        }
    }

    /**
     * Handles the pay status requested in handleConfigResult: 0 opens the main page and 1002 opens
     * the pay page carrying payConfig, and both close this page; any other code only shows the
     * message.
     */
    private void handleSubmitResult(WrapperBean result) {
        if (result.code == 0) {
            PageRouter.toMain(this);
            finish();
        } else if (result.code == 1002) {
            startActivity(new Intent(this, LauncherPayActivity.class).putExtra("pay_data", payConfig));
            finish();
        } else {
            ToastUtil2.show(result.msg);
        }
    }

    private void onYearChanged(Calendar calendar, NumberPicker picker, int oldValue, int newValue) {

        // The latest allowed year is the current year minus 18. Reaching it caps the months at the
        // current month, so if today is in May, the month wheel stops at 5; other years have 12.
        // The day limit is then worked out again for the month shown.
        if (newValue == calendar.get(Calendar.YEAR) - 18) {
            monthPicker.setMaxValue(calendar.get(Calendar.MONTH)+1);
        } else {
            monthPicker.setMaxValue(12);
        }
        // setMaxValue pulls a larger current value down to the new limit, so the month passed on
        // here is already in range; passing it as both old and new value just recomputes the day
        // limit.
        onMonthChanged(calendar, monthPicker, monthPicker.getValue(), monthPicker.getValue());
    }

    private void onMonthChanged(Calendar calendar, NumberPicker picker, int oldValue, int newValue) {
        // Only the latest allowed year combined with the current month caps days at today's day of
        // month. Otherwise the full month length for the year on the wheel is used, so February
        // gives 28 or 29.
        if (yearPicker.getValue() == calendar.get(Calendar.YEAR) - 18 &&
                newValue == calendar.get(Calendar.MONTH) + 1) {
            dayPicker.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dayPicker.setMaxValue(YearMonth.of(yearPicker.getValue(), newValue).lengthOfMonth());
        }
        updateSummary();
    }

    private void onDayChanged(NumberPicker picker, int oldValue, int newValue) {
        // A day change moves no other limit, so only the summary needs refreshing.
        updateSummary();
    }

    private void onCancelClick(View view) {
        exitPage();
    }

    private void onDateFieldClick(View view) {
        showDatePicker();
    }

    private void onSubmitClick(View view) {
        submitBirthday();
    }

    /**
     * DatePicker months are zero-based, hence the +1. The date goes onto the wheels, which
     * submitBirthday reads, and the text shows what they hold. Single digits are padded, so 3 and 7
     * give "03-07".
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // NumberPicker.setValue does not fire the change listeners, so each handler is called by
        // hand. The year is set first so the month and day limits are redone before those wheels
        // receive their values.
        Calendar calendar = Calendar.getInstance();
        yearPicker.setValue(year);
        onYearChanged(calendar, yearPicker, year, yearPicker.getValue());
        monthPicker.setValue(month + 1);
        onMonthChanged(calendar, monthPicker, month + 1, monthPicker.getValue());
        dayPicker.setValue(dayOfMonth);
        updateSummary();
        // Read back from the wheels rather than taken from the dialog, so the text matches any
        // limit the wheels applied.
        year = yearPicker.getValue();
        dayOfMonth = dayPicker.getValue();
        int displayMonth = monthPicker.getValue();
        String monthText = displayMonth > 9 ? String.valueOf(displayMonth) : ("0" + displayMonth);
        String dayText = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : ("0" + dayOfMonth);
        dateText.setText(year + "-" + monthText + "-" + dayText);
        dateSelected = true;
    }

    public void exitPage() {
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_perfecttheinformation_brithday;
    }

    @Override
    public void initData() {
        // Binds the already inflated layout and copies its views into the public fields the
        // handlers use; initView relies on these being set.
        binding = ActivityPerfecttheinformationBrithdayBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        yearPicker = binding.npYear;
        monthPicker = binding.npMonth;
        dayPicker = binding.npDay;
        backLayout = binding.rlBack;
        summaryText = binding.tvSummary;
        dateText = binding.tvDate;
    }

    @Override
    public void initView() {



        //初始化滚轮
        Calendar calendar = Calendar.getInstance();
        yearPicker.setMinValue(1900);
        // The year wheel runs from 1900 to the current year minus 18 and starts at that last year.
        // Since that is the capped year, month and day start capped too: if today is the 10th, the
        // day wheel first runs 1 to 10.
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR)-18);
        yearPicker.setTextSize(64);
        yearPicker.setValue(calendar.get(Calendar.YEAR)-18);
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> onYearChanged(calendar, picker, oldValue, newValue));

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(calendar.get(Calendar.MONTH) + 1);
        monthPicker.setTextSize(64);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> onMonthChanged(calendar, picker, oldValue, newValue));

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
        dayPicker.setTextSize(64);
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        dayPicker.setOnValueChangedListener((picker, oldValue, newValue) -> onDayChanged(picker, oldValue, newValue));

        //初始化文案
        updateSummary();
        // 初始化viewmodel
        observeViewModel();
        // observeViewModel above must already have run, because a successful submit calls
        // viewModel.requestPayConfig.
        backLayout.setOnClickListener(view -> onCancelClick(view));
        dateText.setOnClickListener(view -> onDateFieldClick(view));
        binding.tvSubmit.setOnClickListener(view -> onSubmitClick(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // 禁用返回键
            return true; // 返回 true 表示消费事件，后续的事件将不再传递
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开日历弹窗让用户选择完整日期。
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 上限不能超过今天前18岁的日期
        Calendar maxDate = Calendar.getInstance();
        // Subtracting 18 years from now gives the dialog's upper bound, the same limit the wheels
        // enforce; the dialog itself is opened at today's date.
        maxDate.add(Calendar.YEAR, -18);
        long maxTimeInMillis = maxDate.getTimeInMillis();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                this::onDateSet, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(maxTimeInMillis);
        datePickerDialog.show();
    }


    /**
     * 提交日期&性别信息。
     */
    public void submitBirthday() {
        Intent intent = getIntent();
        // gender defaults to 0 when absent. Only 2 picks the female image and the quickLogin
        // password branch, so 0 and 1 are handled alike here.
        int gender = intent.getIntExtra("gender", 0);
        String type = intent.getStringExtra("type");

        HttpParams params = new HttpParams();
        if (gender == 2) {
            params.put("ossImage", AppConfig.ossImageFemale);
        } else {
            params.put("ossImage", AppConfig.ossImageMale);
        }
        // Values are joined without padding, so month 3 and day 7 are sent as -3-7, unlike the
        // padded dateText.
        params.put("shengri", yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue());
        if (gender == 2) {
            params.put("nicheng", "");
            params.put("yaoqingma", "");
            if ("quickLogin".equals(type)) {
                // Only the combination of gender 2 and type quickLogin adds a password field.
                params.put("password", PasswordHasher.hash(""));
            }
        } else {
            params.put("nicheng", "");
            params.put("yaoqingma", "");
        }
        params.put("sex", gender + "");
        params.put("comeFrom", AppConfig.comeFrom + "");
        params.put("definition", "");
        params.put("appName", "com.xttxqq.slpp");
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_completeMaterial).params(params)
                .accessToken(true).timeStamp(true);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                PerfecttheinformationBirthdayActivity.this.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(PerfecttheinformationBirthdayActivity.this, "USER_DATA_BEAN");
                        UserDataBeanDao userDao = new DaoMaster(helper.getWritableDatabase()).newSession().getUserDataBeanDao();
                        // The current user is the row whose states equals 1, as written by the
                        // code login. Only the first match gets the new sex, and nothing is
                        // written if there is no match.
                        List<UserDataBean> mlist = userDao.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
                        if (mlist != null && !mlist.isEmpty()) {
                            mlist.get(0).setSex("" + gender);
                            userDao.update(mlist.get(0));
                        }
                        helper.close();
                        MinePersonalBean personalInfo = UserInfoHelper.getUserInfo(PerfecttheinformationBirthdayActivity.this);
                        personalInfo.getData().setSex(gender);
                        UserInfoHelper.savePersonalInfo(PerfecttheinformationBirthdayActivity.this, personalInfo);
                        // Starts the view-model chain that ends in handleConfigResult and
                        // handleSubmitResult; on a non-zero code the page stays open showing the
                        // message.
                        viewModel.requestPayConfig();
                    } else {
                        ToastUtil2.show(msg);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the user stays on the page with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                PerfecttheinformationBirthdayActivity.this.hideLoading();
                ToastUtil2.show(e.getMessage());
            }
        });
    }

    /**
     * 同步底部展示文案，拼出“年-月-日 | 性别：男/女”。
     */
    public final void updateSummary() {
        Intent intent = getIntent();
        // With the default 0 the summary shows 女, since only 1 maps to 男.
        int gender = intent.getIntExtra("gender", 0);
        int selectedYear = yearPicker.getValue();
        int selectedMonth = monthPicker.getValue();
        int selectedDay = dayPicker.getValue();

        String summary = selectedYear + "-" + selectedMonth + "-" + selectedDay + " | 性别：" +
                (gender == 1 ? "男" : "女");
        summaryText.setText(summary);
    }

    /**
     * Creates the view model and ties both pay results to their handlers, with this page as
     * lifecycle owner.
     */
    public final void observeViewModel() {
        viewModel = new LoginViewModel();
        viewModel.getPayConfigResult().observe(this, this::handleConfigResult);
        viewModel.getPayStatusResult().observe(this, this::handleSubmitResult);
    }
}
