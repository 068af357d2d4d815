package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Mục menu.
 */
public final class MenuItem {

    private int id;
    private String label;
    private MenuPage subMenu = null;
    private boolean selected = false;
    private MenuPage parent;

    public MenuItem(int id, String label) {
        this(id, label, null);
    }

    private MenuItem(int id, String label, Image icon) {
        this(id, label, null, null);
    }

    /**
     * The icon and submenu arguments are ignored, so no item built here ever has a submenu.
     */
    private MenuItem(int id, String label, Image icon, MenuPage submenu) {
        this.id = id;
        this.label = label;
        subMenu = null;
    }

    /**
     * Nhận id của mục.
     * @return Mục ID
     */
    public final int getId() {
        return id;
    }

    /**
     * Trả về nhãn của mục menu.
     * @return nhãn của mục
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Trả về menu con của mục. Sẽ null nếu không có menu con.
     * @return Menu con của mục.
     */
    public final MenuPage getSubMenu() {
        return subMenu;
    }

    /**
     * Trả về true nếu mục đang được chọn.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Đặt cờ đã chọn.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Đại diện cho đối tượng chuỗi.
     * @return nhãn của mục
     */
    public final String toString() {
        return label;
    }

    /**
     * Trả về menu chứa mục này, null nếu chưa được thêm vào menu nào.
     */
    public final MenuPage getParent() {
        return parent;
    }

    /**
     * Đặt cha của mục.
     * @param parent phần tử cha
     */
    public final void setParent(MenuPage parent) {
        this.parent = parent;
    }
}
