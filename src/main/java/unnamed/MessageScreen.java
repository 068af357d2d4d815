package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Overlay that shows a text message and optional action buttons from a JSON page over a tiled
 * background.
 */
public final class MessageScreen extends Screen {
 private com.zenbetra.MenuAction selectedAction;
 private ListControl menuList;
 private static boolean shown = false;
 private Image background = PackedImageLoader.loadImage(38);

 /**
  * Creates a new MessageScreen.
  */
 public MessageScreen(String title, BaseScreen previous,
         String prevLabel, String nextLabel,
         Object[] parsedArgs,
         String softLeft, String softRight,
         Object[] extraParams) {
  super(title, previous, prevLabel, nextLabel,
          null, softLeft,
          softRight, null);
  this.selectedAction = null;
 }

 /**
  * The background tile is 320x6. Example: on a 480x300 canvas there are 50 rows, each with a tile
  * at x=0 and one at x=320 for the 160 px remainder.
  */
 public final void paintSections(GraphicsWrapper g) {
  int canvasHeight = hdclib.controller.Controller.screenHeight;

  // Tiles are 320 pixels wide and 6 pixels high
  int tileCount = canvasHeight / 6;
  int vertRemainder = canvasHeight % 6;
  int y = 0;
  boolean wide = hdclib.controller.Controller.screenWidth > 320;
  int fullTiles = hdclib.controller.Controller.screenWidth / 320;
  int remainder = hdclib.controller.Controller.screenWidth - fullTiles * 320;

  for (int row = 0; row < tileCount; row++) {
   g.drawImage(background, 0, y, Graphics.TOP | Graphics.LEFT);
   if (wide) {
    int column;
    // The column loop starts at 1 because the tile at x=0 is already drawn.
    for (column = 1; column < fullTiles; column++) {
     g.drawImage(background, column * 320, y, Graphics.TOP | Graphics.LEFT);
    }
    if (remainder > 0) {
     g.drawImage(background, column * 320, y, Graphics.TOP | Graphics.LEFT);
    }
   }
   y += 6;
  }

  // Covers the last partial row when the height is not a multiple of 6.
  if (vertRemainder > 0) {
   g.drawImage(background, 0, y, Graphics.TOP | Graphics.LEFT);
   if (wide) {
    int column;
    for (column = 1; column < fullTiles; column++) {
     g.drawImage(background, column * 320, y, Graphics.TOP | Graphics.LEFT);
    }
    if (remainder > 0) {
     g.drawImage(background, column * 320, y, Graphics.TOP | Graphics.LEFT);
    }
   }
  }
 }

 /**
  * Configures the layout and behaviour of this screen for the supplied page
  * content.
  */
 public final void setupContent(PageInfo pageInfo) {
  JsonObject json = pageInfo.json;
  int menuHeight = hdclib.controller.Controller.screenHeight - Resources.headerHeight;

  // The list starts 62 px plus one header row down and spans the height below the header.
  // wrapAround lets the focus loop from the last item back to the first, and the list hands its
  // taps to this screen.
  menuList = new ListControl(62 + Resources.rowHeight, menuHeight, owner);
  menuList.setOwner(this);
  menuList.wrapAround = true;
  menuList.press();

  try {
   String message = json.getString("message");
   WrappedTextItem messageItem = new WrappedTextItem(message);
   messageItem.setFont(hdclib.controller.Controller.getTextFont());
   messageItem.clearHighlight(-1);
   messageItem.setAlignment(17);
   menuList.add(messageItem);
   // A missing menu array leaves only the message. A JSON error stops adding items but keeps those
   // already added.
   if (json.has("menu")) {
    JsonArray menu = json.getArray("menu");
    int count = menu.length();

    for (int index = 0; index < count; index++) {
     JsonObject entry = menu.getJsonObject(index);
     String title = entry.getString("title");
     JsonObject action = entry.getObject("action");
     String url = action.getString("url");
     String type = action.getString("type");
     String exUrl = null;
     if (entry.has("exAction")) {
      entry.getObject("exAction");
     }
     if (action.has("exUrl")) {
      exUrl = action.getString("exUrl");
     }

     MenuButton menuItem = new MenuButton(title);
     menuItem.setFont(hdclib.controller.Controller.getTitleFont());
     menuItem.setHeight(100);
     menuItem.setBackColor(16160547);
     menuItem.setTextColor(Resources.whiteColor);
     menuItem.setAction(new com.zenbetra.MenuAction(type, url, owner, exUrl));
     menuItem.setX((hdclib.controller.Controller.screenWidth - menuItem.getWidth()) / 2);
     menuList.add(menuItem);
    }
   }
  } catch (JsonException e) {
   e.printStackTrace();
  }

  menuList.layout();
  menuList.activate();
  int contentHeight;
  // A list shorter than the available height is centred vertically.
  if ((contentHeight = menuList.getHeight()) < menuHeight) {
   menuList.setY((menuHeight - contentHeight) / 2);
  }
 }

 /**
  * Paints the menu's content to the screen.
  *
  * @param g the graphics context to paint to
  */
 public final void paintOverlay(GraphicsWrapper g) {
  if (!visible) {
   visible = true;
  }

  paintSections(g);
  menuList.paint(g);
  paintContent(g);
 }

 /**
  * Handles scroll events to move through the menu items.
  *
  * @param amount the scroll amount
  */
 public final void onScrollKey(int amount) {
  menuList.onScrollKey(amount);
 }

 /**
  * Handles pointer (touch) events on the menu screen.
  *
  * @param x the x coordinate of the touch event
  * @param y the y coordinate of the touch event
  */
 public final void onPointer(int x, int y) {
  if (owner == null) {
   return;
  }

  // The tab bar maps to soft keys: left of the logo is -6, right of the logo is -7, and the left
  // or right half of the logo is -2 or -1.
  if (y > hdclib.controller.Controller.screenHeight - Resources.tabHeight) {
   if (x < Resources.logoX) {
    onKey(-6);
    return;
   } else if (x > Resources.logoX + Resources.logoImage.getWidth()) {
    onKey(-7);
   } else if (x > Resources.logoX && x < hdclib.controller.Controller.screenWidth / 2) {
    onKey(-2);
   } else if (x > hdclib.controller.Controller.screenWidth / 2
           && x < Resources.logoX + Resources.logoImage.getWidth()) {
    onKey(-1);
   }
   return;
  }

  menuList.onPointerDown(x, y);
 }

 /**
  * Handles key events on the menu screen.
  *
  * @param key the key code (negative values represent soft keys)
  */
 public final void onKey(int key) {
  // Only a MenuItem runs an action; the owner is reset before execute, so the action runs with no
  // overlay or loading state left.
  if ((key == -6 || key == -5) && leftAction != null) {
   UiWidget selectedItem = menuList.getCurrent();
   if (selectedItem instanceof MenuButton) {
    this.selectedAction = (com.zenbetra.MenuAction) selectedItem.getUserData();
    owner.reset();
    this.selectedAction.execute();
   }
   return;
  }

  if (key == -7 && this.rightAction != null) {
   owner.reset();
   return;
  }

  if (menuList.onKeyDown(key)) {
   return;
  }
 }
}
