/*
 * Login screen that validates the typed credentials, signs in through the API client and opens the
 * home screen on success. It also swaps in a forgot-password form and asks the server to send a
 * reset email. doLogin treats an empty result, a null user or a user without an email as a failed
 * login. On success _doLogin stores the session in AppSettings before navigating home and closing
 * this activity.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.fragments.ForgotPasswordFragment;
import za.co.calvenia.baywest.fragments.LoginFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.StringListener;

public class LoginActivity  extends BaseActivity {
    public LoginActivity() {
        analytics_name = "Login Page";
    }

    protected Fragment getContainerFragment() {
        return new LoginFragment();
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPasswordLink:
                showForgotPassword();
                break;
            case R.id.loginButton:
                doLogin();
                break;
            case R.id.sendEmailPwdButton:
                hideKeyboard();
                sendForgotPassword();
                break;
        }
        super.handleClick(v);
    }

    /**
     * The fragment is shown with the tag "forgot_pass" through the base activity's showFragment.
     */
    public void showForgotPassword() {
        ForgotPasswordFragment frag = new ForgotPasswordFragment();
        showFragment(frag, "forgot_pass");
    }

    public void sendForgotPassword() {
        EditText emailtxt = (EditText) findViewById(R.id.username);
        if (emailtxt != null) {
            String email = emailtxt.getText().toString();
            // The address only has to be non-empty and contain "@": "a@b" is sent, while "ab" or
            // "" shows the prompt instead.
            if (email != null && !email.isEmpty() && email.contains("@")) {
                Log.d("FIXME", "Resetting password for user with email: " + email);
                BaywestApiClient client = new BaywestApiClient();
                client.resetPassword(email, new StringListener() {
                    @Override
                    public void onStringResponse(String response) {
                        // Only the exact response "success" shows the confirmation; any other
                        // response shows nothing.
                        if (response.equals("success")) {
                            toastOnUi("An email has been sent to you with instructions on how to reset your password");
                        }
                    }
                });
            } else {
                toastOnUi("Please enter your email address");
            }
        }
    }

    protected void doLogin() {
        TextView txt = (TextView) findViewById(R.id.username);
        final LoginActivity activity = this;
        if (txt != null) {
            final String username = txt.getText().toString();
            // Username is checked before the password is even read, so with both empty only the
            // username prompt appears.
            if (username == null || username.equals("")) {
                Toast.makeText(this, "Please supply your username", Toast.LENGTH_LONG).show();
            } else {
                TextView passwordText = (TextView) findViewById(R.id.password);
                if (passwordText != null) {
                    final String password = passwordText.getText().toString();
                    if (password == null || password.equals("")) {
                        Toast.makeText(this, "Please supply your password", Toast.LENGTH_LONG).show();
                    } else {
                        ProgressDialog pd = new ProgressDialog(activity);
                        pd.setMessage("Logging In");
                        // The listener is given to the client constructor along with the progress
                        // dialog, and the login call below starts the request whose result reaches
                        // onDataReceived.
                        BaywestApiClient client = new BaywestApiClient(new ListApiListener() {
                            @Override
                            public void onDataReceived(List data) {
                                // An empty or missing result counts as wrong credentials rather
                                // than an error.
                                if (data == null || data.size() < 1) {
                                    loginFailed();
                                } else {
                                    BaywestUser usr = (BaywestUser) data.get(0);
                                    // Only the first returned user is used, and one with a null
                                    // email is treated as a failed login.
                                    if (usr == null || usr.email == null) {
                                        loginFailed();
                                    } else {
                                        _doLogin(username, password, usr);
                                    }
                                }
                            }
                        }, pd);
                        client.login(username, password);
                    }
                }
            }
        }
    }

    protected void loginFailed() {
        final LoginActivity activity = this;
        // The toast is posted to the UI thread so this can be called from the login callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Login details incorrect", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks the user as logged in, saves the credentials and user through AppSettings, then opens
     * home and finishes, so back does not return to the login form.
     */
    protected void _doLogin(String username, String password, BaywestUser usr) {
        AppSettings.isLoggedIn = true;
        AppSettings.login(this, username, password, usr);
        controller.home(this);
        finish();
    }
}
