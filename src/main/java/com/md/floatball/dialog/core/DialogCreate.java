/*
 * Builds a dialog without a title bar from a layout resource and sizes it to a share of the screen
 * width. All setup happens in the private constructor, which is reached only through
 * Builder.build. The Builder's callback receives the inflated view and the dialog before anything
 * is shown, so it can wire up buttons that dismiss the dialog.
 */
package com.md.floatball.dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.md.floatball.dialog.utils.ScreenUtils;

/**
 * A dialog holding the builder's layout, which it hands with the dialog to the builder's
 * DialogSetDateInterface to fill in.
 */
public class DialogCreate {
    private final Dialog dialog;

    private DialogCreate(Builder builder) {
        dialog = new Dialog(builder.context);
        // Has to come before setContentView, which fixes the window's features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so layout params on the XML's root view are not applied; the
        // window size set below governs instead.
        View view = LayoutInflater.from(builder.context).inflate(builder.addViewId, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(builder.isCloseDialogInSide);
        // Set after setContentView. The width is truncated to an int: a screen 1080 px wide at the
        // default 0.8 gives 864 px. The height follows the content.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(builder.context) * builder.dialogWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.dialogSetDateInterface != null) {
            // Runs inside build, before showSingle, so the callback's listeners are in place when
            // the dialog appears.
            builder.dialogSetDateInterface.setDate(view, dialog);
        }
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public void showSingle() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface DialogSetDateInterface {
        void setDate(View view, Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private int addViewId;
        private boolean isCloseDialogInSide = true;
        private float dialogWidth = 0.8f;
        private DialogSetDateInterface dialogSetDateInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAddViewId(int addViewId) {
            this.addViewId = addViewId;
            return this;
        }

        /**
         * Kept for callers: the module's layouts hold no close view, so the flag has nothing to show
         * or hide and is not kept.
         */
        public Builder setIsHasCloseView(boolean isHasCloseView) {
            return this;
        }

        /**
         * Whether a tap outside the dialog closes it.
         */
        public Builder setIsCloseDialogInSide(boolean isCloseDialogInSide) {
            this.isCloseDialogInSide = isCloseDialogInSide;
            return this;
        }

        /**
         * The dialog's width as a share of the screen width.
         */
        public Builder setDialogWidth(float dialogWidth) {
            this.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setDialogSetDateInterface(DialogSetDateInterface dialogSetDateInterface) {
            this.dialogSetDateInterface = dialogSetDateInterface;
            return this;
        }

        public DialogCreate build() {
            return new DialogCreate(this);
        }
    }
}
