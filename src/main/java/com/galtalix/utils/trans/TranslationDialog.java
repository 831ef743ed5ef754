/*
 * Shows a dialog with an original text and, once it arrives, its translation, sized from the
 * screen width. The caller builds it with the text and a theme and calls show, which runs onCreate
 * and init to inflate the layout and find the views. Later the caller passes the result to
 * setTransResult. The confirm button forwards to the ClickListenerInterface given through
 * setClickListenerInterface. tv_translation stays null until onCreate has run, so setTransResult
 * has no visible effect before show.
 */
package com.galtalix.utils.trans;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.utils.LogUtils;

public class TranslationDialog extends Dialog {

    private Context context = null;
    private View dialogView = null;
    /**
     * Called by clickListener when confirm is pressed; assigned through setClickListenerInterface.
     */
    private ClickListenerInterface clickListenerInterface;

    private String text_original;
    /**
     * Kept as a field, unlike the other views, so setTransResult can fill it after init.
     */
    private TextView tv_translation;


    public TranslationDialog(Context context, String text_original, int theme) {
        super(context, theme);
        this.context = context;
        this.text_original = text_original;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_translate, null);
        setContentView(dialogView);

        TextView tv_original = (TextView) findViewById(R.id.tv_original);
        tv_translation = (TextView) findViewById(R.id.tv_translation);
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);

        tv_original.setText(text_original);
        bt_confirm.setOnClickListener(new clickListener());
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is the screen width less 20 px, and height is 90% of that width: on a 1080 px
        // screen that is 1060 by 954 px.
        lp.width = (d.widthPixels - 20);
        lp.height = (int) ((d.widthPixels - 20) * 0.90);
        LogUtils.v("lp.width == " + lp.width);
        LogUtils.v("lp.height == " + lp.height);
        dialogWindow.setAttributes(lp);
    }

    public void setTransResult(String transResult) {
        LogUtils.v("transResult == " + transResult);
        if (tv_translation != null) {
            tv_translation.setText(transResult);
            // Resets to full width and wrapping height so the box grows to fit the result text.
            tv_translation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_translation.invalidate();
        }
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doConfirm();
    }

    /**
     * Non-static inner class so it can reach the enclosing dialog's clickListenerInterface.
     */
    public class clickListener implements View.OnClickListener {
        public void onClick(View v) {
            clickListenerInterface.doConfirm();
        }
    }
}
