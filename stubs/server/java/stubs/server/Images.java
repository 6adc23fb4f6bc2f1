// Replacement HTTP server of this build (stub server): the picture hosts. Every path answers a
// PNG drawn for it: the size is the path's last "WIDTHxHEIGHT" (e.g. banner_750x300.jpg; else
// 120x120, at most 1000 a side) and the colour is worked out from the path, so each picture is
// stable and pictures differ from each other.
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Images {
    private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");

    private Images() {
    }

    static Reply picture(Request r) throws IOException {
        int w = 120;
        int h = 120;
        Matcher m = SIZE.matcher(r.path);
        while (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        w = Math.max(1, Math.min(1000, w));
        h = Math.max(1, Math.min(1000, h));
        int hash = (r.host + "/" + r.path).hashCode();
        Color fill = Color.getHSBColor((hash & 0xffff) / 65535f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, w, h);
        g.setColor(fill.darker());
        g.drawRect(0, 0, w - 1, h - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
