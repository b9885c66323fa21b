package za.co.calvenia.baywest.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * A service implementation that allows adapter to interact with stub account
 * through the Accounts Manager.
 */
public class StubAuthenticatorService extends Service {

    /**
     * Instance field that stores the authenticator object.
     */
    private StubAccountAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Create a new authenticator object
        mAuthenticator = new StubAccountAuthenticator(this);
    }

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The system calls onCreate before onBind, so mAuthenticator is already set by the time
        // this binder is returned.
        return mAuthenticator.getIBinder();
    }
}
