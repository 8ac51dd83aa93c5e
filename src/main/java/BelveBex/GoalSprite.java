package BelveBex;

import unnamed.GameSprite;

/**
 * A ship's goal: owner 0 is ship A's goal, 1 ship B's.
 */
final class GoalSprite extends GameSprite {
    /**
     * Defaults to 0, ship A's goal, until setOwner is called.
     */
    private int owner;

    GoalSprite(String imagePath, int frameWidth, int frameHeight) {
        super(imagePath, frameWidth, frameHeight);
    }

    int getOwner() {
        return owner;
    }

    void setOwner(int owner) {
        this.owner = owner;
    }
}
