import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Compiles Android resources with Debian's aapt (v1) for a Maven build. Run with `java AarPipeline.java`
 * (JDK 11+ single-file launch, no compile step).
 *
 * args: aarsDir appManifest appResDir outDir frameworkApk maxApi classesDir
 *   or: --classes-only aarsDir classesDir   (just unpack the AARs and extract their jars, e.g. test-scope AARs)
 *   aarsDir      holds the *.aar files; each is unpacked into a sibling directory of the same base name
 *   outDir       receives res/ (aapt1-compatible copies of the AAR res dirs), gen/ (R.java for the app and every
 *                library package), resources.apk, android-ext.apk, test-config/com/android/tools/test_config.properties
 *   maxApi       resource directories qualified -vN with N > maxApi are left out (API of frameworkApk)
 *   classesDir   every AAR's classes.jar (and libs/*.jar) is extracted here (the module's target/classes), which puts
 *                the library code on the compile and test classpaths
 */
public class AarPipeline {
  // android: attrs newer than the API-29 framework-res.apk that non-versioned AAR resources declare in
  // <declare-styleable>s; ids are the public ones of the platform that introduced them.
  static final Map<String, String> EXTRA_ANDROID_ATTRS = Map.of("lStar", "0x0101063b");

  public static void main(String[] a) throws Exception {
    // With no arguments a[0] throws ArrayIndexOutOfBoundsException. The --classes-only mode only
    // unpacks the AARs and extracts their jars; it never runs aapt.
    if (a[0].equals("--classes-only")) {
      for (Path lib : unpackAars(Paths.get(a[1]))) extractJars(lib, Paths.get(a[2]));
      return;
    }
    Path aars = Paths.get(a[0]), manifest = Paths.get(a[1]), appRes = Paths.get(a[2]), out = Paths.get(a[3]);
    String framework = a[4];
    int maxApi = Integer.parseInt(a[5]);
    Path classes = Paths.get(a[6]);
    // Clearing res/ and gen/ first keeps res copies and R.java files of AARs no longer in aarsDir
    // from surviving into the build.
    deleteTree(out.resolve("res"));
    deleteTree(out.resolve("gen"));
    Files.createDirectories(out.resolve("gen"));

    // aapt v1 takes the first -S directory that has a resource, so the app's res dir, listed
    // first, wins over every AAR copy. --auto-add-overlay lets the later dirs add resources the
    // app does not define.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-S", appRes.toString()));
    List<String> pkgs = new ArrayList<>();
    // The AARs come back sorted by file name, so precedence among their -S dirs is alphabetical.
    List<Path> libs = unpackAars(aars);
    for (Path lib : libs) {
      extractJars(lib, classes);
      Path res = lib.resolve("res");
      if (Files.isDirectory(res)) {
        Path dst = out.resolve("res").resolve(lib.getFileName());
        fixRes(res, dst, maxApi);
        cmd.add("-S"); cmd.add(dst.toString());
      }
      Path rtxt = lib.resolve("R.txt");
      // Only libraries with a non-empty R.txt get an R.java in gen/. If a library has no package
      // attribute in its manifest, it is skipped without a message.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
        if (m.find()) pkgs.add(m.group(1));
      }
    }
    Path ext = buildAndroidExt(out);
    // The packages are joined with ':'. With none, an empty value is passed.
    cmd.addAll(List.of("-I", framework, "-I", ext.toString(), "--extra-packages", String.join(":", pkgs),
        "-J", out.resolve("gen").toString(), "-F", out.resolve("resources.apk").toString()));
    // The command is joined with spaces and no quoting, so a path with a space reads wrongly in
    // this file; the run itself is unaffected.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    run(cmd, out.resolve("aapt.log"));

    Path cfg = out.resolve("test-config/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    // The app manifest must carry a package attribute. Otherwise group(1) throws
    // IllegalStateException.
    m.find();
    Files.writeString(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_resource_apk=" + out.resolve("resources.apk").toAbsolutePath() + "\n"
        + "android_custom_package=" + m.group(1) + "\n");
  }

  /** A tiny package "android" (id 0x01) holding only the newer framework attrs, passed to aapt as a second -I. */
  static Path buildAndroidExt(Path out) throws Exception {
    Path dir = out.resolve("android-ext");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    StringBuilder sb = new StringBuilder("<resources>\n");
    // The <public> id pins each attr to the platform's own id, so references compile to the id
    // newer devices use.
    EXTRA_ANDROID_ATTRS.forEach((n, id) -> sb.append("  <attr name=\"").append(n).append("\" format=\"float\"/>\n")
        .append("  <public type=\"attr\" name=\"").append(n).append("\" id=\"").append(id).append("\"/>\n"));
    Files.writeString(dir.resolve("res/values/attrs.xml"), sb.append("</resources>\n").toString());
    Path apk = out.resolve("android-ext.apk");
    // -x makes aapt give the ids package 0x01, as framework-res has, instead of the app's 0x7f.
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), out.resolve("aapt-ext.log"));
    return apk;
  }

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
  static final Pattern VERSIONED = Pattern.compile("-v(\\d+)$");

  /** Copies an AAR res dir, rewriting aapt2-only syntax that aapt v1 rejects and leaving out -vN dirs, N > maxApi. */
  static void fixRes(Path src, Path dst, int maxApi) throws IOException {
    Map<String, String> macros = new HashMap<>();
    List<Path> files;
    // Sorting makes runs repeatable. If two files define the same macro name, the one sorted later
    // wins.
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    // All macros are collected before any file is rewritten, because a use can sort before its
    // definition.
    for (Path f : files) {
      if (f.toString().endsWith(".xml")) {
        Matcher m = MACRO.matcher(Files.readString(f, StandardCharsets.UTF_8));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
    for (Path f : files) {
      String dirName = src.relativize(f).getName(0).toString();
      Matcher v = VERSIONED.matcher(dirName);
      // Only a trailing -vN counts. With maxApi 29, values-v31 is left out and values-v21 is kept.
      if (v.find() && Integer.parseInt(v.group(1)) > maxApi) continue;
      Path d = dst.resolve(src.relativize(f).toString());
      Files.createDirectories(d.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING); continue; }
      String t = Files.readString(f, StandardCharsets.UTF_8);
      t = t.replaceAll("<id\\s+name=", "<item type=\"id\" name=");                              // aapt2 <id/> shorthand
      t = t.replaceAll("\\s*<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");                    // aapt2 <macro>: drop ...
      t = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t)                                  // ... and inline uses
          .replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
      // Covers name before format; the next line covers format before name.
      t = t.replaceAll("(<attr\\s[^>]*name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");      // no format= on android: attrs
      t = t.replaceAll("(<attr\\s+)format=\"[^\"]*\"(\\s+name=\"android:[^\"]+\")", "$1$2");
      // A percentage dimen becomes an item: <dimen name="a">50%</dimen> turns into <item name="a"
      // type="dimen">50%</item>.
      t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
      // aapt v1 rejects @id references to ids it has not yet seen, so layouts declare every id
      // they reference.
      if (dirName.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");                     // forward @id refs
      Files.writeString(d, t, StandardCharsets.UTF_8);
    }
  }

  static List<Path> unpackAars(Path aars) throws IOException {
    List<Path> libs = new ArrayList<>();
    List<Path> aarFiles;
    try (Stream<Path> s = Files.list(aars)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    for (Path aar : aarFiles) {
      // foo.aar unpacks into foo/. Deleting that directory first drops entries left from an
      // earlier version of the AAR.
      Path dir = aars.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      deleteTree(dir);
      unzip(aar, dir);
      libs.add(dir);
    }
    return libs;
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(Files.newInputStream(zip))) {
      for (java.util.zip.ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path d = dir.resolve(e.getName()).normalize();
        // normalize() plus startsWith keeps every written file inside dir; an entry such as ../x
        // is skipped.
        if (e.isDirectory() || !d.startsWith(dir)) continue;
        Files.createDirectories(d.getParent());
        Files.copy(z, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void extractJars(Path lib, Path classes) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
    if (Files.isDirectory(lib.resolve("libs"))) try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
      s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
    }
    for (Path jar : jars) {
      try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(Files.newInputStream(jar))) {
        for (java.util.zip.ZipEntry e; (e = z.getNextEntry()) != null; ) {
          String n = e.getName();                  // of META-INF, only service registrations and Kotlin module maps
          // && binds tighter than ||: directories are skipped, and so is any META-INF entry that
          // is neither a service file nor a .kotlin_module.
          if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
              && !n.endsWith(".kotlin_module")) continue;
          Path d = classes.resolve(e.getName()).normalize();
          if (!d.startsWith(classes)) continue;
          Files.createDirectories(d.getParent());
          Files.copy(z, d, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void run(List<String> cmd, Path log) throws Exception {
    // stdout and stderr go together into the log, which each run overwrites.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(String.join(" ", cmd));
      // The "entry index" and "entry count" lines are left out of the console copy only; the log
      // keeps them.
      Files.readAllLines(log).stream().filter(l -> !l.contains("entry index") && !l.contains("entry count"))
          .forEach(System.err::println);
      throw new IllegalStateException("aapt failed (" + rc + "), see " + log);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their parent directories.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
