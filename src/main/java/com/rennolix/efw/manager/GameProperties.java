/*
 * Reads the JAD's application properties once, when constructed, into final fields that later code
 * reads directly. Text properties go through text(), so an absent one becomes an empty string. The
 * two flags hold only for the exact value "true". The billing ids are read raw. The score servers
 * are split on "|", with a built-in list used when the JAD gives none. A static helper compares
 * two directions.
 */
package com.rennolix.efw.manager;

import javax.microedition.midlet.MIDlet;

import unnamed.StringUtil;

/**
 * The application properties of the JAD, one property per field under the field's name: the
 * texts of the demo and activation screens, the links, the billing ids and the score servers.
 */
public final class GameProperties {
    /** The score servers, separated by "|", unless the JAD names others. */
    private static final String DEFAULT_SCORE_SERVERS = "http://203.0.113.241:80/|http://203.0.113.242:80/|http://203.0.113.243:80/";
    public final String buyText;
    public final String playText;
    public final String quitText;
    public final String nameText;
    public final String continueText;
    public final String descriptionText;
    public final String priceText;
    public final String activatedText;
    public final String activatedText2;
    public final String activatedText3;
    public final String inactiveText;
    public final String startGameText;
    public final boolean skipIntro;
    public final boolean moreGamesEnabled;
    public final String producer;
    public final String portal;
    public final String user;
    public final String platformId;
    public final String billingServiceId;
    public final String billingProductId;
    public final String billingMessage;
    public final String[] scoreServers;

    GameProperties(MIDlet midlet) {
        buyText = text(midlet, "buyText");
        playText = text(midlet, "playText");
        quitText = text(midlet, "quitText");
        nameText = text(midlet, "nameText");
        continueText = text(midlet, "continueText");
        descriptionText = text(midlet, "descriptionText");
        priceText = text(midlet, "priceText");
        activatedText = text(midlet, "activatedText");
        activatedText2 = text(midlet, "activatedText2");
        activatedText3 = text(midlet, "activatedText3");
        inactiveText = text(midlet, "inactiveText");
        startGameText = text(midlet, "startGameText");
        // Any value other than exactly "true", including a missing one, leaves the flag false.
        skipIntro = "true".equals(midlet.getAppProperty("skipIntro"));
        moreGamesEnabled = "true".equals(midlet.getAppProperty("moreGamesEnabled"));
        producer = text(midlet, "producer");
        portal = text(midlet, "portal");
        user = text(midlet, "user");
        platformId = text(midlet, "platformId");
        // Unlike the texts, these ids bypass text(), so a missing property leaves null here.
        billingServiceId = midlet.getAppProperty("billingServiceId");
        billingProductId = midlet.getAppProperty("billingProductId");
        billingMessage = text(midlet, "billingMessage");
        String servers = midlet.getAppProperty("scoreServers");
        // Only a missing property falls back to the defaults, so a JAD value replaces the whole
        // list rather than adding to it.
        scoreServers = StringUtil.split(servers != null ? servers : DEFAULT_SCORE_SERVERS, "|");
    }

    private static String text(MIDlet midlet, String name) {
        String value = midlet.getAppProperty(name);
        // Turning absence into "" lets screens draw or join these texts without null checks.
        return value != null ? value : "";
    }

    /**
     * Whether a ship turns: the direction differs from the last one.
     */
    public static boolean isNewDirection(int direction, int lastDirection) {
        // The same direction twice, for example 3 then 3, gives false.
        return direction != lastDirection;
    }
}
