/*
 * Builds a one-field input dialog on DialogCreate and routes its events to an
 * OnEditTextDialogListener: the field when it is created, the text on confirm. Each call to show
 * builds and shows a fresh dialog.
 */
package com.md.floatball.dialog.builder;

import android.content.Context;
import android.widget.EditText;

import com.md.floatball.R;
import com.md.floatball.dialog.core.DialogCreate;

/**
 * A dialog with one edit text, cancel and confirm, built on DialogCreate.
 */
public class EditTextDialogBuilder {
    private final Context context;
    private OnEditTextDialogListener onEditTextDialogListener;

    public EditTextDialogBuilder(Context context) {
        this.context = context;
    }

    public EditTextDialogBuilder setOnEditTextDialogListener(OnEditTextDialogListener onEditTextDialogListener) {
        this.onEditTextDialogListener = onEditTextDialogListener;
        return this;
    }

    /**
     * Confirm hands the text to the listener and closes the dialog unless the listener returns
     * true.
     */
    public void show() {
        new DialogCreate.Builder(context)
                .setAddViewId(R.layout.dialog_contact_phone)
                .setDialogSetDateInterface((view, dialog) -> {
                    EditText editText = view.findViewById(R.id.edittext);
                    onEditTextDialogListener.onEditTextCreated(editText);
                    view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                    view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                        // Returning true keeps the dialog open with the text as typed; false
                        // closes it.
                        if (!onEditTextDialogListener.onEditTextSelected(editText, editText.getText().toString())) {
                            dialog.dismiss();
                        }
                    });
                })
                .build()
                .showSingle();
    }

    public interface OnEditTextDialogListener {
        void onEditTextCreated(EditText editText);

        boolean onEditTextSelected(EditText editText, String selectedDatas);
    }
}
