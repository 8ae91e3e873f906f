/*
 * fitImage scales the bitmap to fit the view at its own aspect ratio, centres it as imageRect and
 * resets the frame to cover it. It runs from both setBitmap and onSizeChanged, and takes effect
 * once both a bitmap and a size exist. onTouchEvent picks a grip on DOWN and moves or resizes the
 * frame on MOVE. getCroppedBitmap maps the frame back to bitmap pixels.
 */
package com.midevex.ghostprank.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midevex.ghostprank.SplashScreen;

// Shows a bitmap fitted in the view with a crop frame that a finger moves (inside it) and
// resizes (near a corner), always within the picture
public class CropView extends View {

    /**
     * The corners use grips 0 to 3, so the values 4 and -1 stay clear of them.
     */
    static final int MOVE = 4, NONE = -1;

    private Bitmap bitmap;
    private RectF imageRect = new RectF(), frame = new RectF();
    private Paint paint = new Paint();
    private int grip = NONE;
    /**
     * touchSize, 24 dp, is both how near a corner a touch must land and the smallest side the
     * frame may shrink to.
     */
    private float lastX, lastY, touchSize = SplashScreen.dpToPx(24);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SplashScreen.dpToPx(2));
        paint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        // Before layout the width is 0 and the scale would divide by zero; onSizeChanged calls
        // this again once a size exists.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // For example, a 200x100 bitmap in a 400x400 view gets a scale of min(2, 4) = 2, so it is
        // drawn at 400x200 from top 100 to 300.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The frame is reset to cover the whole image, so any crop made earlier is lost on a
        // resize.
        frame.set(imageRect);
        invalidate();
    }

    // The part of the bitmap under the frame, mapped from view to bitmap pixels
    public Bitmap getCroppedBitmap() {
        // One scale serves both axes because fitImage kept the aspect ratio: 200 bitmap pixels
        // shown across 400 view pixels gives 0.5.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.round((frame.left - imageRect.left) * scale), y = Math.round((frame.top - imageRect.top) * scale);
        // Rounding can push x plus w one pixel past the bitmap edge, and min trims w so
        // createBitmap stays in range.
        int w = Math.min(Math.round(frame.width() * scale), bitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height() * scale), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A null source rectangle draws the whole bitmap scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(frame, paint);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Corners 0 to 3: top left, top right, bottom left, bottom right
            float[] xs = {frame.left, frame.right, frame.left, frame.right}, ys = {frame.top, frame.top, frame.bottom, frame.bottom};
            // A touch inside the frame moves it, but a corner within touchSize on both axes
            // overrides that. When several corners are in reach on a small frame, the last one in
            // the loop wins.
            grip = frame.contains(x, y) ? MOVE : NONE;
            for (int corner = 0; corner < 4; corner++) {
                if (Math.abs(x - xs[corner]) < touchSize && Math.abs(y - ys[corner]) < touchSize) {
                    grip = corner;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // lastX and lastY come from the previous event, since DOWN also sets them below.
            float dx = x - lastX, dy = y - lastY;
            if (grip == MOVE) {
                // Each offset is clamped to the room left on that side, so the frame stops at the
                // image edge: a frame 10 px from the right edge that is pushed 30 px right moves
                // only 10.
                frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                        clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
            } else if (grip != NONE) {
                // Even grips are left corners and odd grips are right corners, while grips below 2
                // are top corners.
                if (grip % 2 == 0) {
                    // The left edge stays inside the image and at least touchSize short of the
                    // right edge, so the frame cannot turn inside out.
                    frame.left = clamp(frame.left + dx, imageRect.left, frame.right - touchSize);
                } else {
                    frame.right = clamp(frame.right + dx, frame.left + touchSize, imageRect.right);
                }
                if (grip < 2) {
                    frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - touchSize);
                } else {
                    frame.bottom = clamp(frame.bottom + dy, frame.top + touchSize, imageRect.bottom);
                }
            }
            // Only MOVE redraws, because DOWN and UP do not change the frame.
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Returning true claims the whole gesture, even when DOWN lands outside the frame.
        return true;
    }
}
