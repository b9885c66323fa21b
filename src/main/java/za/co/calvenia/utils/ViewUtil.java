package za.co.calvenia.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Updates the UI of the passed-in activity
 *
 * onUi is used to call methods in this class.
 * The pattern for updating the UI is to write a new method (on the class) that starts with underscore.
 * Setup a call to update the UI, so in your interface class write a method that calls onUi, passing in a string that represents the method name with the underscore e.g. "_updateUi". The params parameter should pass in the new data for the UI e.g. TextView.text
 *
 * Eg:
 * calling class: viewUtil.onUi("_changeActivity", MainActivity.this, activity1.class)
 * ViewUtil methods:
 * protected void _changeActivity(Object... params) {
 *     Activity activity = (Activity) params[0];
 *     Class newActivity = (Class) params[1];
 *
 *     Intent i = new Intent(activity, newActivity);
 *     activity.startActivity(i);
 * }
 */
public class ViewUtil {

    Activity activity;

    public ViewUtil(Activity ctx) {
        this.activity = ctx;
    }

    /**
     * @param <b>m</b> - the method name. The method name must start with an underscore
     * @params - Vararg of whatever params are needed
     *
     * eg: onUi("_updateDrawable", imageViewId, mDrawable);
     */
    protected void onUi(final String m, final Object... params) {
        // The lookup and call happen later on the UI thread, so onUi returns before the update and
        // callers never see its exceptions.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The target must be declared in the runtime class itself and take one
                    // Object[] parameter; inherited methods are not found.
                    Method method = ViewUtil.this.getClass().getDeclaredMethod(m, Object[].class);
                    // Wrapping params makes invoke pass the array as the single varargs argument
                    // instead of spreading it.
                    method.invoke(ViewUtil.this, new Object[]{params});
                } catch (InvocationTargetException e) {
                    // Unwraps to log the exception thrown inside the target method.
                    Log.e("FIXME", "InvocationTargetException", e.getTargetException());
                } catch (Exception e) {
                    Log.wtf("FIXME", e);
                }
            }
        });
    }

    protected void _updateDrawable(Object... params) {
        // params[0] must be an Integer; the cast unboxes it.
        int drawableId = (int) params[0];
        Drawable d = (Drawable) params[1];

        ImageView img = (ImageView) activity.findViewById(drawableId);

        // A missing view is only logged, not treated as an error.
        if (img == null) {
            Log.d("FIXME", "ImageView is null: " + drawableId);
        } else {
            img.setImageDrawable(d);
        }
    }

    protected void _changeView(Object... params) {
        int newViewId = (int) params[0];

        activity.setContentView(newViewId);
    }

    /**
     * Safe to call from any thread; the work is posted to the UI thread.
     */
    public void updateDrawable(int drawableId, Drawable d) {
        onUi("_updateDrawable", drawableId, d);
    }

    public void changeView(int newViewId) {
        onUi("_changeView", newViewId);
    }
}
