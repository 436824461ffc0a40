package navigation;

/** Moves on from a child screen: confirm() when the user accepts it, dismiss() when the user leaves it. */
public interface Navigator {
    void confirm();

    void dismiss();
}
