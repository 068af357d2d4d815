package unnamed;

import com.zenbetra.AppConfig;
import hdclib.controller.Controller;

import java.util.Hashtable;

/**
 * Màn hình tải xuống dữ liệu từ máy chủ và hiển thị tiến trình.
 */
public final class DownloadScreen extends Screen implements ProgressListener {

    // Giá trị chỉ định có hiển thị quá trình tải xuống hay không.
    private boolean showProgress = true;
    private RequestThread connection; // Luồng tải xuống.
    private boolean canceled; // Giá trị chỉ định rằng việc tải xuống đã bị hủy bỏ.
    private byte[] data = null; // Dữ liệu nhận được.
    private MusicResponse parsed; // Kết quả xử lý cú pháp dữ liệu JSON.
    private boolean isCached = false;
    private String url; // URL yêu cầu.
    private int percent; // Phần trăm đã tải xuống.
    private int tick = 0;
    private boolean parseData = true;
    private String status = "";

    /**
     * Tạo màn hình tải xuống.
     * @param title tiêu đề màn hình
     * @param parent màn hình chủ để quay lại
     */
    public DownloadScreen(String title, BaseScreen parent) {
        super(title, parent, "", null, null, 
                Strings.get("COMMON_CANCEL"), "download_canceled", null);
    }

    /**
     * Trả về dữ liệu đã tải xuống.
     * @return bytearray dữ liệu đã tải xuống
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Trình xử lý sự kiện khi có sự kiện thay đổi trong quá trình tải xuống.
     * @param eventId id sự kiện
     * @param len tổng kích thước dữ liệu
     * @param contLen tổng tích lũy của dữ liệu đã nhận
     */
    @Override
    public final void setStatus(int eventId, int len, int contLen) {
        if (canceled) {
            return;
        }
        switch (eventId) {
            case 0: {
                break;
            } case 1: {
                break;
            } case 2: {
                // Tính tỷ lệ phần trăm tải xuống và lưu vào biến percent.
                int p = (contLen * 100) / len;
                // The stored percent only ever grows, so late or out-of-order progress events
                // cannot move the bar back.
                if (p > percent) {
                    percent = p;
                } else {
                    break;
                }
                break;
            } case 3: {
                data = connection.getData();
                // A parse failure only prints the exception, so getResult() stays null while
                // getData() holds the bytes.
                if (parseData) {
                    try {
                        String jsonString = new String(data, "UTF-8");
                        System.out.println("Data Tra ve: " + jsonString);
                        JsonObject jsonObject = new JsonObject(jsonString);
                        parsed = new MusicResponse(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isCached) {
                    ObjectPool.instance.next();

                }
                // The owner is told only after data and parsed are set, so it can read them in its
                // handler.
                owner.onError("download_completed");
                break;
            } case 4:
            case 6: {
                // The error path also stores whatever the connection received before showing the
                // message.
                data = connection.getData();
                String text = Strings.get("NETWORK_ERROR");
                setMessage(text, 2);
                owner.onError("download_error");
                break;
            } case 5: {
                // This is the last case, so the missing break has no effect.
                owner.onError("download_canceled");
            }
        }
    }

    /**
     * Hủy tải xuống khi nhấn phím mềm phải.
     * @param keyCode keyCode
     */
    @Override
    public final void onKey(int keyCode) {
        // Once canceled, both keys and later connection events are ignored.
        if (canceled) {
            return;
        }
        if (keyCode == -7) { // hủy tải xuống
            if (showProgress) {
                System.out.println("Cancel download in pop up!");
                connection.cancel();
                // The flag is set before the connection is dropped, so a final event from the
                // thread is discarded by setStatus.
                canceled = true;
                connection.restartConnection();
                connection = null;
                owner.onError("download_canceled");
            } else {
                owner.onError(rightAction);
            }
        }
    }

    /**
     * Tăng dần phần trăm hiển thị theo thời gian trôi qua.
     */
    public final void onScrollKey(int percent) {
        if (showProgress) {
            // Time accumulates in tick. Each time it passes 300, the bar advances one percent,
            // capped at 100.
            tick += percent;
            if (tick > 300) {
                this.percent++;
                if (this.percent > 100) {
                    this.percent = 100;
                }
                tick = 0;
            }
        }
    }

    /**
     * Vẽ màn hình hiển thị khi tải xuống.
     * @param g dữ liệu hình ảnh mục tiêu
     */
    @Override
    public final void paint(GraphicsWrapper g) {
        paintBackground(g);
        if (!visible) {
            visible = true;
        }
        if (showProgress) {
            paintHeader(g);
            int y = Controller.screenHeight - Resources.tabHeight;
            // điểm kết thúc của thanh tiến trình
            int endX = Controller.screenWidth * percent / 100;

            // vẽ thanh tiến trình
            g.setClip(0, y, endX, 30);
            g.drawImage(Resources.itemTile, 0, y, 0);
            g.setClip(0, 0, Controller.screenWidth, Controller.screenHeight);
            // đang tải...
            String text = "Đang tải...";
            Controller.getTextFont().drawTextAligned(g, text, 10, y + Resources.tabHeight / 2, 18);

            // The percentage is drawn only when the bar is wide enough to hold it left of endX.
            if (percent > 50) {
                Controller.getTextFont().drawTextAligned(g, percent + "%", endX - 10, y + Resources.tabHeight / 2, 10);
            }
        } else {
            super.paint(g);
        }
    }

    /**
     * Hiển thị thông báo và tắt hiển thị tiến trình.
     * @param msg tin nhắn
     * @param type kiểu tin nhắn
     */
    @Override
    public final void setMessage(String msg, int type) {
        showProgress = false;
        super.setMessage(msg, type);
    }

    public final void setParseData(boolean parseData) {
        this.parseData = parseData;
    }

    /**
     * Bắt đầu tải xuống.
     * @param url đường dẫn yêu cầu
     * @param method phương thức yêu cầu
     * @param rmsName không dùng
     * @param gzip giá trị chuyển cho luồng tải xuống
     * @param params tham số bổ sung cho yêu cầu
     * @param extraData khi đúng, gọi ObjectPool sau khi tải xong
     */
    public final void startDownload(String url, String method, String rmsName, boolean gzip, Hashtable params, boolean extraData) {
        // All results and progress from a previous download are cleared before the new thread
        // starts, so getData() and getResult() return null until completion.
        isCached = extraData;
        data = null;
        parsed = null;
        percent = 0;
        tick = 0;
        showProgress = true;
        this.url = url;

        canceled = false;

        connection = new RequestThread(this);
        System.out.println("url: http://" + AppConfig.socketHost + "/" + url);
        connection.setRequest(url, method, params);
        connection.gzip = gzip;
        connection.start();
    }

    /**
     * Đặt chuỗi trạng thái.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    /**
     * Trả về chuỗi trạng thái.
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Trả về dữ liệu đã được xử lý cú pháp.
     * @return MusicResponse kết quả, null nếu chưa có
     */
    public final MusicResponse getResult() {
        return parsed;
    }
}
