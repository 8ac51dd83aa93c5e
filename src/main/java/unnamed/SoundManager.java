package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the sounds of the menus and levels through MMAPI players, one player per sound file,
 * made when the sound is prepared. The first sound of the menu xml is the menu music: it plays
 * while sound is on. With sound off nothing plays. Whether a sound plays is kept here from the
 * players' starts and ends, and stopping closes the players (MicroEmulator's players close
 * themselves when they stop).
 */
public final class SoundManager implements PlayerListener {
    private static SoundManager instance;
    private final Hashtable players = new Hashtable();
    /**
     * The loop count of each sound. It outlives the sound's player, so play uses the count of the
     * last prepare.
     */
    private final Hashtable loopCounts = new Hashtable();
    /**
     * Players started and not yet at their end. isPlaying reads only this.
     */
    private final Vector playing = new Vector();
    private String menuMusic;
    private boolean soundEnabled = true;
    private int volume = 100;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Prepares the menu sounds.
     */
    public void setSounds(String[] sounds) {
        for (int i = 0; i < sounds.length; i++) {
            // Each menu sound is made ready to play once. The menu music is prepared again to loop
            // when sound is turned on.
            prepare(sounds[i], 1);
        }
        menuMusic = sounds.length > 0 ? sounds[0] : null;
    }

    private static String contentType(String path) {
        if (path.endsWith(".mid")) {
            return "audio/midi";
        }
        // Any path that ends in neither .mid nor .mp3 is taken as WAV.
        return path.endsWith(".mp3") ? "audio/mpeg" : "audio/x-wav";
    }

    /**
     * Makes the sound's player ready to play the given number of times (-1: without end).
     */
    public synchronized void prepare(String sound, int loopCount) {
        loopCounts.put(sound, new Integer(loopCount));
        // The count is stored before this check, so preparing a ready sound again only changes how
        // often it loops.
        if (players.get(sound) != null) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(sound);
            if (in == null) {
                Logger.log("Missing sound: " + sound);
                return;
            }
            Player player = Manager.createPlayer(in, contentType(sound));
            // Realized and prefetched now, so a later start does not wait for loading.
            player.realize();
            player.prefetch();
            player.addPlayerListener(this);
            players.put(sound, player);
            // A new player starts at the current volume.
            applyVolume(player);
        } catch (Exception e) {
            Logger.log("Cannot prepare sound " + sound + ": " + e);
        }
    }

    public synchronized void play(String sound) {
        Player player = (Player) players.get(sound);
        // With sound off, or with a sound not prepared or closed since, nothing plays and nothing
        // is logged.
        if (!soundEnabled || player == null) {
            return;
        }
        try {
            player.setLoopCount(((Integer) loopCounts.get(sound)).intValue());
            player.start();
            // Added only after start returns, so a player that fails to start is not counted as
            // playing.
            playing.addElement(player);
        } catch (Exception e) {
            Logger.log("Cannot play sound " + sound + ": " + e);
        }
    }

    public synchronized boolean isPlaying() {
        return !playing.isEmpty();
    }

    /**
     * Stops and closes every player; a sound is made ready again when it is next prepared.
     */
    public synchronized void stopAll() {
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            ((Player) e.nextElement()).close();
        }
        players.clear();
        playing.removeAllElements();
    }

    /**
     * A player that came to its end is done with.
     */
    public synchronized void playerUpdate(Player player, String event, Object data) {
        // Only the end of the media ends a sound here.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            playing.removeElement(player);
            for (Enumeration e = players.keys(); e.hasMoreElements(); ) {
                Object sound = e.nextElement();
                // Found by identity, because the table maps sounds to players and not the reverse.
                if (players.get(sound) == player) {
                    players.remove(sound);
                    player.close();
                }
            }
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Turns sound on, which starts the menu music unless a sound plays, or off, which stops what
     * plays.
     */
    public void setSoundEnabled(boolean enabled) {
        // Set first, so the play below sees sound on and any play while off does nothing.
        soundEnabled = enabled;
        if (!enabled) {
            stopAll();
        } else if (menuMusic != null && !isPlaying()) {
            // Prepared again because stopAll closes and drops every player. -1 makes it loop.
            prepare(menuMusic, -1);
            play(menuMusic);
        }
    }

    /**
     * Sets the volume (0-100) of every player that has a volume control.
     */
    public synchronized void setVolume(int volume) {
        // Kept so that players prepared later start at this level.
        this.volume = volume;
        for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
            applyVolume((Player) e.nextElement());
        }
    }

    private void applyVolume(Player player) {
        // A short control name is looked up in javax.microedition.media.control.
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            // VolumeControl clamps a level below 0 to 0 and one above 100 to 100.
            control.setLevel(volume);
        }
    }
}
