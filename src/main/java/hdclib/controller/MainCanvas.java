package hdclib.controller;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.GraphicsWrapper;

/**
 * Full-screen canvas that shows one BaseScreen at a time and hands it keys and pointer input.
 */
public final class MainCanvas extends Canvas {

	/** Vertical move, in pixels, that turns a press into a drag (BaseScreen's threshold). */
	private static final int DRAG_THRESHOLD = 15;

	private BaseScreen screen;
	private GraphicsWrapper wrapper = new GraphicsWrapper();
	private int lastY;
	private boolean dragged;

	MainCanvas() {
		// This must happen here, because AppController reads the size right after construction.
		setFullScreenMode(true);
	}

	/**
	 * Makes the canvas current with the given screen on it.
	 */
	public final void show(BaseScreen next) {
		screen = next;
		// Another Displayable may have been current, so this brings the canvas back.
		AppController.instance.getDisplay().setCurrent(this);
		next.onShow();
		repaint();
	}

	public final BaseScreen getCurrentScreen() {
		return screen;
	}

	protected final void paint(Graphics g) {
		if (screen != null) {
			wrapper.setGraphics(g);
			screen.paint(wrapper, true);
		}
	}

	protected final void keyPressed(int keyCode) {
		if (screen != null) {
			screen.handleKey(keyCode);
			repaint();
		}
	}

	protected final void pointerPressed(int x, int y) {
		// Each press starts a new gesture, measured from its own y.
		lastY = y;
		dragged = false;
	}

	/**
	 * A drag is reported once it has moved past the threshold, with the move since the last
	 * point reported.
	 */
	protected final void pointerDragged(int x, int y) {
		int dy = y - lastY;
		if (screen != null && Math.abs(dy) >= DRAG_THRESHOLD) {
			dragged = true;
			// lastY moves only when a step is reported, so small moves add up. For example, 10
			// then 6 pixels give one dy of 16.
			lastY = y;
			screen.handlePointer(x, y, dy);
			repaint();
		}
	}

	/**
	 * A press released without a drag is a tap.
	 */
	protected final void pointerReleased(int x, int y) {
		// Once any drag has been reported, lifting the finger is not a tap.
		if (screen != null && !dragged) {
			screen.handlePointer(x, y, 0);
			repaint();
		}
	}
}
