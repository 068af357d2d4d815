package unnamed;

import hdclib.controller.Controller;

/**
 * Điều khiển danh sách có thể cuộn.
 */
public class ListControl extends InputHandler {

    /**
     * Tỷ lệ nhỏ nhất của hộp cuộn so với khung nhìn.
     */
    private static final int minThumb = FixedMath.divFixed(1, 10);
    
    /**
     * Giá trị chỉ định danh sách có xử lý phím trái/phải hay không.
     */
    private boolean enabled = true;

    /**
     * Bộ đếm hiển thị thanh cuộn; đặt thành 500 mỗi khi di chuyển tiêu điểm.
     */
    protected int repeatDelay = 0;
    
    /**
     * Mục hiện đang được chọn.
     */
    public UiWidget current;
    
    /**
     * Danh sách các mục trong danh sách.
     */
    public NodeList items;
    
    /**
     * Mảng dùng để kiểm tra phát hiện bấm bút cảm ứng.
     */
    public HitRect[] hitRects;
    
    /**
     * Độ cuộn hiện tại của danh sách.
     */
    protected int scrollOffset = 0;

    /**
     * Màn hình nhận sự kiện chọn mục.
     */
    private BaseScreen listener;

    /**
     * Overlay that takes a tapped row as its fire key instead of the listener.
     */
    private Screen owner;
    
    /**
     * Chiều cao chỉ có thể nhìn thấy của khung nhìn.
     */
    protected int viewHeight;
    
    /**
     * Cho biết danh sách có thể cuộn được hay không.
     */
    protected boolean scrollable;
    
    /**
     * Tổng chiều cao của danh sách.
     */
    protected int totalHeight;
    
    /**
     * Vị trí trên cùng của hộp cuộn.
     */
    private int visibleTop;
    
    /**
     * Chiều cao được hiển thị của hộp cuộn.
     */
    private int visibleHeight;
    
    /**
     * Số lượng dịch chuyển tối đa cho một bước cuộn.
     */
    protected int maxStep;
    
    private boolean dragging = false;
    
    /**
     * Độ cuộn tối đa của điều khiển này.
     */
    protected int maxScroll;
    
    /**
     * Cho biết điều khiển đã được bố trí hay chưa.
     */
    private boolean ready = false;
    
    /**
     * Lượng cuộn còn lại sẽ được áp dụng dần.
     */
    protected int scrollSpeed = 0;

    /**
     * Cho phép quay về đầu danh sách khi đi quá mục cuối.
     */
    protected boolean wrapAround = false;

    /**
     * Hàm khởi tạo.
     * @param y vị trí y của điều khiển
     * @param height chiều cao khung nhìn
     * @param parent màn hình nhận sự kiện
     */
    public ListControl(int y, int height, BaseScreen parent) {
        // The position is used both as the drawing offset in paint() and as the top of each hit
        // rectangle built in layout().
        position = y;
        listener = parent;
        viewHeight = height;

        items = new NodeList();
        // One scroll step is limited to one screen height, so a single key press never asks for
        // more than a screen of scrolling.
        maxStep = Controller.screenHeight;
    }

    /**
     * Sets the overlay that a tap on a row goes to, as its fire key.
     */
    public final void setOwner(Screen owner) {
        this.owner = owner;
    }

    /**
     * Thiết lập vị trí dọc của điều khiển.
     * @param y tọa độ Y của điều khiển
     */
    public final void setY(int y) {
        position = y;
    }

    /**
     * Kích hoạt mục đầu tiên của danh sách.
     */
    @Override
    public void activate() {
        // lấy mục hiện tại
        current = (UiWidget) items.getFirst();
        UiWidget prev;
        if (current != null) {
            // bỏ qua mục quảng cáo ở đầu danh sách
            if (current instanceof AdPanel) {
                // Items are linked so that getPrevSibling() returns the item drawn below. Focus
                // therefore moves from a leading AdPanel to the item after it, unless the AdPanel
                // is the only item.
                prev = (UiWidget) current.getPrevSibling();
                if (prev != null) {
                    current = prev;
                }
            }
            current.activate();
        }
    }

    /**
     * Thêm mục mới vào cuối danh sách.
     * @param item mục sẽ được thêm vào
     */
    public void add(UiWidget item) {
        // The first item added becomes current, so key handling works even before activate() is
        // called.
        if (current == null) {
            current = item;
        }
        items.add(item);
    }

    /**
     * Kết xuất dữ liệu hình ảnh điều khiển.
     * @param g dữ liệu hình ảnh mục tiêu
     */
    public final void paint(GraphicsWrapper g) {
        UiWidget prev;
        // Nothing is drawn until layout() has given each item its Y origin and set totalHeight.
        if (!ready) {
            return;
        }
        prev = null;
        // dịch
        int yOff = position - scrollOffset + 5;
        g.translate(0, yOff);
        // vẽ từ mục đầu tiên
        for (prev = (UiWidget) items.getFirst(); prev != null; prev = (UiWidget) prev.getPrevSibling()) {
            UiWidget item = (UiWidget) prev;
            // chỉ hiển thị các mục trong khung nhìn
            if (item.getOriginY() + item.getHeight() >= scrollOffset) {
                if (item.getOriginY() > (scrollOffset + position + viewHeight)) {
                    break;
                }
                item.render(g, item == current && isPressed());
            }
        }
        // dịch chuyển khung vẽ trở lại giá trị ban đầu của nó
        g.translate(0, -yOff);
        // vẽ hộp cuộn
        if (scrollable && repeatDelay > 0) {
            int x = Controller.screenWidth - 4;
            int y = position + visibleTop + 1;
            int h = visibleHeight - 2;
            g.setColor(0x5882fa); // màu hộp cuộn
            // The body is inset one pixel at top and bottom, and the two lines cap those rows two
            // pixels narrower, which gives slightly rounded ends.
            g.fillRect(x, y + 1, 4, h - 2);
            g.drawLine(x + 1, y, (x + 4) - 2, y);
            g.drawLine(x + 1, y + h - 1, (x + 4) - 2, y + h - 1);
        }
    }

    /**
     * Trả về phần trên cùng của hộp cuộn.
     */
    protected final int getTop() {
        return position + visibleTop;
    }

    /**
     * Trả về phần dưới của hộp cuộn.
     */
    protected final int getBottom() {
        return position + visibleTop + visibleHeight - 2;
    }

    /**
     * Tính vị trí và kích thước hộp cuộn.
     */
    protected final void updateScroll() {
        // Values are in FixedMath fixed point. Example: viewHeight 200 and totalHeight 800 give a
        // thumb ratio of 0.25 and a thumb height of 50. At full scroll (offset 600), visibleTop is
        // 1.0 × 200 × 0.75 = 150.
        if (totalHeight != 0) {
            // The denominator is only positive when the list is taller than the view. layout()
            // calls this only in that case.
            int percent = FixedMath.divFixed(scrollOffset, totalHeight - viewHeight);
            int h;
            // không nhỏ hơn kích thước tối thiểu
            if ((h = FixedMath.divFixed(viewHeight, totalHeight)) < minThumb) {
                h = minThumb;
            }
            visibleTop = FixedMath.mulFixed(percent, FixedMath.mulFixed(viewHeight, FixedMath.ONE - h));
            visibleHeight = FixedMath.mulFixed(viewHeight, h);
        }
    }

    /**
     * Bố trí các mục: đặt vị trí Y của từng mục, tạo vùng chạm cho mỗi mục
     * và tính tổng chiều cao của danh sách.
     */
    public final void layout() {
        // đầu tiên, xác định chiều dài kích thước của danh sách
        int inc = 0;
        UiWidget item;
        HitRect hi;

        // There is one hit rectangle per item, indexed in drawing order, so that index i in
        // onPointerDown matches select(i).
        hitRects = new HitRect[items.size()];
        // lặp danh sách mục
        int index = 0;
        for (item = (UiWidget) items.getFirst(); item != null; item = (UiWidget) item.getPrevSibling()) {
            item.setOriginY(inc);
            // tick() runs after the origin is set and before getHeight() is read, so the height
            // used below is the one tick() leaves.
            item.tick();
            // Rectangles are in list coordinates offset by position, not scroll-adjusted. The
            // right edge is originX plus the item's width.
            hi = new HitRect(item.getOriginX(), getPosition() + item.getOriginY(),
                    item.getOriginX() + item.width, getPosition() + item.getOriginY() + item.getHeight());
            hitRects[index] = hi;
            System.out.println(item + ": x1=" + item.getOriginX() + " y1=" + (getPosition() + item.getOriginY())
                    + " x2=" + (item.getOriginX() + item.width) + " y2=" + (getPosition() + item.getOriginY() + item.getHeight()));
            index++;
            // Each item takes its height plus a one-pixel gap. Example: heights 20 and 30 give
            // origins 0 and 21 and a totalHeight of 52.
            inc += 1 + item.getHeight();
        }

        totalHeight = inc;
        item = current;
        // A list that fits the view is pinned to offset 0 and never shows a thumb.
        if (totalHeight > viewHeight) {
            scrollable = true;
            updateScroll();
        } else {
            scrollOffset = 0;
            scrollable = false;
        }
        // maxScroll is negative when the list is shorter than the view. onScrollKey clamps against
        // the upper bound first and the lower bound second.
        maxScroll = totalHeight - viewHeight;
        ready = true;
    }

    /**
     * Trả về tổng độ dài của danh sách.
     * @return tổng độ dài của danh sách
     */
    public final int getHeight() {
        return totalHeight;
    }

    /**
     * Trả về mục hiện đang được chọn.
     * @return mục hiện đang được chọn
     */
    public final UiWidget getCurrent() {
        return current;
    }

    /**
     * Chọn mục theo chỉ số.
     * @param index chỉ số của mục
     */
    public void select(int index) {
        UiWidget item;
        // tìm mục có chỉ số đã cho
        int i = 0;
        // An index outside the list leaves the selection unchanged. A match needs current to be
        // non-null because it is deactivated first.
        for (item = (UiWidget) items.getFirst(); item != null; item = (UiWidget) item.getPrevSibling()) {
            if (i == index) {
                // bỏ chọn mục cũ
                current.deactivate();
                // chọn một mục mới
                current = item;
                item.activate();
                return;
            }
            i++;
        }
    }

    /**
     * Xử lý khi nhấn một phím.
     * @param keyCode mã phím
     * @return giá trị chỉ định phím đã được xử lý
     */
    public boolean onKeyDown(int keyCode) {
        // phím trái/phải khi bị vô hiệu: để màn hình xử lý
        if ((keyCode == -4 || keyCode == -3) && !enabled) {
            return false;
        }
        if (current == null) {
            return true;
        }
        // Navigation keys are consumed here. Only the select key and unknown keys fall through.
        if (moveFocus(keyCode, wrapAround)) {
            return true;
        }
        // phím chọn
        if (keyCode == -5) {
            // The selection is reported to the listener through onError with the "list_select"
            // command.
            listener.onError("list_select");
            return true;
        }
        return false;
    }

    /**
     * Xử lý khi bút chạm vào danh sách.
     * @param x tọa độ X
     * @param y tọa độ Y
     * @return giá trị chỉ định sự kiện đã được xử lý
     */
    public boolean onPointerDown(int x, int y) {
        System.out.println("on list control pointer");
        // Without scrolling, or above the tab bar, a tap selects an item. Otherwise the tap is
        // used as a page up or page down request.
        if (!scrollable || y <= Controller.screenHeight - Resources.tabHeight) {
            // tìm mục được chạm
            for (int i = 0; i < hitRects.length; i++) {
                HitRect h = hitRects[i];
                if (x > h.getX1() && x < h.getX2()
                        && (y + scrollOffset) > h.getY1() && (y + scrollOffset) < h.getY2()) {
                    select(i);
                    updateScroll();
                    if (owner != null) {
                        owner.onKey(-5);
                        return true;
                    }
                    // The tap acts as select plus the select key, so listener notification happens
                    // exactly as for a key press.
                    if (onKeyDown(-5)) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        // Taps near the top, or above the thumb, step up. Taps near the bottom, or below the
        // thumb, step down.
        if (y < getPosition() + 10 || y < getTop()) {
            return onKeyDown(-1);
        }
        if (y > Controller.screenHeight - Resources.tabHeight - 10 || y > getBottom()) {
            return onKeyDown(-2);
        }
        return false;
    }

    /**
     * Cuộn danh sách theo độ dời của bút.
     * @param dy sự thay đổi theo tọa độ Y
     * @return luôn đúng
     */
    public final boolean onDrag(int dy) {
        // The drag distance is scaled from the track height to the list height. Example:
        // totalHeight 600, track 300 and dy 10 give s = 20.
        int s = totalHeight * dy / (Controller.screenHeight - position - Resources.tabHeight);
        // A move that would leave the range 0..maxScroll is dropped whole rather than clamped.
        if (scrollOffset + s <= maxScroll && scrollOffset + s >= 0) {
            scrollOffset += s;
        }
        return true;
    }

    /**
     * Bật việc quay về đầu danh sách khi đi quá mục cuối.
     * @param flag không dùng
     */
    public final void setWrapAround(boolean flag) {
        // The argument is ignored. Wrapping can only be turned on, never off.
        wrapAround = true;
    }

    /**
     * Di chuyển tiêu điểm lên/xuống theo phím và cuộn để mục được chọn hiện ra.
     * @param keyCode mã phím
     * @param wrap cho phép quay về đầu danh sách khi đi quá mục cuối
     * @return giá trị chỉ định phím đã được xử lý
     */
    protected boolean moveFocus(int keyCode, boolean wrap) {
        // Down (-2) follows the next sibling. Right (-3) uses findPrevSibling(). Up and left
        // mirror this below.
        if (keyCode == -2 || keyCode == -3) {
            // bước xuống
            // mục hiện tại có nằm trọn trong khung nhìn không?
            if (current.getOriginY() + current.getHeight() <= (scrollOffset + viewHeight)) {
                // mục tiếp theo khả dụng không?
                UiWidget  nextItem = null;
                if (keyCode == -2) {
                    nextItem = (UiWidget) current.getPrevSibling();
                } else {
                    nextItem = (UiWidget) current.findPrevSibling();
                }
                if (nextItem != null) {
                    // chuyển sang mục mới
                    current.deactivate();
                    current = nextItem;
                    current.activate();
                } else { // quay về đầu danh sách
                    // Wrapping jumps to the first item and resets scrolling at once instead of
                    // animating it.
                    if (wrap) {
                        current.deactivate();
                        current = (UiWidget) items.getFirst();
                        current.activate();
                        scrollOffset = 0;
                        scrollSpeed = 0;
                        updateScroll();
                        repeatDelay = 500;
                        return true;
                    }
                }
            }
            // cuộn để mục hiện tại hiện ra
            int y = current.getOriginY() + current.getHeight();
            if (y > scrollOffset + viewHeight) {
                int offset;
                // Scroll requests add up across presses, and each press adds at most maxStep.
                // onScrollKey applies them gradually.
                if ((offset = y - (scrollOffset + viewHeight)) > maxStep) {
                    scrollSpeed += maxStep;
                } else {
                    scrollSpeed += offset;
                }
            }
            repeatDelay = 500;
            return true;
        } else if (keyCode == -1 || keyCode == -4) {
            // bước lên
            if (current.getOriginY() >= scrollOffset) {
                UiWidget nextItem;
                if (keyCode == -1) {
                    nextItem = (UiWidget) current.getNextSibling();
                } else {
                    nextItem = (UiWidget) current.findNextSibling();
                }
                if (nextItem != null) {
                    // chuyển sang mục mới
                    current.deactivate();
                    current = nextItem;
                    current.activate();
                } else {
                    // At the first item, up/left is reported as unhandled so the screen can use
                    // it.
                    return false;
                }
            }
            // cuộn để mục hiện tại hiện ra
            int offset;
            if (current.getOriginY() < scrollOffset) {
                if ((offset = scrollOffset - current.getOriginY()) > maxStep) {
                    scrollSpeed -= maxStep;
                } else {
                    scrollSpeed -= offset;
                }
            }
            repeatDelay = 500;
            return true;
        }
        return false;
    }

    /**
     * Xử lý khi giữ phím.
     * @param keyCode mã phím
     * @return giá trị chỉ định phím đã được xử lý
     */
    public final boolean onKeyRepeat(int keyCode) {
        if (current == null) {
            return true;
        }
        // Held keys never wrap, even when wrapAround is set, so holding down stops at the last item.
        if (moveFocus(keyCode, false)) {
            return true;
        }
        return false;
    }

    /**
     * Xóa tất cả các mục và đặt lại trạng thái bố trí.
     */
    public final void reset() {
        ready = false;
        items.clear();
        current = null;
    }

    /**
     * Vô hiệu việc xử lý phím trái/phải.
     * @param flag không dùng
     */
    public final void disable(boolean flag) {
        enabled = false;
    }

    /**
     * Áp dụng dần lượng cuộn còn lại và chuyển thời gian cho mục hiện tại.
     * @param elapsed giá trị chuyển cho mục hiện tại
     */
    public void onScrollKey(int elapsed) {
        if (current == null) {
            return;
        }
        if (scrollSpeed != 0) {
            // Half the pending amount (rounded away from 0) is applied each time, so the pending
            // amount is applied once in all. Example: 40 applies 20, 10, 5, 3, 1, 1, and the result
            // is then clamped to 0..maxScroll.
            int step = scrollSpeed - scrollSpeed / 2;
            scrollOffset += step;

            scrollSpeed -= step;
            // Xác nhận xem nó đã đến đầu hay cuối danh sách chưa
            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            updateScroll();
        }
        // This runs every call, even when there is no scrolling.
        current.update(elapsed);
    }

    /**
     * Xử lý khi điều khiển được nhấn.
     */
    public final void press() {
        super.press();
    }

    /**
     * Xử lý khi điều khiển được nhả và bỏ chọn mục hiện tại.
     */
    public final void release() {
        super.release();
        if (current != null) {
            current.deactivate();
        }
    }
}
