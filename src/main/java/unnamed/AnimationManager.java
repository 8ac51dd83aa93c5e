/*
 * Holds one shared list of menu animations. addAnimation puts each new animation in the group
 * chosen just before by setGroup. update is called from the canvas loop and steps the animations
 * at most once per frame time. It copies the list under the lock and steps the copy outside it, so
 * an animation added during a step first plays on the next frame.
 */
package unnamed;

import java.util.Vector;

/**
 * Plays the animations of the menus, one frame every frame time (ms), from the canvas's paint
 * loop.
 */
public final class AnimationManager {
    private static AnimationManager instance;
    private final Vector animations = new Vector();
    private int group;
    private int frameTime = 100;
    private long lastFrame;

    public static synchronized AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    /**
     * The group of the next animation added (0: none).
     */
    public void setGroup(int group) {
        this.group = group;
    }

    public synchronized void addAnimation(Animation animation) {
        animation.group = group;
        // Resetting here makes setGroup apply to one addition only. After setGroup(2), adding A
        // then B puts A in group 2 and B in group 0.
        group = 0;
        animations.addElement(animation);
    }

    public synchronized Animation getAnimation(String id) {
        for (int i = 0; i < animations.size(); i++) {
            Animation animation = (Animation) animations.elementAt(i);
            // The first match wins, so a later animation with the same id is never returned.
            if (animation.getId().equals(id)) {
                return animation;
            }
        }
        return null;
    }

    public void setFrameTime(int frameTime) {
        this.frameTime = frameTime;
    }

    synchronized void stopGroup(Animation started) {
        for (int i = 0; i < animations.size(); i++) {
            Animation animation = (Animation) animations.elementAt(i);
            // Group 0 means no group, so starting an ungrouped animation stops nothing. The
            // started one is skipped so it keeps playing.
            if (started.group != 0 && animation.group == started.group && animation != started) {
                animation.setEnabled(false);
            }
        }
    }

    public synchronized void stopAll() {
        for (int i = 0; i < animations.size(); i++) {
            ((Animation) animations.elementAt(i)).setEnabled(false);
        }
    }

    /**
     * Sets every animation back to its beginning.
     */
    public synchronized void clear() {
        for (int i = 0; i < animations.size(); i++) {
            ((Animation) animations.elementAt(i)).rewind();
        }
    }

    /**
     * Plays a frame of every running animation once the frame time has passed.
     */
    public void update() {
        long now = System.currentTimeMillis();
        // Calls that come sooner than the frame time are dropped. With the canvas sleeping 50 ms
        // and a frame time of 100, roughly every second call steps.
        if (now - lastFrame < frameTime) {
            return;
        }
        lastFrame = now;
        Animation[] playing;
        synchronized (this) {
            playing = new Animation[animations.size()];
            animations.copyInto(playing);
        }
        for (int i = 0; i < playing.length; i++) {
            // Each step is credited with the frame time, not the real elapsed time. With a delay
            // of 300 and a frame time of 100, three frames pass before the first value is shown.
            playing[i].step(frameTime);
        }
    }
}
