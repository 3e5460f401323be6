/*
 * Robolectric tests of the membership screen against a local AppServer on port 18080, started
 * before and stopped after each test. They cover the price grid and its selection, the pay types
 * shown, the empty and error states with retry, and the Alipay and WeChat pay flows. open() waits
 * for three plans, and payResult waits for the pay-result screen. The Alipay SDK package is
 * instrumented so that PaidPayTask can replace PayTask where a test names it.
 */
package com.evtaro.andqsy.module.main.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.content.Intent;
import android.graphics.Paint;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.alipay.sdk.app.PayTask;
import com.evtaro.andqsy.*;
import com.hskj.commonmodel.manager.user.UserManager;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.sdk.app")
public class AndqsyMemberActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(18080);
    }

    @After
    public void stopServer() {
        server.stop();
        // payStatus is static, so it is reset here; otherwise a pending payment from one test
        // would carry into the next.
        AndqsyMemberPresenter.payStatus = false;
    }

    private static ActivityController<AndqsyMemberActivity> open() {
        ActivityController<AndqsyMemberActivity> controller = Robolectric.buildActivity(AndqsyMemberActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.price_recycler);
        // Waits up to 10 s. If the prices never arrive, the grid stays empty and later child
        // lookups fail.
        Flows.waitFor(() -> grid.getChildCount() == 3);
        return controller;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static boolean selected(View item) {
        // A plan counts as selected only when its title has exactly this text color.
        return ((TextView) item.findViewById(R.id.member_andqsy_title)).getCurrentTextColor() == 0xFFE84C5F;
    }

    private static Intent payResult(AndqsyMemberActivity member) {
        Flows.waitFor(() -> shadowOf(member).peekNextStartedActivity() != null);
        Intent next = shadowOf(member).getNextStartedActivity();
        assertEquals(AndqsyPayResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void priceGridShowsThePlansAndATapMovesTheSelection() {
        AndqsyMemberActivity member = open().get();
        RecyclerView grid = member.findViewById(R.id.price_recycler);
        View month = grid.getChildAt(0), year = grid.getChildAt(1), life = grid.getChildAt(2);
        assertEquals("月度会员", text(month, R.id.member_andqsy_title));
        // The month plan costs 18.00 against 30.00, and 18/30 = 0.60 shows as 6.0. The lifetime
        // plan hides the discount and shows the one-time text where an original price would be.
        // The year plan starts selected, and WeChat pay starts checked.
        assertEquals("6.0折", text(month, R.id.member_andqsy_discount));
        assertEquals("5.3折", text(year, R.id.member_andqsy_discount));
        assertEquals("原价￥30.00", text(month, R.id.member_andqsy_original_price));
        assertTrue((((TextView) month.findViewById(R.id.member_andqsy_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥18.00", text(month, R.id.member_andqsy_sale_price));
        assertEquals(View.GONE, life.findViewById(R.id.member_andqsy_discount).getVisibility());
        assertEquals("一次购买永久使用", text(life, R.id.member_andqsy_original_price));
        assertTrue(selected(year) && !selected(month));
        assertEquals(R.id.select_pay_type_weixin, ((RadioGroup) member.findViewById(R.id.select_pay_type)).getCheckedRadioButtonId());

        month.performClick();
        // Waits for the tapped month plan to turn selected, then checks that the year plan has
        // lost the selection.
        Flows.waitFor(() -> selected(grid.getChildAt(0)));
        assertFalse(selected(grid.getChildAt(1)));
    }

    @Test
    public void payTypesFollowTheServersList() {
        AndqsyMemberActivity member = open().get();
        RadioGroup group = member.findViewById(R.id.select_pay_type);
        // With only 2 listed, the WeChat option is hidden and Alipay is checked. With only 1,
        // Alipay is hidden and WeChat is checked. An empty list still hides WeChat.
        member.payType(Collections.singletonList(2));
        assertEquals(View.GONE, member.findViewById(R.id.select_pay_type_weixin).getVisibility());
        assertEquals(R.id.select_pay_type_alipay, group.getCheckedRadioButtonId());
        member.payType(Collections.singletonList(1));
        assertEquals(View.GONE, member.findViewById(R.id.txt_pay_type_alipay).getVisibility());
        assertEquals(R.id.select_pay_type_weixin, group.getCheckedRadioButtonId());
        member.payType(Collections.emptyList());
        assertEquals(View.GONE, member.findViewById(R.id.select_pay_type_weixin).getVisibility());
    }

    @Test
    public void emptyAndErrorLayoutsAndRetry() throws Exception {
        // An empty pricelist makes frame child 2, the empty layout, become visible with its
        // no-data text.
        server.getPrices().add("pricelist", new com.google.gson.JsonArray());
        AndqsyMemberActivity empty = Robolectric.buildActivity(AndqsyMemberActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) empty.findViewById(R.id.cl).getParent();
        Flows.waitFor(() -> frame.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) frame.getChildAt(2)).getText().toString());

        // With the server down, child 3, the error layout, shows and the content is hidden. A new
        // server on the same port plus a tap on that layout fetch again and bring back the three
        // plans.
        server.stop();
        AndqsyMemberActivity member = Robolectric.buildActivity(AndqsyMemberActivity.class).setup().get();
        ViewGroup states = (ViewGroup) member.findViewById(R.id.cl).getParent();
        Flows.waitFor(() -> states.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, member.findViewById(R.id.cl).getVisibility());
        server = new AppServer(18080);
        states.getChildAt(3).performClick();
        Flows.waitFor(() -> member.findViewById(R.id.cl).getVisibility() == View.VISIBLE);
        assertEquals(3, ((RecyclerView) member.findViewById(R.id.price_recycler)).getAdapter().getItemCount());
    }

    /**
     * Answers every payV2 call with a fixed resultStatus and no network call.
     */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayMakesTheUserAMember() throws Exception {
        server.stop();
        // The replacement server reports every order as paid. Flows.login needs this server
        // running.
        server = new AppServer(18080) {
            @Override
            protected boolean paid(String orderno) {
                return true;
            }
        };
        Flows.login();
        AndqsyMemberActivity member = open().get();
        member.findViewById(R.id.txt_pay_type_alipay).performClick();
        member.findViewById(R.id.btn_select_pay).performClick();
        // A successful Alipay payment opens the pay result with success true and the server's last
        // order number. It also finishes this screen, and the stored user later becomes isvip 1.
        Intent result = payResult(member);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(server.getLastOrderNo(), result.getStringExtra("orderno"));
        assertTrue(member.isFinishing());
        Flows.waitFor(() -> UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser().getIsvip() == 1);
        assertEquals(1, UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser().getIsvip());
    }

    @Test
    public void unpaidAlipayShowsTheMemoAndWeChatPayIsCheckedOnResume() {
        Flows.login();
        ActivityController<AndqsyMemberActivity> controller = open();
        AndqsyMemberActivity member = controller.get();
        member.findViewById(R.id.txt_pay_type_alipay).performClick();
        member.findViewById(R.id.btn_select_pay).performClick();
        // Without the shadow, the Alipay attempt ends in the cancel toast, and no result screen
        // starts.
        Flows.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(member).getNextStartedActivity());

        member.findViewById(R.id.txt_pay_type_weixin).performClick();
        member.findViewById(R.id.btn_select_pay).performClick();
        // A WeChat order sets the static payStatus. The pause and resume then check the order,
        // which is not reported paid here, so the result carries success false, the screen stays
        // open and payStatus is cleared.
        Flows.waitFor(() -> AndqsyMemberPresenter.payStatus);
        controller.pause().resume();
        Intent result = payResult(member);
        assertFalse(result.getBooleanExtra("success", true));
        assertFalse(member.isFinishing());
        assertFalse(AndqsyMemberPresenter.payStatus);
    }

    @Test
    public void payBeforeLoginShowsTheServersMessageAndResumeWithoutAnOrderChecksNothing() {
        // payStatus is set before the screen opens. With no user, the pay button only shows the
        // server's login message, and since no order exists, payStatus stays true.
        AndqsyMemberPresenter.payStatus = true;
        AndqsyMemberActivity member = open().get();
        member.findViewById(R.id.btn_select_pay).performClick();
        Flows.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(member).getNextStartedActivity());
        assertTrue(AndqsyMemberPresenter.payStatus);
    }
}
