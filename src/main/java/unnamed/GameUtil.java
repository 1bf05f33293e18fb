/*
 * Shared drawing, random and image-loading helpers. loadImage keeps every image it returns in a
 * static cache keyed by resource path until clearCache. When GameContext reports encryption, the
 * resource bytes are read in full, XORed back with a 4-byte key taken from their start and then
 * decoded; otherwise the platform loads the path directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    private static Random random = new Random();
    public static final Font smallFont;
    private static Hashtable imageCache;
    /**
     * Holds the result of the latest lookup; it is also what loadImageFrom returns.
     */
    private static Image lastImage;

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: randomInt(2, 4) takes a remainder in -2..2, and its absolute
        // value plus 2 lies in 2..4.
        if (min == max) return min;
        else return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
    }

    /**
     * Reads the resource one byte at a time until the end of the stream, then closes it.
     */
    private static byte[] readResource(String path) {
        InputStream stream = path.getClass().getResourceAsStream(path);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // A read failure becomes a RuntimeException naming the path, and the stream is closed
        // either way.
        try {
            while (true) {
                int read;
                try {
                    read = stream.read();
                } catch (IOException e) {
                    throw new RuntimeException(new StringBuffer("[").append(path).append("]没找到").append(e.getMessage()).toString());
                }
                if (read < 0) break;
                buf.write(read);
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return buf.toByteArray();
    }

    public static Image loadImage(String path) {
        return loadImageFrom(imageCache, path, GameContext.getInstance().isEncrypted());
    }

    private static Image loadImageFrom(Hashtable cache, String key, boolean encrypted) {
        // A cached image is returned without touching the resource, whichever mode is set.
        if ((lastImage = (Image) cache.get(key)) == null && encrypted) {
            byte[] data = readResource(key);
            // the first 4 bytes are the XOR key for the rest of the file
            byte[] header = new byte[4];
            System.arraycopy(data, 0, header, 0, header.length);
            int payloadLength = data.length - 4;
            int keyLength = header.length;
            // Example: an 11-byte resource has 7 payload bytes, which is one full 4-byte block
            // plus 3 leftover bytes XORed with the first 3 key bytes.
            int fullBlocks = payloadLength / keyLength;
            int remainder = payloadLength % keyLength;
            int j = 0;
            int block = 0;

            for (block = 0; block < fullBlocks; block++) {
                for (j = 0; j < keyLength; j++) {
                    data[4 + block * keyLength + j] ^= header[j];
                }
            }
            if (remainder > 0) {
                for (block = 0; block < remainder; block++) {
                    data[4 + fullBlocks * keyLength + block] ^= header[block];
                }
            }
            // The image is decoded from the bytes after the key.
            lastImage = Image.createImage(data, header.length, data.length - header.length);
            cache.put(key, lastImage);
            if (lastImage == null) {
                try {
                    lastImage = Image.createImage(key);
                } catch (IOException e) {
                    System.out.println(new StringBuffer("找不到文件[").append(key).append("]").toString());
                }
                cache.put(key, lastImage);
            }
        } else if ((lastImage = (Image) cache.get(key)) == null && !encrypted) {
            try {
                // If the resource cannot be read, a message is printed, nothing is cached and null
                // is returned.
                lastImage = Image.createImage(key);
                cache.put(key, lastImage);
            } catch (IOException e1) {
                System.out.println(new StringBuffer("找不到文件[").append(key).append("]").toString());
            }
        }
        return lastImage;
    }

    public static void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    static {
        // Static setup creates the small system font and an empty cache that grows as images are
        // added.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        imageCache = new Hashtable(2);
    }
}
