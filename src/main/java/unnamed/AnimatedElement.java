package unnamed;

/**
 * Anything an Animation can drive: each step hands it the next value of the animation.
 */
public interface AnimatedElement {
    /**
     * Called on the canvas thread, each time with the value at the current index.
     */
    void animate(int value);
}
