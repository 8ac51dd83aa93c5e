package com.rennolix.efw.manager;

import unnamed.VideoScreen;

/**
 * Runs a video screen's close action (6) when its video is over.
 */
public final class VideoListener {
    VideoListener(ConfigLoader loader) {
    }

    public void onClose(VideoScreen screen) {
        // 6 is the close slot of the screen's ActionTable.
        screen.getActions().perform(6);
    }
}
