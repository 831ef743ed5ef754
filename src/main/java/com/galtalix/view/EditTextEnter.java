/*
 * An EditText whose editor-action listener consumes or passes on Enter according to the
 * caninputenter XML attribute. Only the two-argument constructor, used for XML inflation, reads
 * the attribute and installs the listener. The other constructors leave canInputEnter at true and
 * attach no listener.
 */
package com.galtalix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtalix.activity.R;

public class EditTextEnter extends EditText {

    /**
     * True unless the layout XML sets caninputenter to false.
     */
    private boolean canInputEnter = true;

    public EditTextEnter(Context context) {
        super(context);
    }

    /**
     * editTextXML配置文件
     */
    public EditTextEnter(final Context context, AttributeSet attrs) {
        super(context, attrs);
        @SuppressLint("Recycle") TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.edittextenter);
        // Reads caninputenter of the edittextenter styleable. Without the attribute it defaults to
        // true, allowing Enter.
        canInputEnter = mTypedArray.getBoolean(R.styleable.edittextenter_caninputenter, true);
        // The return value decides who handles the action: true consumes it, and false lets the
        // default editor handling run.
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 允许输入enter时：非enter键的动作被消费（软键盘的动作按钮不带按键事件，也算非enter键）
                if (canInputEnter) {
                    return event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER;

                }

                // 不允许输入enter时：enter键的动作被消费
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Recycled after the listener is installed; the listener reads only the canInputEnter
        // field, not the array.
        mTypedArray.recycle();
    }

    public EditTextEnter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
