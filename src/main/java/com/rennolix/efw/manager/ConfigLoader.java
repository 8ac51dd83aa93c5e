/*
 * Builds the game's configuration, menu screens, animations and level lists from XML resources
 * read with a pull parser. loadConfig reads /res/config.xml: it sets identity fields on the midlet
 * and the screen sizes, stores the menu, game and language paths, and registers bitmap fonts.
 * loadResources then opens the menu XML, hands the parser to an intro action, and reads image,
 * sound and video lists that it passes to singleton managers. loadLevels opens the game XML and
 * appends the pause images read by loadResources, so the order of calls is loadConfig,
 * loadResources, loadLevels. The parse helpers all move one shared parser forward tag by tag, so
 * each relies on the caller leaving it at the right tag and on the XML sections arriving in the
 * order the code reads them.
 */
package com.rennolix.efw.manager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.AdPanel;
import unnamed.Animation;
import unnamed.AnimationManager;
import unnamed.BitmapFont;
import unnamed.Button;
import unnamed.ComponentContainer;
import unnamed.DeviceInfo;
import unnamed.Ellipse;
import unnamed.ImageSpec;
import unnamed.ImageView;
import unnamed.Label;
import unnamed.Level;
import unnamed.LevelManager;
import unnamed.Localization;
import unnamed.MenuManager;
import unnamed.OptionButton;
import unnamed.ProgressBar;
import unnamed.ShareButton;
import unnamed.SoundManager;
import unnamed.StringUtil;
import unnamed.TextBox;
import unnamed.UiComponent;
import unnamed.UiManager;
import unnamed.VideoManager;
import unnamed.VideoScreen;
import unnamed.XmlParser;

import org.xmlpull.v1.XmlPullParserException;

final class ConfigLoader {

    /**
     * Paths from the pause_images list. loadLevels appends them after each level's own images, so
     * they must be filled by loadResources first.
     */
    private String[] pauseImages;
    /**
     * Static, so all instances share it and getMenuImages reads it. parseImageLists fills it with
     * the listed paths followed by four fixed paths.
     */
    private static String[] menuImages;
    /**
     * Static like menuImages. parseSounds fills it and getSounds returns it.
     */
    private static String[] sounds;
    /**
     * Video paths from the videos section, passed to VideoManager at the end of loadResources.
     */
    private String[] videos;
    /**
     * Set by loadConfig from menu_xml_path. loadResources opens this resource, so loadConfig must
     * have run before it.
     */
    private String menuXmlPath;
    /**
     * Set by loadConfig from game_xml_path and opened by loadLevels.
     */
    private String gameXmlPath;
    /**
     * Set by loadConfig and also copied into the static field of Localization.
     */
    private String defaultLanguagePath;

    public ConfigLoader() {
    }

    /**
     * Loads the menu xml and registers its images, sounds and videos
     */
    public final void loadResources() {
        // Every exception below is caught and printed. A failure part way skips the manager calls
        // at the end; for example, a bad number in the sound list throws inside parseSounds, and
        // none of the four setters runs.
        try {
            XmlParser p = new XmlParser();
            // The path comes from loadConfig. A missing resource gives a null stream, so the
            // InputStreamReader constructor throws and the catch below handles it.
            p.setInput(new InputStreamReader(getClass().getResourceAsStream(menuXmlPath)));
            // Moves off the document start before the parser is shared with IntroScreenAction,
            // which receives this loader and the parser at its current position.
            p.next();
            IntroScreenAction introAction = new IntroScreenAction(this, p);
            // The three list parsers below each end with an extra advance, so the next one starts
            // at its own section. The menu XML must therefore hold images, sounds and videos in
            // that order.
            p.next();
            // Images
            parseImageLists(p);
            // Sounds
            parseSounds(p);
            // Videos
            parseVideos(p);
            // The lists are published to the managers only after all three sections were read
            // without an exception.
            MenuManager.getInstance().setIntroAction(introAction);
            SoundManager.getInstance().setSounds(sounds);
            VideoManager.getInstance().setVideos(videos);
            MenuManager.getInstance().setMenuImages(menuImages);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Parses the animation tags in the xml file
     * @param screen, p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private void parseAnimations(ComponentContainer screen, XmlParser p) throws IOException, XmlPullParserException {
        // Settings are gathered from child tags into these locals, and an Animation is built only
        // when a closing animation tag arrives. The child tags must therefore sit inside their
        // animation element.
        Animation anim = null;
        int type = 0;
        // The two values are read from the attributes of an interval tag and passed to
        // setInterval.
        int[] interval = new int[2];
        int loop_count = 0;
        int loop_delay = 0;
        int repeat_mode = 0;
        String id = null;
        String delay = null;
        String params = null;
        String subId = null;
        String action = null;
        String action_param = null;
        String[] animParamsStr = null;
        // Zero means no group. A nonzero value from the first attribute of the animations tag is
        // set on AnimationManager before each animation of the group is added.
        int groupId = 0;
        // Any other current tag name makes the method return without moving the parser.
        if (p.getName().equals("animations")) {
            // An empty first attribute keeps groupId at 0.
            if (!p.getAttributeValue(0).equals("")) {
                groupId = Integer.parseInt(p.getAttributeValue(0));
            }
            // Reads until the end of the document or the closing "animations" tag. Child tags are
            // collected into local state, and each closing "animation" tag turns that state into
            // one Animation.
            while (p.next() != XmlParser.END_DOCUMENT && !(p.getName().equals("animations") && p.getEventType() == XmlParser.END_TAG)) {
                if (p.getName().equals("animation") && p.getEventType() == XmlParser.START_TAG) {
                    id = p.getAttributeValue(0);
                    // The attribute count chooses the target. With 4 attributes they are id,
                    // component id, image part name and delay. With 3 they are id, component id
                    // and delay. With 2 they are id and delay, and the canvas's animation target
                    // is animated.
                    type = p.getAttributeCount();
                    if (type == 4) {
                        subId = p.getAttributeValue(1);
                        params = p.getAttributeValue(2);
                        delay = p.getAttributeValue(3);
                    } else if (type == 3) {
                        subId = p.getAttributeValue(1);
                        delay = p.getAttributeValue(2);
                    } else if (type == 2) {
                        delay = p.getAttributeValue(1);
                    }

                } else if (p.getName().equals("animation") && p.getEventType() == XmlParser.END_TAG) {
                    // The anim_param text was split on commas, and each piece is parsed as an int
                    // here; for example "0,10,255" gives {0, 10, 255}.
                    int[] animParams = new int[animParamsStr.length];
                    for (int index = 0; index < animParamsStr.length; index++) {
                        animParams[index] = Integer.parseInt(animParamsStr[index]);
                    }
                    if (type == 4) {
                        ImageSpec object = null;
                        // The part name chooses which image of the component is animated, and each
                        // has three accepted spellings; "bg", "getbg" and "background" all use
                        // getBackground. The two selected variants cast the component to Button.
                        if (params.equals("getfg") || params.equals("fg") || params.equals("foreground")) {
                            object = screen.getComponent(subId).getForeground();
                        } else if (params.equals("getbg") || params.equals("bg") || params.equals("background")) {
                            object = screen.getComponent(subId).getBackground();
                        } else if (params.equals("getselectedbg") || params.equals("selectedbg") || params.equals("selected_background")) {
                            object = ((Button) screen.getComponent(subId)).getSelectedBackground();
                        } else if (params.equals("getselectedfg") || params.equals("selectedfg") || params.equals("selected_foreground")) {
                            object = ((Button) screen.getComponent(subId)).getSelectedForeground();
                        }
                        // After an action tag has been seen, a toggle animation carrying the
                        // action parameter is built; otherwise a plain Animation is built.
                        if (action != null) {
                            anim = new AnimationToggleElementItem(this, id, object, Integer.parseInt(delay), animParams, action_param);
                        } else {
                            anim = new Animation(id, object, Integer.parseInt(delay), animParams);
                        }
                    } else if (type == 3) {
                        if (action != null) {
                            anim = new AnimationToggleComponentItem(this, id, screen.getComponent(subId), Integer.parseInt(delay), animParams, action_param);
                        } else {
                            anim = new Animation(id, screen.getComponent(subId), Integer.parseInt(delay), animParams);
                        }
                    } else {
                        if (action != null) {
                            // With no component id, the animation target field of the midlet
                            // singleton's game canvas is the object animated.
                            anim = new AnimationToggleElementItem(this, id, EMidlet.getInstance().gameCanvas.animationTarget, Integer.parseInt(delay), animParams, action_param);
                        } else {
                            anim = new Animation(id, EMidlet.getInstance().gameCanvas.animationTarget, Integer.parseInt(delay), animParams);
                        }
                    }
                    // The interval is applied to every animation built here, before looping,
                    // repeating and grouping.
                    anim.setInterval(interval[0], interval[1]);
                    // A nonzero loop_delay turns on looping with loop_count, and a nonzero
                    // repeat_mode turns on repeat with that same loop_count. The delay value
                    // itself is not passed on.
                    if (loop_delay != 0) {
                        anim.enableLoop(loop_count);
                    }
                    if (repeat_mode != 0) {
                        anim.enableRepeat(loop_count);
                    }
                    // The group is set on the manager right before the add, so the animation joins
                    // the group of its animations tag.
                    if (groupId != 0) {
                        AnimationManager.getInstance().setGroup(groupId);
                    }
                    AnimationManager.getInstance().addAnimation(anim);
                    // Clears the attribute values and the parameter list read for this animation
                    // before the next animation element.
                    id = null;
                    delay = null;
                    params = null;
                    subId = null;
                    animParamsStr = null;
                } else if (p.getName().equals("anim_param") && p.getEventType() == XmlParser.START_TAG) {
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the loop's next() moves on to the following sibling.
                    String text = p.nextText();
                    animParamsStr = StringUtil.split(text, ",");
                } else if (p.getName().equals("interval") && p.getEventType() == XmlParser.START_TAG) {
                    // The interval is read from the tag's first two attributes, not from its text.
                    interval[0] = Integer.parseInt(p.getAttributeValue(0));
                    interval[1] = Integer.parseInt(p.getAttributeValue(1));
                } else if (p.getName().equals("loop_count") && p.getEventType() == XmlParser.START_TAG) {
                    loop_count = Integer.parseInt(p.nextText());
                } else if (p.getName().equals("loop_delay") && p.getEventType() == XmlParser.START_TAG) {
                    loop_delay = Integer.parseInt(p.nextText());
                } else if (p.getName().equals("repeat_mode") && p.getEventType() == XmlParser.START_TAG) {
                    repeat_mode = Integer.parseInt(p.nextText());
                } else if (p.getName().equals("action") && p.getEventType() == XmlParser.START_TAG) {
                    action = p.getAttributeValue(0);
                } else if (p.getName().equals("param") && p.getEventType() == XmlParser.START_TAG) {
                    action_param = p.nextText();
                }
            }

        }
    }

    /**
     * Parses the graphic area layout, factor, region
     * @param p
     * @return the area
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private unnamed.LayoutArea parseLayout(XmlParser p) throws IOException, XmlPullParserException {
        String value;
        unnamed.LayoutArea area = new unnamed.LayoutArea();
        // Both angles are kept in locals so each setAngles call passes the pair. An angle_start
        // with no angle_end yet gives setAngles(start, 0) until angle_end arrives.
        int angleStart = 0;
        int angleEnd = 0;
        // Reads children until the first END_TAG returned by next(). Each child is used up by
        // nextText or by its own inner loop, so that END_TAG closes the layout. The parser is left
        // on it, and the caller's next() steps past it.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("type")) {
                value = p.nextText();
                // An empty or unknown value leaves the area's type unchanged. Known values map to
                // numeric codes, for example "free" to 1, "elliptical" to 0 and "vertical_center"
                // to 7.
                if (value.equals("")) {
                    // Do nothing
                } else if (value.equals("vertical_center")) {
                    area.setType(7);
                } else if (value.equals("vertical_left")) {
                    area.setType(6);
                } else if (value.equals("vertical_right")) {
                    area.setType(8);
                } else if (value.equals("diagonal_left")) {
                    area.setType(9);
                } else if (value.equals("diagonal_right")) {
                    area.setType(10);
                } else if (value.equals("horizantal_center")) {
                    area.setType(4);
                } else if (value.equals("horizantal_bottom")) {
                    area.setType(5);
                } else if (value.equals("horizantal_top")) {
                    area.setType(3);
                } else if (value.equals("free")) {
                    area.setType(1);
                } else if (value.equals("vertical_horizontal_flow")) {
                    area.setType(2);
                } else if (value.equals("elliptical")) {
                    area.setType(0);
                }
            } else if (p.getName().equals("x")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    // Each coordinate tag changes only its own field by passing the area's current
                    // values for the other three. An x of 10 followed by a width of 50 gives
                    // bounds with x 10 and width 50, and the earlier y and height stay.
                    area.setBounds(Integer.parseInt(value), area.getY(), area.getWidth(),
                            area.getHeight());
                }
            } else if (p.getName().equals("y")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    area.setBounds(area.getX(), Integer.parseInt(value), area.getWidth(),
                            area.getHeight());
                }
            } else if (p.getName().equals("width")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    area.setBounds(area.getX(), area.getY(), Integer.parseInt(value),
                            area.getHeight());
                }
            } else if (p.getName().equals("height")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    area.setBounds(area.getX(), area.getY(), area.getWidth(),
                            Integer.parseInt(value));
                }
            } else if (p.getName().equals("ellipse")) {
                // A nested ellipse block is read up to its own closing tag and then attached to
                // the area.
                Ellipse ellipse = new Ellipse();
                int a = 0;
                int b = 0;
                int centerX = 0;
                int centerY = 0;
                while (p.next() != XmlParser.END_TAG) {
                    if (p.getName().equals("a")) {
                        a = Integer.parseInt(p.nextText());
                        // The axes and the centre are kept in locals so each setter gets both
                        // values. <a>10</a> then <b>6</b> gives setAxes(10, 0) and then
                        // setAxes(10, 6).
                        ellipse.setAxes(a, b);
                    } else if (p.getName().equals("b")) {
                        b = Integer.parseInt(p.nextText());
                        ellipse.setAxes(a, b);
                    } else if (p.getName().equals("angle")) {
                        ellipse.setAngle(Integer.parseInt(p.nextText()));
                    } else if (p.getName().equals("x")) {
                        centerX = Integer.parseInt(p.nextText());
                        ellipse.setCenter(centerX, centerY);
                    } else if (p.getName().equals("y")) {
                        centerY = Integer.parseInt(p.nextText());
                        ellipse.setCenter(centerX, centerY);
                    }
                }
                // Attached once the ellipse's closing tag ends the inner loop.
                area.setEllipse(ellipse);
            } else if (p.getName().equals("angle_start")) {
                value = p.nextText();
                angleStart = Integer.parseInt(value);
                area.setAngles(angleStart, angleEnd);
            } else if (p.getName().equals("angle_end")) {
                value = p.nextText();
                angleEnd = Integer.parseInt(value);
                area.setAngles(angleStart, angleEnd);
            }

        }
        return area;
    }

    /**
     * Parses the component attribute tags in an xml chunk
     * @param comp, p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private void parseComponentAttributes(UiComponent comp, XmlParser p) throws IOException, XmlPullParserException {
        // The caller has already stepped into the attribute block, and this loop reads its
        // children until the block's closing tag. The final next() after the loop moves past that
        // tag, so the caller's next loop starts on the following section.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("x")) {
                // Position and size tags each change one value and keep the other from the
                // component.
                comp.setPosition(Integer.parseInt(p.nextText()), comp.getY());
            } else if (p.getName().equals("y")) {
                comp.setPosition(comp.getX(), Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("width")) {
                comp.setSize(Integer.parseInt(p.nextText()), comp.getHeight());
            } else if (p.getName().equals("height")) {
                comp.setSize(comp.getWidth(), Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("enabled")) {
                String flag = p.nextText();
                // A flag is true only for exactly "true" or "1"; for example "yes" or "TRUE" gives
                // false.
                comp.setEnabled(flag.equals("true") || flag.equals("1"));
            } else if (p.getName().equals("visible")) {
                String flag = p.nextText();
                comp.setVisible(flag.equals("true") || flag.equals("1"));
            } else if (p.getName().equals("auto_resize")) {
                String flag = p.nextText();
                comp.setAutoResize(flag.equals("true") || flag.equals("1"));
            } else if (p.getName().equals("auto_pos")) {
                String flag = p.nextText();
                comp.setAutoPosition(flag.equals("true") || flag.equals("1"));
            } else if (p.getName().equals("background_color")) {
                // Background and foreground colours are hex text, so "FF0000" gives 16711680.
                // border_color below is parsed as decimal.
                comp.setBackgroundColor(Integer.parseInt(p.nextText(), 16));
            } else if (p.getName().equals("foreground_color")) {
                comp.setForegroundColor(Integer.parseInt(p.nextText(), 16));
            } else if (p.getName().equals("border_color")) {
                comp.setBorderColor(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("border_size")) {
                comp.setBorderSize(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("background")) {
                // parseImageSpec stops on the nested block's end tag, and this loop's next() steps
                // past it to the next sibling.
                comp.setBackground(parseImageSpec(p));
            } else if (p.getName().equals("foreground")) {
                comp.setForeground(parseImageSpec(p));
            }
        }
        p.next();
    }

    /**
     * Parses image specification tags eg: framewidth, frameheight
     * @param p
     * @return image specification
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private static ImageSpec parseImageSpec(XmlParser p) throws IOException, XmlPullParserException {
        String imagepath = null;
        // -1 marks a frame size that was not given.
        int framewidth = -1;
        int frameheight = -1;
        int imagewidth = 0;
        int imageheight = 0;

        // Stops on the spec's closing tag without moving past it, so the calling loop's next()
        // steps over it.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("imagepath")) {
                imagepath = p.nextText();
            } else if (p.getName().equals("framewidth")) {
                framewidth = Integer.parseInt(p.nextText());
            } else if (p.getName().equals("frameheight")) {
                frameheight = Integer.parseInt(p.nextText());
            } else if (p.getName().equals("imagewidth")) {
                imagewidth = Integer.parseInt(p.nextText());
            } else if (p.getName().equals("imageheight")) {
                imageheight = Integer.parseInt(p.nextText());
            }
        }
        // The framed constructor is used only when both frame sizes are given. Framewidth 32 and
        // frameheight 32 pick it, while framewidth 32 alone falls back to the plain constructor
        // with imagewidth and imageheight, which are 0 when absent.
        return (framewidth != -1 && frameheight != -1) ? new ImageSpec(imagepath,
                framewidth, frameheight, imagewidth, imageheight, false)
                : new ImageSpec(imagepath, imagewidth, imageheight, false);
    }

    /**
     * Parses the button related tags
     * @param p
     * @param componentType
     * @return button
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private Button parseButton(XmlParser p, String componentType)
            throws IOException, XmlPullParserException {
        Button btn = null;
        Vector optionItems = null;
        Vector option_img_paths = null;
        String optionsKey = null;
        // The first attribute is the id for all three kinds. Any other componentType leaves btn
        // null.
        if (componentType.equals("button")) {
            btn = new Button(p.getAttributeValue(0));
        } else if (componentType.equals("optionbutton")) {
            btn = new OptionButton(p.getAttributeValue(0));
        } else if (componentType.equals("sharebutton")) {
            btn = new ShareButton(p.getAttributeValue(0));
        }

        // Steps into the attribute block, which must come first in a button element.
        p.next();
        parseComponentAttributes(btn, p);
        // Second block: properties specific to buttons, read until that block's closing tag.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("alignment")) {
                String alignment = p.nextText();
                // Button alignment codes are LEFT_CENTER 0, RIGHT_CENTER 1 and CENTER 2.
                // parseLabel uses a different numbering.
                if (alignment.equals("LEFT_CENTER")) {
                    btn.setAlignment(0);
                } else if (alignment.equals("RIGHT_CENTER")) {
                    btn.setAlignment(1);
                } else if (alignment.equals("CENTER")) {
                    btn.setAlignment(2);
                }
            } else if (p.getName().equals("text")) {
                btn.setText(p.nextText());
            } else if (p.getName().equals("textKey")) {
                // For an option button the key is held back and applied after the options are set.
                // Other buttons take it at once through setText(text, true).
                if (componentType.equals("optionbutton")) {
                    optionsKey = p.nextText();
                } else {
                    btn.setText(p.nextText(), true);
                }
            } else if (p.getName().equals("selected_background_color")) {
                // The selected background and foreground colours are decimal, while
                // selected_border_color below is hex.
                btn.setSelectedBackgroundColor(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("selected_foreground_color")) {
                btn.setSelectedForegroundColor(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("selected_border_color")) {
                btn.setSelectedBorderColor(Integer.parseInt(p.nextText(), 16));
            } else if (p.getName().equals("selected_border_size")) {
                btn.setSelectedBorderSize(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("vertical_offset")) {
                btn.setVerticalOffset(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("horizontal_offset")) {
                btn.setHorizontalOffset(Integer.parseInt(p.nextText()));
            } else if (p.getName().equals("selected_background")) {
                btn.setSelectedBackground(parseImageSpec(p));
            } else if (p.getName().equals("selected_foreground")) {
                btn.setSelectedForeground(parseImageSpec(p));
            }
        }

        // Steps past the properties block. An option button then has a third block listing its
        // options, placed before the actions.
        p.next();
        if (componentType.equals("optionbutton")) {
            optionItems = new Vector();
            option_img_paths = new Vector();
            boolean imgFlag = false;
            while (p.next() != XmlParser.END_TAG) {
                String key = p.getName();
                // Every child of the option block is read as text. Children other than option_key
                // and image_path are dropped.
                String value = p.nextText();
                if (key.equals("option_key")) {
                    optionItems.addElement(value);
                } else if (key.equals("image_path")) {
                    option_img_paths.addElement(value);
                    imgFlag = true;
                }
            }
            // The keys keep their XML order, and that order is passed to setOptions.
            String[] optKeysStr = new String[optionItems.size()];
            for (int t = 0; t < optKeysStr.length; t++) {
                optKeysStr[t] = (String) optionItems.elementAt(t);
            }
            ((OptionButton) btn).setOptions(optKeysStr, true);
            // The held textKey is applied here, after the options exist.
            if (optionsKey != null || ((OptionButton) btn).getSelectedOption() == null) {
                btn.setText(optionsKey, true);
            }
            // Image paths are matched to option keys by position, so the nth image_path belongs to
            // the nth option_key.
            if (imgFlag) {
                String[] optImgPaths = new String[option_img_paths.size()];
                for (int t = 0; t < optKeysStr.length; t++) {
                    optImgPaths[t] = (String) option_img_paths.elementAt(t);
                }
                ImageSpec[] imgs = new ImageSpec[optKeysStr.length];
                for (int t = 0; t < optKeysStr.length; t++) {
                    imgs[t] = new ImageSpec(optImgPaths[t]);
                }
                ((OptionButton) btn).setOptions(optKeysStr, true);
                ((OptionButton) btn).setOptionImages(imgs);
            }
            // Steps past the option block's end tag, so parseActions starts at the actions block.
            p.next();
        }

        // Each button gets a new ButtonListener tied to this loader before its actions are read.
        btn.setButtonListener(new ButtonListener(this));
        // parseActions reads up to the closing actions tag, and the next() after it moves past
        // that tag so the screen loop continues with the next child.
        parseActions(btn, p);
        p.next();
        return btn;
    }

    /**
     * Attaches a new <code>ScreenListener</code> to the container
     * @param screen
     */
    private void attachListener(ComponentContainer screen) {
        // Each call creates a new ScreenListener tied to this loader. parseScreens calls it just
        // before reading a screen's actions.
        screen.setListener(new ScreenListener(this));
    }

    /**
     * Parses the action tags in an xml chunk
     * @param obj, p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private static void parseActions(Object obj, XmlParser p) throws IOException, XmlPullParserException {
        String action = null;
        int actionType = 0;
        String param = null;
        // Runs until the closing actions tag or the end of the document. Trigger tags set the
        // action code, and each closing action tag registers one dispatcher.
        while (p.next() != XmlParser.END_DOCUMENT && !(p.getName().equals("actions") && p.getEventType() == XmlParser.END_TAG)) {
            // Trigger codes are action_performed 1, on_selected 2, on_deselected 3,
            // on_value_change 4, on_shown 5 and on_close 6. A code stays in force for later action
            // elements until another trigger tag appears.
            if (p.getName().equals("action_performed") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 1;
            } else if (p.getName().equals("on_selected") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 2;
            } else if (p.getName().equals("on_deselected") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 3;
            } else if (p.getName().equals("on_value_change") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 4;
            } else if (p.getName().equals("on_shown") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 5;
            } else if (p.getName().equals("on_close") && p.getEventType() == XmlParser.START_TAG) {
                actionType = 6;
            } else if (p.getName().equals("action") && p.getEventType() == XmlParser.START_TAG) {
                // The action name is the first attribute of the action tag.
                action = p.getAttributeValue(0);
            } else if (p.getName().equals("param") && p.getEventType() == XmlParser.START_TAG) {
                param = p.nextText();
            } else if (p.getName().equals("action") && p.getEventType() == XmlParser.END_TAG) {

                // For <on_selected>, then an action whose first attribute is "go", then
                // <param>2</param>, the dispatcher is ActionDispatcher(obj, "go", "2"), stored
                // under code 2.
                ActionDispatcher dispatcher = new ActionDispatcher(obj, action, param);
                // UiComponent is tested first, then ComponentContainer, then VideoScreen. The
                // dispatcher goes into the action table of the first type that matches, under the
                // current code.
                if (obj instanceof UiComponent) {
                    ((UiComponent) obj).getActions().setAction(actionType, dispatcher);
                } else if (obj instanceof ComponentContainer) {
                    ((ComponentContainer) obj).getActions().setAction(actionType, dispatcher);
                } else if (obj instanceof unnamed.VideoScreen) {
                    ((unnamed.VideoScreen) obj).getActions().setAction(actionType, dispatcher);
                }
                // Only param is cleared, so an action element without a param tag gets null. The
                // action name is replaced by the next action's start tag.
                param = null;
            }

        }
    }

    /**
     * Parses the image lists (menu, pause screen)
     * @param p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private void parseImageLists(XmlParser p)
            throws IOException, XmlPullParserException {
        Vector menuImageList = new Vector();
        Vector pauseImageList = new Vector();
        int bgColor = 0;
        // Reads the section's children until its closing tag. Each list child is itself read until
        // its own end tag.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("menu_images")) {
                while (p.next() != XmlParser.END_TAG) {
                    // Every child of menu_images is taken as a path, whatever its tag name.
                    menuImageList.addElement(p.nextText());
                }
                // Four extra slots hold fixed paths after the listed ones. Three listed paths give
                // a 7-entry array, with the fixed paths at indices 3 to 6.
                menuImages = new String[menuImageList.size() + 4];
                for (int t = 0; t < menuImageList.size(); t++) {
                    menuImages[t] = (String) menuImageList.elementAt(t);
                }
                menuImages[menuImages.length - 4] = "/res/facebook.png";
                menuImages[menuImages.length - 3] = "/res/twitter.png";
                menuImages[menuImages.length - 2] = "/res/vk.png";
                menuImages[menuImages.length - 1] = "/res/rennolix.png";
            } else if (p.getName().equals("pause_images")) {
                while (p.next() != XmlParser.END_TAG) {
                    pauseImageList.addElement(p.nextText());
                }
                // Pause paths are stored in XML order, with no extra entries.
                pauseImages = new String[pauseImageList.size()];
                for (int t = 0; t < pauseImageList.size(); t++) {
                    pauseImages[t] = (String) pauseImageList.elementAt(t);
                }
            } else if (p.getName().equals("bgColor")) {
                // The bgColor text is hex.
                bgColor = Integer.parseInt(p.nextText(), 16);
            }
            // Written after every child tag, so the canvas colour is 0 until a bgColor tag has
            // been read and then keeps the parsed value.
            EMidlet.getInstance().gameCanvas.backgroundColor = bgColor;

        }
        // Steps past the section's end tag so parseSounds starts at its own section.
        p.next();
    }

    /**
     * Parses the sound list
     * @param p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private static void parseSounds(XmlParser p) throws IOException, XmlPullParserException {
        Vector soundsList = new Vector();
        // Collects the text of each sound tag in XML order until the section's closing tag.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("sound")) {
                soundsList.addElement(p.nextText());
            }
        }
        // An empty section gives a zero-length array, not null.
        sounds = new String[soundsList.size()];
        for (int t = 0; t < soundsList.size(); t++) {
            sounds[t] = (String) soundsList.elementAt(t);
        }

        // Steps past the section's end tag so parseVideos starts at the next section.
        p.next();
    }

    /**
     * Parses the video list tag
     * @param p
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private void parseVideos(XmlParser p) throws IOException, XmlPullParserException {
        Vector videosList = new Vector();
        // Collects the text of each video tag in XML order until the section's closing tag.
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("video")) {
                videosList.addElement(p.nextText());
            }
        }
        // An empty section gives a zero-length array.
        videos = new String[videosList.size()];
        for (int t = 0; t < videosList.size(); t++) {
            videos[t] = (String) videosList.elementAt(t);
        }

        // Leaves the parser past the videos section, after which loadResources publishes the
        // lists.
        p.next();
    }

    /**
     * Parses the "label" tag
     * @param p
     * @return <code>Label</code>
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private Label parseLabel(XmlParser p) throws IOException, XmlPullParserException {
        String value;
        // A label takes the first two attributes of its tag. The attribute block must follow, and
        // the label-specific block comes after it.
        Label label = new Label(p.getAttributeValue(0), p.getAttributeValue(1));
        p.next();
        parseComponentAttributes(label, p);
        while (p.next() != XmlParser.END_TAG) {
            if (p.getName().equals("alignment")) {
                value = p.nextText();
                // Label alignment codes are left 0, center 1 and right 2. An empty or unknown
                // value keeps the current alignment.
                if (value.equals("")) {
                } else if (value.equals("center")) {
                    label.setAlignment(1);
                } else if (value.equals("left")) {
                    label.setAlignment(0);
                } else if (value.equals("right")) {
                    label.setAlignment(2);
                }
            } else if (p.getName().equals("vertical_offset")) {
                value = p.nextText();
                // Empty numeric values are skipped, so an empty tag keeps the label's current
                // setting instead of failing in parseInt.
                if (value.equals("")) {
                } else {
                    label.setVerticalOffset(Integer.parseInt(value));
                }
            } else if (p.getName().equals("horizontal_offset")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    label.setHorizontalOffset(Integer.parseInt(value));
                }
            } else if (p.getName().equals("selectedborder_color")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    label.setSelectedBorderColor(Integer.parseInt(value));
                }
            } else if (p.getName().equals("selectedborder_size")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    label.setSelectedBorderSize(Integer.parseInt(value));
                }
            } else if (p.getName().equals("automatic_shift")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    // Only exactly "true" counts here. Unlike the component flags, "1" gives
                    // false.
                    label.setAutomaticShift(value.equals("true"));
                }
            } else if (p.getName().equals("scrollBar_visibility")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    label.setScrollBarVisible(value.equals("true"));
                }
            } else if (p.getName().equals("scrollBar_velocity")) {
                value = p.nextText();
                if (value.equals("")) {
                } else {
                    label.setScrollBarVelocity(Integer.parseInt(value));
                }
            }
        }
        // Steps past the label's closing tag so the screen loop resumes at the next child.
        p.next();
        return label;
    }

    /**
     * Parses the progress bar tag
     * @param p
     * @return the progress bar
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private ProgressBar parseProgressBar(XmlParser p)
            throws IOException, XmlPullParserException {
        String value;
        String key;
        // The first attribute is the bar's id. The shared attribute block comes first, then the
        // settings block below.
        ProgressBar pb = new ProgressBar(p.getAttributeValue(0));
        p.next();

        parseComponentAttributes(pb, p);
        while (p.next() != XmlParser.END_TAG) {
            key = p.getName();
            // Every child is read as text first, so each branch below works on a plain string.
            value = p.nextText();
            // Empty numeric values are skipped and keep the bar's current setting.
            if (key.equals("value") && !value.equals("")) {
                pb.setValue(Integer.parseInt(value));
            } else if (key.equals("type")) {
                // Type codes are ANIMATION 10, BOX_FILL 11, CIRCULAR_FILL 12 and CIRCULAR_LINE 13.
                if (value.equals("BOX_FILL")) {
                    pb.setType(11);
                } else if (value.equals("ANIMATION")) {
                    pb.setType(10);
                } else if (value.equals("CIRCULAR_FILL")) {
                    pb.setType(12);
                } else if (value.equals("CIRCULAR_LINE")) {
                    pb.setType(13);
                }
            } else if (key.equals("color_mode")) {
                // Colour mode codes are BOX_FILL 11, FADE 101 and GRADIENT 102. An unknown value
                // leaves the mode unchanged.
                if (value.equals("BOX_FILL")) {
                    pb.setColorMode(11);
                } else if (value.equals("FADE")) {
                    pb.setColorMode(101);
                } else if (value.equals("GRADIENT")) {
                    pb.setColorMode(102);
                }
            } else if (key.equals("margin") && !value.equals("")) {
                pb.setMargin(Integer.parseInt(value));
            } else if (key.equals("fill_offset_x") && !value.equals("")) {
                // Each fill offset tag changes one axis and keeps the other from the bar.
                pb.setFillOffset(Integer.parseInt(value), pb.getFillOffsetY());
            } else if (key.equals("fill_offset_y") && !value.equals("")) {
                pb.setFillOffset(pb.getFillOffsetX(), Integer.parseInt(value));
            } else if (key.equals("trans_color") && !value.equals("")) {
                // trans_color is decimal text.
                pb.setTransparentColor(Integer.parseInt(value));
            }
        }
        p.next();
        return pb;
    }

    /**
     * Parses the image view tag
     * @param p
     * @return the image view
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private ImageView parseImageView(XmlParser p) throws IOException, XmlPullParserException {
        ImageView view = null;
        int type;
        // An image view needs 2 attributes, "id" and "imageId" in either order, or 4 attributes
        // with the last two numeric. Any other attribute count returns null without moving the
        // parser.
        if ((type = p.getAttributeCount()) == 2) {
            // getAttributeValue(null, name) looks an attribute up by name, so the order of the two
            // attributes does not matter. The 4-attribute form below reads by position.
            view = new ImageView(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "imageId"));
        } else if (type == 4) {
            view = new ImageView(p.getAttributeValue(0), p.getAttributeValue(1), Integer.parseInt(p.getAttributeValue(2)), Integer.parseInt(p.getAttributeValue(3)));
        } else {
            return null;
        }
        p.next();
        parseComponentAttributes(view, p);
        // Children after the attribute block are skipped up to the first end tag.
        while (p.next() != XmlParser.END_TAG) {
        }
        // Steps past the view's closing tag.
        p.next();
        return view;
    }

    /**
     * Parses the ad panel tag
     * @param p
     * @return the ad panel
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    private AdPanel parseAdPanel(XmlParser p) throws IOException, XmlPullParserException {
        // The first attribute is the panel's id.
        AdPanel pb = new AdPanel(p.getAttributeValue(0));
        p.next();

        parseComponentAttributes(pb, p);
        // Beyond the shared attribute block, child texts are read and discarded.
        while (p.next() != XmlParser.END_TAG) {
            p.nextText();
        }
        p.next();
        return pb;
    }

    /**
     * Parses the configuration tags
     * @param midlet
     * @throws java.io.IOException
     * @throws XmlPullParserException
     */
    public final void loadConfig(EMidlet midlet) throws IOException, XmlPullParserException {
        XmlParser p = new XmlParser();
        // Both sizes default to 240 by 320 when their tags are absent.
        int defaultWidth = 240;
        int defaultHeight = 320;
        int currentWidth = 240;
        int currentHeight = 320;
        Vector fontNames = new Vector();
        Vector fontTypes = new Vector();
        Vector fontPNGFiles = new Vector();
        Vector fontIndexFiles = new Vector();
        // The configuration is always read from /res/config.xml on the classpath.
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/res/config.xml"));
        p.setInput(reader);
        // Two advances come before the settings loop. The loop then reads key and text pairs until
        // an end tag, and because nextText leaves the parser on each child's end tag, that end tag
        // closes the settings section.
        p.next();
        p.next();

        while (p.next() != XmlParser.END_TAG) {
            String key = p.getName();
            String value = p.nextText();
            if (key.equals("demo_duration")) {
                Integer.parseInt(value);
            } else if (key.equals("game_id")) {
                // game_id must be an integer. It is parsed and turned back into a string, so "007"
                // becomes "7", and a non-number throws NumberFormatException out of loadConfig.
                midlet.gameId = String.valueOf(Integer.parseInt(value));
            } else if (key.equals("efw_version")) {
                midlet.efwVersion = value;
            } else if (key.equals("game_version")) {
                midlet.gameVersion = value;
            } else if (key.equals("orientation")) {
                if (value.equals("vertical")) {
                } else if (value.equals("horizontal")) {
                }
            } else if (key.equals("default_width")) {
                defaultWidth = Integer.parseInt(value);
            } else if (key.equals("default_height")) {
                defaultHeight = Integer.parseInt(value);
            } else if (key.equals("current_width")) {
                currentWidth = Integer.parseInt(value);
            } else if (key.equals("current_height")) {
                currentHeight = Integer.parseInt(value);
            } else if (key.equals("menu_xml_path")) {
                menuXmlPath = value;
            } else if (key.equals("game_xml_path")) {
                gameXmlPath = value;
            } else if (key.equals("default_language_path")) {
                // The path is also copied into the static field of Localization, so it applies
                // to every user of that class.
                defaultLanguagePath = value;
                Localization.defaultLanguagePath = defaultLanguagePath;
            }
        }

        // Sizes are registered after the whole settings section, so their tags may come in any
        // order.
        DeviceInfo.getInstance().setCurrentSize(currentWidth, currentHeight);
        DeviceInfo.getInstance().setDefaultSize(defaultWidth, defaultHeight);

        // Moves past the settings section's end tag before the font list is scanned.
        p.next();

        String tag;
        // Scans until the next event named fonts or the end of the document.
        while (p.next() != XmlParser.END_DOCUMENT && !((tag = p.getName()).equals("fonts"))) {
            // The font element carries no text of its own. Only its children are read.
            if (tag.equals("font")) {
            } else {
                // every tag except "font" carries a text value
                String value = p.nextText();
                if (tag.equals("name")) {
                    fontNames.addElement(value);
                } else if (tag.equals("type")) {
                    fontTypes.addElement(value);
                } else if (tag.equals("png_file")) {
                    fontPNGFiles.addElement(value);
                } else if (tag.equals("index_file")) {
                    fontIndexFiles.addElement(value);
                }
            }
        }

        // Font data sits in four lists matched by index, so each font needs name, type, png_file
        // and index_file. The second name pairs with the second type, png file and index file.
        for (int t = 0; t < fontNames.size(); t++) {
            BitmapFont font = null;
            // HEX and WEX both build a BitmapFont from the name, image file and index file.
            if (((String) fontTypes.elementAt(t)).equals("HEX")) {
                font = new BitmapFont((String) fontNames.elementAt(t), (String) fontPNGFiles.elementAt(t), (String) fontIndexFiles.elementAt(t));
            } else if (((String) fontTypes.elementAt(t)).equals("WEX")) {
                font = new BitmapFont((String) fontNames.elementAt(t), (String) fontPNGFiles.elementAt(t), (String) fontIndexFiles.elementAt(t));
            }
            UiManager.getInstance().addFont(font);
        }
        // Closes the config stream once all fonts are registered.
        reader.close();
    }

    public final void loadLevels() throws IOException, XmlPullParserException {

        XmlParser p = new XmlParser();
        // gameXmlPath comes from loadConfig.
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(gameXmlPath));
        p.setInput(reader);
        String name;
        Vector levelImages = null;
        Vector levelSounds = null;

        String levelName = null;
        p.next();

        // Reads until an event named levels, which ends the loop at the closing tag of the level
        // list.
        while (p.next() != XmlParser.END_DOCUMENT && p.getName().equals("levels") == false) {
            name = p.getName();

            // An opening level tag starts new image and sound lists and takes the level name from
            // its first attribute.
            if (name.equals("level") && p.getEventType() == XmlParser.START_TAG) {

                levelName = p.getAttributeValue(0);
                levelImages = new Vector();
                levelSounds = new Vector();
            } else if (name.equals("level") && p.getEventType() == XmlParser.END_TAG) {
                // On the closing tag, the collected paths are copied into arrays in XML order.
                String[] levelImgs = new String[levelImages.size()];
                for (int t = 0; t < levelImages.size(); t++) {
                    levelImgs[t] = (String) levelImages.elementAt(t);
                }
                String[] levelSnds = new String[levelSounds.size()];
                for (int t = 0; t < levelSounds.size(); t++) {
                    levelSnds[t] = (String) levelSounds.elementAt(t);
                }
                // level images first, then the pause images
                String[] allImgs = new String[levelImgs.length + pauseImages.length];
                // Two level images and three pause images give 5 entries: indices 0 to 1 come from
                // the level and 2 to 4 are the pause images. pauseImages must already be set by
                // loadResources.
                System.arraycopy(levelImgs, 0, allImgs, 0, levelImgs.length);
                System.arraycopy(pauseImages, 0, allImgs, levelImgs.length, pauseImages.length);
                // One Level is built per level element and added to LevelManager in document
                // order.
                Level lvl = new Level(levelName, allImgs, levelSnds);
                LevelManager.getInstance().addLevel(lvl);

            } else if (name.equals("image")) {
                // Image and sound children belong inside a level element, because its start tag
                // creates the lists they are added to.
                levelImages.addElement(p.nextText());
            } else if (name.equals("sound")) {
                levelSounds.addElement(p.nextText());
            }


        }
        reader.close();


    }

    /**
     * Returns the shared static array, which is null until parseImageLists has run.
     */
    public static String[] getMenuImages() {
        return menuImages;
    }

    /**
     * Null until parseSounds has run.
     */
    public static String[] getSounds() {
        return sounds;
    }

    /**
     * Static, and it takes the loader explicitly to reach its instance parsers. It reads sibling
     * screen elements until the enclosing end tag and dispatches each one by tag name.
     */
    static void parseScreens(ConfigLoader loader, XmlParser p) throws IOException, XmlPullParserException {
        while (p.next() != XmlParser.END_TAG) {
            String name = p.getName();
            if (name.equals("screen")) {
                unnamed.ScreenManager ss = unnamed.ScreenManager.getInstance();
                ComponentContainer screen;
                // With one attribute the screen gets only its name. Otherwise the second attribute
                // is parsed as an integer and passed too.
                if (p.getAttributeCount() == 1) {
                    screen = new ComponentContainer(p.getAttributeValue(0));
                } else {
                    screen = new ComponentContainer(p.getAttributeValue(0), Integer.parseInt(p.getAttributeValue(1)));
                }
                while (p.next() != XmlParser.END_TAG) {
                    if (p.getName().equals("font")) {
                        // The text of the font tag is passed to setActiveId.
                        screen.setActiveId(p.nextText());
                    } else if (p.getName().equals("text_orientation")) {
                        String to = p.nextText();
                        if (to.equals("none")) {
                            // Orientation codes are none 0, rot90 5, rot180 3 and rot270 6. Other
                            // values leave the orientation unchanged.
                            screen.setTextOrientation(0);
                        } else if (to.equals("rot90")) {
                            screen.setTextOrientation(5);
                        } else if (to.equals("rot180")) {
                            screen.setTextOrientation(3);
                        } else if (to.equals("rot270")) {
                            screen.setTextOrientation(6);
                        }
                    } else if (p.getName().equals("writer_type")) {
                        String to = p.nextText();
                        // Writer type codes are hex 0, wex 1 and string 2.
                        if (to.equals("hex")) {
                            screen.setWriterType(0);
                        } else if (to.equals("wex")) {
                            screen.setWriterType(1);
                        } else if (to.equals("string")) {
                            screen.setWriterType(2);
                        }
                    } else if (p.getName().equals("layout")) {
                        // parseLayout stops on the layout's end tag, and this loop's next() steps
                        // past it.
                        screen.setLayout(loader.parseLayout(p));
                    } else if (p.getName().equals("button")) {
                        // Each component parser moves past its element's end tag, so this loop
                        // resumes at the next child.
                        screen.addComponent(loader.parseButton(p, "button"));
                    } else if (p.getName().equals("optionbutton")) {
                        screen.addComponent(loader.parseButton(p, "optionbutton"));
                    } else if (p.getName().equals("sharebutton")) {
                        screen.addComponent(loader.parseButton(p, "sharebutton"));
                    } else if (p.getName().equals("adpanel")) {
                        screen.addComponent(loader.parseAdPanel(p));
                    } else if (p.getName().equals("imageview")) {
                        screen.addComponent(loader.parseImageView(p));
                    } else if (p.getName().equals("label")) {
                        screen.addComponent(loader.parseLabel(p));
                    } else if (p.getName().equals("progressbar")) {
                        screen.addComponent(loader.parseProgressBar(p));
                    } else if (p.getName().equals("textbox")) {
                        // Text boxes are parsed inline: first the shared attribute block, then a
                        // block of key and text settings.
                        TextBox tb = new TextBox(p.getAttributeValue(0));
                        p.next();

                        loader.parseComponentAttributes(tb, p);
                        while (p.next() != XmlParser.END_TAG) {
                            String key = p.getName();
                            String value = p.nextText();
                            if (key.equals("char_offset_x")) {
                                tb.setCharOffsetX(Integer.parseInt(value));
                            } else if (key.equals("char_offset_y")) {
                                tb.setCharOffsetY(Integer.parseInt(value));
                            } else if (key.equals("text_char_offset_y")) {
                                tb.setTextCharOffsetY(Integer.parseInt(value));
                            } else if (key.equals("max_text_size")) {
                                tb.setMaxTextSize(Integer.parseInt(value));
                            } else if (key.equals("initial_text")) {
                                tb.setInitialText(value);
                            }
                        }
                        p.next();
                        // init runs after all settings are applied and before the box is added to
                        // the screen.
                        tb.init();
                        screen.addComponent(tb);
                    } else if (p.getName().equals("actions")) {
                        // The listener is attached before the actions are read.
                        loader.attachListener(screen);
                        parseActions(screen, p);
                    } else if (p.getName().equals("animations")) {
                        loader.parseAnimations(screen, p);
                    }

                }

                // Generic screens and the main menu are added with true, while loading and pause
                // screens are added with false.
                ss.addScreen(screen, true);
            } else if (name.equals("mainmenuscreen")) {
                unnamed.ScreenManager ss = unnamed.ScreenManager.getInstance();
                // The main menu has a fixed name and no attributes. It takes no ad panel, progress
                // bar or text box tags.
                ComponentContainer screen = new ComponentContainer("mainmenuscreen");
                while (p.next() != XmlParser.END_TAG) {
                    if (p.getName().equals("font")) {
                        screen.setActiveId(p.nextText());
                    } else if (p.getName().equals("text_orientation")) {
                        String to = p.nextText();
                        if (to.equals("none")) {
                            screen.setTextOrientation(0);
                        } else if (to.equals("rot90")) {
                            screen.setTextOrientation(5);
                        } else if (to.equals("rot180")) {
                            screen.setTextOrientation(3);
                        } else if (to.equals("rot270")) {
                            screen.setTextOrientation(6);
                        }
                    } else if (p.getName().equals("writer_type")) {
                        String to = p.nextText();
                        if (to.equals("hex")) {
                            screen.setWriterType(0);
                        } else if (to.equals("wex")) {
                            screen.setWriterType(1);
                        } else if (to.equals("string")) {
                            screen.setWriterType(2);
                        }
                    } else if (p.getName().equals("layout")) {
                        screen.setLayout(loader.parseLayout(p));
                    } else if (p.getName().equals("button")) {
                        screen.addComponent(loader.parseButton(p, "button"));
                    } else if (p.getName().equals("optionbutton")) {
                        screen.addComponent(loader.parseButton(p, "optionbutton"));
                    } else if (p.getName().equals("sharebutton")) {
                        screen.addComponent(loader.parseButton(p, "sharebutton"));
                    } else if (p.getName().equals("imageview")) {
                        screen.addComponent(loader.parseImageView(p));
                    } else if (p.getName().equals("label")) {
                        screen.addComponent(loader.parseLabel(p));
                    } else if (p.getName().equals("animations")) {
                        loader.parseAnimations(screen, p);
                    } else if (p.getName().equals("actions")) {
                        loader.attachListener(screen);
                        parseActions(screen, p);
                    }
                }

                ss.addScreen(screen, true);
            } else if (name.equals("loadingscreen")) {
                unnamed.ScreenManager ss = unnamed.ScreenManager.getInstance();
                // The loading screen accepts only font, orientation, layout, progress bar, image
                // view and label tags. It reads no actions, animations or writer type.
                ComponentContainer screen = new ComponentContainer("loadingscreen");
                while (p.next() != XmlParser.END_TAG) {
                    String tag = p.getName();
                    if (tag.equals("font")) {
                        screen.setActiveId(p.nextText());
                    } else if (tag.equals("text_orientation")) {
                        String to = p.nextText();
                        if (to.equals("none")) {
                            screen.setTextOrientation(0);
                        } else if (to.equals("rot90")) {
                            screen.setTextOrientation(5);
                        } else if (to.equals("rot180")) {
                            screen.setTextOrientation(3);
                        } else if (to.equals("rot270")) {
                            screen.setTextOrientation(6);
                        }
                    }
                    // A separate if chain. The tags matched above cannot match here, so the two
                    // chains never both act on one tag.
                    if (tag.equals("layout")) {
                        screen.setLayout(loader.parseLayout(p));
                    } else if (tag.equals("progressbar")) {
                        screen.addComponent(loader.parseProgressBar(p));
                    } else if (tag.equals("imageview")) {
                        screen.addComponent(loader.parseImageView(p));
                    } else if (tag.equals("label")) {
                        screen.addComponent(loader.parseLabel(p));
                    }
                }

                ss.addScreen(screen, false);
            } else if (name.equals("pausemenuscreen")) {
                unnamed.ScreenManager ss = unnamed.ScreenManager.getInstance();
                // The pause menu accepts buttons, image views, labels, ad panels and actions, but
                // no animations.
                ComponentContainer screen = new ComponentContainer("pausemenuscreen");
                while (p.next() != XmlParser.END_TAG) {
                    if (p.getName().equals("font")) {
                        screen.setActiveId(p.nextText());
                    } else if (p.getName().equals("text_orientation")) {
                        String to = p.nextText();
                        if (to.equals("none")) {
                            screen.setTextOrientation(0);
                        } else if (to.equals("rot90")) {
                            screen.setTextOrientation(5);
                        } else if (to.equals("rot180")) {
                            screen.setTextOrientation(3);
                        } else if (to.equals("rot270")) {
                            screen.setTextOrientation(6);
                        }
                    } else if (p.getName().equals("writer_type")) {
                        String to = p.nextText();
                        if (to.equals("hex")) {
                            screen.setWriterType(0);
                        } else if (to.equals("wex")) {
                            screen.setWriterType(1);
                        } else if (to.equals("string")) {
                            screen.setWriterType(2);
                        }
                    } else if (p.getName().equals("layout")) {
                        screen.setLayout(loader.parseLayout(p));
                    } else if (p.getName().equals("button")) {
                        screen.addComponent(loader.parseButton(p, "button"));
                    } else if (p.getName().equals("optionbutton")) {
                        screen.addComponent(loader.parseButton(p, "optionbutton"));
                    } else if (p.getName().equals("sharebutton")) {
                        screen.addComponent(loader.parseButton(p, "sharebutton"));
                    } else if (p.getName().equals("imageview")) {
                        screen.addComponent(loader.parseImageView(p));
                    } else if (p.getName().equals("label")) {
                        screen.addComponent(loader.parseLabel(p));
                    } else if (p.getName().equals("adpanel")) {
                        screen.addComponent(loader.parseAdPanel(p));
                    } else if (p.getName().equals("actions")) {
                        loader.attachListener(screen);
                        parseActions(screen, p);
                    }
                }

                ss.addScreen(screen, false);
            } else if (name.equals("videoscreen")) {
                unnamed.ScreenManager ss = unnamed.ScreenManager.getInstance();
                // A video screen takes the first two attributes of its tag and the game canvas of
                // the midlet singleton.
                VideoScreen vc = new VideoScreen(p.getAttributeValue(0), p.getAttributeValue(1), EMidlet.getInstance().gameCanvas);
                while (p.next() != XmlParser.END_TAG) {
                    if (p.getName().equals("fullscreen")) {
                        String fullscreen = p.nextText();
                        // Same flag rule as the component flags: only "true" or "1" enables it.
                        vc.setFullscreen(fullscreen.equals("true") || fullscreen.equals("1"));
                    } else if (p.getName().equals("actions")) {
                        // A new VideoListener tied to the loader is set before the actions are
                        // read.
                        vc.setVideoListener(new VideoListener(loader));
                        parseActions(vc, p);
                    }
                }
                // Video screens are registered through addVideoScreen rather than addScreen.
                ss.addVideoScreen(vc, true);
            }
        }
    }

}
