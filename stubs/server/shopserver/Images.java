// Stand-in for the shop's backend server (a test/run replacement): the pictures it serves under
// img/ are plain placeholders drawn here (a solid tile with a circle, colour taken from the path).
package shopserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Images {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    static byte[] png(String path) {
        return CACHE.computeIfAbsent(path, Images::draw);
    }

    /**
     * Keeps uploaded pictures as the app sends them ("data:image/png;base64,..." values joined by
     * '&') and returns the path under img/ each is served from; values that do not decode are skipped.
     */
    static List<String> saveAll(String joined) {
        List<String> paths = new ArrayList<>();
        for (String part : joined == null ? new String[0] : joined.split("&")) {
            int comma = part.indexOf(',');
            if (!part.startsWith("data:image") || comma < 0) continue;
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(part.substring(comma + 1));
                if (bytes.length == 0) continue;
                String path = "img/upload/" + UPLOADS.incrementAndGet() + ".png";
                CACHE.put(path, bytes);
                paths.add(path);
            } catch (IllegalArgumentException e) {
                // not a picture: skipped
            }
        }
        return paths;
    }

    private static byte[] draw(String path) {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
        g.fillOval(30, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
