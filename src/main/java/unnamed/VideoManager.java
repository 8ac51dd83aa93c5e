package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The videos of the menu xml, and the making of a player for one of them.
 */
public final class VideoManager {
    private static VideoManager instance;
    /**
     * Empty until setVideos runs, so until then every name fails as unknown. The list must not be
     * null, or the loop throws.
     */
    private String[] videos = new String[0];

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    public void setVideos(String[] videos) {
        this.videos = videos;
    }

    /**
     * A player for a video of the list; fails for a video the list lacks or the device cannot
     * play.
     */
    public Player createPlayer(String video) throws IOException, MediaException {
        for (int i = 0; i < videos.length; i++) {
            // The name is also the resource path. getResourceAsStream resolves it relative to this
            // class's package unless it starts with "/".
            if (videos[i].equals(video)) {
                InputStream in = getClass().getResourceAsStream(video);
                if (in == null) {
                    throw new IOException("Missing video " + video);
                }
                // The content type comes from the extension. Only a case-sensitive ".mpg" is
                // treated as MPEG; anything else is passed as 3GPP.
                Player player = Manager.createPlayer(in, video.endsWith(".mpg") ? "video/mpeg" : "video/3gpp");
                if (player == null) {
                    throw new MediaException("Cannot play " + video);
                }
                return player;
            }
        }
        throw new MediaException("Unknown video " + video);
    }
}
