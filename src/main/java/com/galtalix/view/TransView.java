/*
 * A text label with a translate button. The two-argument constructor inflates transviewlay,
 * applies text, size and colour from the tranview attributes, hides the row when the text is
 * empty, and picks the translation direction from the app language. A button press, at most once
 * per 600 ms, opens a TranslationDialog and requests the translation through Utils.upLoad on a new
 * thread. The result is posted as message 0 to handler, which runs on the thread that created the
 * view and gives the text to the dialog held in the dialog field.
 */
package com.galtalix.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.utils.trans.TranslationDialog;
import com.galtalix.utils.trans.Utils;

public class TransView extends LinearLayout {

    private TextView mTextView = null;
    private ImageButton mTransBtn = null;
    private LinearLayout mTransviewl = null;

    private int mTextSize;
    private String mText;
    private int mTextColor;
    private AcxApp mApp = null;
    /**
     * from and to are the language codes passed to Utils.upLoad; the constructor sets them once.
     */
    private String from;
    private String to;
    /**
     * Most recently opened dialog; handler writes each result into whichever dialog this field
     * holds when the message arrives.
     */
    private TranslationDialog dialog = null;

    public TransView(Context context) {
        super(context);
    }

    public TransView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.transviewlay, this, true);
        this.mTransviewl = (LinearLayout) view.findViewById(R.id.transviewl);
        this.mTextView = (TextView) view.findViewById(R.id.transtextview);
        this.mTransBtn = (ImageButton) view.findViewById(R.id.transbtn);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tranview);
        // The size defaults to 18, applied in sp by setTextSize, and the colour to textdark.
        this.mTextSize = typedArray.getInteger(R.styleable.tranview_textSize, 18);
        this.mText = typedArray.getString(R.styleable.tranview_text);
        this.mTextColor = typedArray.getInteger(R.styleable.tranview_textColor, context.getResources().getColor(R.color.textdark));
        typedArray.recycle();
        mTextView.setTextSize(mTextSize);
        mTextView.setText(mText);
        mTextView.setTextColor(mTextColor);
        String text = (String) mTextView.getText();

        // Empty or null text hides the whole row, including the button, so there is nothing to
        // translate.
        if (TrlUtils.isEmptyOrNull(text)) {
            mTransviewl.setVisibility(GONE);
        } else {
            mTransviewl.setVisibility(VISIBLE);
        }
        // The context must be an Activity whose Application is an AcxApp, or the casts throw
        // ClassCastException.
        mApp = ((AcxApp) ((Activity) context).getApplication());

        // If the app language equals LANGID[0], the text is translated from jp to zh; for any
        // other language, from zh to jp.
        if (StringsUtils.LANGID[0].equals(mApp.getLaKind())) {
            from = "jp";
            to = "zh";
        } else {
            from = "zh";
            to = "jp";
        }
        mTransBtn.setOnClickListener(new OnMultClickListener() {
            @Override
            public void onMultClick(View v) {
                super.onMultClick(v);
                // The text is read at click time, so changes made through setText after
                // construction are picked up.
                final String text_original = mTextView.getText().toString();

                // The dialog is shown before the request starts, so the original text appears at
                // once and the translation fills in later.
                dialog = showTranslationDialog(text_original);

                // 在后台线程请求翻译，结果交给handler显示
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = Utils.upLoad(text_original, from, to);
                        // Message.obtain reuses a pooled message; what = 0 selects the case the
                        // handler handles.
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public TransView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Created with the view, so it handles messages on that thread's Looper, normally the UI
     * thread, where views may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A null result from upLoad is dropped, and the dialog shows no translation.
            if (msg == null || msg.obj == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String text_translation = (String) msg.obj;
                    dialog.setTransResult(text_translation);
                    break;
            }
        }
    };

    /**
     * 弹出Dialog
     */
    private TranslationDialog showTranslationDialog(String text_original) {
        // This local shadows the field, so the confirm callback always dismisses the instance
        // created here.
        final TranslationDialog dialog = new TranslationDialog(getContext(), text_original, R.style.add_dialog_gra);
        dialog.show();
        dialog.setClickListenerInterface(new TranslationDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    // 设置文本
    public void setText(String text) {
        mTextView.setText(text);
        // Same visibility rule as in the constructor, so the row hides when the text is cleared.
        if (TrlUtils.isEmptyOrNull(text)) {
            mTransviewl.setVisibility(GONE);
        } else {
            mTransviewl.setVisibility(VISIBLE);
        }
    }

}
