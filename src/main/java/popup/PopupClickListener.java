/*
 * Routes a view click to onPopupClick together with the QuickPopup stored in the public popup
 * field.
 */
package popup;

import android.view.View;

import razerdp.widget.QuickPopup;

/**
 * 弹出框快捷点击处理
 */
public abstract class PopupClickListener implements View.OnClickListener{

    public QuickPopup popup;

    /**
     * @param v 点击的view
     */
    public abstract void onPopupClick(QuickPopup popup, View v);

    @Deprecated
    @Override
    public void onClick(View v) {
        // popup is passed as currently set and is null if it was never assigned.
        onPopupClick(popup,v);
    }
}
