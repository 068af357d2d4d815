package unnamed;

import hdclib.controller.Controller;

import java.util.Vector;

/**
 * Một trang menu, có thể lồng trong trang khác.
 */
public final class MenuPage {

    private int index = 0;
    private MenuItem current = null;
    private Vector items;
    private int width = 100;
    /**
     * This starting value is replaced when layout() runs.
     */
    private int bottom = Controller.screenWidth - Resources.tabHeight;
    private MenuItem tail = null;
    private Vector itemRects = new Vector();

    /**
     * Tạo một trang menu trống.
     */
    public MenuPage() {
        this(null);
    }

    /**
     * Tạo một trang menu; danh sách mục luôn bắt đầu trống.
     * @param items không dùng
     */
    private MenuPage(Vector items) {
        // The list always starts empty, so the loop never runs and width starts at 100.
        this.items = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            if (width < Controller.getTextFont().stringWidth(((MenuItem) this.items.elementAt(i)).getLabel()) + 6 /* padding */) {
                width = Controller.getTextFont().stringWidth(((MenuItem) this.items.elementAt(i)).getLabel()) + 6 /* padding */;
            }
        }
    }

    /**
     * Trả về chỉ mục của mục menu được chọn.
     * @return chỉ mục hiện tại
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Đặt chỉ mục của mục đã chọn, giới hạn trong phạm vi danh sách.
     * @param index Giá trị chỉ mục
     */
    public final void setIndex(int index) {
        // Out-of-range indexes are clamped. An empty page would still fail on elementAt, so
        // setIndex needs at least one item.
        if (index < 0) {
            index = 0;
        } else if (index >= items.size()) {
            index = items.size() - 1;
        }
        this.index = index;
        current = (MenuItem) items.elementAt(this.index);
    }

    /**
     * Nhận mục được chọn.
     * @return mục lựa chọn
     */
    public final MenuItem getCurrent() {
        return current;
    }

    /**
     * Truy cập vector các mục.
     * @return vectơ của mục
     */
    public final Vector getItems() {
        return items;
    }

    /**
     * Thêm một mục mới vào cuối danh sách.
     * @param item mục sẽ được thêm vào
     */
    public final void addItem(MenuItem item) {
        item.setParent(this);
        // The width grows to the widest label plus 6 pixels and never shrinks.
        if (width < Controller.getTextFont().stringWidth(item.getLabel()) + 6 /* padding */) {
            width = Controller.getTextFont().stringWidth(item.getLabel()) + 6 /* padding */;
        }

        items.addElement(item);
    }

    /**
     * Nhận chiều rộng menu.
     * @return chiều rộng menu
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Trả về các vùng chạm của mục, trống nếu chưa bố trí.
     * @return Vector các vùng chạm
     */
    public final Vector getItemRects() {
        return itemRects;
    }

    /**
     * Bố trí menu: tính vị trí dọc và thêm vùng chạm cho từng mục.
     * @param reset không dùng
     */
    public final void layout(boolean reset) {
        // Example: screen height 320, tab 30 and font height 15 give a bottom of 288 and a row
        // height of 20. With 3 items, this.bottom is 288 − 60 − 7 = 221, and row 0 spans 221 to
        // 241.
        int bottom = Controller.screenHeight - Resources.tabHeight - 2;
        int h = Controller.getTextFont().getHeight() + 5 /* padding */;

        this.bottom = bottom - items.size() * h - 2 /* padding */ - 5 /* padding */;
        for (int i = 0; i < items.size(); i++) {
            itemRects.addElement(new HitRect(8 /* padding */, 
                    bottom - (items.size() - i) * h - 2 /* padding */ - 5 /* padding */, 
                    8 /* padding */ + width, 
                    bottom - (items.size() - i) * h - 2 /* padding */ - 5 /* padding */ + h));
        }
    }

    /**
     * Trả về tọa độ Y phía trên của vùng mục sau khi bố trí.
     */
    public final int getBottom() {
        return bottom;
    }
}
