/*
 * Profile screen that opens related sections, changes the password and replaces the profile photo.
 * A photo tap launches the camera; onActivityResult shows the returned bitmap, caches it,
 * compresses it to JPEG and writes it to a private file, then uploads that file in the background.
 * When the upload responds, the user's picture and details are fetched again so AppSettings gets
 * the new photo. The password form is shown as a fragment, and a confirmed change logs the user
 * out.
 */
package za.co.calvenia.baywest.activities;

import android.content.Context;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.fragments.ChangePasswordFragment;
import za.co.calvenia.baywest.fragments.ProfileFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;
import za.co.calvenia.utils.StringListener;

public class ProfileActivity extends BaseActivity {
    /**
     * Request code for the camera intent; onActivityResult only handles results carrying this
     * code.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    public ProfileActivity()
    {
        pageTitle = "Profile";
        menu_id = R.menu.profile;
        analytics_name = "Profile Page";
    }

    protected Fragment getContainerFragment() {
        return new ProfileFragment();
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.usersImage:
                dispatchTakePictureIntent();
                break;
            case R.id.usersPassword:
                showChangePassword();
                break;
            case R.id.savePassword:
                saveChangePassword();
                break;
            case R.id.profile_offers:
                controller.sectionDeals(this);
                break;
            case R.id.profile_stream:
                controller.sectionNotifications(this);
                break;
            case R.id.profile_friend_request:
                controller.showFriendRequests(this);
                break;
            case R.id.profile_friends:
                controller.sectionFriends(this);
                break;
        }
        super.handleClick(v);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the
        // tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    protected void showChangePassword() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        showFragment(fragment, "");
    }

    /**
     * The two fields must match and not be empty before the new password is sent.
     */
    protected void saveChangePassword() {
        TextView txt = (TextView) findViewById(R.id.newPassword);
        if (txt != null) {
            TextView confirmText = (TextView) findViewById(R.id.confirmPassword);
            if (confirmText != null) {
                String newpass = txt.getText().toString();
                String conf = confirmText.getText().toString();
                // Mismatch is tested before emptiness, so "abc" against "" reports "Passwords
                // don't match", and only two empty fields give the "supply your password" prompt.
                if (!newpass.equals(conf)) {
                    Toast.makeText(this, "Passwords don't match", Toast.LENGTH_LONG).show();
                } else if (newpass.isEmpty()) {
                    Toast.makeText(this, "Please supply your password", Toast.LENGTH_LONG).show();
                } else {
                    BaywestApiClient client = new BaywestApiClient();
                    client.updatePass(newpass, new StringListener() {
                        @Override
                        public void onStringResponse(final String response) {
                            Log.d("FIXME", response);
                            // Once the server confirms, the user sees "Password updated" and is
                            // logged out, so they must sign in again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any response without the text "Password updated" is treated
                                    // as a failure and the user stays logged in.
                                    if (!response.contains("Password updated")) {
                                        Toast.makeText(ProfileActivity.this, "Password not updated", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Toast.makeText(ProfileActivity.this, "Password updated", Toast.LENGTH_LONG).show();
                                    controller.logout(ProfileActivity.this);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output location, the camera returns a small thumbnail bitmap in the
            // "data" extra, and that bitmap is what gets displayed, cached and uploaded.
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            ImageView img = (ImageView) findViewById(R.id.usersImage);
            if (img != null) {
                img.setImageBitmap(imageBitmap);
            }

            // store new bitmap to cache area
            Drawable d = new BitmapDrawable(getResources(), imageBitmap);
            // The cache entry is keyed by "user" and the current user's id, so the new photo
            // replaces the cached one for that id.
            DataCache.cacheDrawable(this, "user", AppSettings.user.id, d);

            // The JPEG bytes are made and written to disk on the calling thread before the task
            // starts; the task only uploads.
            final byte[] bytearray = getByteArray(imageBitmap);
            final File f = saveImageFile(bytearray);

            // Save new data to the server
            // Create asyncTask for saving data to the server
            // The upload runs in doInBackground. The refreshes are chained from its callback.
            QuickAsync task = new QuickAsync() {
                // The upload call starts inside doInBackground, and the task returns null straight
                // away without waiting on the server response.
                protected Void doInBackground(String... params) {
                    BaywestApiClient client = new BaywestApiClient();
                    client.updatePic(f, bytearray.length, new StringListener() {
                        @Override
                        public void onStringResponse(String response) {
                            Log.d("FIXME", response);
                            // re-fetch user (to get new photo) & set on AppSettings
                            getUserPic();
                            getUpdatedUserDetails();
                        }
                    });
                    return null;
                }
            };
            task.execute();
        }
    }

    protected void getUpdatedUserDetails() {
        final ProfileActivity activity = this;
        BaywestApiClient client = new BaywestApiClient();
        client.getMe(new ListApiListener() {
            @Override
            public void onDataReceived(List data) {
                // Only the first returned user is used; an empty or null result leaves the stored
                // photo unchanged.
                if (data != null && data.size() >= 1) {
                    BaywestUser usr = (BaywestUser) data.get(0);
                    AppSettings.updatePic(activity, usr.photo);
                    Log.d("FIXME", "new photo: " + usr.photo);
                }
            }
        });
    }

    protected byte[] getByteArray(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most JPEG detail; the byte count of this array is the size passed
        // with the upload.
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return byteArrayImage;
    }

    protected File saveImageFile(byte[] byteArrayImage) {
        // One file per username, so "sam" always writes "user_sam.jpg" and each new photo
        // overwrites the previous one.
        String filename = "user_"+AppSettings.username+".jpg";

        // write byte array to a file in the app's private storage
        try (FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(byteArrayImage);
        } catch (FileNotFoundException e) {
            Log.wtf("FIXME", e);
        } catch (IOException e) {
            Log.wtf("FIXME", e);
        }

        // The path is returned even if writing failed, since errors are only logged above.
        File file = getBaseContext().getFileStreamPath(filename);
        return file;
    }
}
