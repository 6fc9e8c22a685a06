/*
 * Prepares Android resources for JVM-side tests. Each AAR is unpacked once, its class jars go into
 * target/classes or target/test-classes, and its res folder is rewritten into a form aapt v1
 * accepts. If target/resources.ap_ is newer than every input, linking is skipped. Otherwise aapt
 * runs twice: first to learn which type/name pairs exist, then with a generated public.xml so
 * those names keep their checked-in ids. Marker files (.done and .aar/<name>) make reruns
 * incremental, and writeTestConfig runs last on both paths.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build step run by Maven (generate-sources), as `java scripts/Resources.java`:
 * unpacks the AARs onto the class path and links src/main/res with Debian's aapt against
 * framework-res.apk, pinning every defined resource to the id that the checked-in R.java files give it.
 * Output: target/resources.ap_, the libraries' R classes (target/generated-sources/r) and
 * Robolectric's test_config.properties.
 */
public class Resources {
    static final Path T = Paths.get("target"), AAR = T.resolve("aar");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String[] CHECKED_IN_R = {"src/main/java/com/smart/bing/R.java",
            "src/main/java/com/lm/library/R.java", "src/main/java/com/alibaba/miaichatlib/R.java"};
    /**
     * Generated R.java files for these packages are not copied to generated-sources/r; the
     * checked-in ones cover them.
     */
    static final Set<String> OWN_PACKAGES = Set.of("com.smart.bing", "com.lm.library", "com.alibaba.miaichatlib");

    public static void main(String[] args) throws Exception {
        List<Path> aars = new ArrayList<>();
        for (Path dir : List.of(AAR, AAR.resolve("test")))
            try (Stream<Path> s = Files.list(dir)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add); }
        List<Path> libRes = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        for (Path aar : aars) {
            Path d = Paths.get(aar.toString().replace(".aar", ""));
            Path out = T.resolve(aar.getParent().endsWith("test") ? "test-classes" : "classes");
            // .done is created only after unzip and filtering finish, so an interrupted unpack is
            // wiped and redone on the next run.
            if (!Files.exists(d.resolve(".done"))) {
                run("rm", "-rf", d.toString());
                run("unzip", "-qo", aar.toString(), "-d", d.toString());
                if (Files.isDirectory(d.resolve("res"))) filterRes(d.resolve("res"), d.resolve("res-f"));
                Files.createFile(d.resolve(".done"));
            }
            Path mark = out.resolve(".aar/" + d.getFileName());
            if (!Files.exists(mark)) {
                List<Path> jars = new ArrayList<>(List.of(d.resolve("classes.jar")));
                if (Files.isDirectory(d.resolve("libs")))
                    try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.forEach(jars::add); }
                for (Path j : jars) if (Files.exists(j)) run("unzip", "-qo", j.toString(), "-d", out.toString(), "-x", "META-INF/*");
                Files.createDirectories(mark.getParent());
                Files.createFile(mark);
            }
            if (Files.isDirectory(d.resolve("res-f"))) {
                libRes.add(d.resolve("res-f"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
                if (m.find()) libPackages.add(m.group(1));
            }
        }

        Path apk = T.resolve("resources.ap_");
        // Linking is skipped only if every input is strictly older than the apk; newest gives 0
        // for a missing path, so absent assets never force a rebuild.
        if (Files.exists(apk) && newest(Paths.get("src/main/res")) < Files.getLastModifiedTime(apk).toMillis()
                && newest(Paths.get("src/main/AndroidManifest.xml")) < Files.getLastModifiedTime(apk).toMillis()
                && newest(Paths.get("src/main/assets")) < Files.getLastModifiedTime(apk).toMillis()
                && Arrays.stream(CHECKED_IN_R).mapToLong(Resources::newest).max().getAsLong() < Files.getLastModifiedTime(apk).toMillis()
                && libRes.stream().mapToLong(Resources::newest).max().orElse(0) < Files.getLastModifiedTime(apk).toMillis()) {
            writeTestConfig(apk);
            return;
        }

        // pass 1: what does res/ define?
        List<String> base = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-crunch",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK));
        // Pass 1 writes a throwaway pass1.ap_ only so that its dump can list what is defined.
        List<String> pass1 = new ArrayList<>(base);
        addRes(pass1, libRes);
        pass1.addAll(List.of("-F", T.resolve("pass1.ap_").toString()));
        run(pass1.toArray(new String[0]));
        Set<String> defined = new HashSet<>();
        // Turns a dump line like "spec resource 0x7f020001 pkg:drawable/icon:" into drawable/icon;
        // the package is dropped, so equal names in different packages give one key.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ [\\w.]+:(\\w+)/([\\w.]+):");
        for (String line : output("aapt", "dump", "resources", T.resolve("pass1.ap_").toString()).split("\n")) {
            Matcher m = spec.matcher(line);
            if (m.find()) defined.add(m.group(1) + "/" + m.group(2));
        }

        // public.xml: each defined name keeps its checked-in id
        Map<String, Integer> pinned = new TreeMap<>();
        Set<Integer> typeIds = new TreeSet<>();
        Map<String, Integer> typeOf = new HashMap<>();
        Set<Integer> checkedInIds = new HashSet<>();
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        for (String r : CHECKED_IN_R) {
            if (!Files.exists(Paths.get(r))) continue;
            String type = null;
            for (String line : Files.readAllLines(Paths.get(r))) {
                Matcher c = cls.matcher(line);
                if (c.find()) { type = c.group(1).equals("id_2") ? "id" : c.group(1); continue; }
                Matcher f = field.matcher(line);
                // styleable fields are indexes and arrays, not resource ids; fields before the
                // first class line are skipped.
                if (type == null || type.equals("styleable") || !f.find()) continue;
                int id = (int) Long.decode(f.group(2)).longValue();
                // E.g. anim 0x7f010005 becomes 0x7f160005: type byte 0x16, same entry 0x0005.
                if (type.equals("anim") && (id >>> 16) == 0x7f01) id = 0x7f160000 | (id & 0xffff); // type 0x01 must be attr
                // The first id of a type fixes its type byte, e.g. 0x7f0b0003 gives 0x0b;
                // checkedInIds keeps even ids of names no longer defined, so new entries avoid
                // them.
                typeOf.putIfAbsent(type, (id >>> 16) & 0xff);
                checkedInIds.add(id);
                if (defined.contains(type + "/" + f.group(1))) pinned.put(type + "/" + f.group(1), id);
            }
        }
        typeIds.addAll(typeOf.values());
        // New types get type bytes from 0x17 upward, just past the 0x16 used for anim above.
        int nextType = 0x17;
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String type : defined.stream().map(d -> d.substring(0, d.indexOf('/'))).collect(Collectors.toCollection(TreeSet::new))) {
            if (pinned.keySet().stream().anyMatch(k -> k.startsWith(type + "/"))) continue;
            // every type needs a public type id: pin its first name at a free entry
            Integer t = typeOf.get(type);
            // E.g. with 0x17 and 0x18 taken, the new type gets 0x19, which is added to typeIds so
            // the next new type searches past it.
            if (t == null) { while (typeIds.contains(nextType)) nextType++; t = nextType; typeIds.add(t); }
            // The entry is the lowest index that no checked-in id of this type uses, e.g. entries
            // 0 and 1 taken gives 2.
            int entry = 0;
            while (checkedInIds.contains(0x7f000000 | (t << 16) | entry)) entry++;
            // The alphabetically first name of the type takes it; get() cannot fail because type
            // came from defined.
            String name = defined.stream().filter(d -> d.startsWith(type + "/")).sorted().findFirst().get();
            pinned.put(name, 0x7f000000 | (t << 16) | entry);
        }
        for (Map.Entry<String, Integer> e : pinned.entrySet()) {
            String[] tn = e.getKey().split("/");
            // Each id also gets an item declaration, so it exists even if no layout creates it
            // with @+id.
            if (tn[0].equals("id")) pub.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], e.getValue()));
        }
        pub.append("</resources>\n");
        Path gen = T.resolve("res-gen");
        Files.createDirectories(gen.resolve("values"));
        Files.writeString(gen.resolve("values/public.xml"), pub);

        // pass 2: the apk Robolectric loads, and R classes for every library package
        Path rDir = T.resolve("r-all");
        run("rm", "-rf", rDir.toString());
        Files.createDirectories(rDir);
        List<String> pass2 = new ArrayList<>(base);
        // -m places each R.java in a package-named folder, --extra-packages repeats the R class
        // for each library package, and the res-gen folder comes ahead of src/main/res.
        pass2.addAll(List.of("-m", "-J", rDir.toString(), "--extra-packages", String.join(":", libPackages),
                "-S", gen.toString()));
        addRes(pass2, libRes);
        if (Files.isDirectory(Paths.get("src/main/assets"))) pass2.addAll(List.of("-A", "src/main/assets"));
        // Written to .tmp and moved only at the end, so a failed pass 2 never leaves a
        // fresh-looking apk that would make the next run skip linking.
        pass2.addAll(List.of("-F", apk.toString() + ".tmp"));
        run(pass2.toArray(new String[0]));
        Path rOut = T.resolve("generated-sources/r");
        run("rm", "-rf", rOut.toString());
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path p : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String pkg = rDir.relativize(p.getParent()).toString().replace('/', '.');
                if (OWN_PACKAGES.contains(pkg)) continue;
                String src = Files.readString(p);
                // The alias is appended after the lStar constant, so references to the
                // android-prefixed name get the same index.
                if (!src.contains("int ColorStateListItem_android_lStar")) // aapt v1 drops android:lStar: alias it
                    src = src.replaceAll("(public static final int ColorStateListItem_lStar\\s*=\\s*\\d+;)",
                            "$1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;");
                Path dst = rOut.resolve(rDir.relativize(p));
                Files.createDirectories(dst.getParent());
                Files.writeString(dst, src);
            }
        }
        Files.move(Paths.get(apk + ".tmp"), apk, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("resources: " + defined.size() + " defined, " + pinned.size() + " pinned");
        writeTestConfig(apk);
    }

    static void addRes(List<String> cmd, List<Path> libRes) {
        cmd.addAll(List.of("-S", "src/main/res"));
        for (Path p : libRes) cmd.addAll(List.of("-S", p.toString()));
    }

    static void writeTestConfig(Path apk) throws IOException {
        Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=com.smart.bing\n");
    }

    /** Copies a library's res folder in a form that aapt v1 reads. */
    static void filterRes(Path from, Path to) throws IOException {
        // Drops folders qualified for API 30 to 99, values folders for a language or locale such
        // as values-fr or values-zh-rCN, and folders with a two-letter language qualifier in the
        // middle such as drawable-en-hdpi; values-v21 and values-night pass.
        Pattern dropDir = Pattern.compile(".*-v(3\\d|[4-9]\\d)$|^values-(b\\+.*|[a-z]{2,3}(-r[A-Z]{2})?)$|.*-[a-z]{2}(-r[A-Z]{2})?-.*");
        // Macros are gathered from every XML file first, dropped folders included, so a reference
        // resolves whichever folder declares it; a repeated name keeps the last value read.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = macro.matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = p.getParent().getFileName().toString();
                // Only the immediate folder name is tested, so a matching folder is skipped as a
                // whole.
                if (dropDir.matcher(dir).matches()) continue;
                Path dst = to.resolve(from.relativize(p));
                Files.createDirectories(dst.getParent());
                if (!p.toString().endsWith(".xml")) { Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING); continue; }
                String x = Files.readString(p);
                x = x.replaceAll("(?m)^\\s*<macro name=[^\\n]*</macro>\\s*$\\n?", "");
                // Up to three rounds replace a reference followed by < or " with its value, so a
                // macro whose value is another macro resolves up to three levels deep; anything
                // left stays as is.
                for (int i = 0; i < 3 && x.contains("@macro/"); i++)
                    for (Map.Entry<String, String> e : macros.entrySet())
                        x = x.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
                x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                x = x.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                // Together with the next two lines this removes android:lStar as a declaration, as
                // an inline attribute and as a style item; main then aliases the index that aapt
                // no longer generates.
                x = x.replaceAll("(?m)^\\s*<attr name=\"android:lStar\"[^>]*/>\\s*$\\n?", "");
                x = x.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                x = x.replaceAll("(?m)^\\s*<item name=\"android:lStar\">[^<]*</item>\\s*$\\n?", "");
                // Turns every @id/ reference into @+id/, so an id used before it is declared is
                // created instead of left unresolved.
                x = x.replace("\"@id/", "\"@+id/");
                x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                Files.writeString(dst, x);
            }
        }
    }

    static long newest(String p) { return newest(Paths.get(p)); }

    /**
     * Newest lastModified in milliseconds of the path and everything below it; 0 when the path is
     * missing.
     */
    static long newest(Path p) {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
    }

    static String output(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process; stderr is
        // merged, so the dump text also holds warnings.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd) + "\n" + out);
        return out;
    }
}
