// Build step (run by exec-maven-plugin): unpacks the AARs that copy-dependencies put in
// target/aar/<scope>/, links the resources with aapt into R classes and a resource APK,
// and writes Robolectric's test_config.properties.
// Usage: java build/Prepare.java <basedir> <build dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks the AARs that copy-dependencies placed under target/aar, links their resources and the
 * app's own with aapt, and writes Robolectric's test_config.properties. Each AAR's jars are
 * unpacked into classes or test-classes. For compile and runtime AARs, main also extracts res/
 * into target/aar/<name>/res, appends it to the aapt command as one more -S dir, and records the
 * package of each AAR that has an R.txt. One aapt run then writes the R classes and resources.ap_,
 * and the properties file points Robolectric at the manifest and that APK.
 */
public class Prepare {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] a) throws Exception {
        // Arguments in order: project base dir, build output dir, and the framework-res.apk that
        // aapt links against with -I.
        Path base = Paths.get(a[0]), target = Paths.get(a[1]), aars = target.resolve("aar");
        // -f overwrites old outputs, -m writes R.java into package folders under the -J dir, and
        // --auto-add-overlay lets the later -S dirs add resources the earlier ones lack; each
        // AAR's res dir is appended after these.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", a[2],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The SDK's own package is always first; each AAR with an R.txt adds its package here, so
        // aapt writes an R class for that package too.
        List<String> packages = new ArrayList<>(List.of("com.prisatra.sdk.adsdk"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        for (String scope : List.of("compile", "runtime", "test")) {
            // Compile and runtime AARs feed classes, test AARs feed test-classes.
            Path out = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            File[] files = aars.resolve(scope).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when target/aar/<scope> does not exist, so a missing scope is
            // skipped.
            if (files == null) continue;
            // appcompat's resources come first among the AARs
            Arrays.sort(files, Comparator.comparing((File f) -> !f.getName().startsWith("appcompat-1")).thenComparing(File::getName));
            for (File f : files) {
                try (ZipFile zip = new ZipFile(f)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        // Only classes.jar and jars directly under libs/ are unpacked;
                        // libs/a/b.jar does not match [^/]+.
                        if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(zip.getInputStream(e), out);
                    }
                    // Test AARs give classes only; their resources are not linked.
                    if (scope.equals("test")) continue;
                    // For example, foo-1.0.aar is extracted to target/aar/foo-1.0/res.
                    Path res = aars.resolve(f.getName().replace(".aar", "")).resolve("res");
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory() || !n.startsWith("res/")) continue;
                        // substring(4) drops the res/ prefix, so res/values/values.xml lands at
                        // <res>/values/values.xml.
                        Path p = res.resolve(n.substring(4));
                        Files.createDirectories(p.getParent());
                        byte[] b = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) // aapt v1 rejects <id name="x"/>
                            b = new String(b, "UTF-8").replaceAll("<id\\s+name=", "<item type=\"id\" name=").getBytes("UTF-8");
                        Files.write(p, b);
                    }
                    // Only AARs that held res/ files get an -S entry.
                    if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
                    ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                    if (zip.getEntry("R.txt") != null && manifest != null) {
                        Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8"));
                        // The first package="..." attribute in the manifest is taken.
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
        }
        // Packages are joined with ':' into one --extra-packages value.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log; waitFor blocks until aapt exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        // Written under test-classes so it is on the test classpath under com/android/tools/.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.iuiuplay.JiSuDaZuoZhanCN\n");
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path p = out.resolve(e.getName());
            Files.createDirectories(p.getParent());
            // Files.copy reads only the current entry; REPLACE_EXISTING lets a later jar overwrite
            // a file at the same path.
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
