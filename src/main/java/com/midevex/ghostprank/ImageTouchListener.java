/*
 * Drags a view inside a RelativeLayout by shifting its margins as the finger moves. When it is
 * built as not movable, it declines every touch.
 */
package com.midevex.ghostprank;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ImageTouchListener implements View.OnTouchListener {

    private boolean movable;
    private float lastX, lastY;

    public ImageTouchListener(boolean movable) {
        this.movable = movable;
    }

    // Moves the view by the finger's travel, through its margins in the RelativeLayout
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the event go on to the view's other handlers.
        if (!movable) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because the view moves under the finger, and
            // view-local coordinates would shift with it.
            int dx = (int) (event.getRawX() - lastX), dy = (int) (event.getRawY() - lastY);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin += dx;
            // The opposite margins change by the opposite amount, so both sides move together.
            params.rightMargin -= dx;
            params.topMargin += dy;
            params.bottomMargin -= dy;
            view.setLayoutParams(params);
        }
        // These are updated on every event, DOWN included, so the first MOVE measures from where
        // the finger landed: DOWN at x 10 then MOVE to 30 adds 20 to the left margin.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
