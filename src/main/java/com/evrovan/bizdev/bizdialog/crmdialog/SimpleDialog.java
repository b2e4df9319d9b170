package com.evrovan.bizdev.bizdialog.crmdialog;

/**
 * The plainest notice: a message and an OK button that closes it.
 */
public class SimpleDialog extends SimpleDialogV1 {

    public static SimpleDialog newInstance() {
        return new SimpleDialog();
    }
}
