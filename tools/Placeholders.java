// Build step: writes the plain placeholder images (one solid colour each) that tools/placeholders.txt
// lists, one per line as "<path in the project> <RRGGBB> <width> <height>", under <out>/<path>.
// The images are kept as this text so that the tree holds no binary files.
// Run: java tools/Placeholders.java tools/placeholders.txt <out>
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

public class Placeholders {
    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 4 || f[0].startsWith("#")) continue;
            BufferedImage image = new BufferedImage(Integer.parseInt(f[2]), Integer.parseInt(f[3]), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(f[1], 16)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            File out = new File(args[1], f[0]);
            out.getParentFile().mkdirs();
            String type = f[0].endsWith(".jpg") || f[0].endsWith(".jpeg") ? "jpg" : "png";
            ImageIO.write(image, type, out);
        }
    }
}
