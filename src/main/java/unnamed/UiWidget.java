package unnamed;

import hdclib.controller.Controller;

/**
 * Base UI widget class
 * Manages sibling linked list, focus/active state, and rendering position
 */
public abstract class UiWidget {
    /**
     * Screen position fields are read by subclasses when they render.
     */
    protected int originX;                   // Screen X position
    protected int originY;                   // Screen Y position
    protected int height;                    // Widget height in pixels
    protected int width = Controller.screenWidth; // Widget width in pixels
    protected int backColor;                 // Background color
    /**
     * The sibling links form a doubly linked focus chain; the setters change only this widget's
     * side, so callers must set both ends of a link.
     */
    private UiWidget nextSibling;            // Next sibling in focus chain
    private UiWidget prevSibling;            // Previous sibling in focus chain
    protected Object userData;               // Optional user data attachment
    protected boolean focused = false;       // Whether this widget has focus
    protected boolean active = false;        // Whether this widget is activated

    /** Get previous sibling in focus chain */
    public UiWidget getPrevSibling() {
        return prevSibling;
    }

    /** Set previous sibling in focus chain */
    public void setPrevSibling(UiWidget sibling) {
        prevSibling = sibling;
    }

    /** Get next sibling in focus chain */
    public UiWidget getNextSibling() {
        return nextSibling;
    }

    /** Set next sibling in focus chain */
    public void setNextSibling(UiWidget sibling) {
        nextSibling = sibling;
    }

    /** Updates widget logic */
    public abstract void tick();

    /** Get widget height */
    public int getHeight() {
        return height;
    }

    /** Get background color */
    public int getBackColor() {
        return backColor;
    }

    /** Sets background color to 100; the argument is ignored */
    public void setBackColor(int color) {
        backColor = 100;
    }

    /** Set Y origin (top of widget) */
    public void setOriginY(int y) {
        originY = y;
    }

    /** Set X origin (left of widget) */
    public void setOriginX(int x) {
        originX = x;
    }

    /** Get Y origin */
    public int getOriginY() {
        return originY;
    }

    /** Get X origin */
    public int getOriginX() {
        return originX;
    }

    /**
     * Render the widget
     * @param g Graphics context
     */
    public abstract void render(GraphicsWrapper g, boolean border);

    /**
     * Draw a framed rectangle
     * If width is 0, the widget height is used; otherwise the given width is used in its place
     */
    public void drawFrame(GraphicsWrapper g, int width) {
        g.setColor(0x99ffcc);
        int[] frameColors = new int[]{0x99ffcc, 0x99ffcc, 0x99ffcc, 0x99ffcc};
        if (width == 0) {
            Controller.drawBox(g, originY, Controller.screenWidth, height, frameColors);
        } else {
            Controller.drawBox(g, originY, Controller.screenWidth, width, frameColors);
        }
    }

    /**
     * Walk back through previous siblings, at most 3 steps, stopping at the start of the chain
     * @return The sibling reached, or null if there is no previous sibling
     */
    public UiWidget findPrevSibling() {
        // When prevSibling is null the loop does nothing and null is returned.
        UiWidget current = prevSibling;
        for (int i = 0; i < 3; i++) {
            if (current != null) {
                UiWidget next = current.getPrevSibling();
                if (next == null) {
                    return current;
                }
                current = next;
            }
        }
        return current;
    }

    /**
     * Walk forward through next siblings, at most 3 steps, stopping at the end of the chain
     * @return The sibling reached, or null if there is no next sibling
     */
    public UiWidget findNextSibling() {
        UiWidget current = nextSibling;
        for (int i = 0; i < 3; i++) {
            if (current != null) {
                UiWidget next = current.getNextSibling();
                if (next == null) {
                    return current;
                }
                current = next;
            }
        }
        return current;
    }

    /** Attach user data object */
    public void setUserData(Object data) {
        userData = data;
    }

    /** Get attached user data */
    public Object getUserData() {
        return userData;
    }

    /** Advances the widget's animation by the elapsed milliseconds; does nothing by default */
    public void update(int elapsed) {
    }

    /** Walk previous siblings to find one that is focused */
    public UiWidget findPrevFocused() {
        UiWidget current;
        for (current = prevSibling; current != null; current = current.getPrevSibling()) {
            if (current.isFocused()) {
                return current;
            }
        }
        return null;
    }

    /** Walk next siblings to find one that is focused */
    public UiWidget findNextFocused() {
        UiWidget current;
        for (current = nextSibling; current != null; current = current.getNextSibling()) {
            if (current.isFocused()) {
                return current;
            }
        }
        return null;
    }

    /** Check if widget is focused */
    public boolean isFocused() {
        return focused;
    }

    /** Set widget as active */
    public void activate() {
        active = true;
    }

    /** Set widget as inactive */
    public void deactivate() {
        active = false;
    }
}
