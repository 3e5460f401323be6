/*
 * Robolectric tests of the mine screen, with a local AppServer on port 18080 for each test. They
 * cover WeChat login and the user refetch it triggers on the main and mine screens, the texts for
 * each member state, the links to other screens, and logout. Users are stored through Flows.user,
 * and setLoginInfo or setUserInfo makes a screen reread them.
 */
package com.evtaro.andqsy.module.main.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.DialogInterface;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;
import com.evtaro.andqsy.*;
import com.evtaro.andqsy.module.login.AndqsyLoginActivity;
import com.evtaro.andqsy.module.main.AndqsyMainActivity;
import com.hskj.commonmodel.manager.user.UserManager;
import com.smi.web.WebActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AndqsyMineActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void weChatLoginStoresTheUserAndBothScreensFetchIt() {
        ActivityController<AndqsyMineActivity> controller = Robolectric.buildActivity(AndqsyMineActivity.class).setup();
        AndqsyMineActivity mine = controller.get();
        mine.findViewById(R.id.btn_login_weChat).performClick();
        assertEquals(AndqsyLoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        AndqsyLoginActivity login = Robolectric.buildActivity(AndqsyLoginActivity.class).setup().get();
        // Without WeChat installed, the login button only shows the install tip. Flows.login then
        // installs a WeChat package and completes the login.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        Flows.login();
        // After login the static isUserRequest flag is set. The next main screen refetches the
        // user, replaces the stored nickname with the server's and clears the flag.
        assertTrue(AndqsyMineActivity.isUserRequest);
        Flows.user("{userid:10001,nickname:'旧名字'}");
        AndqsyMainActivity main = Flows.main();
        Flows.waitFor(() -> text(main, R.id.user_name).equals("微信用户"));
        assertEquals("ID:10001", text(main, R.id.txt_device_title));
        assertFalse(AndqsyMineActivity.isUserRequest);

        // Storing the old name again and setting the flag by hand makes the mine screen refetch on
        // resume. The screen then shows the server's name, hides the login button and shows
        // logout.
        Flows.user("{userid:10001,nickname:'旧名字'}");
        AndqsyMineActivity.isUserRequest = true;
        controller.pause().resume();
        Flows.waitFor(() -> text(mine, R.id.user_name).equals("微信用户"));
        assertEquals(View.GONE, visibility(mine, R.id.btn_login_weChat));
        assertEquals(View.VISIBLE, visibility(mine, R.id.btn_logout));
    }

    @Test
    public void mineScreenShowsEachMemberState() {
        AndqsyMineActivity mine = Robolectric.buildActivity(AndqsyMineActivity.class).setup().get();
        // Logged out, the screen shows the invite title, no logout button and an ad banner. With
        // isvip 1 it shows the member center title, the upgrade entry and the bare user id.
        assertEquals("开通去水印会员", text(mine, R.id.txt_member_title));
        assertEquals(View.GONE, visibility(mine, R.id.btn_logout));
        assertEquals("广告", ((TextView) ((ViewGroup) mine.findViewById(R.id.user_screen_bottom)).getChildAt(0)).getText().toString());

        Flows.user("{userid:5,nickname:'A',isvip:1,viptime:1700000000}");
        mine.setLoginInfo();
        assertEquals("会员中心", text(mine, R.id.txt_member_title));
        assertEquals(View.VISIBLE, visibility(mine, R.id.txt_member_payment_upgrade));
        assertEquals("5", text(mine, R.id.txt_device_title));

        Flows.user("{userid:5,nickname:'A',isvip:2}");
        mine.setLoginInfo();
        assertEquals("终身会员", text(mine, R.id.expiration_time));
        // A lifetime member hides the member center entry, and a newly built mine screen then has
        // no ad in its bottom container.
        assertEquals(View.GONE, visibility(mine, R.id.layout_member_center));
        assertEquals(0, ((ViewGroup) Robolectric.buildActivity(AndqsyMineActivity.class).setup().get().findViewById(R.id.user_screen_bottom)).getChildCount());
    }

    @Test
    public void linksOpenTheirScreens() {
        AndqsyMineActivity mine = Robolectric.buildActivity(AndqsyMineActivity.class).setup().get();
        // Member center opens the member screen, feedback starts a screen carrying the feedback
        // address as its url extra, and about opens the version screen.
        mine.findViewById(R.id.layout_member_center).performClick();
        assertEquals(AndqsyMemberActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.layout_problem_feedback).performClick();
        assertEquals("http://feedback.example//h5app/suggest/13/FFA900", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
        mine.findViewById(R.id.layout_check_update).performClick();
        mine.findViewById(R.id.layout_about).performClick();

        AndqsyAboutActivity about = Robolectric.buildActivity(AndqsyAboutActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("版本号：3.1.6", text(about, R.id.text_version));
        about.findViewById(R.id.txt_privacy).performClick();
        about.findViewById(R.id.txt_userservice).performClick();
        // The web screen built from the about screen's started intent loads the user protocol page
        // from the app's assets.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/userprotocol.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logoutAfterConfirmForgetsTheUser() {
        Flows.user("{userid:5,nickname:'A'}");
        AndqsyMainActivity main = Flows.main();
        AndqsyMineActivity mine = Robolectric.buildActivity(AndqsyMineActivity.class).setup().get();
        mine.findViewById(R.id.btn_logout).performClick();
        Flows.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.idle();
        assertNull(UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser());
        assertEquals("未登录", text(mine, R.id.user_name));
        main.setUserInfo();
        assertEquals("", text(mine, R.id.txt_device_title) + text(main, R.id.txt_device_title));
    }
}
