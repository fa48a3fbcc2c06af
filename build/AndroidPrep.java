import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android build steps Maven has no plugin for; run with `java build/AndroidPrep.java` (JDK 11+
 * single-file launch) by exec-maven-plugin in generate-sources.
 *
 * <ol>
 *   <li>unpack every AAR that `dependency:list` wrote to target/aars.txt into target/aar/NAME/,
 *       and expand its classes.jar and libs/*.jar into target/classes, which is on
 *       the class path of kotlinc, javac and surefire;
 *   <li>copy each AAR's res/ to target/aapt/res/NAME/, rewritten for aapt 1 linked against API 29
 *       (Debian's framework-res.apk): aapt2-only syntax converted, -v30+ folders dropped,
 *       framework attributes newer than API 29 dropped, or, inside declare-styleable, kept under a
 *       placeholder so that R.styleable keeps its *_android_X index field;
 *   <li>run aapt: R.java (constant ids) for the manifest package and the extra packages the sources
 *       import R from, and the resource APK Robolectric loads (test_config.properties:
 *       android_resource_apk);
 *   <li>patch R.java: placeholders become the real framework attribute ids (read from android-all),
 *       styleable arrays re-sorted; the nested classes of the main R lose 'final' and each AAR
 *       package gets a small R whose nested classes extend them (JVM field resolution finds the
 *       inherited fields, so library bytecode works without a full R copy per library).
 * </ol>
 *
 * <p>Before these, src/main/java is copied to target/generated-sources/main less the files that
 * build/left-out.txt names (one `path: reason` a line), so that kotlinc and javac compile the rest;
 * stubs/ is copied to target/generated-sources/stubs, with stubs/objectbox (the ObjectBox stand-in)
 * only when the last argument is true (machines whose ObjectBox native library is not served).
 *
 * <p>args: basedir targetdir android-all.jar manifestPackage extraPackages(colon-separated) leftOutList
 * objectboxStandin
 */
public class AndroidPrep {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final String PH = "zzfwattr__"; // placeholder prefix for framework attrs newer than API 29
  static final int LINK_API = 29;
  static int droppedDirs, droppedItems, droppedXmlAttrs, inlinedMacros;

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path target = Paths.get(args[1]);
    Path androidAll = Paths.get(args[2]);
    String manifestPkg = args[3];
    Set<String> fullR = new LinkedHashSet<>();
    for (String p : args[4].split(":")) if (!p.isBlank() && !p.equals(manifestPkg)) fullR.add(p);
    filterSources(base, target.resolve("generated-sources/main"), Paths.get(args[5]));
    boolean objectboxStandin = Boolean.parseBoolean(args[6]);
    copyStubs(base.resolve("stubs"), target.resolve("generated-sources/stubs"), objectboxStandin);
    // classes of an earlier stand-in build would shadow the real ObjectBox jar
    if (!objectboxStandin) deleteTree(target.resolve("classes/io/objectbox"));
    if (!Files.isRegularFile(Paths.get(FRAMEWORK)))
      throw new IllegalStateException(FRAMEWORK + " missing: apt-get install -y aapt android-framework-res");

    Path aarList = target.resolve("aars.txt"), aarDir = target.resolve("aar");
    Path classes = target.resolve("classes"), rOut = target.resolve("generated-sources/r");
    Path work = target.resolve("aapt");
    Files.createDirectories(aarDir);
    Files.createDirectories(classes);

    // 1. AARs (paths from `dependency:list`) -> target/aar/G.A-V, classes -> target/classes
    List<Path> aars = new ArrayList<>();
    Matcher lm = Pattern.compile("^\\s*([^:\\s]+):([^:\\s]+):aar:([^:\\s]+):[a-z]+:(/\\S+\\.aar)", Pattern.MULTILINE)
        .matcher(Files.readString(aarList));
    Map<Path, String> aarNames = new HashMap<>();
    while (lm.find()) {
      Path f = Paths.get(lm.group(4));
      aars.add(f);
      aarNames.put(f, lm.group(1) + "." + lm.group(2) + "-" + lm.group(3));
    }
    // a changed AAR set leaves stale library classes in target/classes: start that folder afresh
    String set = aarNames.values().stream().sorted().collect(Collectors.joining("\n"));
    Path stamp = aarDir.resolve(".set");
    if (!Files.exists(stamp) || !Files.readString(stamp).equals(set)) {
      deleteTree(aarDir);
      deleteTree(classes);
      Files.createDirectories(aarDir);
      Files.createDirectories(classes);
      Files.writeString(stamp, set);
    }
    for (Path aar : aars) {
      String name = aarNames.get(aar);
      Path d = aarDir.resolve(name);
      Path done = d.resolve(".done");
      if (Files.exists(done) && Files.readString(done).equals("with kotlin_module") && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
      deleteTree(d);
      unzip(Files.newInputStream(aar), d, n -> true);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
      for (Path j : jars) unzip(Files.newInputStream(j), classes, n -> !n.startsWith("META-INF/") || n.endsWith(".kotlin_module"));
      Files.writeString(done, "with kotlin_module"); // AARs expanded before their .kotlin_module files were kept expand again
    }

    // 2. sanitized resource folders
    Set<String> fw29 = framework29Attrs(target);
    Map<String, Integer> fw35 = frameworkAttrIds(androidAll);
    deleteTree(work);
    deleteTree(rOut);
    Files.createDirectories(work.resolve("assets"));
    if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), work.resolve("assets"));
    Files.createDirectories(rOut);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
    if (Files.isDirectory(base.resolve("src/main/res"))) {
      cmd.add("-S");
      cmd.add(base.resolve("src/main/res").toString());
    }
    Set<String> libPkgs = new TreeSet<>();
    Set<String> placeholders = new TreeSet<>();
    List<Path> unpacked;
    try (Stream<Path> s = Files.list(aarDir)) {
      unpacked = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
    }
    for (Path d : unpacked) {
      Path mf = d.resolve("AndroidManifest.xml");
      if (Files.exists(mf)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
        if (m.find()) libPkgs.add(m.group(1));
      }
      Path res = d.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path out = work.resolve("res").resolve(d.getFileName());
        sanitizeRes(res, out, fw29, fw35, placeholders);
        cmd.add("-S");
        cmd.add(out.toString());
      }
      if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), work.resolve("assets"));
    }
    if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), work.resolve("assets"));
    if (!placeholders.isEmpty()) {
      Path ph = work.resolve("res/zz-framework-placeholders/values");
      Files.createDirectories(ph);
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String a : placeholders)
        sb.append("  <attr name=\"").append(PH).append(a)
            .append("\" format=\"reference|string|color|boolean|dimension|float|integer|fraction\"/>\n");
      sb.append("</resources>\n");
      Files.writeString(ph.resolve("placeholders.xml"), sb.toString());
      cmd.add("-S");
      cmd.add(ph.getParent().toString());
    }
    cmd.addAll(List.of("-A", work.resolve("assets").toString(), "-I", FRAMEWORK,
        "-J", rOut.toString(), "-F", work.resolve("resources.ap_").toString()));
    if (!fullR.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", fullR));
    }

    // 3. aapt
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    // 4. R.java patching; small R per AAR package
    Set<String> rTypes = new TreeSet<>();
    try (Stream<Path> s = Files.walk(rOut)) {
      for (Path r : s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
        String src = fixStyleables(Files.readString(r), fw35);
        // com/solratra/common/R$anim, R$bool and R$drawable stand in src/main/java as pinned ids
        if (r.equals(rOut.resolve("com/solratra/common/R.java")))
          src = src.replaceAll("(?s)\\n    public static final class (anim|bool|drawable) \\{.*?\\n    \\}", "");
        if (r.equals(rOut.resolve(manifestPkg.replace('.', '/')).resolve("R.java"))) {
          src = src.replace("public static final class ", "public static class ");
          Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(src);
          while (m.find()) rTypes.add(m.group(1));
        }
        Files.writeString(r, src);
      }
    }
    int small = 0;
    for (String pkg : libPkgs) {
      if (pkg.equals(manifestPkg) || fullR.contains(pkg)) continue;
      StringBuilder sb = new StringBuilder("/* generated by build/AndroidPrep.java */\npackage ")
          .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      for (String t : rTypes)
        sb.append("  public static final class ").append(t).append(" extends ").append(manifestPkg)
            .append(".R.").append(t).append(" {}\n");
      sb.append("}\n");
      Path dir = rOut.resolve(pkg.replace('.', '/'));
      Files.createDirectories(dir);
      Files.writeString(dir.resolve("R.java"), sb.toString());
      small++;
    }
    System.out.println("AndroidPrep: " + aars.size() + " AARs, full R for " + (fullR.size() + 1)
        + " packages, inheriting R for " + small + " AAR packages, " + placeholders.size()
        + " framework attrs newer than API " + LINK_API + " mapped: " + placeholders + "; dropped "
        + droppedDirs + " -v30+ folders, " + droppedItems + " style items and " + droppedXmlAttrs
        + " XML attributes naming newer framework attrs; " + inlinedMacros + " macros inlined");
  }

  // ---------------------------------------------------------------------------------------------

  /** src/main/java -> out, less the left-out files; unchanged copies keep their time stamps */
  static void filterSources(Path base, Path out, Path list) throws IOException {
    Set<String> left = new TreeSet<>();
    for (String l : Files.readAllLines(list)) {
      int c = l.indexOf(": ");
      if (!l.isBlank() && !l.startsWith("#")) left.add((c < 0 ? l : l.substring(0, c)).trim());
    }
    Path src = base.resolve("src/main/java");
    Set<Path> keep = new LinkedHashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = base.relativize(f).toString();
        if (left.remove(rel)) continue;
        Path o = out.resolve(src.relativize(f).toString());
        copyIfChanged(f, o, keep);
      }
    }
    if (!left.isEmpty()) throw new IllegalStateException(list + " names files that are not there: " + left);
    deleteOthers(out, keep);
  }

  static void copyStubs(Path stubs, Path out, boolean objectbox) throws IOException {
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(stubs)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path rel = stubs.relativize(f);
        if (rel.startsWith("objectbox")) {
          if (!objectbox) continue;
          rel = rel.subpath(1, rel.getNameCount()); // its package folders start under stubs/objectbox
        }
        Path o = out.resolve(rel.toString());
        copyIfChanged(f, o, keep);
      }
    }
    deleteOthers(out, keep);
  }

  /** Copies f to o unless o already holds the same bytes; o is kept. */
  static void copyIfChanged(Path f, Path o, Set<Path> keep) throws IOException {
    keep.add(o);
    if (Files.exists(o) && Files.mismatch(f, o) < 0) return;
    Files.createDirectories(o.getParent());
    Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
  }

  /** Deletes the files under out that the last copy did not keep (sources since removed). */
  static void deleteOthers(Path out, Set<Path> keep) throws IOException {
    if (!Files.exists(out)) return;
    try (Stream<Path> s = Files.walk(out)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
    }
  }

  static void sanitizeRes(Path res, Path out, Set<String> fw29, Map<String, Integer> fw35,
      Set<String> placeholders) throws IOException {
    Pattern apiQual = Pattern.compile("-v(\\d+)(?=$|-)");
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) {
      dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
    }
    // aapt2 <macro name="m">value</macro> (material): collect, then inline every @macro/m
    Map<String, String> macros = new HashMap<>();
    Pattern macroDef = Pattern.compile("<macro name=\"([^\"]+)\">([\\s\\S]*?)</macro>");
    for (Path dir : dirs) {
      if (!dir.getFileName().toString().startsWith("values")) continue;
      try (Stream<Path> s = Files.list(dir)) {
        for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher mm = macroDef.matcher(Files.readString(f, StandardCharsets.UTF_8));
          while (mm.find()) {
            macros.put(mm.group(1), mm.group(2).trim());
            inlinedMacros++;
          }
        }
      }
    }
    for (Path dir : dirs) {
      String dn = dir.getFileName().toString();
      Matcher q = apiQual.matcher(dn);
      if (q.find() && Integer.parseInt(q.group(1)) > LINK_API) {
        droppedDirs++;
        continue;
      }
      Path od = out.resolve(dn);
      Files.createDirectories(od);
      List<Path> fs;
      try (Stream<Path> s = Files.list(dir)) {
        fs = s.filter(Files::isRegularFile).collect(Collectors.toList());
      }
      for (Path f : fs) {
        Path of = od.resolve(f.getFileName());
        if (!f.toString().endsWith(".xml")) {
          Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING);
          continue;
        }
        String x = Files.readString(f, StandardCharsets.UTF_8);
        if (!macros.isEmpty()) {
          x = macroDef.matcher(x).replaceAll("");
          for (int round = 0; round < 5 && x.contains("@macro/"); round++)
            x = replaceAll(x, Pattern.compile("@macro/([\\w.]+)"),
                m -> macros.containsKey(m.group(1)) ? macros.get(m.group(1)) : m.group());
        }
        if (dn.startsWith("values")) {
          // aapt2 accepts a fraction inside <dimen>, aapt1 only as a typed <item>
          x = x.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
              "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
          x = x.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
          x = x.replaceAll("<id name=\"([^\"]*)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
          // <attr name="android:X"/> inside declare-styleable
          // (aapt1 also rejects a format on a framework attr: "already defined")
          x = replaceAll(x, Pattern.compile("<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?/>"), m -> {
            String a = m.group(1);
            if (fw29.contains(a)) return "<attr name=\"android:" + a + "\"/>";
            if (fw29.contains(a)) return m.group();
            if (fw35.containsKey(a)) {
              placeholders.add(a);
              return "<attr name=\"" + PH + a + "\"/>";
            }
            return "";
          });
          // style items for unknown framework attrs
          x = replaceAll(x, Pattern.compile("<item name=\"android:(\\w+)\"[^>]*?(/>|>[\\s\\S]*?</item>)"), m -> {
            if (fw29.contains(m.group(1))) return m.group();
            droppedItems++;
            return "";
          });
        } else {
          // aapt2 resolves forward @id/ references inside a file, aapt1 wants @+id/
          x = x.replace("\"@id/", "\"@+id/");
          x = replaceAll(x, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), m -> {
            if (fw29.contains(m.group(1))) return m.group();
            droppedXmlAttrs++;
            return "";
          });
        }
        Files.writeString(of, x, StandardCharsets.UTF_8);
      }
    }
  }

  /** placeholders -> framework ids, arrays re-sorted, index fields renumbered */
  static String fixStyleables(String src, Map<String, Integer> fw35) {
    if (!src.contains(PH)) return src;
    Map<String, Integer> attrIds = new HashMap<>();
    Matcher am = Pattern.compile("public static final int (" + PH + "\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);").matcher(src);
    while (am.find()) attrIds.put(am.group(1), Integer.parseUnsignedInt(am.group(2).substring(2), 16));
    Map<Integer, String> phById = new HashMap<>();
    attrIds.forEach((k, v) -> phById.put(v, k.substring(PH.length())));
    // every app attr (same package+type byte pair as the placeholders): name -> id
    int attrType = attrIds.values().iterator().next() >>> 16;
    Map<String, Integer> appAttrs = new HashMap<>();
    Matcher aa = Pattern.compile("public static final int (\\w+)\\s*=\\s*0x([0-9a-fA-F]{8});").matcher(src);
    while (aa.find()) {
      int v = Integer.parseUnsignedInt(aa.group(2), 16);
      if (v >>> 16 == attrType) appAttrs.putIfAbsent(aa.group(1), v);
    }

    Pattern arr = Pattern.compile("public static final int\\[\\] (\\w+) = \\{([^}]*)\\};");
    Matcher m = arr.matcher(src);
    Map<String, List<Integer>> arrays = new LinkedHashMap<>();
    while (m.find()) {
      List<Integer> ids = new ArrayList<>();
      for (String t : m.group(2).split(",")) if (!t.isBlank()) ids.add(Integer.parseUnsignedInt(t.trim().substring(2), 16));
      if (ids.stream().anyMatch(phById::containsKey)) arrays.put(m.group(1), ids);
    }
    for (Map.Entry<String, List<Integer>> e : arrays.entrySet()) {
      String s = e.getKey();
      List<Integer> ids = e.getValue();
      // index fields of this styleable: S_suffix = i
      Pattern idx = Pattern.compile("public static final int " + Pattern.quote(s) + "_(\\w+)\\s*=\\s*(\\d+);");
      Matcher im = idx.matcher(src);
      String[] names = new String[ids.size()];
      while (im.find()) {
        int i = Integer.parseInt(im.group(2));
        String suffix = im.group(1);
        Integer want = suffix.startsWith("android_") ? fw35.get(suffix.substring(8)) : appAttrs.get(suffix);
        // S_suffix must name the attribute at index i (guards against styleables sharing a prefix)
        if (i < names.length && names[i] == null && want != null && want.intValue() == ids.get(i)) names[i] = suffix;
      }
      List<int[]> order = new ArrayList<>(); // {newId, oldIndex}
      for (int i = 0; i < ids.size(); i++) {
        int id = ids.get(i);
        String ph = phById.get(id);
        order.add(new int[] {ph != null ? fw35.get(ph) : id, i});
      }
      order.sort(Comparator.comparingLong(o -> Integer.toUnsignedLong(o[0])));
      StringBuilder arrText = new StringBuilder("public static final int[] " + s + " = {\n            ");
      Map<String, Integer> newIndex = new LinkedHashMap<>();
      for (int n = 0; n < order.size(); n++) {
        arrText.append(String.format("0x%08x", order.get(n)[0])).append(n + 1 < order.size() ? ", " : "");
        String nm = names[order.get(n)[1]];
        if (nm != null) newIndex.put(nm, n);
      }
      arrText.append("\n        };");
      src = src.replace(src.substring(indexOf(src, arr, s), endOf(src, arr, s)), arrText.toString());
      for (Map.Entry<String, Integer> ni : newIndex.entrySet()) {
        String oldName = ni.getKey();
        String newName = oldName.startsWith(PH) ? "android_" + oldName.substring(PH.length()) : oldName;
        src = src.replaceFirst("public static final int " + Pattern.quote(s + "_" + oldName) + "\\s*=\\s*\\d+;",
            "public static final int " + s + "_" + newName + " = " + ni.getValue() + ";");
      }
    }
    return src;
  }

  static int indexOf(String src, Pattern arr, String name) {
    Matcher m = arr.matcher(src);
    while (m.find()) if (m.group(1).equals(name)) return m.start();
    throw new IllegalStateException(name);
  }

  static int endOf(String src, Pattern arr, String name) {
    Matcher m = arr.matcher(src);
    while (m.find()) if (m.group(1).equals(name)) return m.end();
    throw new IllegalStateException(name);
  }

  /** public attrs of Debian's framework-res (API 29), cached in target/ */
  static Set<String> framework29Attrs(Path target) throws Exception {
    Path cache = target.resolve("aapt-framework29-attrs.txt");
    if (!Files.exists(cache)) {
      Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
      Set<String> names = new TreeSet<>();
      Pattern sp = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/(\\w+)");
      try (var r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
        String line;
        while ((line = r.readLine()) != null) {
          Matcher m = sp.matcher(line);
          if (m.find()) names.add(m.group(1));
        }
      }
      p.waitFor();
      Files.createDirectories(target);
      Files.write(cache, names);
    }
    return new TreeSet<>(Files.readAllLines(cache));
  }

  /** android.R.attr of the android-all jar we run against */
  static Map<String, Integer> frameworkAttrIds(Path androidAll) throws Exception {
    Map<String, Integer> ids = new HashMap<>();
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> c = Class.forName("android.R$attr", false, cl);
      for (var f : c.getFields()) if (f.getType() == int.class) ids.put(f.getName(), f.getInt(null));
    }
    return ids;
  }

  interface Rep { String apply(Matcher m); }

  static String replaceAll(String s, Pattern p, Rep r) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  interface NameFilter { boolean test(String n); }

  static void unzip(InputStream in, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        if (!filter.test(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static boolean hasFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.collect(Collectors.toList())) {
        Path o = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(o);
        else Files.copy(p, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
