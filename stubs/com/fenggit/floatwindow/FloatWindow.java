/*
 * Stand-in for the float-window library (not its real code; the library is not served). It puts
 * a view, in a container of its own, into an application overlay window of the given size and
 * place through the WindowManager; with moveAble, dragging the view moves the window.
 */
package com.fenggit.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatWindow {

    private final WindowManager windowManager;
    private final View view;
    private final FrameLayout container;
    private final WindowManager.LayoutParams params;
    private boolean added;

    @SuppressLint("ClickableViewAccessibility")
    private FloatWindow(With with) {
        windowManager = (WindowManager) with.context.getSystemService(Context.WINDOW_SERVICE);
        view = with.view;
        container = new FrameLayout(with.context);
        // Without modality, touches outside the window go to the app behind it.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | (with.modality ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        params = new WindowManager.LayoutParams(with.width, with.height, with.x, with.y,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        if (with.moveAble) {
            container.setOnTouchListener(new View.OnTouchListener() {
                private float lastX;
                private float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        params.x += (int) (event.getRawX() - lastX);
                        params.y += (int) (event.getRawY() - lastY);
                        windowManager.updateViewLayout(container, params);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                }
            });
        }
    }

    public void show() {
        if (!added) {
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            windowManager.addView(container, params);
            added = true;
        }
        container.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        container.setVisibility(View.GONE);
    }

    /** Closes the window and hands the view back without a parent. */
    public void removeView() {
        if (added) {
            windowManager.removeViewImmediate(container);
            container.removeView(view);
            added = false;
        }
    }

    public static class With {
        private final Context context;
        private final View view;
        private int width;
        private int height;
        private int x;
        private int y;
        private boolean moveAble;
        private boolean modality;

        public With(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        public With setWidth(int width) {
            this.width = width;
            return this;
        }

        public With setHeight(int height) {
            this.height = height;
            return this;
        }

        public With setStartLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** This stand-in always uses an application overlay window, desktop or not. */
        public With setDeskTopWindow(boolean deskTop) {
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        public With setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
