/*
 * Covers the birthday step of profile completion, reached by logging in as the seeded incomplete
 * user and choosing female on the gender screen. The three number wheels cap the date at exactly
 * eighteen years before today, and they narrow the month and day limits as the year and month
 * change; a calendar dialog can also set the date. Submitting sends the birthday and sex to the
 * server, which also stores a default female picture and marks the profile complete. The screen
 * then opens either the entry-fee payment screen or main, depending on frontPay in the server
 * config.
 */
package com.mj.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoMaster;
import com.torteren.secondmoveliveproject.activity.home.MainActivity;
import com.torteren.secondmoveliveproject.activity.login.LauncherPayActivity;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean;
import com.xttxqq.slpp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;

import server.ReplacementServer;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PerfecttheinformationBirthdayActivityTest {

    private ReplacementServer server;
    private PerfecttheinformationBirthdayActivity activity;

    /** Signs in the seeded user whose profile is not complete, picks 女 and reaches the birthday screen. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        MJLoginActivity login = Robolectric.buildActivity(MJLoginActivity.class).setup().get();
        login.binding.etPhone.setText("13800000002");
        login.binding.etPassword.setText("abc12345");
        login.binding.cbAgreement.setChecked(true);
        login.binding.btnLogin.performClick();
        // The login screen stays open for an incomplete profile, so the wait is on its queued
        // launch.
        TestServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        PerfecttheinformationActivity gender = TestServer.openNext(login, PerfecttheinformationActivity.class);
        gender.findViewById(R.id.tv_female).performClick();
        // Choosing female here is where the summary's 性别：女 and the stored sex "2" come from.
        activity = TestServer.openNext(gender, PerfecttheinformationBirthdayActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Turns a wheel as a user would: the value changes and the wheel's listener hears of it. */
    private static void turn(NumberPicker picker, int value) {
        // setValueInternal with notify set to true is the internal NumberPicker path that fires
        // the value-change listener, which setValue alone does not.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void wheelsKeepTheEighteenYearRule() {
        // The latest allowed birthday is today minus 18 years, so at the start each wheel's
        // maximum is that date's year, month or day.
        LocalDate latest = LocalDate.now().minusYears(18);
        assertEquals(latest.getYear(), activity.yearPicker.getMaxValue());
        assertEquals(latest.getMonthValue(), activity.monthPicker.getMaxValue());
        assertEquals(latest.getDayOfMonth(), activity.dayPicker.getMaxValue());

        turn(activity.yearPicker, 2000);
        // Year 2000 is before the cap, so all twelve months open. February has 29 days in the leap
        // year 2000, then 28 once the year turns to 2001 with the month still 2.
        assertEquals(12, activity.monthPicker.getMaxValue());
        turn(activity.monthPicker, 2);
        assertEquals(29, activity.dayPicker.getMaxValue());
        turn(activity.yearPicker, 2001);
        assertEquals(28, activity.dayPicker.getMaxValue());
        // The summary joins the year, month and day with dashes and without zero padding, for
        // example 2001-2-28.
        assertEquals("2001-2-" + activity.dayPicker.getValue() + " | 性别：女", activity.summaryText.getText().toString());
    }

    @Test
    public void calendarDateIsShownAndSentThenEntryFeeIsAsked() throws Exception {
        activity.dateText.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 means March; the field shows it padded as
        // 1995-03-07, but the summary shows it unpadded.
        dialog.updateDate(1995, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main-thread work queued by the button's click run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-03-07", activity.dateText.getText().toString());
        assertEquals("1995-3-7 | 性别：女", activity.summaryText.getText().toString());

        activity.binding.tvSubmit.performClick();
        TestServer.waitUntil(activity::isFinishing);
        JsonObject user = server.users.get("13800000002");
        assertEquals("1995-03-07", user.get("birthday").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        assertTrue(user.get("pic").getAsString().endsWith("image/default_female.png"));
        assertEquals(1, user.get("iswanshan").getAsInt());
        assertEquals("2", DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "USER_DATA_BEAN")
                .getUserDataBeanDao().loadAll().get(0).getSex());
        LauncherPayActivity pay = TestServer.openNext(activity, LauncherPayActivity.class);
        // The payment screen gets the server config as a serializable pay_data extra, and frontPay
        // is 1 in the default config.
        assertEquals(1, ((LauncherPayConfigBean) pay.getIntent().getSerializableExtra("pay_data")).frontPay);
    }

    @Test
    public void withoutEntryFeeSubmitOpensMain() throws Exception {
        // Setting frontPay to 0 before submitting sends the screen to main instead; with the
        // wheels untouched, the submitted birthday is the eighteen-year cap date.
        server.config.addProperty("frontPay", 0);
        activity.binding.tvSubmit.performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LocalDate.now().minusYears(18).toString(), server.users.get("13800000002").get("birthday").getAsString());
    }

    @Test
    public void backKeyIsBlockedAndBackAreaCloses() {
        // onKeyDown returns true for back, which consumes the key, and the screen stays open; only
        // the back area closes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.backLayout.performClick();
        assertTrue(activity.isFinishing());
    }
}
