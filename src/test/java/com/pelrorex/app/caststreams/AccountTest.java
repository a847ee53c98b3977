/*
 * useServer runs before each test. The tests then fill fields, tap buttons by label and wait for
 * toasts or started activities through the ServerSupport helpers. Outcomes are checked both as the
 * next screen and as the values left in UserDB.
 */
package com.pelrorex.app.caststreams;

import static com.pelrorex.app.caststreams.ServerSupport.awaitToast;
import static com.pelrorex.app.caststreams.ServerSupport.started;
import static com.pelrorex.app.caststreams.ServerSupport.tap;
import static com.pelrorex.app.caststreams.ServerSupport.useServer;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login landing, sign in, sign up and password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Built on the application context, it reads the same store the screens write, so the
     * assertions see what sign-in and sign-up saved.
     */
    private final UserDB db = new UserDB(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        useServer();
    }

    /**
     * This sets the field text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void landingLeadsToSignInAndSignUp() throws Exception {
        GLoginActivity landing = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        tap(landing, "Sign In");
        // started() yields a class name, which is compared with the expected screen.
        assertEquals(SignInActivity.class.getName(), started());
        tap(landing, "Sign Up");
        assertEquals(SignUpActivity.class.getName(), started());
    }

    @Test
    public void signInStoresTheUserAndOpensHomeAndRefusesAWrongPassword() throws Exception {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(screen, R.id.email, "demo@caststreams.test");
        type(screen, R.id.pwd, "wrong");
        tap(screen, "Sign In");
        // The wrong password must produce this exact toast before the right one is tried on the
        // same screen.
        awaitToast("Wrong credentials.");

        type(screen, R.id.pwd, "demo1234");
        tap(screen, "Sign In");
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("demo@caststreams.test", db.getQuery("USERNAME"));
        // Only the token's length, 32 characters, is checked, not its value.
        assertEquals(32, db.getQuery("TOKEN").length());
        assertEquals("Demo", db.getQuery("NAME"));
        // INTEREST holds JSON array text, here a single team code.
        assertEquals("[\"HBW\"]", db.getQuery("INTEREST"));
    }

    @Test
    public void signUpCreatesTheAccountAndRefusesATakenEmail() throws Exception {
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // nanoTime makes the address new on each run, so the first sign-up does not meet an
        // address the server already has.
        String email = "fan" + System.nanoTime() + "@caststreams.test";
        type(screen, R.id.email, email);
        type(screen, R.id.name, "Fan");
        type(screen, R.id.pwd, "secret");
        tap(screen, "Sign Up");
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals(email, db.getQuery("USERNAME"));
        assertEquals(32, db.getQuery("TOKEN").length());
        assertEquals("Fan", db.getQuery("NAME"));

        // The same screen is reused with the known address, and the name and password fields keep
        // their earlier text.
        type(screen, R.id.email, "demo@caststreams.test");
        tap(screen, "Sign Up");
        awaitToast("Email already exists.");
    }

    @Test
    public void resetFromTheSignInLinkSendsTheEmailOnlyForAKnownAddress() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        tap(signIn, "Forgot password?");
        assertEquals(ResetActivity.class.getName(), started());

        ResetActivity screen = Robolectric.buildActivity(ResetActivity.class).setup().get();
        type(screen, R.id.reset_email, "demo@caststreams.test");
        // The reset button is clicked by id rather than by its label.
        screen.findViewById(R.id.reset_but).performClick();
        awaitToast("An email has been sent to reset the password.");
        type(screen, R.id.reset_email, "nobody@caststreams.test");
        screen.findViewById(R.id.reset_but).performClick();
        awaitToast("Email does not exist.");
    }
}
