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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.network.movie.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AndqsyMemberActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(18080);
    }

    @After
    public void stopServer() {
        server.stop();
        PayTask.setPaidForTest(false);
        AndqsyMemberPresenter.payStatus = false;
    }

    private static ActivityController<AndqsyMemberActivity> open() {
        ActivityController<AndqsyMemberActivity> controller = Robolectric.buildActivity(AndqsyMemberActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.price_recycler);
        Flows.waitFor(() -> grid.getChildCount() == 3);
        return controller;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static boolean selected(View item) {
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
        Flows.waitFor(() -> selected(grid.getChildAt(0)));
        assertFalse(selected(grid.getChildAt(1)));
    }

    @Test
    public void payTypesFollowTheServersList() {
        AndqsyMemberActivity member = open().get();
        RadioGroup group = member.findViewById(R.id.select_pay_type);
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
        server.getPrices().add("pricelist", new com.google.gson.JsonArray());
        AndqsyMemberActivity empty = Robolectric.buildActivity(AndqsyMemberActivity.class).setup().get();
        Flows.waitFor(() -> empty.findViewById(R.id.cl).getVisibility() == View.GONE);
        ViewGroup frame = (ViewGroup) empty.findViewById(R.id.cl).getParent();
        Flows.waitFor(() -> frame.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) frame.getChildAt(2)).getText().toString());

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

    @Test
    public void alipayPaysOnlyWhenPaidAndMakesTheUserAMember() throws Exception {
        Flows.login();
        AndqsyMemberActivity member = open().get();
        member.findViewById(R.id.txt_pay_type_alipay).performClick();
        member.findViewById(R.id.btn_select_pay).performClick();
        Flows.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(member).getNextStartedActivity());

        String unpaid = server.getLastOrderNo();
        PayTask.setPaidForTest(true);
        member.findViewById(R.id.btn_select_pay).performClick();
        // The order is marked paid before the main looper takes the server's answer.
        for (long end = System.currentTimeMillis() + 10000; server.getLastOrderNo().equals(unpaid) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        server.markPaid(server.getLastOrderNo());
        Intent result = payResult(member);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(server.getLastOrderNo(), result.getStringExtra("orderno"));
        assertTrue(member.isFinishing());
        Flows.waitFor(() -> UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser().getIsvip() == 1);
        assertEquals(1, UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser().getIsvip());
    }

    @Test
    public void weChatPayIsCheckedOnResume() {
        Flows.login();
        ActivityController<AndqsyMemberActivity> controller = open();
        AndqsyMemberActivity member = controller.get();
        member.findViewById(R.id.btn_select_pay).performClick();
        Flows.waitFor(() -> AndqsyMemberPresenter.payStatus);
        controller.pause().resume();
        Intent result = payResult(member);
        assertFalse(result.getBooleanExtra("success", true));
        assertFalse(member.isFinishing());
        assertFalse(AndqsyMemberPresenter.payStatus);
    }

    @Test
    public void resumeWithoutAnOrderChecksNothing() {
        AndqsyMemberPresenter.payStatus = true;
        AndqsyMemberActivity member = open().get();
        Flows.idle();
        assertNull(shadowOf(member).getNextStartedActivity());
        assertTrue(AndqsyMemberPresenter.payStatus);
    }

    @Test
    public void observerRoutesCodesAndEmptyData() {
        StringBuilder calls = new StringBuilder();
        MovieBeanObserver<List<Integer>> observer = new MovieBeanObserver<List<Integer>>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<List<Integer>> response, List<Integer> data) {
                calls.append("success").append(data);
            }

            @Override
            public void onBusinessSuccessEmptyResult(MovieBaseResponse<List<Integer>> response) {
                calls.append("empty ");
            }

            @Override
            public void onBizError(MovieBaseResponse<List<Integer>> response) {
                calls.append("error ");
            }
        };
        for (String json : Arrays.asList("{code:400,data:[1]}", "{code:200}", "{code:200,data:[]}", "{code:200,data:[1]}")) {
            observer.onNext(new Gson().fromJson(json, new TypeToken<MovieBaseResponse<List<Integer>>>() {}.getType()));
        }
        assertEquals("error empty empty success[1]", calls.toString());
    }
}
