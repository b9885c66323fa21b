/*
 * Drives RegisterActivity under Robolectric through sign-up against the test server inherited from
 * AppTestSupport. The flows covered are the email form, the interests and stores pickers, the
 * form's validation toasts, and a form prefilled from a profile put in the facebook.profile system
 * property. openEmailForm and fill prepare the form, and serverUser reads back what the server
 * stored so each step can be checked there. Steps that depend on a server reply go through
 * waitFor, while screen changes made on the device are asserted at once. The profile property is
 * cleared after every test.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.fragments.FavStoresFragment;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.SignupMainFragment;
import za.co.calvenia.baywest.fragments.SwipeFragment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

    /**
     * System properties outlive a single test, so without this a profile set by the sign-up test
     * could still be present when facebookWithoutASignInOpensNoForm taps the button.
     */
    @After
    public void noFacebookProfile() {
        System.clearProperty("facebook.profile");
    }

    /**
     * Builds a fresh activity and taps the email sign-up button, so callers get an activity
     * already showing SignupMainFragment, which fill and the next-menu checks rely on.
     */
    private RegisterActivity openEmailForm() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(a, R.id.signUpEmail);
        assertTrue(shown(a) instanceof SignupMainFragment);
        return a;
    }

    /**
     * Fills every field of the form; only the email and the two passwords vary, so a test can make
     * the passwords differ to reach the match check.
     */
    private void fill(RegisterActivity a, String email, String pass, String confirm) {
        type(a, R.id.user_first_name, "Dan");
        type(a, R.id.user_last_name, "Dane");
        type(a, R.id.users_Email, email);
        type(a, R.id.user_mobile, "0821234567");
        type(a, R.id.signUpPwd, pass);
        type(a, R.id.confirm_password, confirm);
    }

    /**
     * Scans the server's users list by email; on no match it returns an empty JsonObject rather
     * than null, so a has() check on it simply answers false.
     */
    private JsonObject serverUser(String email) {
        for (var u : server.list("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        return new JsonObject();
    }

    @Test
    public void signUpByEmailChoosesInterestsAndStoresThenGoesHome() {
        RegisterActivity a = openEmailForm();
        fill(a, "dan@example.com", "pw123", "pw123");
        // The gender radio is required, and choosing male is what the server later records as
        // gender "1".
        click(a, R.id.radioMale);
        clickMenu(a, R.id.action_next);
        // The new user is saved on the server first, so the move to the guide screen is awaited
        // rather than asserted.
        waitFor("the favourites guide", () -> shown(a) instanceof SwipeFragment);
        assertEquals("1", serverUser("dan@example.com").get("gender").getAsString());

        clickMenu(a, R.id.action_next);
        assertTrue(shown(a) instanceof FavsFragment);
        ListView interests = list(a, R.id.listView);
        // Rows 0 and 1 are two interests, one short of the minimum of three, so the next tap only
        // shows a toast and stays on FavsFragment.
        clickRow(interests, 0);
        clickRow(interests, 1);
        clickMenu(a, R.id.action_next);
        assertEquals("Please choose at least 3 Interests", toast());
        // Row 3 makes three picks (rows 0, 1 and 3), enough for next to move on.
        clickRow(interests, 3);
        clickMenu(a, R.id.action_next);
        assertTrue(shown(a) instanceof FavStoresFragment);
        waitFor("interests saved", () -> serverUser("dan@example.com").getAsJsonArray("interests").size() == 3);

        // Fashion, Food and Entertainment: all five of their stores start checked
        ListView stores = list(a, R.id.listView2);
        // The store list is loaded after the interests are chosen, so its row count is awaited
        // before any row is clicked.
        waitFor("the stores", () -> stores.getAdapter().getCount() == 5);
        // Unchecking rows 0 to 2 leaves 2 of the 5 checked, below the minimum of 3.
        for (int i = 0; i < 3; i++) clickRow(stores, i);
        clickMenu(a, R.id.action_next);
        assertEquals("Please choose at least 3 Brands", toast());
        // Checking row 0 again gives 3 stores, which lets next finish sign-up.
        clickRow(stores, 0);
        clickMenu(a, R.id.action_next);

        // Finishing opens the home screen and marks the app logged in; the followed stores and a
        // "registered" notice then reach the server.
        assertTrue(next(a) instanceof HomePageActivity);
        assertTrue(AppSettings.isLoggedIn);
        waitFor("stores followed", () -> serverUser("dan@example.com").getAsJsonArray("stores").size() == 3);
        waitFor("Wi-Fi told", () -> server.list("wifi_notices").size() == 1);
        assertEquals("registered", server.list("wifi_notices").get(0).getAsJsonObject().get("kind").getAsString());
    }

    @Test
    public void formChecksStopTheSignUp() {
        RegisterActivity a = openEmailForm();
        // The checks come in order: empty fields, password match, gender, then the server's
        // duplicate check; each later step fixes only the previous failure, so the next check is
        // the one reported.
        clickMenu(a, R.id.action_next);
        assertEquals("Please complete all fields", toast());

        fill(a, "dan@example.com", "pw123", "other");
        clickMenu(a, R.id.action_next);
        assertEquals("Password and confirmation must match", toast());

        type(a, R.id.confirm_password, "pw123");
        clickMenu(a, R.id.action_next);
        assertEquals("Please indicate your gender", toast());

        // An address the server already holds passes every check on the device, so only the
        // server's reply rejects it and the form stays on SignupMainFragment.
        type(a, R.id.users_Email, "alice@example.com");
        click(a, R.id.radioFemale);
        clickMenu(a, R.id.action_next);
        waitFor("the server's answer", () -> "A user with that email already exists.".equals(toast()));
        assertTrue(shown(a) instanceof SignupMainFragment);
    }

    @Test
    public void signUpWithFacebookFillsTheFormAndLinksTheToken() {
        // The profile JSON supplies id, names and email; id 77 is what comes back in the linked
        // token "token-77".
        System.setProperty("facebook.profile",
                "{\"id\":\"77\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\"}");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(a, R.id.signUpFb);
        assertTrue(shown(a) instanceof SignupMainFragment);
        // The form is filled from the profile after the tap, so the first-name field is awaited
        // before the email field is read.
        waitFor("the profile", () -> "Fay".equals(((android.widget.TextView) a.findViewById(R.id.user_first_name)).getText().toString()));
        assertEquals("fay@example.com", ((android.widget.TextView) a.findViewById(R.id.users_Email)).getText().toString());

        // The profile gives no mobile, password or gender, so these are still entered by hand.
        type(a, R.id.user_mobile, "0827654321");
        type(a, R.id.signUpPwd, "pw123");
        type(a, R.id.confirm_password, "pw123");
        click(a, R.id.radioFemale);
        clickMenu(a, R.id.action_next);
        waitFor("the token linked", () -> serverUser("fay@example.com").has("facebook_token"));
        assertEquals("token-77", serverUser("fay@example.com").get("facebook_token").getAsString());
    }

    @Test
    public void facebookWithoutASignInOpensNoForm() {
        // No facebook.profile property is set here, so the button leaves the activity off the
        // sign-up form.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(a, R.id.signUpFb);
        assertTrue(!(shown(a) instanceof SignupMainFragment));
    }
}
