/*
 * Build helper, run by Maven before compiling: opens the AARs that target/aars holds, puts their
 * classes in target/classes, and links the app's resources with theirs through Debian's aapt into
 * target/app.apk, keeping every numeric id of the committed R.java. The R classes of the libraries
 * whose code reads them are compiled into target/classes; the app's own R is the committed one.
 * Usage: java build/Prep.java APPLICATION_ID FLAVOR
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static final Path TARGET = Paths.get("target");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is used only to fill ${applicationId} in the manifest, and args[1] picks the
        // flavour's resource folder src/<flavour>/res for aapt.
        String appId = args[0];
        Path classes = Files.createDirectories(TARGET.resolve("classes"));
        Path resRoot = TARGET.resolve("aar-res");
        // Cleared on every run, so resources of an AAR no longer in target/aars are not linked
        // again.
        deleteTree(resRoot);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(TARGET.resolve("aars"))) {
            // Sorting fixes the order in which AARs are unpacked and their -S folders are listed.
            // When two jars write the same class path, the later one in this order overwrites the
            // earlier.
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Names the AAR's resource folder, e.g. core-1.9.0.aar gives
            // target/aar-res/core-1.9.0/res.
            String name = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // The library's package comes from the package attribute of its manifest. It is
                // both the R prefix the jars are searched for and a package aapt is asked to
                // generate an R for.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, zip.getEntry("AndroidManifest.xml")));
                String pkg = m.find() ? m.group(1) : "";
                // Set when any jar of this AAR names its own R inner classes, e.g.
                // androidx/core/R$ for package androidx.core.
                boolean readsR = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.getName().equals("classes.jar") || e.getName().matches("libs/.*\\.jar")) {
                        // |= keeps the flag once set, and each jar is still unpacked in full into
                        // target/classes.
                        readsR |= unzipClasses(zip.getInputStream(e), classes, pkg.replace('.', '/') + "/R$");
                    } else if (e.getName().startsWith("res/") && !e.isDirectory() && keep(e.getName())) {
                        Path out = resRoot.resolve(name).resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        if (e.getName().endsWith(".xml")) {
                            // XML is rewritten on the way out, and macro definitions found in
                            // values files go into the one map shared by all AARs.
                            Files.writeString(out, fixXml(e.getName(), read(zip, e), macros));
                        } else {
                            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                        }
                    }
                }
                // Only packages whose code reads R reach --extra-packages, so no R is generated
                // for resource-only libraries.
                if (readsR) packages.add(pkg);
            }
            // An -S folder is added only for AARs that had resources kept.
            if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) resDirs.add(resRoot.resolve(name).resolve("res"));
        }
        // Runs after every AAR is unpacked, because a macro defined in one library may be used in
        // another library's XML.
        inlineMacros(resRoot, macros);
        Path publicRes = resRoot.resolve("public/res/values");
        Files.createDirectories(publicRes);
        // The committed R.java is turned into public entries, so aapt gives each app resource the
        // numeric id that R.java already holds.
        Files.writeString(publicRes.resolve("public.xml"), publicXml(Files.readString(Paths.get("src/main/java/com/belmevik/magicadminpro/R.java"))));
        Path manifest = TARGET.resolve("AndroidManifest.xml");
        // Only ${applicationId} is substituted, and the rest of the manifest is copied unchanged.
        Files.writeString(manifest, Files.readString(Paths.get("src/main/AndroidManifest.xml")).replace("${applicationId}", appId));

        Path gen = TARGET.resolve("r-src");
        deleteTree(gen);
        Files.createDirectories(gen);
        // aapt gives the leftmost -S folder precedence, so flavour resources override
        // src/main/res, which overrides library resources. --auto-add-overlay lets later folders
        // add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "--custom-package", "com.belmevik.magicadminpro", "-I", FRAMEWORK,
                "-S", "src/" + args[1] + "/res", "-S", "src/main/res", "-S", publicRes.getParent().toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // -m with -J writes one R.java per package under target/r-src, and -F writes the linked
        // resources to target/app.apk.
        cmd.addAll(List.of("-m", "-J", gen.toString(), "--extra-packages", String.join(":", packages),
                "-F", TARGET.resolve("app.apk").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R is compiled, and aapt's messages reach the
        // console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The generated app R is thrown away, because the committed R.java holds the same ids,
        // pinned through public.xml.
        deleteTree(gen.resolve("com/belmevik/magicadminpro"));
        // Must run after aapt wrote androidx/core/R.java and before javac compiles it.
        aliasLStar(gen);
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(f -> f.toString().endsWith(".java")).forEach(f -> javac.add(f.toString()));
        }
        // The in-process compiler puts the library R classes into target/classes next to the
        // unpacked jar classes, and run returns 0 on success.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed on the library R classes");
        }
    }

    /** Resources that Debian's framework (Android 10) can't link: those for Android 11 and later. */
    static boolean keep(String entry) {
        // The API level is the number after -v in a folder qualifier. For example,
        // res/drawable-v30/ yields 30 and is dropped, res/layout-v21/ is kept, and a path with no
        // -v qualifier is kept.
        Matcher m = Pattern.compile("-v(\\d+)/").matcher(entry);
        return !(m.find() && Integer.parseInt(m.group(1)) > 29);
    }

    /** Rewrites AAR syntax that aapt v1 rejects into forms it takes. */
    static String fixXml(String entry, String xml, Map<String, String> macros) {
        // Turning @id/ into @+id/ makes each layout reference also declare the id.
        if (entry.startsWith("res/layout")) xml = xml.replace("\"@id/", "\"@+id/");
        if (!entry.startsWith("res/values")) return xml;
        Matcher m = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(xml);
        while (m.find()) macros.put(m.group(1), m.group(2));
        // For example, <dimen name="gap">50%</dimen> becomes <item name="gap" type="dimen"
        // format="fraction">50%</item>.
        return m.replaceAll("")
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>")
                .replace("<attr name=\"android:lStar\"/>", "");
    }

    static void inlineMacros(Path root, Map<String, String> macros) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(root)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_]+)");
        for (Path f : files) {
            String xml = Files.readString(f);
            // Files without a macro reference are neither changed nor rewritten.
            if (!xml.contains("@macro/")) continue;
            // Each @macro/name is replaced by the collected body, quoted so that $ or \ in it stay
            // literal.
            Files.writeString(f, use.matcher(xml).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1)))));
        }
    }

    /** Pins each id of R.java with a public entry, declaring the ids of type id as well. */
    static String publicXml(String rJava) {
        StringBuilder sb = new StringBuilder("<resources>\n");
        String type = null;
        // Works line by line: a class line sets the current resource type, and each following hex
        // int line becomes a public entry of that type.
        for (String line : rJava.split("\n")) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            // Only lowercase hex values match, so decimal styleable indexes and int[] arrays
            // produce no entry.
            Matcher f = Pattern.compile("int (\\w+) = (0x[0-9a-f]+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) {
                // R.java style fields use underscores where style names use dots, e.g.
                // Theme_MagicAdminPro becomes Theme.MagicAdminPro.
                String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
                if (type.equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                sb.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                        .append("\" id=\"").append(f.group(2)).append("\"/>\n");
            }
        }
        return sb.append("</resources>\n").toString();
    }

    /** androidx.core reads ColorStateListItem_android_lStar, an attribute Android 10 lacks: it reads lStar instead. */
    static void aliasLStar(Path gen) throws IOException {
        Path core = gen.resolve("androidx/core/R.java");
        // $1 captures whether the field is final, and $2 captures its decimal value.
        Matcher m = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(Files.readString(core));
        // The alias is appended after the matched declaration with the same modifiers and value,
        // so reads of the android_lStar index get the lStar index. If nothing matches, the file is
        // left unchanged.
        if (m.find()) Files.writeString(core, m.replaceFirst("$0 public static $1int ColorStateListItem_android_lStar = $2;"));
    }

    /** Unpacks a jar into dir and tells whether any of its classes names the given text. */
    static boolean unzipClasses(InputStream jar, Path dir, String needle) throws IOException {
        boolean found = false;
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            byte[] bytes = zin.readAllBytes();
            // ISO-8859-1 maps each byte to one char, so class names stored as text in class files
            // can be found. Every entry is checked, not only .class files.
            found |= new String(bytes, "ISO-8859-1").contains(needle);
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Entries keep their jar paths under dir, and an existing file at the same path is
            // overwritten.
            Files.write(out, bytes);
        }
        return found;
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        // Entries are decoded as UTF-8.
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Reverse order puts each path ahead of its parent directory, so every directory is
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
