/*
 * Holds a screen's UI components, keyed by unique id and kept in insertion order, and paints them,
 * moves the focus among them and passes keys and pointer events to them. On its first paint the
 * container positions the visible auto-positioned components inside its LayoutArea by one of
 * several layout types, from a path or a row to diagonals and a grid, and marks the layout done.
 * Each paint pushes this screen's active id, scroll offsets, text orientation and, when set, text
 * mode into the shared UiManager between saveState and restoreState, then paints the components
 * last-added first. Focus is a position in the id list; focusNext and focusPrevious walk it with
 * wrap-around, and handleKey maps direction keys onto them according to the layout type.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The two collections stay in step: every id in componentIds maps to its component in components,
 * and addComponent rejects duplicate ids, so getComponentCount equals the list size and focusIndex
 * is a position in componentIds, not a key.
 */
public final class ComponentContainer implements Screen {
    private Hashtable components;             // component id -> component
    private Vector componentIds;              // component ids in insertion order
    private int screenWidth;
    private int screenHeight;
    private String screenId;
    /**
     * Its type chooses the placement in doLayout, the clipping in paint and which direction keys
     * move the focus in handleKey.
     */
    private LayoutArea layout;
    private int focusIndex;                   // index of the focused component
    /**
     * Set by doLayout and not cleared here, so components are positioned only at the first paint.
     */
    private boolean layoutDone;
    com.rennolix.efw.manager.ScreenListener listener;
    int style;
    Timer timer;
    /**
     * Pushed into UiManager on every paint; scrollX starts at 0 and scrollY at the UiManager value
     * current at construction.
     */
    private int scrollX, scrollY;
    /**
     * The id of the element made active in UiManager at each paint, first taken from UiManager's
     * active element.
     */
    private String activeId;
    private int maxItems;
    private int spacing;
    /**
     * Passed to UiManager on every paint.
     */
    private int textOrientation;
    private int writerType = -1;              // the screen's text mode, -1 keeps the current one
    /**
     * Created with the container and handed out by getActions, so every caller fills the same
     * table.
     */
    private final ActionTable actions = new ActionTable();
    // when false, an added focusable component takes the focus
    private static boolean focusDisabled;

    /**
     * Static, so it changes what addComponent does on every container from then on, including
     * those already built.
     */
    public static void setFocusDisabled(boolean focusDisabled) {
        ComponentContainer.focusDisabled = focusDisabled;
    }

    /**
     * Builds the container as the two-argument constructor does, with style 0.
     */
    public ComponentContainer(String screenId) {
        this(screenId, 0);
        spacing = 10;
        maxItems = 3;
    }

    /**
     * Reads the screen size from DeviceInfo and the active element and vertical scroll from
     * UiManager; the layout starts as a fresh LayoutArea.
     */
    public ComponentContainer(String screenId, int style) {
        this.screenId = screenId;
        // Screen size is read once here; paint uses it to reset the clip to the full screen.
        screenWidth = DeviceInfo.getInstance().getWidth();
        screenHeight = DeviceInfo.getInstance().getHeight();
        components = new Hashtable();
        componentIds = new Vector();
        layoutDone = false;
        layout = new LayoutArea();
        /* default layout type */
        layout.setType(2);
        focusIndex = 0;
        // getActive() is used without a null check, so UiManager needs an active element before a
        // container is built.
        activeId = UiManager.getInstance().getActive().getId();
        scrollX = 0;
        scrollY = UiManager.getInstance().getScrollY();

        spacing = 10;
        maxItems = 3;
        this.style = style;
    }

    public final com.rennolix.efw.manager.ScreenListener getListener() {
        return this.listener;
    }

    public final void setListener(com.rennolix.efw.manager.ScreenListener listener) {
        this.listener = listener;
    }

    public final String getScreenId() {
        return screenId;
    }

    public final void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public final void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    /**
     * Activates the element at once as well as storing the id, because paint reapplies the stored
     * id each time and restores UiManager's state afterwards.
     */
    public final void setActiveId(String activeId) {
        this.activeId = activeId;
        UiManager.getInstance().setActive(UiManager.getInstance().findById(activeId));
    }

    public final void setTextOrientation(int textOrientation) {
        this.textOrientation = textOrientation;
    }

    public final void setWriterType(int writerType) {
        this.writerType = writerType;
    }

    public final ActionTable getActions() {
        return actions;
    }

    /**
     * Replaces the area used by paint and handleKey; since doLayout runs only before the first
     * paint, a layout set later changes clipping and key handling but not positions.
     */
    public final void setLayout(LayoutArea layout) {
        this.layout = layout;
    }

    /**
     * Runs doLayout the first time only; all changes made on the shared UiManager are placed
     * between saveState and restoreState.
     */
    public final void paint(Graphics g) {
        UiManager.getInstance().saveState();
        if (activeId != null) {
            UiManager.getInstance().setActive(UiManager.getInstance().findById(activeId));
        }
        UiManager.getInstance().setScrollX(scrollX);
        UiManager.getInstance().setScrollY(scrollY);
        UiManager.getInstance().setTextOrientation(textOrientation);
        // The default -1 leaves UiManager's text mode as it is; any other value is applied for
        // this paint.
        if (writerType != -1) {
            UiManager.getInstance().setTextMode(writerType);
        }

        if (!layoutDone) {
            doLayout(this);
        }

        // Walking the ids backwards paints the last-added component first, so the earliest added
        // is drawn last, over the others.
        for (int i = componentIds.size() - 1; i >= 0; i--) {
            String compId = (String) componentIds.elementAt(i);
            UiComponent comp = (UiComponent) components.get(compId);

            // Only visible components set to auto position are clipped to the layout area, and
            // only when the layout type is not 1; paint is still called on hidden components.
            if (comp.visible) {
                /* layout type 1 and components set apart paint without clipping to the layout area */
                if (layout.type != 1 && comp.autoPosition) {
                    g.setClip(layout.x, layout.y, layout.width, layout.height);
                }
            }
            comp.paint(g);

            // Resets the clip to the full screen after each visible component so the next one does
            // not inherit the layout clip.
            if (comp.visible) {
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }

        UiManager.getInstance().restoreState();
    }

    /**
     * Registers the component under its id, which must be new in this container, else a
     * RuntimeException names the screen and the id.
     */
    public final void addComponent(UiComponent comp) {
        if (components.containsKey(comp.id)) {
            throw new RuntimeException("Another component with the same ID exists. " + "screen id: " + screenId + " component ID: " + comp.id);
        }
        components.put(comp.id, comp);
        componentIds.addElement(comp.id);
        if (!focusDisabled && comp instanceof FocusableComponent) {
            /* change current focused component */
            focusIndex = components.size() - 1;
            ((FocusableComponent) comp).setFocused(true);
            // focusIndex now points at the new, last component, so focusNext wraps to index 0 and
            // walks forward; the focus ends on the first component from the start that accepts it.
            // Example: adding focusable A, then focusable B, leaves A focused at index 0 after
            // each add.
            focusNext();
        }
    }

    public final UiComponent getComponent(String id) {
        // Hashtable.get gives null for an id not in this container.
        return (UiComponent) components.get(id);
    }

    /**
     * The index is a position in insertion order; an out-of-range value makes Vector.elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    public final UiComponent getComponentAt(int index) {
        String id = (String) componentIds.elementAt(index);
        return (UiComponent) components.get(id);
    }

    /**
     * Matches componentIds.size(), since both collections change together.
     */
    public final int getComponentCount() {
        return components.size();
    }

    /**
     * Both the current and the new focusIndex must be valid positions in componentIds; a
     * non-focusable component at either one is left untouched.
     */
    public final void setFocusIndex(int focusIndex) {
        // the focus moves with the index, so the component that takes the keys is the one shown focused
        if (components.get(componentIds.elementAt(this.focusIndex)) instanceof FocusableComponent) {
            ((FocusableComponent) components.get(componentIds.elementAt(this.focusIndex))).setFocused(false);
        }
        this.focusIndex = focusIndex;
        if (components.get(componentIds.elementAt(focusIndex)) instanceof FocusableComponent) {
            ((FocusableComponent) components.get(componentIds.elementAt(focusIndex))).setFocused(true);
        }
    }

    /**
     * A FocusableComponent can refuse the focus, so acceptance is tested by calling
     * setFocused(true) and reading isFocused(). Each pass first checks that at least one focusable
     * component accepts; if none does, the method returns without moving, which keeps the walk
     * from looping forever. Otherwise it unfocuses the current component and steps forward with
     * wrap-around, repeating over non-focusable entries and recursing past refusing ones.
     */
    public final void focusNext() {
        while (true) {
            boolean nextFocusableComponentExists = false;
            /* check if we have a focusable component at all */
            for (int i = 0, c = components.size(); i < c; i++) {
                String id = (String) componentIds.elementAt(i);
                if (components.get(id) instanceof FocusableComponent) {
                    FocusableComponent comp = (FocusableComponent) components.get(id);
                    // Each tested component is left unfocused by this probe, and the current one
                    // is unfocused below anyway.
                    comp.setFocused(true);
                    if (comp.isFocused()) {
                        nextFocusableComponentExists = true;
                    }
                    comp.setFocused(false);
                    if (nextFocusableComponentExists) {
                        break;
                    }
                }
            }
            // Returns with focusIndex unchanged.
            if (!nextFocusableComponentExists) {
                break;
            }

            String compId = (String) componentIds.elementAt(focusIndex);
            if (components.get(compId) instanceof FocusableComponent) {
                ((FocusableComponent) components.get(compId)).setFocused(false);
            }

            // Example: with three components and focusIndex 2, the index becomes 3 % 3 = 0.
            focusIndex++;
            focusIndex = focusIndex % components.size();

            compId = (String) componentIds.elementAt(focusIndex);
            // A non-focusable component here ends the pass without a break, so the while loop runs
            // again and steps one further.
            if (components.get(compId) instanceof FocusableComponent) {
                FocusableComponent next = (FocusableComponent) components.get(compId);
                next.setFocused(true);
                /* skip components that do not take the focus */
                if (!next.isFocused()) {
                    // The recursive call continues from this refusing component; the break
                    // afterwards ends this level once it returns.
                    focusNext();
                }
                break;
            }
        }
    }

    /**
     * Mirror of focusNext that steps backwards; only handleKey calls it.
     */
    private void focusPrevious() {
        while (true) {
            boolean focusComponentExists = false;
            /* check if we have a focusable component at all */
            for (int i = 0, c = components.size(); i < c; i++) {
                String id = (String) componentIds.elementAt(i);
                if (components.get(id) instanceof FocusableComponent) {
                    FocusableComponent comp = (FocusableComponent) components.get(id);
                    comp.setFocused(true);
                    if (comp.isFocused()) {
                        focusComponentExists = true;
                    }
                    comp.setFocused(false);
                    if (focusComponentExists) {
                        break;
                    }
                }
            }
            if (!focusComponentExists) {
                break;
            }

            String compId = (String) componentIds.elementAt(focusIndex);
            if (components.get(compId) instanceof FocusableComponent) {
                ((FocusableComponent) components.get(compId)).setFocused(false);
            }

            /* wrap around to the last component */
            focusIndex--;
            // Example: from index 0 in a list of four the focus moves to index 3.
            if (focusIndex < 0) {
                focusIndex = components.size() - 1;
            }

            compId = (String) componentIds.elementAt(focusIndex);
            if (components.get(compId) instanceof FocusableComponent) {
                FocusableComponent previous = (FocusableComponent) components.get(compId);
                previous.setFocused(true);
                /* skip components that do not take the focus */
                if (!previous.isFocused()) {
                    focusPrevious();
                }
                break;
            }
        }
    }

    /**
     * Keys go to the component at focusIndex; if that entry is not a FocusableComponent the cast
     * fails and the key is ignored. With no components there is no entry at focusIndex and
     * elementAt throws.
     */
    public final void handleKey(int keyCode) {
        FocusableComponent comp;
        try {
            String id = (String) componentIds.elementAt(focusIndex);
            comp = (FocusableComponent) components.get(id);
        } catch (ClassCastException e) {
            return;
        }
        // An active component receives every key, including the select and direction codes, so
        // direction keys cannot move the focus while it stays active.
        if (comp.isActive()) {
            comp.keyPressed(keyCode);
        } else {
            switch (keyCode) {
                // Selecting only marks the component; focus and focusIndex stay as they are.
                case -203:
                case 205:
                case 225:
                    /* select */
                    comp.setSelected(true);
                    break;
                case 202:
                case 221:
                    /* up */
                    switch (layout.type) {
                        // For a path layout the direction follows the order of the path's ends:
                        // with start below end the up key moves to the previous component,
                        // otherwise to the next.
                        case 0:
                            if (layout.start < layout.end) {
                                focusPrevious();
                            } else {
                                focusNext();
                            }
                            break;
                        // Vertical types 6 to 8 and the combined types 1, 2, 9, 10 and 11 move
                        // with up and down; the horizontal types 3 to 5 fall to the default and
                        // ignore these keys.
                        case 1:
                        case 2:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            focusPrevious();
                            break;
                        default:
                            break;
                    }
                    break;
                case 208:
                case 222:
                    /* down */
                    switch (layout.type) {
                        case 0:
                            if (layout.start < layout.end) {
                                focusNext();
                            } else {
                                focusPrevious();
                            }
                            break;
                        case 1:
                        case 2:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            focusNext();
                            break;
                        default:
                            break;
                    }
                    break;
                case 206:
                case 224:
                    /* right */
                    switch (layout.type) {
                        case 0:
                            if (layout.start < layout.end) {
                                focusNext();
                            } else {
                                focusPrevious();
                            }
                            break;
                        // Horizontal types 3 to 5 and the combined types 1, 2, 9 and 11 move with
                        // left and right; the vertical types 6 to 8 ignore them.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 9:
                        case 11:
                            focusNext();
                            break;
                        // Type 10 runs its components from the right edge towards the left, so
                        // right moves back and left moves forward.
                        case 10:
                            focusPrevious();
                            break;
                        default:
                            break;
                    }
                    break;
                case 204:
                case 223:
                    /* left */
                    switch (layout.type) {
                        case 0:
                            if (layout.start < layout.end) {
                                focusPrevious();
                            } else {
                                focusNext();
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 9:
                        case 11:
                            focusPrevious();
                            break;
                        case 10:
                            focusNext();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards the code unchanged to handleKey.
     */
    public final void dispatchKey(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Unfocuses every focusable component as a side effect and returns the one under the pointer,
     * or null. Bounds are half-open: a component at x 10 with width 20 covers pointer x 10 to 29,
     * not 30.
     */
    private FocusableComponent findFocusableAt(int pointerX, int pointerY) {
        FocusableComponent focusedComponent = null;
        // Hashtable enumeration order is unspecified, so when focusable components overlap, the
        // one returned is not tied to insertion or paint order.
        Enumeration en = components.elements();
        while (en.hasMoreElements()) {
            UiComponent component = (UiComponent) en.nextElement();
            //unfocus all focusable components, remember the last one under the pointer
            if (component instanceof FocusableComponent) {
                FocusableComponent focusable = (FocusableComponent) component;
                focusable.setFocused(false);
                int x = pointerX, y = pointerY;
                boolean contains = false;
                if (x >= component.x && x < component.x + component.width && y >= component.y && y < component.y + component.height) {
                    contains = true;
                }

                if (contains) {
                    focusedComponent = focusable;
                }
            }
        }
        return focusedComponent;
    }

    /**
     * When nothing focusable is under the pointer, all focusable components stay unfocused and
     * focusIndex keeps its old value.
     */
    public final void pointerMoved(int pointerX, int pointerY) {
        FocusableComponent focusedComponent = findFocusableAt(pointerX, pointerY);
        if (focusedComponent != null) {
            setFocusIndex(componentIds.indexOf(focusedComponent.id)); // keys go to the component the pointer focused
        }
    }

    /**
     * Focus follows the pressed component as it does for a move.
     */
    public final void pointerPressed(int pointerX, int pointerY) {
        FocusableComponent focusedComponent = findFocusableAt(pointerX, pointerY);
        if (focusedComponent != null) {
            setFocusIndex(componentIds.indexOf(focusedComponent.id)); // keys go to the component the pointer focused
        }
    }

    /**
     * Selects the component under the pointer without touching focusIndex, after findFocusableAt
     * has unfocused all focusable components.
     */
    public final void pointerReleased(int pointerX, int pointerY) {

        FocusableComponent focusedComponent = findFocusableAt(pointerX, pointerY);

        if (focusedComponent != null) {
            focusedComponent.setSelected(true);
        }
    }

    /**
     * Positions the chosen components according to the layout type, then marks the container laid
     * out. Each case places components with setPosition and then adjusts them with translate, so
     * later steps in a case build on earlier ones.
     */
    private static void doLayout(ComponentContainer container) {
        // Only visible components set to auto position take part in the layout. Hidden ones and
        // those set apart keep their positions.
        Vector layoutComponents = new Vector();
        for (int i = 0, count = container.componentIds.size(); i < count; i++) {
            String compId = (String) container.componentIds.elementAt(i);
            UiComponent comp = (UiComponent) container.components.get(compId);
            if (comp.visible && comp.autoPosition) {
                layoutComponents.addElement(comp);
            }
        }

        // Several cases divide by numComponents - 1 or numComponents + 1, so those divisions are
        // guarded by a count above one.
        int numComponents = layoutComponents.size();
        switch (container.layout.type) {
            case 0: {
                /* along the layout path, from start to end */
                if (numComponents > 1) {
                    // Integer division spreads the components over the path value range. Example:
                    // start 0, end 100 and three components give a step of 50 and positions 0, 50
                    // and 100; with four the step is 33 and the last lands on 99.
                    int step = (container.layout.end - container.layout.start) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        int position;
                        if (container.layout.start < container.layout.end) {
                            position = container.layout.start + i * step;
                        } else {
                            // With start above end the step is negative, and this form still runs
                            // from start to end. Example: start 100, end 0 and three components
                            // give step -50 and positions 100, 50 and 0.
                            position = container.layout.end - (numComponents - i - 1) * step;
                        }
                        // Centers each component on its path point; a single component is not
                        // placed at all.
                        int xPos = container.layout.path.getX(position) - layoutComponent.width / 2;
                        layoutComponent.setPosition(xPos, container.layout.path.getY(position) - layoutComponent.height / 2);
                    }
                }
                break;
            }
            case 2: {
                /* in a row if all fit, otherwise wrapped into several rows */
                int totalWidth = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    totalWidth = layoutComponent.width + totalWidth;
                }
                // Single-row case: the components are packed from the left, then equal gaps are
                // added. Example: width 100 with components 20 and 30 wide gives spacing 50 / 3 =
                // 16, placing them at 16 and 52, so the right gap takes the remainder, 18.
                if (totalWidth <= container.layout.width) {
                    int offset = 0;
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        if (numComponents < 2) {
                            // A lone component is centered both ways and skips the spreading
                            // below.
                            layoutComponent.setPosition(container.layout.x + (container.layout.width - layoutComponent.width) / 2,
                                    container.layout.y + (container.layout.height - layoutComponent.height) / 2);
                        } else {
                            layoutComponent.setPosition(container.layout.x + offset,
                                    container.layout.y + (container.layout.height - layoutComponent.height) / 2);
                        }
                        offset = layoutComponent.width + offset;
                    }
                    if (numComponents > 1) {
                        int spacing = (container.layout.width - offset) / (numComponents + 1);
                        for (int i = 0; i < numComponents; i++) {
                            UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                            layoutComponent.translate(spacing * (i + 1), 0);
                        }
                    }
                    break;
                }
                // Wrap case: components are placed left to right; one whose right edge passes the
                // area's right edge starts the next row, and each finished row is spread
                // horizontally as in the single-row case.
                int rowX = 0;
                int rowY = 0;
                int rowHeight = 0;
                int rowCount = 1;
                Vector row = new Vector();
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x + rowX, container.layout.y + rowY);
                    // The test uses the position just set, so the overflowing component itself
                    // becomes the first of the new row.
                    if (layoutComponent.x + layoutComponent.width > container.layout.width + container.layout.x) {
                        /* spread the finished row and start a new one */
                        int rowWidth = 0;
                        for (int j = 0; j < row.size(); j++) {
                            UiComponent rowComponent = (UiComponent) row.elementAt(j);
                            rowWidth += rowComponent.width;
                        }
                        int rowSpacing = (container.layout.width - rowWidth) / (row.size() + 1);
                        for (int j = 0; j < row.size(); j++) {
                            UiComponent rowComponent = (UiComponent) row.elementAt(j);
                            rowComponent.translate(rowSpacing * (j + 1), 0);
                        }
                        row.removeAllElements();
                        row.addElement(layoutComponent);
                        rowCount++;
                        rowX = 0;
                        // rowHeight still holds the tallest component of the finished row, so the
                        // new row starts just below it.
                        rowY += rowHeight;
                        layoutComponent.setPosition(container.layout.x, container.layout.y + rowY);
                        rowHeight = 0;
                    } else {
                        row.addElement(layoutComponent);
                    }
                    if (rowHeight < layoutComponent.height) {
                        rowHeight = layoutComponent.height;
                    }
                    rowX = layoutComponent.width + rowX;
                    // The last row never overflows, so it is spread here.
                    if (i == numComponents - 1) {
                        /* spread the last row */
                        int rowWidth = 0;
                        for (int j = 0; j < row.size(); j++) {
                            UiComponent rowComponent = (UiComponent) row.elementAt(j);
                            rowWidth += rowComponent.width;
                        }
                        int rowSpacing = (container.layout.width - rowWidth) / (row.size() + 1);
                        for (int j = 0; j < row.size(); j++) {
                            UiComponent rowComponent = (UiComponent) row.elementAt(j);
                            rowComponent.translate(rowSpacing * (j + 1), 0);
                        }
                        row.removeAllElements();
                    }
                }
                if (numComponents > 1) {
                    /* spread the rows vertically */
                    int rowSpacing = (container.layout.height - rowY - rowHeight) / (rowCount + 1);
                    int rowNumber = 1;
                    int lastY = container.layout.y;
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        // Rows are found by a rise in y, which works because components in one row
                        // share y and were only moved sideways.
                        if (layoutComponent.y > lastY) {
                            rowNumber++;
                            lastY = layoutComponent.y;
                        }
                        layoutComponent.translate(0, rowSpacing * rowNumber);
                    }
                }
                break;
            }
            case 3: {
                /* horizontal, aligned to the top */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x + offset, container.layout.y);
                    offset = layoutComponent.width + offset;
                }
                if (numComponents > 1) {
                    // The first component stays at the left edge and, up to the division
                    // remainder, the last ends at the right edge. Example: width 100 and three
                    // components 20 wide give spacing 40 / 2 = 20 and x offsets 0, 40 and 80.
                    int spacing = (container.layout.width - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(spacing * i, 0);
                    }
                }
                break;
            }
            case 4: {
                /* horizontal, centered vertically */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    int xPos = container.layout.x + offset;
                    layoutComponent.setPosition(xPos, container.layout.y + (container.layout.height - layoutComponent.height) / 2);
                    offset = layoutComponent.width + offset;
                }
                if (numComponents > 1) {
                    int spacing = (container.layout.width - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(spacing * i, 0);
                    }
                }
                break;
            }
            case 5: {
                /* horizontal, aligned to the bottom */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    int xPos = container.layout.x + offset;
                    layoutComponent.setPosition(xPos, container.layout.y + (container.layout.height - layoutComponent.height));
                    offset = layoutComponent.width + offset;
                }
                if (numComponents > 1) {
                    int spacing = (container.layout.width - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(spacing * i, 0);
                    }
                }
                break;
            }
            case 6: {
                /* vertical, aligned to the left */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x, container.layout.y + offset);
                    offset = layoutComponent.height + offset;
                }
                if (numComponents > 1) {
                    // Same spreading vertically: the first stays at the top and the last ends near
                    // the bottom edge; a single component stays at the top.
                    int spacing = (container.layout.height - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(0, spacing * i);
                    }
                }
                break;
            }
            case 7: {
                /* vertical, centered horizontally */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x + (container.layout.width - layoutComponent.width) / 2, container.layout.y + offset);
                    offset = layoutComponent.height + offset;
                }
                if (numComponents > 1) {
                    int spacing = (container.layout.height - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(0, spacing * i);
                    }
                }
                break;
            }
            case 8: {
                /* vertical, aligned to the right */
                int offset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x + container.layout.width - layoutComponent.width, container.layout.y + offset);
                    offset = layoutComponent.height + offset;
                }
                if (numComponents > 1) {
                    int spacing = (container.layout.height - offset) / (numComponents - 1);
                    for (int i = 0; i < numComponents; i++) {
                        UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(0, spacing * i);
                    }
                }
                break;
            }
            case 9: {
                /* diagonal from the top left to the bottom right corner */
                int xOffset = 0;
                int yOffset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    layoutComponent.setPosition(container.layout.x + xOffset, container.layout.y + yOffset);
                    xOffset = layoutComponent.width + xOffset;
                    yOffset = layoutComponent.height + yOffset;
                }
                // firstElement and lastElement throw NoSuchElementException on an empty Vector, so
                // a diagonal needs at least one laid-out component; a single one ends at the
                // bottom right corner because the second setPosition wins.
                UiComponent layoutComponent = (UiComponent) layoutComponents.firstElement();
                layoutComponent.setPosition(container.layout.x, container.layout.y);
                layoutComponent = (UiComponent) layoutComponents.lastElement();
                int right = container.layout.width + container.layout.x;
                int xPos = right - layoutComponent.width;
                int bottom = container.layout.height + container.layout.y;
                layoutComponent.setPosition(xPos, bottom - layoutComponent.height);

                if (numComponents > 1) {
                    // xOffset and yOffset now hold the total width and height; all but the last
                    // component move by i gaps. Example: area 100 by 100 and three components 20
                    // by 20 give gaps of 20, placing them at 0,0, 40,40 and 80,80.
                    int spacingX = (container.layout.width - xOffset) / (numComponents - 1);
                    int spacingY = (container.layout.height - yOffset) / (numComponents - 1);
                    for (int i = 0; i < numComponents - 1; i++) {
                        layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        layoutComponent.translate(spacingX * i, spacingY * i);
                    }
                }
                break;
            }
            case 10: {
                /* diagonal from the top right to the bottom left corner */
                int xOffset = 0;
                int yOffset = 0;
                for (int i = 0; i < numComponents; i++) {
                    UiComponent layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                    int right = container.layout.width + container.layout.x;
                    // Each component is right-aligned to the area's right edge, less the widths of
                    // the components before it.
                    layoutComponent.setPosition(right - layoutComponent.width - xOffset, container.layout.y + yOffset);
                    xOffset = layoutComponent.width + xOffset;
                    yOffset = layoutComponent.height + yOffset;
                }
                UiComponent layoutComponent = (UiComponent) layoutComponents.lastElement();
                int left = container.layout.x;
                int bottom = container.layout.height + container.layout.y;
                // The last component, or a single one, is pinned to the bottom left corner.
                layoutComponent.setPosition(left, bottom - layoutComponent.height);

                if (numComponents > 1) {
                    int spacingX = (container.layout.width - xOffset) / (numComponents - 1);
                    int spacingY = (container.layout.height - yOffset) / (numComponents - 1);
                    for (int i = 0; i < numComponents - 1; i++) {
                        layoutComponent = (UiComponent) layoutComponents.elementAt(i);
                        // Example: area 100 by 100 and three components 20 by 20: the second
                        // starts at 60,20 and moves by -20,20 to 40,40, between the first at 80,0
                        // and the last at 0,80.
                        layoutComponent.translate(-spacingX * i, spacingY * i);
                    }
                }
                break;
            }
            case 11:
                layoutTable(layoutComponents, container.layout);
                break;
            // Type 1 and any type not listed leave the positions as they are.
            default:
                break;
        }
        // Set even when nothing was placed, so layout does not run again for this container.
        container.layoutDone = true;
    }

    /**
     * Places the components row by row in a grid, then packs the columns horizontally by their
     * widest members.
     */
    private static void layoutTable(Vector components, LayoutArea layout) {
        int xSpacing, ySpacing;
        int count = components.size();
        // The grid is as square as the count allows with every row full: the columns are the
        // largest divisor of the count up to its square root. Like the diagonals, it needs at
        // least one component.
        int columns = (int) Math.sqrt(count);
        // Example: 6 components give sqrt 2, which divides 6, so 2 columns and 3 rows; 12 give 3
        // columns and 4 rows; 7, a prime, falls to 1 column of 7 rows.
        while (count % columns != 0) {
            columns--;
        }
        int rows = count / columns;
        // Cells start as truncated equal shares of the area: width 100 with 3 columns gives cells
        // 33 wide.
        xSpacing = layout.width / columns;
        ySpacing = layout.height / rows;
        /* place the components into the cells */
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (x + (columns * y) < count) {
                    int xPos = layout.x + (x * xSpacing);
                    int yPos = layout.y + (y * ySpacing);
                    // Row-major order: the component at index x + columns * y sits in column x of
                    // row y.
                    UiComponent comp = (UiComponent) components.elementAt(x + (columns * y));
                    comp.setPosition(xPos, yPos);
                }
            }
        }
        /* shift the following columns using the widest element of each column */
        for (int i = 0; i < columns; i++) {
            // Finds the widest component in column i.
            int maxWidth = 0;
            for (int j = 0; j < rows; j++) {
                UiComponent comp = (UiComponent) components.elementAt(i + (j * columns));
                int compWidth;
                if ((compWidth = comp.width) > maxWidth) {
                    maxWidth = compWidth;
                }
            }
            for (int j = i + 1; j < columns; j++) {
                for (int k = 0; k < rows; k++) {
                    UiComponent comp = (UiComponent) components.elementAt(j + (k * columns));
                    // Each column shifts every later column, so the cell width cancels out: column
                    // j ends at layout.x plus the widest widths of the earlier columns plus j
                    // space widths. Example: widest members 30 and 50, a space 4 wide and width
                    // 200 give xSpacing 100, and column 1 moves from 100 to 100 + 30 - 100 + 4 =
                    // 34.
                    comp.translate(maxWidth - xSpacing + UiManager.getInstance().stringWidth(" "), 0);
                }
            }
        }
    }
}
