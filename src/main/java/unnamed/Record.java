package unnamed;

/**
 * One key and value of the game record store.
 */
public final class Record {
    private final String key;
    private final String value;

    /**
     * Neither key nor value may be null: save writes both with writeUTF, which cannot take null.
     */
    public Record(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
