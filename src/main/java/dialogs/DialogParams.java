package dialogs;

/** The parameters of a dialogs.AlertDialogBuilder: the same fields as compat.AlertParams. */
public class DialogParams extends compat.AlertParams {
}
