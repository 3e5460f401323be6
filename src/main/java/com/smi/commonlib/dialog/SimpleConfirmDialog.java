/*
 * Dialog fragment built from a four-string array in its arguments. Its listener receives the
 * positive and negative clicks.
 */
package com.smi.commonlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Confirm dialog; texts are the message, the title, the positive and the negative button.
 */
public class SimpleConfirmDialog extends DialogFragment {
    /**
     * The listener is not stored in the arguments, so a dialog that the framework recreates has no
     * listener and its clicks do nothing.
     */
    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    public static SimpleConfirmDialog newInstance(String[] texts) {
        SimpleConfirmDialog dialog = new SimpleConfirmDialog();
        Bundle args = new Bundle();
        // The texts are kept in the arguments so they outlast recreation of the fragment.
        args.putStringArray("texts", texts);
        dialog.setArguments(args);
        return dialog;
    }

    public void setBtnClickListener(BtnClickListener listener) {
        btnClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException when
        // the dialog is built.
        String[] texts = getArguments().getStringArray("texts");
        return new AlertDialog.Builder(getActivity())
                .setMessage(texts[0])
                .setTitle(texts[1])
                .setPositiveButton(texts[2], (d, which) -> {
                    // The null check covers a listener that was never set or was lost on
                    // recreation.
                    if (btnClickListener != null) btnClickListener.onPositive();
                })
                .setNegativeButton(texts[3], (d, which) -> {
                    if (btnClickListener != null) btnClickListener.onNegative();
                })
                .create();
    }
}
