/*
 * Callback that receives the int a dialog passes to its click method.
 */
package org.cocos2dx.javascript.dialog;

public interface DlgBtnClickListener {
    void onClick(int id);
}
