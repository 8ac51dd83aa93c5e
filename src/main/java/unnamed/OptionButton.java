package unnamed;

/**
 * A button that steps through its options: selecting it moves to the next option and runs its
 * value change action (4). It shows its text and the chosen option ("Sound: On"), or the chosen
 * option's image when it has option images. Its setting name is its id.
 */
public final class OptionButton extends Button {
    private String[] optionKeys = new String[0];
    private String[] optionTexts = new String[0];
    private ImageSpec[] optionImages;
    private int selectedIndex;

    public OptionButton(String id) {
        super(id);
    }

    /**
     * Sets the options, as language keys (isKey) or as plain texts; the chosen option stays when
     * it still exists.
     */
    public void setOptions(String[] options, boolean isKey) {
        optionKeys = options;
        optionTexts = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            // Texts are looked up once, here. After a change of language, setOptions must be
            // called again.
            optionTexts[i] = isKey ? Localization.getText(options[i]) : options[i];
        }
        // A chosen index past the new options goes back to the first option.
        if (selectedIndex >= options.length) {
            selectedIndex = 0;
        }
    }

    public String[] getOptionKeys() {
        return optionKeys;
    }

    public String[] getOptionTexts() {
        return optionTexts;
    }

    public void setOptionImages(ImageSpec[] images) {
        optionImages = images;
    }

    /**
     * The chosen option's text, or null without options.
     */
    public String getSelectedOption() {
        return optionTexts.length == 0 ? null : optionTexts[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Out of range indexes are ignored, and the choice stays.
        if (index >= 0 && index < optionTexts.length) {
            selectedIndex = index;
        }
    }

    public String getSettingName() {
        return id;
    }

    /**
     * Moves to the next option, runs the value change action (4), then the performed action (1).
     */
    void perform() {
        if (optionTexts.length > 0) {
            // Wraps from the last option to the first. With no options, nothing is fired.
            selectedIndex = (selectedIndex + 1) % optionTexts.length;
            fire(4);
            fire(1);
        }
    }

    ImageSpec getPaintForeground() {
        // Option images are indexed by the chosen option, so there must be one per option.
        return optionImages != null ? optionImages[selectedIndex] : super.getPaintForeground();
    }

    String displayText() {
        String option = getSelectedOption();
        // With option images, the image shows the option and only the button's text is written.
        if (optionImages != null || option == null) {
            return text;
        }
        // With no text, just the option is shown. Otherwise "Sound" and "On" give "Sound: On".
        return text.length() == 0 ? option : text + ": " + option;
    }
}
