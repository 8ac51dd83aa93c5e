package unnamed;

/**
 * Told the outcome of a purchase: onActive when paid, onInactive when not.
 */
public interface StateListener {
    void onActive();

    void onInactive();
}
