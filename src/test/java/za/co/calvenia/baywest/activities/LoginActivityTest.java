/*
 * Tests login and logout through the UI. A successful login sets the static AppSettings state and
 * moves to the home screen. Logout from the menu or the drawer clears that state and opens the
 * registration screen. Empty fields and wrong details are refused with toasts, and the
 * forgot-password form sends a reset request that the server records.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.fragments.ForgotPasswordFragment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void logInOpensHomeAndLogOutFromTheMenuReturnsToRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "alice@example.com");
        type(login, R.id.password, "secret1");
        click(login, R.id.loginButton);
        // The login request is asynchronous; the login screen finishing is the sign that it
        // succeeded.
        waitFor("the login", () -> login.isFinishing());
        assertTrue(AppSettings.isLoggedIn);
        assertEquals("Alice", AppSettings.user.first_name);

        // next() yields the activity the login screen started, which must be the home page.
        HomePageActivity home = next(login);
        clickMenu(home, R.id.action_logout);
        assertFalse(AppSettings.isLoggedIn);
        assertTrue(next(home) instanceof RegisterActivity);
    }

    @Test
    public void logOutFromTheDrawer() {
        HomePageActivity home = openAsAlice(HomePageActivity.class);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Logout is the drawer's last row, found from the adapter count rather than a fixed
        // position.
        int logout = drawer.getAdapter().getCount() - 1;
        clickRow(drawer, logout);
        assertFalse(AppSettings.isLoggedIn);
        // Logout clears the stored user object as well as the logged-in flag.
        assertNull(AppSettings.user);
        assertTrue(next(home) instanceof RegisterActivity);
    }

    @Test
    public void loginChecksItsFieldsAndRefusesWrongDetails() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields are checked in order, username first and then password, each with its own toast
        // shown at once after the click, with no wait.
        click(login, R.id.loginButton);
        assertEquals("Please supply your username", toast());
        type(login, R.id.username, "alice@example.com");
        click(login, R.id.loginButton);
        assertEquals("Please supply your password", toast());
        type(login, R.id.password, "wrong");
        click(login, R.id.loginButton);
        waitFor("the refusal", () -> "Login details incorrect".equals(toast()));
        assertFalse(AppSettings.isLoggedIn);
    }

    @Test
    public void forgotPasswordSendsTheResetToTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotPasswordLink);
        assertTrue(shown(login) instanceof ForgotPasswordFragment);
        // A value that is not an email address is refused with a prompt, and it does not become
        // the server's first reset request.
        type(login, R.id.username, "bob");
        click(login, R.id.sendEmailPwdButton);
        waitFor("the prompt", () -> "Please enter your email address".equals(toast()));

        type(login, R.id.username, "bob@example.com");
        click(login, R.id.sendEmailPwdButton);
        waitFor("the reset", () -> toast().startsWith("An email has been sent"));
        // The valid address must be the first reset request the server recorded.
        assertEquals("bob@example.com", server.list("reset_requests").get(0).getAsString());
    }
}
