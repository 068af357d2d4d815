package unnamed;

/**
 * Hands downloaded bytes to the widget whose key matches the response.
 */
public final class ResponseDispatcher extends ListControl {
 public ResponseDispatcher(int y, int height, BaseScreen parent) {
  super(y, height, parent);
 }

 /**
  * Walks the widget list and passes the payload to each widget whose key
  * equals {@code resourceKey}.
  *
  * @param resourceKey key of the downloaded resource
  * @param payload downloaded bytes
  * @param triggerCause not used
  */
 public final void dispatch(String resourceKey, byte[] payload, UiWidget triggerCause) {
  UiWidget child = this.items.getFirst();

  // walk the widgets until the list ends
  for (; child != null; child = child.getPrevSibling()) {
   String expectedKey;
   if (child instanceof ScrollingItem) {
    ScrollingItem target = (ScrollingItem) child;
    // queued by its url
    expectedKey = target.url;
    if (expectedKey != null && expectedKey.equals(resourceKey)) {
     target.setImageData(payload);
    }
   } else if (child instanceof DownloadItem) {
    DownloadItem target = (DownloadItem) child;
    // Download items match by url, image text items by id. A null key never matches.
    if (target.url != null && target.url.equals(resourceKey)) {
     target.setIcon(payload);
    }
   } else if (child instanceof ImageTextItem) {
    ImageTextItem target = (ImageTextItem) child;
    if (target.id != null && target.id.equals(resourceKey)) {
     target.setImageData(payload);
    }
   }
  }
 }
}
