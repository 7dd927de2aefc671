// Build step: writes the plain placeholder images (one solid colour each) that tools/placeholders.txt
// lists, one per line as "<path in the project> <RRGGBB> <width> <height>", under <out>/<path>, as
// 8-bit RGB PNG files. The images are kept as this text so that the tree holds no binary files.
// Run: java tools/Placeholders.java tools/placeholders.txt <out>
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Placeholders {
    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] f = line.trim().split("\\s+");
            // A blank line splits into one empty field, so it is skipped along with short lines
            // and lines starting with #.
            if (f.length < 4 || f[0].startsWith("#")) continue;
            // The colour is hex, so "FF8000" gives 0xFF8000, which the loop below stores as the
            // bytes FF, 80 and 00 for each pixel.
            int rgb = Integer.parseInt(f[1], 16), width = Integer.parseInt(f[2]), height = Integer.parseInt(f[3]);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                // Each scanline is one filter-type byte, left at 0 (no filter) by array
                // initialisation, followed by 3 bytes per pixel; a width of 4 gives a 13-byte row.
                byte[] row = new byte[1 + 3 * width];
                for (int x = 0; x < width; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                // The same row is written once per line, and closing the deflater at the end of
                // the try finishes the zlib stream that IDAT must hold before raw is read below.
                for (int y = 0; y < height; y++) deflate.write(row);
            }
            File out = new File(args[1], f[0]);
            out.getParentFile().mkdirs();
            try (FileOutputStream png = new FileOutputStream(out)) {
                png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                // IHDR holds width, height, bit depth 8, colour type 2 (RGB) and zero compression,
                // filter and interlace methods.
                chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
                chunk(png, "IDAT", raw.toByteArray());
                chunk(png, "IEND", new byte[0]);
            }
        }
    }

    /**
     * A PNG chunk is the big-endian length of the data alone, the type, the data, then a CRC over
     * the type and data but not the length.
     */
    static void chunk(FileOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes());
        out.write(data);
        // The CRC fits in 32 bits, so the cast to int keeps its bit pattern for the 4-byte write.
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
