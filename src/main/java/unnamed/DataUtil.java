package unnamed;

public final class DataUtil {
    private DataUtil() {
    }

    /**
     * A fresh grid from level rows of comma-separated numbers; callers may write into it.
     */
    public static int[][] toGrid(String[] rows) {
        int[][] grid = new int[rows.length][];
        for (int row = 0; row < rows.length; row++) {
            String[] cells = StringUtil.split(rows[row], ",");
            grid[row] = new int[cells.length];
            for (int col = 0; col < cells.length; col++) {
                // Spaces around the commas are allowed. A cell that is not an integer throws
                // NumberFormatException.
                grid[row][col] = Integer.parseInt(cells[col].trim());
            }
        }
        return grid;
    }

    /**
     * The decimal digits of a number that is not negative, most significant first.
     */
    public static int[] toDigits(int number) {
        String text = Integer.toString(number);
        int[] digits = new int[text.length()];
        for (int i = 0; i < digits.length; i++) {
            // For example, 305 gives {3, 0, 5} and 0 gives {0}.
            digits[i] = text.charAt(i) - '0';
        }
        return digits;
    }
}
