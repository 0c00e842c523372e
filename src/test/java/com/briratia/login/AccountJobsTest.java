/*
 * Drives each account screen through its views and checks what the app keeps afterwards: the login
 * state and account in CacheTask, the LoginRefreshBus events, and which screen opens or closes.
 * The login screen starts register and reset password for a result. runChild takes the intent it
 * recorded, builds the child from it, lets the test type into it and feeds the child's result
 * back; this is how an account typed in a child reaches the login form. A BusRecorder is
 * registered before each test and removed after it, so every test sees only its own events.
 */
package com.briratia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.login.RegisterActivity;
import com.briratia.function.login.ResetPasswordActivity;
import com.briratia.utils.CacheTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, register, reset password and change password, each driven from its screen against the
 * server stand-in.
 */
public class AccountJobsTest extends AppTestBase {

    /** The LoginRefreshBus events posted during a test. */
    public static class BusRecorder {
        /**
         * Only the isLogin flag of each event is kept, in posting order, so a test can compare the
         * whole sequence as a string such as [true].
         */
        final List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void on(LoginRefreshBus bus) {
            events.add(bus.isLogin());
        }
    }

    private final BusRecorder mBus = new BusRecorder();

    @Before
    public void listen() {
        // The recorder is registered per test and removed in the @After step, so events from other
        // tests never reach this list. EventBus also refuses to register the same subscriber
        // twice.
        EventBus.getDefault().register(mBus);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(mBus);
    }


    private static LoginActivity openLogin() {
        // setup() runs the activity through create, start and resume, so its views are ready for
        // typing.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submitLogin(LoginActivity login, String account, String pwd) {
        type(login, R.id.jx_login_account, account);
        type(login, R.id.jx_login_pwd, pwd);
        // Submit runs the screen's own checks first. Format errors show a toast at once, while a
        // valid form goes to the server and is answered later.
        login.findViewById(R.id.al_submit).performClick();
    }

    /** Opens the child the login screen started for a result, runs it, and hands its result back. */
    private static Activity runChild(LoginActivity login, Class<? extends Activity> childClass, ChildSteps steps) throws Exception {
        // The child must have been started for a result by the login screen. Taking it removes it
        // from Robolectric's record, so one call takes one child.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(childClass.getName(), forResult.intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(childClass, forResult.intent).setup().get();
        steps.run(child);
        // The child has to finish by itself after its steps; only then are its result code and
        // intent final.
        waitFinishing(child);
        // Robolectric does not pass results between activities, so this hands the child's result
        // to the login screen directly, under the same intent it was started with.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    interface ChildSteps {
        /**
         * Lets the steps lambda throw checked exceptions.
         */
        void run(Activity child) throws Exception;
    }

    @Test
    public void loginCachesTheAccountAndPostsTheBus() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        LoginActivity login = openLogin();
        submitLogin(login, mobile, "secret1");
        // Login answers asynchronously, so the test waits for the cache instead of checking right
        // after the tap.
        waitUntil(() -> CacheTask.getInstance().isLogin());

        CacheTask cache = CacheTask.getInstance();
        assertEquals(mobile, cache.getAccountInfo().getAccount());
        assertEquals("secret1", cache.getAccountInfo().getPassword());
        // The user id is kept both as a string and in the login entity. The two must agree, and so
        // must the id in the stored account.
        assertEquals(String.valueOf(cache.getLoginEntity().getUser_id()), cache.getUserId());
        assertEquals(cache.getAccountInfo().getId(), cache.getLoginEntity().getUser_id());
        // Exactly one event, with isLogin true, follows one successful login.
        assertEquals("[true]", mBus.events.toString());
        waitFinishing(login);
    }

    @Test
    public void loginRefusesEmptyAndMalformedAccountsAndShowsTheServersMessage() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        LoginActivity login = openLogin();

        // A blank password is refused before any request, so the toast is checked at once without
        // waiting. 12345 fails the phone and e-mail check in the same way.
        submitLogin(login, mobile, "  ");
        assertEquals("账号或密码为空", latestToast());
        submitLogin(login, "12345", "secret1");
        assertEquals("非法手机或邮箱", latestToast());

        // A well-formed account with the wrong password reaches the server, and the screen shows
        // the server's message, so this check needs a wait.
        submitLogin(login, mobile, "wrong1");
        waitUntil(() -> "密码错误".equals(latestToast()));
        // An e-mail passes the format check and reaches the server.
        submitLogin(login, "someone@example.com", "secret1");
        waitUntil(() -> "该账号不存在".equals(latestToast()));

        // None of the four attempts logs in, posts an event or closes the screen.
        assertFalse(CacheTask.getInstance().isLogin());
        assertTrue(mBus.events.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFromTheLoginScreenThenLogsIn() throws Exception {
        String mobile = mobile();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();

        runChild(login, RegisterActivity.class, child -> {
            String code = sendCode(child, R.id.are_account, R.id.are_send_code, mobile);
            // The countdown locks the button for 180 seconds.
            assertTrue(text(child, R.id.are_send_code).matches("1[78]\\ds"));
            // After 178 more seconds only a couple of seconds are left on the countdown, so the
            // button must still be locked. Three seconds more passes the 180-second mark, and the
            // label returns to 发送验证码.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(178));
            assertFalse(child.findViewById(R.id.are_send_code).isClickable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("发送验证码", text(child, R.id.are_send_code));
            assertTrue(child.findViewById(R.id.are_send_code).isClickable());
            type(child, R.id.are_code, code);
            type(child, R.id.are_password, "secret1");
            type(child, R.id.are_password_again, "secret1");
            // Submitting the issued code with a matching password pair registers the account and
            // closes the register screen, with the account as its result.
            child.findViewById(R.id.are_submit).performClick();
        });

        // The login form receives the account through the result, and the login screen then logs
        // in without another tap.
        assertEquals(mobile, text(login, R.id.jx_login_account));
        waitUntil(() -> CacheTask.getInstance().isLogin());
        assertEquals(mobile, CacheTask.getInstance().getAccountInfo().getAccount());
        assertEquals("[true]", mBus.events.toString());
    }

    @Test
    public void registerShowsTheServersMessageForAWrongCode() throws Exception {
        String mobile = mobile();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(register, R.id.are_account, R.id.are_send_code, mobile);
        // Types whichever of two fixed codes differs from the issued one, so the code is wrong
        // whatever the server sent.
        type(register, R.id.are_code, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.are_password, "secret1");
        type(register, R.id.are_password_again, "secret1");
        register.findViewById(R.id.are_submit).performClick();
        waitUntil(() -> "验证码错误".equals(latestToast()));
        // A further second on the main looper lets any delayed close run; the screen must stay
        // open after an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordHandsTheAccountBackToTheLoginScreen() throws Exception {
        String mobile = mobile();
        register(mobile, "oldpass");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_reset).performClick();

        runChild(login, ResetPasswordActivity.class, child -> {
            // Reset follows the same path as register: the issued code, matching new passwords,
            // then submit.
            type(child, R.id.ar_code, sendCode(child, R.id.ar_account, R.id.ar_send_code, mobile));
            type(child, R.id.ar_password, "newpass");
            type(child, R.id.ar_password_again, "newpass");
            child.findViewById(R.id.ar_submit).performClick();
        });

        // The account comes back without a password, so nothing logs in yet.
        assertEquals(mobile, text(login, R.id.jx_login_account));
        assertEquals("", text(login, R.id.jx_login_pwd));
        assertFalse(CacheTask.getInstance().isLogin());

        // The new password works through the same login form.
        submitLogin(login, mobile, "newpass");
        waitUntil(() -> CacheTask.getInstance().isLogin());
    }

    @Test
    public void changePasswordClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        String mobile = mobile();
        login(mobile, "oldpass");
        // changePassword drives the change screen and returns it, so the test can read what that
        // screen started.
        Activity update = changePassword(mobile, "newpass");

        // A password change logs out completely: the login flag and the stored account are
        // cleared, and one event with isLogin false is posted.
        assertFalse(CacheTask.getInstance().isLogin());
        assertEquals(null, CacheTask.getInstance().getAccountInfo());
        assertEquals("[false]", mBus.events.toString());
        // The change screen itself starts the login screen next.
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The last check asks the server directly with the new password, since the app no longer
        // holds a login.
        assertTrue(call("app/login", "name", mobile, "pwd", "newpass", "city", "").contains("000000"));
    }
}
