package unnamed;

/**
 * Steps a target through a list of values, one value per animation frame, after waiting its
 * start delay (ms). The interval picks the part of the list played (first to last index; a last
 * index not past the first plays to the end). One pass plays it once; a loop plays it again from
 * the start, a repeat plays it back and forth, the given number of passes (0: without end). When
 * the passes are done the animation stops and select() runs. Starting one animation of a group
 * stops the others of that group.
 */
public class Animation {
    private final String id;
    private final AnimatedElement target;
    private final int delay;
    private final int[] params;
    private int first;
    private int last;
    private boolean loop;
    private boolean repeat;
    private int passes = 1;
    int group;
    private boolean enabled = true;
    private int index;
    private int direction;
    private int passesDone;
    private int waited;

    public Animation(String id, AnimatedElement target, int delay, int[] params) {
        this.id = id;
        this.target = target;
        this.delay = delay;
        this.params = params;
        // With 0, 0 the whole list plays, because a last index not past the first means the end.
        setInterval(0, 0);
    }

    public String getId() {
        return id;
    }

    public void setInterval(int first, int last) {
        // The first index is capped at the last element: with 5 values, first 9 becomes 4.
        this.first = Math.min(first, params.length - 1);
        // With 5 values, (1,3) plays 1-3, while (3,3) and (3,9) both play 3-4.
        this.last = last > first && last < params.length ? last : params.length - 1;
        rewind();
    }

    public void enableLoop(int count) {
        loop = true;
        // Only these set the pass count; by default one pass plays.
        passes = count;
    }

    public void enableRepeat(int count) {
        repeat = true;
        passes = count;
    }

    /**
     * Starting an animation plays it from its beginning.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            rewind();
            // The other animations in the group are disabled but not rewound.
            AnimationManager.getInstance().stopGroup(this);
        }
        this.enabled = enabled;
    }

    void rewind() {
        index = first;
        direction = 1;
        passesDone = 0;
        waited = 0;
    }

    /**
     * Plays one frame of frameTime ms.
     */
    void step(int frameTime) {
        if (!enabled || params.length == 0) {
            return;
        }
        // The delay is waited once per rewind, in frame steps: a delay of 250 at 100 ms frames
        // skips three frames.
        if (waited < delay) {
            waited += frameTime;
            return;
        }
        target.animate(params[index]);
        int next = index + direction;
        if (next >= first && next <= last) {
            index = next;
            return;
        }
        passesDone++;
        // With 0 passes a loop or repeat never ends; with neither set, one pass ends it.
        if (passes != 0 && passesDone >= passes || !loop && !repeat) {
            enabled = false;
            // enabled is cleared before select runs, so select may start the animation again.
            select();
        } else if (repeat) {
            direction = -direction;
            // A repeat turns without playing the end value twice: over 0..2 with 2 passes it plays
            // 0,1,2,1,0.
            index = Math.max(first, Math.min(last, index + direction));
        } else {
            // A loop jumps back to the start: 0,1,2,0,1,2.
            index = first;
        }
    }

    /**
     * Runs when the animation has played all its passes.
     */
    public void select() {
    }
}
