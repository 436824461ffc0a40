package listeners;

/** The user confirmed or dismissed a screen. */
public interface ActionListener {
    void onConfirm();

    void onDismiss();
}
