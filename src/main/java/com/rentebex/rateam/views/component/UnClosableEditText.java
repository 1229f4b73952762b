/*
 * Edit text that can hand its delete key to an OnBackSpaceListener and that swallows the back key
 * before the input method sees it.
 */
package com.rentebex.rateam.views.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that consumes the back key before the keyboard gets it, so the keyboard can't be closed
 */

public class UnClosableEditText extends AppCompatEditText {

    private OnBackSpaceListener backSpaceListener;

    public void setOnKeyboardBackSpaceClicked(OnBackSpaceListener backSpaceListener) {
        this.backSpaceListener = backSpaceListener;
    }

    public UnClosableEditText(Context context) {
        super(context);
    }

    public UnClosableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnClosableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delete key is consumed only when a listener is set; without one, normal deletion
        // runs.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (backSpaceListener != null) {
                backSpaceListener.onBackSpace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returns true for both the down and up events of back, so neither reaches the keyboard.
        // Any other key returns false, and the input method handles it as usual.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public interface OnBackSpaceListener {
        void onBackSpace();
    }
}
