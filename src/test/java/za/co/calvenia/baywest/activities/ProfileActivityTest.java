/*
 * Tests the profile screen: the user's details, replacing the photo with one from the camera,
 * changing the password, and the links to offers, stream, friends and requests. The photo and
 * password flows go through the server. Their results are checked both on the static AppSettings
 * user and in the server's "users" list. The password flow changes the static
 * BaywestApiClient.password to make the server refuse a change, then sets it back.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.fragments.ChangePasswordFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppTestSupport {

    @Test
    public void showsTheUserAndUploadsANewPhotoFromTheCamera() {
        ProfileActivity profile = openAsAlice(ProfileActivity.class);
        assertEquals("Alice Adams", ((TextView) profile.findViewById(R.id.usersName)).getText().toString());
        // textView8 holds the user's email address.
        assertEquals("alice@example.com", ((TextView) profile.findViewById(R.id.textView8)).getText().toString());

        installCameraApp(profile);
        // Tapping the photo starts the camera capture at once, with no options dialog in between.
        click(profile, R.id.usersImage);
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // Kept so the wait below can detect the photo path changing once the upload finishes.
        String oldPhoto = AppSettings.user.photo;
        // The result carries a 40 by 30 bitmap in the "data" extra, as a camera thumbnail would.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, result);
        waitFor("the new photo", () -> !oldPhoto.equals(AppSettings.user.photo));
        // The new path starts with /media/users/1-, and the server's first user record must hold
        // the same path.
        assertTrue(AppSettings.user.photo.startsWith("/media/users/1-"));
        assertEquals(AppSettings.user.photo, server.list("users").get(0).getAsJsonObject().get("photo").getAsString());
    }

    @Test
    public void passwordChangeTakesEffectThenLogsOut() {
        ProfileActivity profile = openAsAlice(ProfileActivity.class);
        click(profile, R.id.usersPassword);
        assertTrue(shown(profile) instanceof ChangePasswordFragment);
        type(profile, R.id.newPassword, "newpass");
        // With both fields filled but different, the mismatch toast appears at once, so the fields
        // are compared before anything is sent.
        type(profile, R.id.confirmPassword, "other");
        click(profile, R.id.savePassword);
        assertEquals("Passwords don't match", toast());
        // Clearing both fields gives the empty-password toast at once, with no server call.
        type(profile, R.id.newPassword, "");
        type(profile, R.id.confirmPassword, "");
        click(profile, R.id.savePassword);
        assertEquals("Please supply your password", toast());

        // the saved password was changed on another phone: the server refuses, the user stays in
        BaywestApiClient.password = "changed elsewhere";
        type(profile, R.id.newPassword, "newpass");
        type(profile, R.id.confirmPassword, "newpass");
        click(profile, R.id.savePassword);
        waitFor("the refusal", () -> "Password not updated".equals(toast()));
        assertTrue(AppSettings.isLoggedIn);

        // The saved password is set back so the next attempt succeeds; only the confirm field is
        // retyped because the new-password field still holds newpass.
        BaywestApiClient.password = "secret1";
        type(profile, R.id.confirmPassword, "newpass");
        click(profile, R.id.savePassword);
        // A successful change logs the user out, stores the new password on the server and opens
        // the registration screen.
        waitFor("the logout", () -> !AppSettings.isLoggedIn);
        assertEquals("Password updated", toast());
        assertEquals("newpass", server.list("users").get(0).getAsJsonObject().get("password").getAsString());
        assertTrue(next(profile) instanceof RegisterActivity);
    }

    @Test
    public void linksOpenOffersStreamFriendsAndRequests() {
        ProfileActivity profile = openAsAlice(ProfileActivity.class);
        // Parallel arrays: links[i] must start screens[i], compared by class name relative to the
        // app package.
        int[] links = {R.id.profile_offers, R.id.profile_stream, R.id.profile_friends, R.id.profile_friend_request};
        String[] screens = {".activities.DealsActivity", ".activities.NotificationsActivity", ".activities.FriendsActivity", ".activities.FriendRequestsActivity"};
        for (int i = 0; i < links.length; i++) {
            click(profile, links[i]);
            assertEquals(screens[i], shadowOf(profile).getNextStartedActivity().getComponent().getShortClassName());
        }
    }
}
