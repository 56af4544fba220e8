package unnamed;

import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** The program's version and build, read at the start from the jar's manifest or from build property files. */
public class VersionInfo {

    /**
     * Empty until readManifest or readBuildInfo runs.
     */
    private static String version = "";
    private static String buildDetails = "";
    private static String buildDate = "";
    private static String suffix = "";

    /** Reads the build from the three property files of a developer build: java, build and environment. */
    public static void readBuildInfo(Properties java, Properties build, Properties environment) {
        // A missing key keeps the value read before.
        version = build.getProperty("version", version);
        // With no build key the details take the version read on the line above, so that line must
        // run first.
        buildDetails = build.getProperty("build", version);
        buildDate = build.getProperty("date", buildDate);
        suffix = environment.getProperty("suffix", suffix);
        // putIfAbsent keeps a value already set on the command line or set earlier.
        System.getProperties().putIfAbsent("build.java.version", java.getProperty("java.version", ""));
    }

    public static void readManifest(Manifest manifest) {
        // With no manifest every value stays as it was.
        if (manifest == null) {
            return;
        }
        Attributes attributes = manifest.getMainAttributes();
        version = valueOr(attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION), version);
        // Missing details take the version, so this line must follow the version line. The suffix
        // is only ever set by readBuildInfo.
        buildDetails = valueOr(attributes.getValue("Build-Details"), version);
        buildDate = valueOr(attributes.getValue("Build-Date"), buildDate);
    }

    private static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }

    public static String getVersion() {
        return version;
    }

    public static String getBuildDetails() {
        return buildDetails;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getSuffix() {
        return suffix;
    }

    /** The operating system and architecture the program runs on. */
    public static String getPlatform() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }
}
