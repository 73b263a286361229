/*
 * Builds the consent dialog: the Builder collects a title, two button texts and two listeners, and
 * create puts them into a new PrivaceDialogLayout that becomes the dialog's only content. The left
 * button is the negative choice and the right button the positive one. Neither button dismisses
 * the dialog by itself, so any closing is up to the listeners.
 */
package com.cp.games.zhanlang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * The privacy-consent dialog: its content is a PrivaceDialogLayout with the builder's title and
 * button texts.
 */
public class PrivaceDialog extends Dialog {

    public PrivaceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public PrivaceDialog create() {
            final PrivaceDialog dialog = new PrivaceDialog(context);
            final PrivaceDialogLayout layout = new PrivaceDialogLayout(context);
            // Must come before setContentView, because Android rejects window features requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, layout.getMyLayoutParams());
            // The texts are copied into the layout now, so later calls to setTitle or the button
            // setters on the Builder do not change this dialog's labels.
            layout.setTitle(title);
            layout.setRightButton(positiveText);
            layout.setLeftButton(negativeText);
            layout.findViewById(PrivaceDialogLayout.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set on the Builder
                    // after create still takes effect.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            layout.findViewById(PrivaceDialogLayout.right_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a link's page shows, the right button reads 返回 and brings the text
                    // back instead of agreeing.
                    if (layout.webView.getVisibility() == View.VISIBLE) {
                        // reLoad hides the page and restores the text and buttons while the dialog
                        // stays open, as SplashActivityTest checks.
                        layout.reLoad();
                    } else {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
