/*
 * Plays one listed video as a screen: play gets a player from VideoManager, registers this screen
 * as its listener, realizes it, checks it can show video and starts it, while paint only blackens
 * the area the video covers. Every way out (end of media, a player error, a failure in play, a key
 * or a pointer press) goes through close, which releases the player at most once and then tells
 * the listener.
 */
package unnamed;

import com.rennolix.efw.manager.VideoListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * A screen that plays a video on the canvas, over the whole canvas when full screen or in a 4:3
 * picture in its middle. When the video ends, cannot be played on the device, or a key or the
 * pointer is pressed, the screen closes: its video listener runs its close action.
 */
public final class VideoScreen implements Screen, PlayerListener {
    private final String id;
    private final String video;
    private final Canvas canvas;
    private final ActionTable actions = new ActionTable();
    private boolean fullscreen;
    private VideoListener listener;
    private Player player;

    public VideoScreen(String id, String video, Canvas canvas) {
        this.id = id;
        this.video = video;
        this.canvas = canvas;
    }

    public String getScreenId() {
        return id;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public ActionTable getActions() {
        return actions;
    }

    /**
     * Any failure while creating, realizing or checking the player is logged and turned into
     * close, so a failed start ends the screen instead of leaving it open with nothing playing.
     */
    public void play() {
        try {
            player = VideoManager.getInstance().createPlayer(video);
            // The listener is added before realize, so END_OF_MEDIA or ERROR events raised from
            // then on reach playerUpdate.
            player.addPlayerListener(this);
            player.realize();
            // The player must be realized before getControl can be asked, which is why realize
            // comes first; a player without a VideoControl counts as one the device cannot show.
            if (player.getControl("VideoControl") == null) {
                throw new MediaException("No video display for " + video);
            }
            player.start();
        } catch (Exception e) {
            Logger.log("Video: " + e);
            close();
        }
    }

    /**
     * Events other than end of media and error, such as started or stopped, are ignored.
     */
    public void playerUpdate(Player source, String event, Object data) {
        if (event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.ERROR)) {
            close();
        }
    }

    /**
     * The player field is cleared inside the lock, so calls arriving from the player's events and
     * from key input close the player only once; the listener is called outside the lock on each
     * call, even when the player was already gone.
     */
    private void close() {
        synchronized (this) {
            if (player != null) {
                player.close();
                player = null;
            }
        }
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Only the video's area is painted black: the whole canvas, or a band w wide and w*3/4 high
     * centred vertically; a 240x320 canvas gives a 240x180 band starting at y 70, since (320 -
     * 180) / 2 = 70.
     */
    public void paint(Graphics g) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        g.setColor(0);
        if (fullscreen) {
            g.fillRect(0, 0, w, h);
        } else {
            g.fillRect(0, (h - w * 3 / 4) / 2, w, w * 3 / 4);
        }
    }

    public void dispatchKey(int keyCode) {
        close();
    }

    public void pointerPressed(int x, int y) {
        close();
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerMoved(int x, int y) {
    }
}
