/*
 * Base class for the app's screens, each a stack of list sections with an option menu and an
 * optional overlay dialog on top. Input is routed by priority: an open overlay takes keys and
 * pointer events first, then the option menu, then screen-specific buttons and the bottom paging
 * bar, and finally the section under the pointer or the selected section. The sections, hitAreas
 * and selectedIndex fields are shared state that setSections must fill before any input is routed.
 * Paging builds a query, and loadPage shows a DownloadScreen overlay and sets loading. That
 * loading flag blocks further paging until reset is called.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public abstract class BaseScreen {
 /**
  * Set true by loadPage and cleared only by reset; while it is true, pageBack and pageForward
  * change nothing, so a second page request cannot start over a running one.
  */
 protected boolean loading = false;
 /**
  * Parallel to hitAreas: the hit area at index i belongs to the section at index i, and both are
  * replaced together only by setSections.
  */
 private Section[] sections;
 private HitRect[] hitAreas;
 private OptionMenu optionMenu = new OptionMenu();
 /**
  * When non-null and open, this receives every key and pointer event before anything else, and
  * paint draws it last so it sits above all other layers.
  */
 protected Screen overlay;
 protected String baseUrl;
 /**
  * Each box holds at most 30 characters with constraints 0 (any text); a tap on the search screen
  * prefills one of the first two and makes it the current displayable.
  */
 protected TextBox searchSongBox = new TextBox("Tìm theo tên bài hát :", "", 30, 0);
 protected TextBox searchSingerBox = new TextBox("Tìm theo tên ca sĩ :", "", 30, 0);
 protected TextBox phoneBox = new TextBox("Số điện thoại cần tặng :", "", 30, 0);
 /**
  * Command type 1 is SCREEN and type 7 is EXIT in MIDP, both at priority 1.
  */
 protected Command selectCommand = new Command("Chọn", 1, 1);
 protected Command cancelCommand = new Command("Hủy", 7, 1);
 /**
  * Inserted unescaped into the song_name and singer_name query values for search paging, and used
  * to prefill the search text boxes.
  */
 protected String defaultKeyword = "nhạc chờ";
 protected String singerName = "";
 /**
  * One-based; paging moves it only between 1 and totalPages. For example, with totalPages 3,
  * pageForward on page 3 and pageBack on page 1 both leave it unchanged.
  */
 protected int currentPage = 1;
 private int scrollAccum;
 private boolean scrollingUp;
 private boolean scrollingDown;

 public final void setBaseUrl(String baseUrl) {
  this.baseUrl = baseUrl;
 }

 public final void addListener(MenuPage page) {
  optionMenu.setRoot(page);
 }

 public final void addListener(ResultListener listener) {
  optionMenu.addListener(listener);
 }

 /**
  * The overlay gets the amount but does not consume it. If a scroll flag is set, the amount is
  * added to scrollAccum, and once the total passes 300 both flags are cleared. For example,
  * amounts 200 then 150 give 350 and clear them.
  */
 public void onScroll(int amount) {
  if (overlay != null && overlay.isOpen()) {
   overlay.onScrollKey(amount);
  }
  if (scrollingUp || scrollingDown) {
   int scrollThreshold = 300;
   scrollAccum += amount;
   if (scrollAccum > scrollThreshold) {
    scrollingDown = false;
    // Copies the just-cleared scrollingDown, so both flags end up false.
    scrollingUp = scrollingDown;
   }
  }
 }
 private int selectedIndex = 0;
 protected int totalPages = 1;

 /**
  * Each section gets a full-width hit area from its list's getPosition() down to the next
  * section's, and the last one runs to the top of the tab bar. The array must be non-empty before any
  * key or pointer is routed, since selectedIndex starts at 0.
  */
 public final void setSections(Section[] sections) {
  this.sections = sections;
  hitAreas = new HitRect[sections.length];
  int lastIndex = sections.length - 1;
  for (int i = 0; i < sections.length; i++) {
   Section section = sections[i];
   // HitRect takes corners, not a size. For example, positions 40 and 120 on a 240x320 screen with
   // tabHeight 30 give (0,40,240,120) and (0,120,240,290).
   hitAreas[i] = (i == lastIndex)
           ? new HitRect(0, section.listControl.getPosition(),
           hdclib.controller.Controller.screenWidth,
           hdclib.controller.Controller.screenHeight - Resources.tabHeight)
           : new HitRect(0, section.listControl.getPosition(),
           hdclib.controller.Controller.screenWidth,
           sections[i + 1].listControl.getPosition());
  }
 }

 public void onShow() {
 }

 public final void setOverlay(Screen overlay) {
  this.overlay = overlay;
 }

 /**
  * Drops any dialog and clears the paging lock, so input goes back to the option menu and
  * sections; dialogs call this before running their actions.
  */
 public final void reset() {
  loading = false;
  overlay = null;
 }

 /**
  * Unlike handleKey, this lets every section type see the key, song list and player included.
  */
 public final boolean onKeyPress(int keyCode) {
  if (overlay != null && overlay.isOpen()) {
   overlay.onKey(keyCode);
   return true;
  }
  if (optionMenu.handleKey(keyCode)) {
   return true;
  }
  if (sections != null) {
   // A key the section does not consume goes to switchSection, which only acts on codes -1
   // (previous section) and -2 (next section).
   if (sections[selectedIndex].onKey(keyCode) || switchSection(keyCode)) {
    return true;
   }
  }
  return false;
 }

 /**
  * Wraps the hardware key handling logic for navigating and interacting with
  * UI sections.
  */
 public boolean handleKey(int keyCode) {
  // Indicates whether the key press was processed by the current section.
  boolean handled = false;

  // Forward key events to any overlay screen that is currently open.
  if (overlay != null && overlay.isOpen()) {
   overlay.onKey(keyCode);
   return true;
  }

  // Give the option menu the first chance to interpret this key.
  if (optionMenu.handleKey(keyCode)) {
   return true;
  }

  // If the screen has browsable sections, let the currently selected section
  // respond to the key event unless it is a song list or player section.
  if (sections != null) {
   Section currentSection = sections[selectedIndex];
   if (currentSection instanceof com.zenbetra.SongListView
           || currentSection instanceof com.zenbetra.PlayerModel) {
    // These sections take no keys here.
    handled = false;
   } else if (currentSection.onKey(keyCode) || switchSection(keyCode)) {
    // Either the active section or the navigation helper consumed the input.
    handled = true;
   }
  }

  // Report whether we handled the key so callers can stop propagation when needed.
  return handled;
 }

 /**
  * Handles pointer interactions (tap and drag): an open overlay or option menu
  * gets them first, then the screen's own buttons and the page arrows in the
  * bottom bar, then the section under the pointer.
  */
 public final boolean handlePointer(int pointerX, int pointerY, int deltaY) {
  // Overlays get only the coordinates; deltaY is not passed on.
  if (overlay != null && overlay.isOpen()) {
   overlay.onPointer(pointerX, pointerY);
   return true;
  }

  // With the menu open, the screen buttons and bottom bar are skipped, and a tap the menu does not
  // claim falls through to the drag and section logic below.
  if (optionMenu.isOpen()) {
   if (optionMenu.handlePointer(pointerX, pointerY)) {
    return true;
   }
  } else {
   if (this instanceof com.zenbetra.SearchScreen) {
    // Search button
    int left = hdclib.controller.Controller.screenWidth / 3 - 2;
    int top = hdclib.controller.Controller.screenHeight / 3 + 78 + 30;
    if (pointerX > left
            && pointerX < left + hdclib.controller.Controller.screenWidth / 3 + 24
            && pointerY > top
            && pointerY < top + 39) {
     ((com.zenbetra.SearchScreen) this).submitSearch();
    }
   } else if (this instanceof com.zenbetra.SongMenuScreen) {
    // Play/pause button: first of the seven frames in the strip
    Image buttons = Resources.softKeyLeft;
    // Hits the first seventh of the strip's width in a band one strip-height tall, starting one
    // strip-height plus 30 px down. After a toggle the tap still falls through to the bottom bar
    // and section checks.
    if (pointerX > 0
            && pointerX < buttons.getWidth() / 7
            && pointerY > buttons.getHeight() + 30
            && pointerY < 2 * buttons.getHeight() + 30) {
     com.zenbetra.SongMenuScreen sm = (com.zenbetra.SongMenuScreen) this;
     com.zenbetra.PlayerModel player = (com.zenbetra.PlayerModel) sm.playerModel;

     // playState -1 shows an error and 0 shows a loading dialog. 1 (playing) moves to 2 and calls
     // pause; 2 moves back to 1 and calls play, so each tap toggles between them.
     if (sm.playState == -1) {
      sm.showError("Lỗi tải dữ liệu");
      return true;
     }
     if (sm.playState == 0) {
      overlay = hdclib.controller.Controller.createDialog(
              "Bài hát đang được tải", this, "", "",
              Strings.get("COMMON_CLOSE"), "close", 0);
      return true;
     }
     if (sm.playState == 1) {
      sm.playState = 2;
      player.setPlayState(sm.playState);
      sm.pause();
     } else if (sm.playState == 2) {
      sm.playState = 1;
      player.setPlayState(sm.playState);
      sm.play();
     }
    }
   }

   // Bottom bar: left half of the logo = previous page, right half = next page
   if (pointerY >= hdclib.controller.Controller.screenHeight - Resources.tabHeight) {
    if (pointerX >= Resources.logoX && pointerX <= Resources.logoX + Resources.logoImage.getWidth()) {
     if (pointerX > Resources.logoX && pointerX < hdclib.controller.Controller.screenWidth / 2) {
      return pageBack();
     }
     if (pointerX > hdclib.controller.Controller.screenWidth / 2
             && pointerX < Resources.logoX + Resources.logoImage.getWidth()) {
      return pageForward();
     }
    } else if (optionMenu.handlePointer(pointerX, pointerY)) {
     return true;
    }
   }
  }

  // A move of at least 15 px either way counts as a drag (deltaY -20 qualifies, 10 does not). Any
  // drag between the first row and the tab bar is consumed, whether or not it lands in a section.
  if (pointerY > Resources.rowHeight
          && pointerY < hdclib.controller.Controller.screenHeight - Resources.tabHeight
          && Math.abs(deltaY) >= 15) {
   if (sections != null) {
    for (int i = 0; i < hitAreas.length; i++) {
     HitRect rect = hitAreas[i];
     if (pointerX > rect.getX1() && pointerX < rect.getX2()
             && pointerY > rect.getY1() && pointerY < rect.getY2()) {
      System.out.println("DRAG");
      selectSection(i);
      if (sections[selectedIndex].handlePointer(pointerX, pointerY, deltaY)) {
       return true;
      }
      return true;
     }
    }
    return true;
   }
   return true;
  }

  // A tap selects the first hit area that strictly contains it; since areas share edges, a tap
  // exactly on a boundary matches none and returns false.
  if (sections != null) {
   int i = 0;
   while (i < hitAreas.length) {
    final HitRect area = hitAreas[i];
    if (pointerX > area.getX1()
            && pointerX < area.getX2()
            && pointerY > area.getY1()
            && pointerY < area.getY2()) {
     selectSection(i);

     if (this instanceof com.zenbetra.SearchScreen) {
      com.zenbetra.SearchScreen searchScreen = (com.zenbetra.SearchScreen) this;

      // Two 28 px bands, starting at one fifth and one third of the screen height, open the
      // song-name and singer-name text boxes, each prefilled with the current search value.
      if (pointerX > 10
              && pointerX < hdclib.controller.Controller.screenWidth - 20
              && pointerY > hdclib.controller.Controller.screenHeight / 5 + 29
              && pointerY < hdclib.controller.Controller.screenHeight / 5 + 28 + 29) {
       searchScreen.highlightFirstTab();
       searchSongBox.setString(defaultKeyword);
       hdclib.controller.AppController.instance.getDisplay().setCurrent(searchSongBox);
      } else if (pointerX > 10
              && pointerX < hdclib.controller.Controller.screenWidth - 20
              && pointerY > hdclib.controller.Controller.screenHeight / 3 + 30 + 29
              && pointerY < hdclib.controller.Controller.screenHeight / 3 + 30 + 28 + 29) {
       searchScreen.highlightSecondTab();
       searchSingerBox.setString(singerName);
       hdclib.controller.AppController.instance.getDisplay().setCurrent(searchSingerBox);
      }
     } else {
      // The two-argument handlePointer result is ignored; a tap inside a hit area always returns
      // true.
      sections[selectedIndex].handlePointer(pointerX, pointerY);
     }
     return true;
    }
    i++;
   }
  }
  return false;
 }

 /**
  * Always returns true, so the bottom bar treats the tap as handled even when the page stays put
  * or building the request throws.
  */
 protected final boolean pageBack() {
  try {
   if (currentPage != 1 && totalPages > 1 && !loading) {
    // Decremented before the request, so the query asks for the new page. For example, page 3
    // becomes 2 and the query ends with "&record=5&p=2".
    currentPage--;
    String params;
    if (this instanceof com.zenbetra.RingtoneMenuScreen) {
     params = "type=get_song&token=API_TOKEN&id="
             + ((com.zenbetra.RingtoneMenuScreen) this).categoryId
             + "&record=5&p=" + currentPage;
    } else {
     params = "type=search&token=API_TOKEN&song_name="
             + defaultKeyword + "&singer_name=" + singerName
             + "&record=5&p=" + currentPage;
    }
    // The query is encoded as UTF-8 bytes, passed through Encoder and appended to baseUrl; the
    // exception from getBytes is caught below.
    byte[] paramBytes = params.getBytes("UTF-8");
    loadPage(String.valueOf(baseUrl) + Encoder.encode(paramBytes),
            "GET", null, false, "load_page");
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return true;
 }

 /**
  * Mirrors pageBack in the other direction; here only the ringtone and song-search screens get
  * query text.
  */
 protected final boolean pageForward() {
  try {
   if (currentPage != totalPages && totalPages > 1 && !loading) {
    currentPage++;
    String params = "";
    if (this instanceof com.zenbetra.RingtoneMenuScreen) {
     params = "type=get_song&token=API_TOKEN&id="
             + ((com.zenbetra.RingtoneMenuScreen) this).categoryId
             + "&record=5&p=" + currentPage;
    } else if (this instanceof com.zenbetra.SongSearchScreen) {
     params = "type=search&token=API_TOKEN&song_name="
             + defaultKeyword + "&singer_name=" + singerName
             + "&record=5&p=" + currentPage;
    }
    byte[] paramBytes = params.getBytes("UTF-8");
    loadPage(String.valueOf(baseUrl) + Encoder.encode(paramBytes),
            "GET", null, false, "load_page");
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return true;
 }

 /**
  * Deactivates the old section before activating the new one, and returns false at either end, so
  * the key is reported unhandled.
  */
 private boolean switchSection(int direction) {
  if (direction == -1) {
   if (selectedIndex > 0) {
    sections[selectedIndex].deactivate();
    selectedIndex--;
    sections[selectedIndex].activate();
    return true;
   }
  } else if (direction == -2) {
   if (selectedIndex < sections.length - 1) {
    sections[selectedIndex].deactivate();
    selectedIndex++;
    sections[selectedIndex].activate();
    return true;
   }
  }
  return false;
 }

 public final boolean hasTouchTarget(int x) {
  return false;
 }

 public final void paint(GraphicsWrapper gc, boolean paintHeader) {
  // Each stage starts by resetting the origin to 0,0 and the clip to the full screen, so a
  // translate or clip set by one layer never shifts the next.
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  gc.setColor(0xFFFFFF);
  gc.fillRect(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  paintSections(gc);
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  if ((this instanceof com.zenbetra.HeaderlessScreen) == false) {
   Image tile = Resources.repeatIcon;
   int iconW = tile.getWidth();
   int iconH = tile.getHeight();
   int column = 0;
   while (column < hdclib.controller.Controller.screenWidth) {
    // Transform 0 is no transform and anchor 20 is TOP|LEFT. The loop bound is screenWidth itself,
    // so screenWidth copies are drawn along the top row, and those past the right edge are
    // clipped.
    gc.drawRegion(tile, 0, 0, iconW, iconH, 0, column * iconW, 0, 20);
    column++;
   }
   if (this instanceof com.zenbetra.MainMenuScreen) {
    // Each screen type gets its own icon, centred horizontally at the top; in MIDP, anchor 0 means
    // TOP|LEFT.
    gc.drawImage(Resources.playIcon,
            hdclib.controller.Controller.screenWidth / 2 - Resources.playIcon.getWidth() / 2,
            0, 0);
   } else if (this instanceof com.zenbetra.SearchScreen) {
    gc.drawImage(Resources.pauseIcon,
            hdclib.controller.Controller.screenWidth / 2 - Resources.pauseIcon.getWidth() / 2,
            0, 0);
   } else if (this instanceof com.zenbetra.SongSearchScreen) {
    gc.drawImage(Resources.prevIcon,
            hdclib.controller.Controller.screenWidth / 2 - Resources.prevIcon.getWidth() / 2,
            0, 0);
   } else if (this instanceof com.zenbetra.RingtoneMenuScreen) {
    gc.drawImage(Resources.nextIcon,
            hdclib.controller.Controller.screenWidth / 2 - Resources.nextIcon.getWidth() / 2,
            0, 0);
   } else if (this instanceof com.zenbetra.SongMenuScreen) {
    gc.drawImage(Resources.volumeIcon,
            hdclib.controller.Controller.screenWidth / 2 - Resources.volumeIcon.getWidth() / 2,
            0, 0);
   }
  }
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  optionMenu.paint(gc);
  if (this instanceof com.zenbetra.RingtoneMenuScreen || this instanceof com.zenbetra.SongSearchScreen) {
   gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
   gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
           hdclib.controller.Controller.screenHeight);
   // Arrows sit 2 px either side of the screen midpoint, centred in the tab bar, matching the tap
   // split in handlePointer. The left one shows when not on page 1 and the right one when not on
   // the last page, and neither shows for a single page.
   if (currentPage != 1) {
    if (totalPages > 1) {
     gc.drawImage(Resources.menuIcon,
             hdclib.controller.Controller.screenWidth / 2 - 2 - Resources.menuIcon.getWidth(),
             hdclib.controller.Controller.screenHeight - Resources.tabHeight / 2
             - Resources.menuIcon.getHeight() / 2,
             0);
    }
   }
   if (!(currentPage == totalPages)) {
    if (totalPages > 1) {
     gc.drawImage(Resources.softKeyRight,
             hdclib.controller.Controller.screenWidth / 2 + 2,
             hdclib.controller.Controller.screenHeight - Resources.tabHeight / 2
             - Resources.softKeyRight.getHeight() / 2,
             0);
    }
   }
  }
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
  gc.setClip(0, 0, hdclib.controller.Controller.screenWidth,
          hdclib.controller.Controller.screenHeight);
  paintOverlay(gc);
 }

 /**
  * Activates the chosen section and deactivates all others, even when the index is unchanged. The
  * index is not checked and must lie within sections.
  */
 public final void selectSection(int index) {
  this.selectedIndex = index;
  for (int i = 0; i < sections.length; i++) {
   if (i == this.selectedIndex) {
    sections[this.selectedIndex].activate();
   } else {
    sections[i].deactivate();
   }
  }
 }

 /**
  * Draws the overlay whenever one is set, whether or not it reports itself open.
  */
 protected void paintOverlay(GraphicsWrapper gc) {
  if (overlay != null) {
   overlay.paintOverlay(gc);
  }
 }

 public void paintSections(GraphicsWrapper gc) {
  if (sections == null) {
   return;
  }
  int sectionCount = sections.length;
  // Painted from last to first, so where sections overlap, earlier ones end up on top.
  for (int i = sectionCount - 1; i >= 0; i--) {
   sections[i].paint(gc);
  }
 }

 public final void addListener(MenuHeader header) {
  optionMenu.setHeader(header);
 }

 public void onError(String message) {
 }

 /**
  * Shows a loading dialog and starts fetching the given URL.
  *
  * @param url URL of the page to load
  * @param method HTTP request method
  * @param params not used
  * @param caching not used
  * @param status status handed to the loading dialog
  */
 public final void loadPage(String url, String method,
         Hashtable params, boolean caching, String status) {
  // Stays true until reset; setting the overlay before startDownload means any input during the
  // download goes to the dialog. The params and caching arguments are not used.
  loading = true;
  DownloadScreen dialog = new DownloadScreen("Loading...", this);
  dialog.setStatus(status);
  overlay = dialog;

  // Start downloading the page
  dialog.startDownload(url, method, "", false, null, false);
 }

 /**
  * A null response leaves the dialog in place; any other response drops it without clearing
  * loading.
  */
 public final void clearOverlay(MusicResponse response) {
  if (response == null) {
   return;
  }
  overlay = null;
 }

 public void onResult(MusicResponse response) {
 }
}
