package unnamed;

import hdclib.controller.AppController;
import hdclib.controller.Controller;

import java.util.Vector;

/**
 * Bảng lựa chọn dạng lồng nhau.
 */
public final class OptionMenu {

    /**
     * Tiêu đề gắn với nút mềm phải.
     */
    private MenuHeader title;
    
    /**
     * Nhãn bên trái của nút mềm.
     */
    private String leftLabel = "";
    
    /**
     * Nhãn bên phải của nút mềm.
     */
    private String rightLabel = "";
    
    /**
     * Menu gốc.
     */
    private MenuPage root;
    
    /**
     * Cho biết menu hiện có đang mở hay không.
     */
    private boolean open = false;
    
    /**
     * Cho biết có phải là menu lồng nhau hay không.
     */
    private boolean nested;
    
    private Vector listeners = new Vector();
    private String selectLabel;
    private String cancelLabel;

    /**
     * Hàm tạo tạo menu mặc định.
     */
    public OptionMenu() {
        selectLabel = Strings.get("COMMON_SELECT");
        cancelLabel = Strings.get("COMMON_CANCEL");
    }

    /**
     * Vẽ menu.
     * @param g dữ liệu hình ảnh mục tiêu
     */
    public final void paint(GraphicsWrapper g) {
        if (open) {
            if (nested) {
                Controller.drawSoftKeys(g, selectLabel, cancelLabel);
                int x = 0;
                int y = Controller.screenHeight - Resources.tabHeight - 2;

                MenuPage sub = root;
                int itemHeight = Controller.getTextFont().getHeight() + 5;
                // Each level's box is as tall as its own items, set for each level below.
                int menuHeight;
                // Each open level is drawn as a cascade. The loop follows
                // getCurrent().getSubMenu() and stops at the first level whose current item has no
                // open submenu.
                for (; sub != null; sub = sub.getCurrent().getSubMenu()) {
                    menuHeight = sub.getItems().size() * itemHeight + 10 /* padding */;
                    g.setColor(0);
                    g.fillRect(x, y - menuHeight, sub.getWidth(), menuHeight);

                    g.setColor(0x0d0d0d);
                    g.drawRect(x, y - menuHeight, sub.getWidth(), menuHeight);

                    // render hightlight bar
                    g.setColor(0x80ff);
                    // The highlight row is placed relative to the bottom edge y. Row i is (size −
                    // i) item heights above it.
                    g.fillRect(x + 2, y - 
                            (sub.getItems().size() - sub.getIndex()) * itemHeight - 5 - 1 /* padding */, sub.getWidth() - 3, Controller.getTextFont().getHeight() + 2);

                    for (int i = 0; i < sub.getItems().size(); i++) {
                        if (sub.getIndex() == i) {
                            g.setColor(0xffffff);
                            Controller.getTextFont().drawTextAligned(g, sub.getItems().elementAt(i).toString(), x + 3 + 5,
                                    y - (sub.getItems().size() - i) * itemHeight 
                                    - 2 - 5 + itemHeight / 2, 6);
                        } else {
                            g.setColor(0);
                            Controller.getTextFont().drawTextAligned(g, sub.getItems().elementAt(i).toString(), x + 3 + 5, 
                                    y - (sub.getItems().size() - i) * itemHeight - 2 - 5 + itemHeight / 2, 6);
                        }

                        // dấu hiệu có menu con
                        if (((MenuItem) sub.getItems().elementAt(i)).getSubMenu() != null) {
                            Controller.getTextFont().drawTextAligned(g, ">", x + sub.getWidth() - 3, 
                                    y - (sub.getItems().size() - i) * itemHeight - 2 - 5 + itemHeight / 2, 10);
                        }
                    }
                    if (sub.getCurrent().getSubMenu() == null || !sub.getCurrent().isSelected()) {
                        break;
                    }

                    // The next level is lined up with the selected row, kept above the tab bar,
                    // and shifted right but kept on screen with at least 5 pixels of margin.
                    y = Math.min(y - (sub.getItems().size() - sub.getIndex() - sub.getCurrent().getSubMenu().getItems().size()) * itemHeight - 2, Controller.screenHeight - Resources.tabHeight);
                    x = Math.max(5, Math.min(x + sub.getWidth() - 2, Controller.screenWidth - sub.getCurrent().getSubMenu().getWidth()));
                }
            } else {
                Controller.drawSoftKeys(g, "Hủy", "Chọn");
            }
        } else {
            Controller.drawSoftKeys(g, leftLabel, rightLabel);
        }
    }

    /**
     * Xử lý các phím.
     * @param keyCode giá trị keyCode
     * @return giá trị chỉ định rằng phím đã được xử lý
     */
    public final boolean handleKey(int keyCode) {
        if (!open) {
            // The left soft key opens the menu only when the root has items. The key is consumed
            // either way.
            if (keyCode == -6) { // mở menu
                if (root != null && root.getItems().size() > 0) {
                    nested = true;
                    root.setIndex(0);
                    open = true;
                }
                return true;
            } else if (keyCode == -7) { // gửi tiêu đề cho người nghe
                if (title != null) {
                    dispatch(title);
                }
                return true;
            }
            return false;
        }
        switch (keyCode) {
            case -1: { // lên
                MenuPage m = currentItem().getParent();
                // Up and down wrap around within the level that holds the current item.
                if (m.getIndex() > 0) {
                    m.setIndex(m.getIndex() - 1);
                } else {
                    m.setIndex(m.getItems().size() - 1);
                }
                break;
            } case -2: { // xuống
                MenuPage m = currentItem().getParent();
                if (m.getIndex() < m.getItems().size() - 1) {
                    m.setIndex(m.getIndex() + 1);
                } else {
                    m.setIndex(0);
                }
                break;
            } case -7: // chọn nếu không lồng nhau, nếu không thì đóng menu
                if (!nested) {
                    selectItem();
                } else {
                    open = false;
                }
                break;
            case -6: // chọn nếu lồng nhau, nếu không thì đóng menu
                // With the menu nested, the left soft key selects and the right one (-7) just
                // closes.
                if (nested) {
                    selectItem();
                } else {
                    open = false;
                }
                break;
            case -5: // chọn
                selectItem();
                break;
            case -3: // mở menu con
                MenuItem item = currentItem();
                if (item.getSubMenu() != null) {
                    item.getSubMenu().setIndex(0);
                    item.setSelected(true);
                }
                break;
            case -4: // trở lại
                item = currentItem();
                MenuPage parent = item.getParent();
                break;
            default:
                return false;
            } return true;
        }

    /**
     * Xử lý sự kiện chạm bút.
     * @param x trục x của điểm chạm
     * @param y trục y của điểm chạm
     * @return giá trị chỉ định rằng sự kiện cảm ứng đã được xử lý
     */
    public final boolean handlePointer(int x, int y) {
        if (!open) {
            // While closed, the left third of the tab bar opens the menu and the right third sends
            // the header. The middle third is not handled.
            if (x < Controller.screenWidth / 3 && y >= Controller.screenHeight - Resources.tabHeight) {
                if (root != null && root.getItems().size() > 0) {
                    nested = true;
                    root.setIndex(0);
                    open = true;
                }
                return true;
            } else if (x > 2 * Controller.screenWidth / 3 && y >= Controller.screenHeight - Resources.tabHeight) {
                if (title != null) {
                    dispatch(title);
                }
                return true;
            }
            return false;
        }
        if (y >= Controller.screenHeight - Resources.tabHeight) {
            if (x <= Controller.screenWidth / 2) {
                if (nested) {
                    selectItem();
                } else {
                    open = false;
                }
                return true;
            } else {
                if (!nested) {
                    selectItem();
                } else {
                    open = false;
                }
                return true;
            }
        } else {
            // Taps are checked only against the root level's rectangles, and any tap in that area
            // then selects.
            if (nested && x <= root.getWidth() && y > root.getBottom()) {
                int ptrx = x;
                int ptry = y;

                MenuPage menu = root;
                MenuPage m = menu;

                if (nested) { // tìm mục được chạm
                    Vector rects;
                    if ((rects = menu.getItemRects()) != null && rects.size() > 0) {
                        for (int i = 0; i < rects.size(); i++) {
                            HitRect hr;
                            if ((hr = (HitRect) rects.elementAt(i)).getX1() <= ptrx
                                    && hr.getY1() <= ptry 
                                    && ptrx < hr.getX2() 
                                    && ptry < hr.getY2()) {
                                // When rectangles overlap, the last matching one wins.
                                menu.setIndex(i);
                            }
                        }
                    }
                }
                selectItem();

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Chọn mục hiện tại: mở menu con nếu có, nếu không thì gửi mục và đóng menu.
     */
    private void selectItem() {
        MenuItem item = currentItem();
        // Choosing an item with a submenu opens it instead of dispatching.
        if (item.getSubMenu() != null) {
            item.getSubMenu().setIndex(0);
            item.setSelected(true);
            return;
        }
        if (nested) {
            item = root.getCurrent();
            // Selected flags are cleared along the open path, so the menu reopens collapsed. The
            // deepest item reached is dispatched.
            while (item.getSubMenu() != null && item.isSelected()) {
                item.setSelected(false);
                item = item.getSubMenu().getCurrent();
            }
        } else {
            item = ((MenuPage) null).getCurrent();
            while (item.getSubMenu() != null && item.isSelected()) {
                item.setSelected(false);
                item = item.getSubMenu().getCurrent();
            }
        }
        dispatch(item);
        open = false;
    }

    private void dispatch(Object o) {
        Object src = o;
        ValueHolder valueUnPressed = new ValueHolder(src);
        // Item id -99 asks for exit confirmation and -999 is dropped. Neither reaches the
        // listeners.
        if (valueUnPressed.getValue() instanceof MenuItem && ((MenuItem) valueUnPressed.getValue()).getId() == -99 /* exit cmd */) {
            // Hỏi xác nhận thoát ứng dụng.
            BaseScreen homeScreen = AppController.instance.getScreenManager().getCurrentScreen();
            String message = "Bạn có chắc chắn muốn thoát không?";
            homeScreen.setOverlay(Controller.createDialog(message, homeScreen, "Có", "exit", "Không", "close", 1));
            return;
        } else if (valueUnPressed.getValue() instanceof MenuItem && ((MenuItem) valueUnPressed.getValue()).getId() == -999 /* bỏ qua */) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            ((ResultListener) listeners.elementAt(i)).onResult(valueUnPressed);
        }
    }

    /**
     * Truy xuất mục menu được chọn.
     * @return mục menu hiện được chọn
     */
    private MenuItem currentItem() {
        MenuItem item;
        if (nested) {
            item = root.getCurrent();
            // The deepest item reached through open submenus is the one that keys act on.
            while (item.getSubMenu() != null && item.isSelected()) {
                item = item.getSubMenu().getCurrent();
            }
        } else {
            item = ((MenuPage) null).getCurrent();
            while (item.getSubMenu() != null && item.isSelected()) {
                item = item.getSubMenu().getCurrent();
            }
        }
        return item;
    }

    /**
     * Thêm một người nghe sự kiện lựa chọn mới.
     * @param listener người nghe
     */
    public final void addListener(ResultListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Cho biết menu có đang mở hay không.
     * @return true nếu menu đang mở
     */
    public final boolean isOpen() {
        return open;
    }

    /**
     * Đặt tiêu đề của menu.
     */
    public final void setHeader(MenuHeader h) {
        this.title = h;
        if (this.title != null) {
            rightLabel = h.getText();
        }
    }

    /**
     * Đặt gốc menu.
     */
    public final void setRoot(MenuPage m) {
        root = m;
        // The left label is shown only when there is something to open.
        if (root != null && root.getItems().size() > 0) {
            leftLabel = "Chọn";
        } else {
            leftLabel = "";
        }
        if (this.root != null) {
            // layout() appends rectangles on each call, so it should run once, after all items are
            // added.
            this.root.layout(true);
        }
    }
}
