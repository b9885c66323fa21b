/*
 * Drives the photo-posting screen through its options dialog: choosing a gallery photo or taking
 * one with the camera, picking a category, typing a caption and posting, then checks what the
 * server recorded. No real picker or camera runs. Each test reads the intent the screen started
 * for a result from Robolectric's shadow and feeds a reply back through the same shadow. posted()
 * reads the server's last content entry, and the tests poll it with waitFor because the post and
 * the photo upload arrive asynchronously, after the screen has already closed.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends AppTestSupport {

    /**
     * Returns the last element of the server's "content" list, taken to be the post made by the
     * running test.
     */
    private JsonObject posted() {
        var content = server.list("content");
        return content.get(content.size() - 1).getAsJsonObject();
    }

    @Test
    public void pickedPhotoIsPostedWithItsCategoryAndUploaded() throws Exception {
        CameraActivity camera = openAsAlice(CameraActivity.class);
        // The options dialog is found by its fragment tag and must already be showing, so opening
        // the screen alone brings it up without any click.
        DialogFragment options = (DialogFragment) camera.getFragmentManager().findFragmentByTag("CameraOptionsDialog");
        assertTrue(options.getDialog().isShowing());

        options.getDialog().findViewById(R.id.choosePhotoButton).performClick();
        // The choose button must start an ACTION_PICK activity for a result; the captured intent
        // is reused below to deliver the reply.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        byte[] photo;
        // The PNG bytes are read once from a test resource so that the supplier below can hand out
        // a fresh stream each time the URI is opened.
        try (InputStream in = getClass().getResourceAsStream("/stubserver/media/content.png")) {
            photo = in.readAllBytes();
        }
        Uri uri = Uri.parse("content://media/external/images/1");
        // Registering a supplier lets the content resolver serve the gallery URI; each call builds
        // a new stream because a consumed stream cannot be read again.
        shadowOf(camera.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Spinner categories = (Spinner) camera.findViewById(R.id.photoCategory);
        // Categories load asynchronously, and the spinner is only usable once its adapter holds
        // all five.
        waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
        // Position 1 must map to category id 2, which the post below records under the name Food.
        categories.setSelection(1);
        waitFor("the category chosen", () -> {
            // Robolectric does not lay out views on its own; measuring and laying out the spinner
            // on each poll lets it dispatch the new selection, so chosenCategory updates.
            categories.measure(0, 0);
            categories.layout(0, 0, 400, 60);
            return camera.chosenCategory.id == 2;
        });
        type(camera, R.id.photoText, "Lunch at the food court");
        click(camera, R.id.cameraPost);
        // The toast and finishing are checked straight after the click, before the server shows
        // anything, so the post completes after the screen has closed.
        assertEquals("Content Posted", toast());
        assertTrue(camera.isFinishing());

        // The description and the logo get separate waits because the logo path only appears once
        // the photo upload has finished, after the post itself.
        waitFor("the post", () -> posted().get("description").getAsString().equals("Lunch at the food court"));
        assertEquals("Food", posted().getAsJsonArray("categories").get(0).getAsJsonObject().get("name").getAsString());
        waitFor("the photo", () -> posted().get("logo").getAsString().startsWith("/media/content/"));
        // The stored logo path is turned into a 10 by 10 image URL and loaded, which shows the
        // uploaded file can be fetched back.
        assertTrue(za.co.calvenia.baywest.Main.loadUriImage(BaywestApiClient.getImageUrl(posted().get("logo").getAsString(), 10, 10)) != null);
    }

    @Test
    public void photoOptionsSurviveARotation() {
        logInAlice();
        // recreate() destroys and rebuilds the activity as a rotation would; the dialog fragment
        // comes back from saved state and must still be showing.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().recreate().get();
        DialogFragment options = (DialogFragment) camera.getFragmentManager().findFragmentByTag("CameraOptionsDialog");
        assertTrue(options.getDialog().isShowing());
    }

    @Test
    public void photoTakenWithTheCameraIsPosted() {
        CameraActivity camera = openAsAlice(CameraActivity.class);
        DialogFragment options = (DialogFragment) camera.getFragmentManager().findFragmentByTag("CameraOptionsDialog");
        // The dialog is cancelled first so the test can show it can be reopened from the menu
        // afterwards.
        options.getDialog().findViewById(R.id.cancelPhotoButton).performClick();
        waitFor("the options closed", () -> options.getDialog() == null || !options.getDialog().isShowing());

        // installCameraApp runs before the take-photo click, so the capture intent has a handler
        // when the screen starts it.
        installCameraApp(camera);
        clickMenu(camera, R.id.action_camera);
        DialogFragment again = (DialogFragment) camera.getFragmentManager().findFragmentByTag("CameraOptionsDialog");
        again.getDialog().findViewById(R.id.takePhotoButton).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The reply carries a 32 by 24 bitmap in the "data" extra, the thumbnail form of an
        // ACTION_IMAGE_CAPTURE result; no caption or category is set before posting.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));

        click(camera, R.id.cameraPost);
        // Only the upload is checked here: a logo path under /media/content/ means the bitmap was
        // encoded and stored.
        waitFor("the photo", () -> posted().get("logo").getAsString().startsWith("/media/content/"));
    }
}
