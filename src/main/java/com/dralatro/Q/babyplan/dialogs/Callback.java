package com.dralatro.Q.babyplan.dialogs;

/**
 * Three no-argument notifications of a confirm dialog: yes, no and back.
 */
public interface Callback {
    void onClose();

    void onConfirm();

    void onCancel();
}
