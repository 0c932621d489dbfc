package app.ai.explore;

import dialogs.AppDialog;
import lang.FunctionType;
import runtime.LambdaBase;

/**
 * Five-argument lambda holding the controller and the dialog it updates.
 */
public final class ChannelDialogLambda extends LambdaBase implements FunctionType {
    public final ChannelController controller;
    public final AppDialog dialog;

    public ChannelDialogLambda(ChannelController gemini, AppDialog alertDialog) {
        super(5);
        this.controller = gemini;
        this.dialog = alertDialog;
    }
}
