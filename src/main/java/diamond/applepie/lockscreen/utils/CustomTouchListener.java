/*
 * Touch listener that handles no action and always returns false, so each touch event still
 * reaches the view's normal handling.
 */
package diamond.applepie.lockscreen.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义事件监听器
 */
public class CustomTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;

        }
        return false;
    }
}
