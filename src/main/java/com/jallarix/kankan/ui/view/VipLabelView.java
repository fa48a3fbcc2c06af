/*
 * A small white "pro" badge drawn on a fixed background image. Its text size and padding come from
 * DpUtils.swDpToPx. While attached to a window it is registered on EventBusHelper, and each
 * EventVipInfoChanged delivered on the main thread calls refresh. Attaching also calls refresh
 * once, before registering.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.utils2.EventBusHelper;

import com.jallarix.kankan.R;
import com.jallarix.kankan.model.EventVipInfoChanged;

import app.utils2.DpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VipLabelView extends AppCompatTextView {
    public VipLabelView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.drawable.image_vip_label);
        this.setTextColor(Color.WHITE);
        // The size is taken as the raw pixels returned by swDpToPx.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DpUtils.swDpToPx(this.getContext(), 7));
        this.setText("pro");
        // Example: if swDpToPx returns 3 for 1, the padding is 6 left and right, 3 at the bottom,
        // and (int)(3 * 0.2) = 0 at the top.
        int vPad = DpUtils.swDpToPx(this.getContext(), 1);
        int hPad = 2 * vPad;
        this.setPadding(hPad, (int) (vPad * 0.2), hPad, vPad);
        this.setClickable(false);
    }

    public final void refresh() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.refresh();
        // Registration is paired with the unregister in onDetachedFromWindow, so a detached badge
        // gets no events.
        EventBusHelper.INSTANCE.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.INSTANCE.unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(@NotNull EventVipInfoChanged event) {
        this.refresh();
    }
}
