// Stand-in for SuperTextView (com.github.lygttpod:SuperTextView, not served): a settings row with a left
// text (and icon), a centre text with an optional second line, a right text (and icon), an on-demand
// switch at the right end, and divider lines. Texts can come from the layout through the res-auto
// attributes sLeftTextString, sCenterTextString, sRightTextString (android:text fills the left text
// when sLeftTextString is absent).
package com.allen.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Builds the row from a left text, a centred column of two texts and a right container, and draws
 * its divider bars itself in onDraw, which is why setWillNotDraw(false) is called. Unlike the
 * library, the only layout attributes it reads are the three text strings (with android:text as a
 * fallback for the left text). Icons, colours, the divider type and the switch can therefore be
 * set only from code, and the divider defaults to a bottom bar.
 */
public class SuperTextView extends RelativeLayout {

    /** Divider line types for setDividerLineType. */
    public static final int NONE = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int BOTH = 3;

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView centerBottomTextView;
    private final TextView rightTextView;
    private final LinearLayout rightContainer;
    private SwitchCompat switchView;
    private OnSwitchCheckedChangeListener switchListener;

    private final Paint dividerPaint = new Paint();
    private final int dividerHeight;
    private int dividerLineType = BOTTOM;
    private int bottomDividerMarginLeft;
    private int bottomDividerMarginLR;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));
        dividerHeight = Math.max(1, dp(0.5f));
        dividerPaint.setColor(0xFFE5E5E5);

        leftTextView = new TextView(context);
        leftTextView.setId(View.generateViewId());
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setCompoundDrawablePadding(dp(8));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftTextView, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        centerBottomTextView = new TextView(context);
        centerBottomTextView.setGravity(Gravity.CENTER);
        centerBottomTextView.setVisibility(GONE);
        center.addView(centerTextView);
        center.addView(centerBottomTextView);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setCompoundDrawablePadding(dp(8));
        rightContainer.addView(rightTextView);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightContainer, rightParams);

        if (attrs != null) {
            CharSequence left = attrText(attrs, RES_AUTO, "sLeftTextString");
            leftTextView.setText(left != null ? left : attrText(attrs, ANDROID, "text"));
            centerTextView.setText(attrText(attrs, RES_AUTO, "sCenterTextString"));
            rightTextView.setText(attrText(attrs, RES_AUTO, "sRightTextString"));
        }
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        centerTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterTextColor(@ColorInt int color) {
        centerTextView.setTextColor(color);
        return this;
    }

    /**
     * A second, smaller line under the centre text; shown only while it has text.
     */
    public SuperTextView setCenterBottomString(CharSequence text) {
        centerBottomTextView.setText(text);
        centerBottomTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setCenterBottomTextColor(@ColorInt int color) {
        centerBottomTextView.setTextColor(color);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        rightTextView.setText(text);
        return this;
    }

    /**
     * The icon before the left text; 0 removes it.
     */
    public SuperTextView setLeftIcon(@DrawableRes int resId) {
        return setLeftIcon(resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId));
    }

    public SuperTextView setLeftIcon(Drawable drawable) {
        leftTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /**
     * The icon after the right text; 0 removes it.
     */
    public SuperTextView setRightIcon(@DrawableRes int resId) {
        return setRightIcon(resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId));
    }

    public SuperTextView setRightIcon(Drawable drawable) {
        rightTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    /**
     * NONE, TOP, BOTTOM or BOTH.
     */
    public SuperTextView setDividerLineType(int type) {
        dividerLineType = type;
        invalidate();
        return this;
    }

    /**
     * Indents the bottom divider on both ends by the given pixels.
     */
    public SuperTextView setBottomDividerLineMarginLR(int margin) {
        bottomDividerMarginLR = margin;
        invalidate();
        return this;
    }

    /**
     * Indents the bottom divider on its start end by the given pixels.
     */
    public SuperTextView setBottomDividerLineMarginLeft(int margin) {
        bottomDividerMarginLeft = margin;
        invalidate();
        return this;
    }

    public SuperTextView setSwitchIsChecked(boolean checked) {
        switchView().setChecked(checked);
        return this;
    }

    public boolean getSwitchIsChecked() {
        return switchView().isChecked();
    }

    public SuperTextView setSwitchCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
        switchListener = listener;
        switchView();
        return this;
    }

    /**
     * The switch at the right end, added the first time a switch method is used.
     */
    private SwitchCompat switchView() {
        // Unlike the library, where the layout declares the right-hand switch, this stub creates
        // the switch on first use. On a new row, getSwitchIsChecked therefore adds an unchecked
        // switch and returns false.
        if (switchView == null) {
            switchView = new SwitchCompat(getContext());
            switchView.setOnCheckedChangeListener((button, isChecked) -> {
                if (switchListener != null) {
                    switchListener.onCheckedChanged(button, isChecked);
                }
            });
            rightContainer.addView(switchView);
        }
        return switchView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (dividerLineType == TOP || dividerLineType == BOTH) {
            canvas.drawRect(0, 0, width, dividerHeight, dividerPaint);
        }
        if (dividerLineType == BOTTOM || dividerLineType == BOTH) {
            int left = bottomDividerMarginLR + bottomDividerMarginLeft;
            int right = width - bottomDividerMarginLR;
            canvas.drawRect(left, getHeight() - dividerHeight, right, getHeight(), dividerPaint);
        }
    }

    private CharSequence attrText(AttributeSet attrs, String namespace, String name) {
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId != 0) {
            return getContext().getText(resId);
        }
        return attrs.getAttributeValue(namespace, name);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
