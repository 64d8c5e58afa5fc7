/* Stand-in for FML's mod loading (not served here): finds the @Mod and client @EventBusSubscriber
 * classes beside each META-INF/neoforge.mods.toml, constructs the mod with its bus, registers each
 * subscriber on the bus its events belong to, loads the mod's translations, then posts the item
 * registration and RegisterKeyMappingsEvent. */
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    /** Registered items by id, such as modid:name. */
    public static final Map<String, Object> ITEMS = new LinkedHashMap<>();

    private ModLoader() {}

    public static void load(Options options) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            for (String name : annotatedClasses(Path.of(toml.toURI()).getParent().getParent())) {
                Class<?> c = Class.forName(name);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    c.getConstructor(IEventBus.class).newInstance(modBus);
                    loadLanguage(mod.value());
                } else if (Arrays.asList(c.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.CLIENT)) {
                    subscribers.add(c);
                }
            }
        }
        for (Class<?> c : subscribers) (onModBus(c) ? modBus : NeoForge.EVENT_BUS).register(c);
        modBus.post(new RegisterEvent(ITEMS));
        modBus.post(new RegisterKeyMappingsEvent(options));
    }

    /** The classes under root that carry @Mod or @EventBusSubscriber, read without loading them. */
    private static List<String> annotatedClasses(Path root) throws IOException {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (a.desc.equals("Lnet/neoforged/fml/common/Mod;")
                            || a.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                        found.add(node.name.replace('/', '.'));
                    }
                }
            }
        }
        return found;
    }

    private static boolean onModBus(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class)) return IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]);
        }
        return false;
    }

    private static void loadLanguage(String modId) throws IOException {
        InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Component.LANGUAGE.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
        }
    }
}
