/*
 * A static factory for the module's dialogs. Each call returns a new EditTextDialogBuilder, and
 * the class cannot be instantiated.
 */
package com.md.floatball.dialog.core;

import android.content.Context;

import com.md.floatball.dialog.builder.EditTextDialogBuilder;

/**
 * Entry points to the module's ready-made dialogs.
 */
public class DialogBuilder {

    private DialogBuilder() {
    }

    public static EditTextDialogBuilder editTextDialog(Context context) {
        return new EditTextDialogBuilder(context);
    }
}
