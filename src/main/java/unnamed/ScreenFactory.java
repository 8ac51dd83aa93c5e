package unnamed;

import java.util.Vector;

/**
 * The task queue: one worker thread performs the added tasks in order. A task that fails is
 * logged and the next one runs.
 */
public final class ScreenFactory implements Runnable {
    private static ScreenFactory instance;
    private final Vector tasks = new Vector();

    public static synchronized ScreenFactory getInstance() {
        if (instance == null) {
            instance = new ScreenFactory();
            // The worker starts with the first getInstance and is never started again.
            new Thread(instance).start();
        }
        return instance;
    }

    public void add(Task task) {
        synchronized (tasks) {
            tasks.addElement(task);
            // Wakes the worker when it waits on an empty queue.
            tasks.notify();
        }
    }

    /**
     * Drops the tasks that have not begun.
     */
    public void clear() {
        synchronized (tasks) {
            tasks.removeAllElements();
        }
    }

    public void run() {
        while (true) {
            Task task;
            synchronized (tasks) {
                while (tasks.isEmpty()) {
                    try {
                        tasks.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker. Tasks added after that are never
                        // performed.
                        return;
                    }
                }
                task = (Task) tasks.firstElement();
                tasks.removeElementAt(0);
            }
            // The task runs outside the lock, so add and clear do not wait for it.
            try {
                task.perform();
            } catch (RuntimeException e) {
                Logger.log("Task failed: " + e);
                e.printStackTrace();
            }
        }
    }
}
