package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

public final class LayerUtil {
    private LayerUtil() {
    }

    /**
     * The top left pixel {x, y} of a cell.
     */
    public static int[] cellPosition(int row, int col, int cellWidth, int cellHeight) {
        // The column gives x and the row gives y. Row 2, column 3 of 16 by 16 cells is {48, 32}.
        return new int[]{col * cellWidth, row * cellHeight};
    }

    /**
     * Shows digits in the first row of a digit map (tile d + 1 is digit d); the cells after them
     * are emptied.
     */
    public static void fillRow(TiledLayer map, int[] digits) {
        for (int col = 0; col < map.getColumns(); col++) {
            // Tile 0 is an empty cell in a TiledLayer, so digit d is drawn as tile d + 1. Digits
            // beyond the map's columns are not shown.
            map.setCell(col, 0, col < digits.length ? digits[col] + 1 : 0);
        }
    }
}
