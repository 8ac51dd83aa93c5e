package unnamed;

/**
 * A unit of work for the task queue of ScreenFactory, or the action of a button.
 */
public interface Task {
    /**
     * Runs on the caller's thread. Tasks on the ScreenFactory queue run on its worker.
     */
    void perform();
}
