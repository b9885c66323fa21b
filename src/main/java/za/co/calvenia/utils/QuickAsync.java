/*
 * Base for background tasks that show an optional ProgressDialog before the work runs and dismiss
 * it afterwards.
 */
package za.co.calvenia.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class QuickAsync extends AsyncTask<String, Void, Void> {

    ProgressDialog progress = null;

    public QuickAsync() {
        this(null);
    }

    public QuickAsync(ProgressDialog pd) {
        if (pd != null) progress = pd;
    }


    /**
     * When progress is null, the task runs with no dialog.
     */
    public void onPreExecute() {
        if (progress!=null) progress.show();
    }
    @Override
    public void onPostExecute(Void x) {
        if (progress!=null) progress.dismiss();
    }
}
