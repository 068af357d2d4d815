package unnamed;

/**
 * Tiêu đề của menu.
 */
public final class MenuHeader {

    private int id = 0;
    private String text;

    /**
     * The id argument is not stored, so getId() always returns 0.
     */
    public MenuHeader(int id, String text) {
        this.text = text;
    }

    /**
     * Truy xuất ID.
     * @return số id của tiêu đề
     */
    public final int getId() {
        return id;
    }

    /**
     * Trả về văn bản của tiêu đề.
     * @return văn bản tiêu đề
     */
    public final String getText() {
        return text;
    }
}
