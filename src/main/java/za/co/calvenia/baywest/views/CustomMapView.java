/*
 * Zoomable map image with overlays drawn on top: a current-location pin with a pulsing ring, a
 * bouncing destination pin, and optional markers for every beacon. Each overlay is drawn only when
 * its floor matches the selected floor. Setters store the beacon and its source-image point, then
 * call refresh, which steps the animation in update and invalidates. onDraw maps source points to
 * view coordinates and draws the bitmaps. Repeated refresh calls, such as those from RefreshLoop,
 * drive the animation.
 */
package za.co.calvenia.baywest.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.Map;

import za.co.calvenia.baywest.BeaconController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.pojo.BeaconCoord;

public class CustomMapView extends SubsamplingScaleImageView {

    private Bitmap mLocationPin;
    private Bitmap mLocationPulsePin;

    private Bitmap mDestinationPin;

    private PointF mLocation;
    private PointF mDestination;

    private BeaconCoord mDestinationBeacon;
    private BeaconCoord mLocationBeacon;

    private Map<String, BeaconCoord> beacons;
    private boolean drawBeaconsDebug = false;

    private int mSelectedFloor;

    private Paint mPaint;
    private Paint mPulsePaint;

    //Pulse animation values
    float scale = 0.2f;
    float alpha = 255;

    //Bounce animation values
    float bounceY = 0f;
    boolean bounceUp = true;

    public CustomMapView(Context context) {
        super(context);
        initialize();
    }

    public CustomMapView(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }


    private void initialize() {
        mPaint = new Paint();
        mPulsePaint = new Paint();
        // Read once at construction, and the debug overlay in onDraw iterates this map.
        beacons = BeaconController.getInstance().getBeaconList();

        mPaint.setAntiAlias(true);
    }

    public void setDrawBeaconsDebug(boolean val) {
        drawBeaconsDebug = val;
        refresh();
    }

    public boolean getDrawBeaconsDebug() {
        return drawBeaconsDebug;
    }

    public void setSelectedFloor(int f) {
        mSelectedFloor = f;
        refresh();
    }

    public int getSelectedFloor() {
        return mSelectedFloor;
    }

    public void setDestination(@Nullable BeaconCoord destination) {
        mDestinationBeacon = destination;
        // A null destination clears only the beacon and keeps the old point. onDraw still hides
        // the pin because it checks the beacon first.
        if (mDestinationBeacon != null) {
            mDestination = new PointF(destination.getBeaconX(), destination.getBeaconY());
        }
        refresh();
    }

    public void setPin(@Nullable BeaconCoord location) {
        mLocationBeacon = location;
        // As with the destination, a null location keeps the last point, but the null beacon stops
        // the pin from being drawn.
        if (mLocationBeacon != null) {
            mLocation = new PointF(location.getBeaconX(), location.getBeaconY());
        }
        refresh();
    }

    public BeaconCoord getPin() {
        return mLocationBeacon;
    }

    /**
     * Reloads all three bitmaps on every call and advances the animation by one step. The pulse
     * grows 0.03 in scale per step while its alpha falls. The bounce offset moves one pixel per
     * step between 0 and 10.
     */
    public void update() {
        float dpi = getResources().getDisplayMetrics().densityDpi;

        Resources resources = getResources();

        mDestinationPin = BitmapFactory.decodeResource(resources, R.drawable.green_pin);

        Drawable pinDrawable = getResources().getDrawable(R.drawable.location_dot);
        if (pinDrawable == null) {
            throw new AssertionError("Drawable resource location_dot not found");
        }
        // The size scales with screen density, with 420 dpi giving 50 pixels. For example, 280 dpi
        // gives 280/420*50 = 33.3, truncated to a 33x33 bitmap.
        float pinSize = ((dpi / 420f) * 50f);
        mLocationPin = convertToBitmap(pinDrawable, (int) pinSize, (int) pinSize);

        //This part changes the alpha and image size of the pulse bitmap
        if( scale >= 1.5){
            // Starting at 0.2 and adding 0.03 per step, the scale passes 1.5 after about 44 steps.
            // Alpha has then dropped by about 231, so it stays above zero before this reset.
            scale = 0.2f;
            alpha = 255f;
        }

        //Update bouncing value
        if(bounceUp)
            bounceY+=1;
        else
            bounceY-=1f;

        //Update bouncing bool
        if(bounceY >= 10)
            bounceUp = false;
        else if(bounceY <=0)
            bounceUp = true;

        // Alpha is applied before it is reduced, so the paint uses the previous step's value.
        mPulsePaint.setAlpha((int) alpha);
        scale += 0.03f;
        alpha -= 6*scale;

        mLocationPulsePin = BitmapFactory.decodeResource(resources, R.drawable.ic_pulse);
        // The resource size is scaled by the density ratio and the current pulse scale. At 420 dpi
        // and scale 1.0, the ring keeps the resource's own size.
        float width = (dpi / 420f) * mLocationPulsePin.getWidth() * scale;
        float height = (dpi / 420f) * mLocationPulsePin.getHeight() * scale;
        mLocationPulsePin = Bitmap.createScaledBitmap(mLocationPulsePin, (int) width, (int) height, true);
    }

    /**
     * Updates the animation state and invokes View.invalidate().
     */
    public void refresh() {
        update();
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Overlays need the base image's scale and offset to map source coordinates, so nothing
        // extra is drawn until the view reports ready.
        if (!isReady()) {
            return;
        }

        // Check if this point is for this floor
        if (mLocationBeacon != null && mLocationBeacon.getFloor() == mSelectedFloor && mLocation != null && mLocationPin != null) {

            //Draw pin
            PointF vPin = sourceToViewCoord(mLocation);

            // Centres the pin on the mapped point.
            float vX = vPin.x - (mLocationPin.getWidth() / 2);
            float vY = vPin.y - (mLocationPin.getHeight() / 2);

            canvas.drawBitmap(mLocationPin, vX, vY, mPaint);

            //Draw pulse pin
            vX = vPin.x - (mLocationPulsePin.getWidth() / 2);
            // The pulse is centred on the same point, so the ring grows around the pin.
            vY = vPin.y - (mLocationPulsePin.getHeight() / 2);

            canvas.drawBitmap(mLocationPulsePin, vX, vY, mPulsePaint);

        }

        if (mDestinationBeacon != null && mDestinationBeacon.getFloor() == mSelectedFloor && mDestination != null
                && mDestinationPin != null) {


            PointF vPin = sourceToViewCoord(mDestination);

            float vX = vPin.x - (mDestinationPin.getWidth() / 2);
            // Anchored at the bottom centre, so the pin's tip rests on the point, then lifted by
            // bounceY pixels (0 to 10).
            float vY = vPin.y - (mDestinationPin.getHeight()) - bounceY;

            canvas.drawBitmap(mDestinationPin, vX, vY, mPaint);
        }

        if (drawBeaconsDebug) {
            for (String k : beacons.keySet()) {
                BeaconCoord b = beacons.get(k);
                // Each beacon on the selected floor is marked with the location pin bitmap,
                // centred like the current location.
                if (b.getFloor() == mSelectedFloor) {
                    PointF vPin = sourceToViewCoord(b.getBeaconX(), b.getBeaconY());

                    float vX = vPin.x - (mLocationPin.getWidth() / 2);
                    float vY = vPin.y - (mLocationPin.getHeight() / 2);

                    canvas.drawBitmap(mLocationPin, vX, vY, mPaint);
                }
            }
        }
    }

    /**
     * Get a Bitmap representation of the given drawable.
     *
     * @param drawable      The drawable to convert.
     * @param widthPixels   The desired width of the Bitmap, in pixels.
     * @param heightPixels  The desired height of the Bitmap, in pixels.
     * @return              The drawable, converted to a Bitmap.
     */
    private Bitmap convertToBitmap(@NonNull Drawable drawable, int widthPixels, int heightPixels) {
        // ARGB_8888 keeps the drawable's transparency. Setting the bounds to the full bitmap makes
        // the drawable fill it at the requested size.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }
}
