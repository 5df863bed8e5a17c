/*
 * Build helper run straight with the java launcher, in two modes. unpack spreads AAR archives into
 * one class directory and per-library folders, patches their XML for aapt v1, and writes
 * AAR_DIR/list.txt naming the libraries whose manifest gave a package. resources reads that list,
 * so it must run after unpack with the same AAR_DIR. It runs aapt over the app and library
 * resources, turns aapt's merged R.txt into R.java sources for each package, and writes the
 * properties file Robolectric reads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The two Android build steps Maven has no plugin for, run with `java AndroidBuild.java MODE ...`.
 *
 * unpack AARS_FILE CLASSES_DIR AAR_DIR: unzips each AAR's classes.jar and libs/*.jar into CLASSES_DIR and its
 * res/, R.txt and package name into AAR_DIR/NAME, rewriting the few values aapt v1 rejects.
 *
 * resources MANIFEST RES_DIR AAR_DIR OUT_DIR: runs aapt over RES_DIR (and the assets beside it) and every AAR's res into
 * OUT_DIR/resources.ap_, writes the R classes (the manifest's package with every symbol, each AAR's package with
 * its own) into OUT_DIR/r, and Robolectric's com/android/tools/test_config.properties into OUT_DIR/test-config.
 */
public class AndroidBuild {
    /**
     * Passed to aapt with -I so that android: references resolve; the path is fixed.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Any first argument other than "unpack" selects resources mode.
        if (args[0].equals("unpack")) unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        else resources(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]));
    }

    static void unpack(Path list, Path classes, Path aarDir) throws IOException {
        List<String> names = new ArrayList<>();
        // The file holds AAR paths joined by the platform path separator; surrounding whitespace
        // and empty entries are skipped.
        for (String aar : Files.readString(list).trim().split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            // The folder name is the file name without .aar, so /repo/foo-1.0.aar gives foo-1.0;
            // two AARs with the same file name share one folder.
            String name = Path.of(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarDir.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // Every jar is expanded into the same classes directory, and copy replaces
                        // existing files, so a later class with the same path overwrites an
                        // earlier one.
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("R.txt")) {
                        copy(zip.getInputStream(e), dir.resolve(n));
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is the first package attribute found by regex in the
                        // manifest text, saved as a one-line file named "package".
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) copy(new ByteArrayInputStream(m.group(1).getBytes(StandardCharsets.UTF_8)), dir.resolve("package"));
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) fixForAapt(dir.resolve("res"));
            // Only libraries with a package file are listed, so resources mode ignores the others,
            // including their res folders.
            if (Files.exists(dir.resolve("package"))) names.add(name);
        }
        // Created here as well, so list.txt can be written even when no AAR produced a folder.
        Files.createDirectories(aarDir);
        Files.write(aarDir.resolve("list.txt"), names);
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Manifests and module descriptors are skipped so they do not land in the merged class
            // directory.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            // ZipInputStream reads only up to the end of the current entry, so each copy stops
            // there and the loop moves on to the next entry.
            copy(jar, classes.resolve(n));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The values aapt v1 cannot read: <id> elements, an attr twice in one styleable, formats on android: attrs, lStar. */
    static void fixForAapt(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path p : xmls) {
            String original = Files.readString(p), text = original;
            // <id name="a"/> becomes <item type="id" name="a"/>; the next line handles the form
            // with a body.
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
            // For android: attributes the format is dropped whether it comes after or before the
            // name, e.g. <attr name="android:x" format="color"/> becomes <attr name="android:x"/>.
            text = text.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            text = text.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // lStar is removed in three forms: style items, attr declarations and inline
            // attributes, each together with its leading whitespace.
            text = text.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
            text = text.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // Each declare-styleable block is handled on its own, with a fresh set, so the same
            // attr may still appear once in each of several blocks.
            Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                Set<String> seen = new HashSet<>();
                // Matches an attr either self-closing or with a body up to </attr>; the first attr
                // of each name is kept, and later ones are replaced with nothing, along with their
                // leading whitespace.
                Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(\\s*/>|[^/]*?>.*?</attr>)").matcher(m.group());
                StringBuilder block = new StringBuilder();
                while (a.find()) a.appendReplacement(block, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
                a.appendTail(block);
                m.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
            }
            m.appendTail(out);
            text = out.toString();
            // A file is rewritten only when a replacement changed it.
            if (!text.equals(original)) Files.writeString(p, text);
        }
    }

    static void resources(Path manifest, Path res, Path aarDir, Path out) throws Exception {
        List<String> names = Files.readAllLines(aarDir.resolve("list.txt"));
        // --auto-add-overlay lets the library directories add resources that the first -S
        // directory lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-S", res.toString()));
        for (String n : names) {
            if (Files.isDirectory(aarDir.resolve(n).resolve("res"))) cmd.addAll(List.of("-S", aarDir.resolve(n).resolve("res").toString()));
        }
        Path assets = res.resolveSibling("assets");
        // Assets are taken from a folder named assets beside RES_DIR, if one exists.
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Files.createDirectories(out.resolve("aapt-r"));
        cmd.addAll(List.of("-F", out.resolve("resources.ap_").toString(), "-J", out.resolve("aapt-r").toString(),
                "--output-text-symbols", out.toString()));
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build before
        // any R class is written.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // merged holds every symbol with the id aapt assigned, while library R.txt files supply
        // only names, so every R class gets the final merged ids.
        Map<String, String> merged = symbols(out.resolve("R.txt"));
        String appPackage = matchPackage(Files.readString(manifest));
        Map<String, Set<String>> byPackage = new TreeMap<>();
        // The app package gets every symbol; the TreeMap writes packages in name order, and
        // libraries sharing a package merge their names into one R.
        byPackage.put(appPackage, merged.keySet());
        for (String n : names) {
            Path rtxt = aarDir.resolve(n).resolve("R.txt");
            if (!Files.exists(rtxt)) continue;
            String pkg = Files.readString(aarDir.resolve(n).resolve("package")).trim();
            byPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).addAll(symbols(rtxt).keySet());
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) writeR(e.getKey(), e.getValue(), merged, out.resolve("r"));

        Path config = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths make the properties usable from any working directory.
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static String matchPackage(String manifest) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // Fails at once if the manifest has no package attribute.
        if (!m.find()) throw new IllegalStateException("no package in the manifest");
        return m.group(1);
    }

    /** "type name" -> "int value" or "int[] { values }", from an R.txt. */
    static Map<String, String> symbols(Path rtxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // "int drawable icon 0x7f020000" gives the key "drawable icon" and the value "int
            // 0x7f020000"; with a limit of 4 a styleable array keeps "{ a, b }" whole in the last
            // field, and a later line with the same key replaces an earlier one.
            String[] fields = line.trim().split(" ", 4);
            if (fields.length < 4) continue;
            map.put(fields[1] + " " + fields[2], fields[0] + " " + fields[3]);
        }
        return map;
    }

    static void writeR(String pkg, Set<String> keys, Map<String, String> merged, Path dir) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : keys) {
            String value = merged.get(key);
            // A library name missing from aapt's merged table is left out of that package's R.
            if (value == null) continue;
            String[] k = key.split(" ");
            // A limit of 2 keeps an array value with spaces in one piece after its "int[]" type.
            String[] v = value.split(" ", 2);
            // "drawable icon" with "int 0x7f020000" adds "public static final int icon =
            // 0x7f020000;" to the nested class drawable.
            types.computeIfAbsent(k[0], t -> new StringBuilder()).append("        public static final ").append(v[0])
                    .append(' ').append(k[1]).append(" = ").append(v[1]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        // Package a.b is written to r/a/b/R.java.
        Path file = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.append("}\n").toString());
    }
}
