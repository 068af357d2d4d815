package unnamed;

public class ConfirmDialog extends Screen {
 com.zenbetra.MenuAction action;

 /**
  * Handles key events when a dialog is shown.
  *
  * @param key the key code (negative values represent soft keys)
  */
 public final void onKey(int key) {
  if (!visible) {
   return;
  }

  // A non-empty left action runs the stored action; an empty one exits the app.
  if ((key == -6 || key == -5) && leftAction != null) {
   owner.reset();
   if (!"".equals(leftAction)) {
    action.execute();
    return;
   }
   hdclib.controller.AppController.instance.exit();
   return;
  }

  // "exit" exits the app; any other right action closes the dialog and tells the owner "close"
  // through onError.
  if (key == -7 && this.rightAction != null) {
   if ("exit".equals(this.rightAction)) {
    hdclib.controller.AppController.instance.exit();
    return;
   }
   owner.reset();
   owner.onError("close");
  }
 }

 /**
  * Handles pointer (touch) events on the dialog.
  *
  * @param x the x coordinate of the touch event
  * @param y the y coordinate of the touch event
  */
 public final void onPointer(int x, int y) {
  if (owner == null) {
   return;
  }

  // The tab bar is split at mid-screen into left and right soft keys; a tap on the dialog box
  // above it counts as the left key.
  if (y >= hdclib.controller.Controller.screenHeight - Resources.tabHeight) {
   if (x < hdclib.controller.Controller.screenWidth / 2) {
    onKey(-6);
   } else {
    onKey(-7);
   }
   return;
  }

  int dialogTop = hdclib.controller.Controller.screenHeight
          - Resources.tabHeight - getBoxHeight();
  if (y >= dialogTop) {
   onKey(-6);
  }
 }
}
