package unnamed;

/**
 * The score cipher shared with the score server: an RC4 key stream XORed over the bytes, so the
 * same call encrypts and decrypts.
 */
public final class ByteCipher {
    private final byte[] key;

    public ByteCipher(byte[] key) {
        this.key = key;
    }

    /**
     * Each call runs the key schedule afresh, so calls are independent and encrypting the output
     * again gives the input back.
     */
    public byte[] encrypt(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Key bytes are taken unsigned (0 to 255). The key must hold at least one byte,
            // because i % key.length divides by its length.
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
