// Stand-in for SuperTextView's SuperButton (com.github.lygttpod:SuperTextView, not served): a plain
// AppCompat button showing its android:text; the library's shape attributes are not read.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
