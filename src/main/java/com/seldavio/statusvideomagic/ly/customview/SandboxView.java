/*
 * Shows a bitmap that the user drags with one finger and pinch-zooms and rotates with two. Touches
 * update position, scale and angle, then invalidate, and onDraw rebuilds the Matrix from those
 * three values. While a finger is down, updateBitmap ignores new bitmaps. After destroy, drawing
 * stops and touches have no effect.
 */
package com.seldavio.statusvideomagic.ly.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavio.statusvideomagic.ly.activities.MainActivity;
import com.seldavio.statusvideomagic.ly.lib.Util;

public class SandboxView extends ImageView implements View.OnTouchListener {
    public static final int REQUEST_CODE_GALLERY1 = 1;
    public static final int REQUEST_CODE_GALLERY2 = 290;

    private float angle = 0.0f;
    private Bitmap bitmap;
    Activity context;
    public boolean flag_move = false;
    private int height = 0;
    private boolean isInitialized = false;
    int lastTouchX;
    int lastTouchY;
    static FrameLayout layoutMove;
    FrameLayout.LayoutParams paMove = new FrameLayout.LayoutParams(20, 20);
    Paint paint;
    public Vector2D position = new Vector2D();
    Paint mShadow;
    private float scale = 1.0f;
    public float scaleBasic = 1.0f;
    boolean scaleFirst;
    private TouchManager touchManager = new TouchManager(2);
    public Matrix transform = new Matrix();
    float[] values = new float[9];
    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;
    private int width = 0;
    private Uri streamBitmap;
    public boolean flagUpdate;
    TextView text;

    /**
     * The starting scale fits the bitmap's width to MainActivity.witdhScreen, so a 540 px wide
     * bitmap on a 1080 px screen gets scale 2. scaleBasic keeps that value while scale changes
     * with pinches.
     */
    public SandboxView(Activity context, Bitmap bm) {
        super(context);
        this.context = context;
        if (bm != null) {
            bitmap = bm;
            if (!scaleFirst) {
                scale = (float) MainActivity.witdhScreen / bm.getWidth();
                scaleBasic = (float) MainActivity.witdhScreen / bm.getWidth();
                scaleFirst = true;
            }
            if (bitmap != null) {
                width = bm.getWidth();
                height = bm.getHeight();
            }
        }
        setOnTouchListener(this);
        paint = new Paint();
        flagUpdate = true;
    }

    /**
     * Nulling transform makes onDraw return early, and nulling touchManager makes onTouch throw
     * inside its catch, so both become no-ops afterwards.
     */
    public void destroy() {
        Util.recyleBitmap(bitmap);
        streamBitmap = null;
        transform = null;
        touchManager = null;
        position = null;
        mShadow = null;
        paint = null;
    }

    public void setStreamBitmap(Uri uri) {
        streamBitmap = uri;
    }

    public Uri getStream() {
        return streamBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * flagUpdate is false between ACTION_DOWN and ACTION_UP, so a bitmap passed during a gesture
     * is dropped, though the view still redraws. Scale is computed only for the first bitmap;
     * later ones keep the user's zoom, position and rotation.
     */
    public void updateBitmap(Bitmap bm) {
        if (flagUpdate && bm != null) {
            bitmap = bm;
            width = bm.getWidth();
            height = bm.getHeight();
            if (!scaleFirst) {
                scale = (float) MainActivity.witdhScreen / bm.getWidth();
                scaleBasic = (float) MainActivity.witdhScreen / bm.getWidth();
                scaleFirst = true;
                isInitialized = false;
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After destroy() there is no transform or position left to draw with.
        if (transform == null) {
            return;
        }
        // Places the bitmap's center at half its scaled size, so its unrotated top-left corner
        // sits at the view origin; for example, 540x960 at scale 2 gives position (540, 960).
        if (!isInitialized) {
            position.set(width * scale / 2.0f, height * scale / 2.0f);
            isInitialized = true;
        }
        // Moving the bitmap's center to the origin first makes rotation and scale pivot around
        // that center before the final move to position.
        transform.reset();
        transform.postTranslate(-width / 2.0f, -height / 2.0f);
        transform.postRotate(getDegreesFromRadians(angle), 0.0f, 0.0f);
        transform.postScale(scale, scale);
        transform.postTranslate(position.getX(), position.getY());

        if (!(bitmap == null || bitmap.isRecycled())) {
            canvas.drawBitmap(bitmap, transform, paint);
        }
    }

    @Override
    public Matrix getMatrix() {
        return transform;
    }

    public float getScale() {
        return scale;
    }

    private static float getDegreesFromRadians(float radians) {
        return (float) (radians * 180.0d / Math.PI);
    }

    /**
     * Reads the angle back from the matrix rather than from the angle field, rounded to whole
     * degrees: a 30 degree rotation at scale 2 gives atan2(1, 1.732), which is 30.
     */
    @Override
    public float getRotation() {
        float[] matrixValues = new float[9];
        transform.getValues(matrixValues);
        double radians = Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]);
        return (float) Math.round(180.0d * radians / Math.PI);
    }

    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        return bmp;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        vca = null;
        vcb = null;
        vpa = null;
        vpb = null;
        try {
            touchManager.update(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                flag_move = true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                flagUpdate = false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                flag_move = false;
                flagUpdate = true;
            }
            // With one pointer, the move delta is added to position. With two, scale is multiplied
            // by the ratio of the current to the previous finger distance (300 over 200 makes it
            // 1.5 times larger), and the signed angle change is subtracted from angle.
            if (touchManager.getPressCount() == 1) {
                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                position.add(touchManager.moveDelta(0));
            } else if (touchManager.getPressCount() == 2) {
                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                vcb = touchManager.getPoint(1);
                vpb = touchManager.getPreviousPoint(1);
                Vector2D currentVector = touchManager.getVector(0, 1);
                Vector2D previousVector = touchManager.getPreviousVector(0, 1);
                float currentLength = currentVector.getLength();
                float previousLength = previousVector.getLength();
                if (previousLength != 0.0f) {
                    scale *= currentLength / previousLength;
                }
                this.flag_move = true;
                angle -= Vector2D.getSignedAngleBetween(currentVector, previousVector);
            }
            invalidate();
        } catch (Throwable th) {
        }
        // Returning true consumes every event, including ones whose handling threw, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Converts a touch point to bitmap pixel coordinates from the matrix translation and diagonal
     * scale entries: with translation (100, 50) and scale 2, a touch at (300, 250) gives (100,
     * 100). Rotation terms are not used, and taking absolute values keeps the results
     * non-negative.
     */
    public void calculaCoordenadasImagen(MotionEvent event) {
        float[] matrixValues = new float[9];
        transform.getValues(matrixValues);
        float dx = (-1.0f) * matrixValues[Matrix.MTRANS_X];
        float dy = (-1.0f) * matrixValues[Matrix.MTRANS_Y];
        float scalex = matrixValues[Matrix.MSCALE_X];
        float scaley = matrixValues[Matrix.MSCALE_Y];
        lastTouchX = (int) ((event.getX() + dx) / scalex);
        lastTouchY = (int) ((event.getY() + dy) / scaley);
        lastTouchX = Math.abs(lastTouchX);
        lastTouchY = Math.abs(lastTouchY);
    }
}
