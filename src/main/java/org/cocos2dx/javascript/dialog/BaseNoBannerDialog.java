/*
 * Base dialog that uses the CustomDialog style, hides the status and navigation bars while shown,
 * and routes all clicks through one handler. A click dismisses the dialog unless the subclass
 * keeps it open for that view id, and then passes the id to the subclass's onClick(int).
 * Subclasses can forward an index to an optional DlgBtnClickListener through click. Exceptions
 * thrown while clicking or showing are printed and swallowed.
 */
package org.cocos2dx.javascript.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.Solitaire.R;

/**
 * <p>
 * Description <br>
 * 1. 无横条广告的不跳出系统widget对话</br>
 */
public abstract class BaseNoBannerDialog extends Dialog implements View.OnClickListener {
    public BaseNoBannerDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    private DlgBtnClickListener listener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除dialog的悬浮窗口
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Sticky immersive mode exists from KitKat (API 19) on; older versions fall back to
        // low-profile mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // The dialog is dismissed before the subclass handler runs, so onClick(int) always sees a
        // dismissed dialog unless isKeepShowAfterClick returned true. An exception in either step
        // is printed, not rethrown.
        try {
            if (isShowing())

            {
                if (!isKeepShowAfterClick(view.getId()))
                    dismiss();
            }
            onClick(view.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void onClick(int id);

    /**
     * Subclasses return true for view ids that should leave the dialog open after a click.
     */
    protected boolean isKeepShowAfterClick(int viewId) {
        return false;
    }

    public void setListener(DlgBtnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Does nothing when no listener has been set.
     */
    protected void click(int index) {
        if (listener != null) {
            listener.onClick(index);
        }
    }

    @Override
    public void show() {
        try {
            // show() can throw, for example when the owning activity's window is no longer valid,
            // so the exception is caught here.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
