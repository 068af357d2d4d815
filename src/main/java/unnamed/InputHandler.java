package unnamed;

/**
 * Base class for a piece of UI that handles key and pointer input and paints
 * itself.
 */
public abstract class InputHandler {
 /**
  * Set by press() and cleared by release(); this class never reads it itself.
  */
 private boolean pressed = false;

 /**
  * Called for a key press.
  *
  * @param keyCode raw key code
  * @return {@code true} if the event was consumed by this handler
  */
 public abstract boolean onKeyDown(int keyCode);

 /**
  * Called for a pointer press.
  *
  * @param x pointer X coordinate
  * @param y pointer Y coordinate
  * @return {@code true} if this handler consumed the pointer event
  */
 public abstract boolean onPointerDown(int x, int y);

 /**
  * Called when the handler takes focus. Does nothing by default.
  */
 public void activate() {
 }

 protected int position;

 /**
  * Called for a pointer drag.
  *
  * @param dy vertical move of the pointer
  * @return {@code true} if the event was consumed by this handler
  */
 public abstract boolean onDrag(int dy);

 /**
  * Paints the handler's visuals into the provided graphics context.
  *
  * @param g graphics wrapper used for drawing
  */
 public abstract void paint(GraphicsWrapper g);

 /**
  * Sets the pressed flag.
  */
 public void press() {
  pressed = true;
 }

 /**
  * Clears the pressed flag.
  */
 public void release() {
  pressed = false;
 }

 /**
  * Returns {@code true} if this component is currently marked as pressed.
  *
  * @return current pressed flag
  */
 public final boolean isPressed() {
  return pressed;
 }

 /**
  * Called for a repeated key. Defaults to not consuming the event.
  *
  * @param keyCode raw key code
  * @return {@code true} if this handler consumed the repeat event
  */
 public boolean onKeyRepeat(int keyCode) {
  return false;
 }

 /**
  * Called for a scroll step. Does nothing by default.
  *
  * @param delta scroll delta amount
  */
 public void onScrollKey(int delta) {
 }

 /**
  * Returns the position value.
  *
  * @return current position
  */
 public final int getPosition() {
  return position;
 }
}
