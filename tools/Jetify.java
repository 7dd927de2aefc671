// Build step: material-dialogs 0.9.6.0 is built against the old Android support library, which no
// registry here serves; this rewrites its class files in place to name the androidx classes instead
// (what Android's jetifier does). Run: java -cp asm.jar:asm-commons.jar tools/Jetify.java <dir>
import java.io.IOException;
import java.nio.file.*;
import java.util.Map;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Pairs are tried in order and the first matching prefix wins, so the AppCompat entry must
     * stay ahead of the broader android/support/v7/widget/ entry, or AppCompat widgets would land
     * in the recyclerview package; android/support/v7/widget/AppCompatButton becomes
     * androidx/appcompat/widget/AppCompatButton.
     */
    static final String[][] PREFIXES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v7/widget/AppCompat", "androidx/appcompat/widget/AppCompat"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] p : PREFIXES) {
                    // Only the prefix is swapped and the rest of the internal name is kept, so
                    // android/support/v4/util/ArrayMap becomes androidx/collection/ArrayMap.
                    if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
                }
                // Names matching no prefix pass through unchanged.
                return name;
            }
        };
        try (var files = Files.walk(Paths.get(args[0]))) {
            // The cast to Iterable lets a plain loop consume the stream, so the IOException from
            // reading or writing a file can propagate out of main.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(f));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                // The file is overwritten in place; a second run changes nothing, since no
                // androidx name starts with an android/support prefix.
                Files.write(f, writer.toByteArray());
            }
        }
    }
}
