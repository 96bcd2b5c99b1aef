// Stand-in for Minecraft's TranslatableTextContent (class_2588): a key looked up in every
// assets/*/lang/en_us.json on the classpath, with %s / %1$s arguments filled in.
package net.minecraft;

import java.net.URI;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public record class_2588(String key, Object[] args) implements class_7417 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> language;

    /**
     * The table is read once per process from the classpath and never reloaded, unlike Minecraft's
     * language, which follows resource reloads and the chosen language.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        try {
            for (URL root : Collections.list(class_2588.class.getClassLoader().getResources("assets"))) {
                URI uri = root.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(uri))) {
                    for (Path ns : namespaces) {
                        Path file = ns.resolve("lang").resolve("en_us.json");
                        if (!Files.isRegularFile(file)) continue;
                        JSONObject json = new JSONObject(Files.readString(file));
                        for (String k : json.keySet()) map.put(k, json.getString(k));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read language files", e);
        }
        return language = map;
    }

    @Override
    public <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style) {
        String format = language().getOrDefault(key, key);
        Matcher m = ARG.matcher(format);
        int from = 0, next = 0;
        while (m.find()) {
            Optional<T> r = part(visitor, style, format.substring(from, m.start()));
            if (r.isPresent()) return r;
            from = m.end();
            if (m.group(2).equals("%")) {
                r = part(visitor, style, "%");
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments is written out as the placeholder itself here;
                // Minecraft's class instead shows the whole translated string unformatted.
                if (i < 0 || i >= args.length) r = part(visitor, style, m.group());
                else if (args[i] instanceof class_2561 text) r = text.method_27658(visitor, style);
                else r = part(visitor, style, String.valueOf(args[i]));
            }
            if (r.isPresent()) return r;
        }
        return part(visitor, style, format.substring(from));
    }

    private static <T> Optional<T> part(class_5348.class_5246<T> visitor, class_2583 style, String s) {
        return s.isEmpty() ? Optional.empty() : visitor.accept(style, s);
    }
}
