package com.quaviro.sdk.web;

import static com.quaviro.sdk.web.FlowFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.inner.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameServer;

/** Real-name verification, phone binding and the online heartbeat, through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    private static void submit(EditText input, String text, String button) {
        input.setText(text);
        view(button).performClick();
    }

    @Test
    public void realNameRefusesBadInputThenMarksAccount() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        List<Integer> results = new ArrayList<>();
        WebFlowHelper.showRealNameDialog(activity, false, false, (code, msg) -> results.add(code));
        EditText name = view("et_real_name");
        EditText id = view("et_real_name_id");

        submit(name, "", "btn_real_name");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(name, "张三", "btn_real_name");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        submit(id, "110105194912310021", "btn_real_name");
        assertEquals("身份证号码不合规", ShadowToast.getTextOfLatestToast());
        submit(id, "11010519491231002X", "btn_real_name");
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(0), results.get(0));
        assertEquals(List.of(0), FlowFixture.realNameResults);
        assertTrue(AccountUtil.getCurrentLoginAccount(activity).isRealName());
    }

    @Test
    public void minorMayNotPlayOnAndSeesAntiAddictionDialog() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        List<Integer> results = new ArrayList<>();
        WebFlowHelper.showRealNameDialog(activity, false, false, (code, msg) -> results.add(code));
        ((EditText) view("et_real_name")).setText("李四");
        submit(view("et_real_name_id"), "110105201501011239", "btn_real_name");

        TestSupport.waitFor(() -> view("tv_content") != null);
        assertTrue(((TextView) view("tv_content")).getText().toString().contains("未成年人"));
        assertTrue(results.isEmpty());
        assertTrue(AccountUtil.getCurrentLoginAccount(activity).isRealName());
    }

    @Test
    public void bindPhoneSendsCodeBindsAndRefusesMobileOfOtherAccount() throws Exception {
        GameServer server = TestSupport.server();
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100_000_000);
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        WebFlowHelper.showBindPhoneDialog(activity, false);
        ((EditText) view("et_bind_phone_number")).setText(mobile);
        view("btn_get_code").performClick();
        TestSupport.waitFor(() -> server.smsCode(mobile) != null);
        submit(view("et_bingo_code"), server.smsCode(mobile), "btn_bind_phone");
        TestSupport.waitFor(() -> AccountUtil.getCurrentLoginAccount(activity).isBindPhone());

        // A second account may not take the same mobile: no code is sent.
        FlowFixture.login(activity);
        WebFlowHelper.showBindPhoneDialog(activity, false);
        ((EditText) view("et_bind_phone_number")).setText(mobile);
        view("btn_get_code").performClick();
        TestSupport.waitFor(() -> "当前手机号已绑定其他账号,请更换手机号码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void heartbeatOverLimitShowsOnlineLimitDialogWhoseButtonOpensRealName() throws Exception {
        Activity activity = FlowFixture.startSdk();
        FlowFixture.login(activity);
        // 60 minutes reach the stand-in's limit for a user who is not real-named.
        WebFlowHelper.syncOnlineHeartbeat(60);
        TestSupport.waitFor(() -> view("btn_realName") != null && view("tv_tip") != null);
        assertTrue(((TextView) view("tv_tip")).getText().toString().contains("实名"));
        assertEquals(View.GONE, view("btn_cancel").getVisibility());

        view("btn_realName").performClick();
        assertNotNull(view("et_real_name_id"));
    }
}
