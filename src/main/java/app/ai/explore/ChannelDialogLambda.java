package app.ai.explore;

import androidx.appcompat.app.AlertDialog;
import lang.FunctionType;
import runtime.LambdaBase;

/**
 * Five-argument lambda holding the controller and the dialog it updates.
 */
public final class ChannelDialogLambda extends LambdaBase implements FunctionType {
    public final SettingsController controller;
    public final AlertDialog dialog;

    public ChannelDialogLambda(SettingsController gemini, AlertDialog alertDialog) {
        super(5);
        this.controller = gemini;
        this.dialog = alertDialog;
    }
}
