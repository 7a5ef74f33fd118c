// Stand-in for Minecraft's Language: English texts from the assets/<modid>/lang/en_us.json files on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>(Map.of("gui.done", "Done")); // Minecraft's own key that the mod shows

    private Language() {
        try {
            for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Only folder resources are read, so language files inside jars are skipped; the
                // game loads them from every resource pack.
                if (!"file".equals(assets.getProtocol())) {
                    continue;
                }
                try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                    for (Path lang : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        texts.putAll(new Gson().fromJson(Files.readString(lang), new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not read the language files", exception);
        }
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
