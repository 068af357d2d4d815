package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads files from a BamFS pack resource, which holds many small files in one.
 */
public final class PackedImageLoader {
  /**
   * Table to save begin offset address of each file. fileTable[i + 1] -
   * fileTable[i] is file length.
   */
  private static int[] fileTable = null;
  /** Bam file path */
  private static String resourcePath = "/PhotoImageTouchPack.bfs";
  /** Unused byte cache */
  private static byte[] fileCache = null;

  /**
   * Read the file offset table from the pack, once.
   */
  private static void loadFileTable() {
    DataInputStream ds = null;
    try {
      if (fileTable != null) {
        return;
      }
      ds = new DataInputStream(new byte[1].getClass()
          .getResourceAsStream(resourcePath));

      // read file number.
      int filenum = ds.readInt();
      fileTable = new int[filenum];

      // read the file index and save to table.
      int offset = (filenum << 2) + 4;

      int i = 0;

      while (i < filenum) {
        // fileTable[i] is the position of the first byte of each file.
        int off = ds.readInt();
        fileTable[i] = off + offset;
        i = (i + 1);
      }
    } catch (Exception ex) {
      System.out.println((new StringBuffer()).append(
          "BamFS getFileTable error: ").append(ex.toString()).toString());
    } finally {
      close(ds);
    }
  }

  private static void close(DataInputStream ds) {
    try {
      if (ds != null) {
        ds.close();
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Get file content.
   * @param fileIndex file's index number.
   */
  private static byte[] readFileBytes(int fileIndex) {
    // A file's length is the next offset minus its own, so fileIndex must be less than count - 1.
    loadFileTable();
    byte[] fileBuff = new byte[1];
    DataInputStream ds = null;
    try {

      // read file by index number.
      ds = new DataInputStream(new byte[1].getClass()
          .getResourceAsStream(resourcePath));

      // get file length.
      int fileLen = fileTable[fileIndex + 1] - fileTable[fileIndex];

      // get file start offset.
      int offset = fileTable[fileIndex];

      // allocate buffer's length.
      fileBuff = new byte[fileLen];

      // set stream offset, used as read start position.
      ds.skipBytes(offset);
      ds.readFully(fileBuff);
    } catch (Exception ex) {
      System.out.println((new StringBuffer()).append("BamFS getFile error: ")
          .append(ex.toString()).toString());
    } finally {
      close(ds);
    }
    // On any failure this returns a 1-byte buffer, not null. loadImage then fails to decode it and
    // returns null.
    return fileBuff;
  }

  /**
   * Create an image from the packed file at the given index.
   * @param fileIndex image number.
   */
  public static Image loadImage(int fileIndex) {
    loadFileTable();
    Image image = null;
    try {
      byte[] fileBuff = readFileBytes(fileIndex);
      image = Image.createImage(fileBuff, 0, fileBuff.length);
    } catch (Exception e) {
      System.out.println((new StringBuffer()).append("BamFS createImage error:")
          .append(e.toString()).toString());

    }
    return image;
  }
}
