/*
 * Collects the fully qualified activity class names of an app from one of two sources. The aapt
 * constructor scans the text dump of the manifest line by line. It remembers the first package
 * attribute and the current element, so a name line counts only inside an activity element. The
 * file constructor and checkActivityManifest parse manifest XML with a namespace-aware DOM parser.
 * Both routes pass names through resolve, so relative names gain the package prefix.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;
import io.ralvotro.injector.util.PathBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the activities an app declares, as dotted class names, either from the merged manifest of
 * a variant or from an APK through "aapt l -a".
 */
public class AndroidManifestParser {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private ArrayList<String> activityList = new ArrayList<>();

    /**
     * Runs the given "aapt l -a <apk>" command line and reads the activities of its manifest dump.
     */
    public AndroidManifestParser(String aaptCommand) {
        String packageName = "";
        String element = "";
        try {
            // Error output is merged into standard output so one reader drains the process until
            // it closes its output.
            Process process = new ProcessBuilder(aaptCommand.split(" ")).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("E: ")) {
                    // An "E: " line opens an element; e.g. "E: activity (line=12)" sets element to
                    // "activity".
                    element = line.substring(3).split(" ")[0];
                } else if (line.startsWith("A: package=") && packageName.equals("")) {
                    // Only the first package attribute is kept, taken as the text between the
                    // first pair of double quotes.
                    packageName = line.split("\"")[1];
                } else if (line.startsWith("A: android:name(0x01010003)=") && element.equals("activity")) {
                    activityList.add(resolve(packageName, line.split("\"")[1]));
                    // Clearing element makes only the first name line after an activity header
                    // count.
                    element = "";
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        Logger.d("Manifest Activity", activityList.toString());
    }

    /**
     * Reads build/intermediates/manifests/full/[flavor/]type/AndroidManifest.xml of the project, or
     * BuildOption.manifestLocation when set.
     */
    public AndroidManifestParser(String projectName, String flavorName, String buildTypeName, String packageName) {
        // A non-empty manifestLocation overrides the derived path. Otherwise, e.g. with working
        // directory /w, project app, flavor free and type debug, the path is
        // /w/./app/build/intermediates/manifests/full/free/debug/AndroidManifest.xml. An empty
        // flavor drops its segment.
        String manifest = BuildOption.manifestLocation;
        if (manifest == null || manifest.equals("")) {
            manifest = PathBuilder.getBuilder(new File("./").getAbsolutePath())
                    .addPath(projectName).addPath("build/intermediates/manifests/full")
                    .addPath(flavorName).addPath(buildTypeName).addPath("AndroidManifest.xml").toString();
        }
        activityList = readManifest(manifest, packageName);
        Logger.d("Manifest Activity", activityList.toString());
    }

    public ArrayList<String> getActivityList() {
        return activityList;
    }

    /**
     * True when the manifest declares an activity in the package given in slash form, e.g.
     * "com/lib".
     */
    public static boolean checkActivityManifest(String manifestPath, String packagePath) {
        // An empty package makes readManifest use the manifest's own package attribute.
        for (String activity : readManifest(manifestPath, "")) {
            String path = activity.replace(".", "/");
            // Drops the last segment to get the activity's package; e.g. com.lib.Main becomes
            // com/lib/Main, giving the package com/lib. A name without a dot has no slash, so its
            // package is "".
            if (path.substring(0, Math.max(0, path.lastIndexOf("/"))).equals(packagePath)) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<String> readManifest(String manifestPath, String packageName) {
        ArrayList<String> list = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new File(manifestPath));
            if (packageName == null || packageName.equals("")) {
                packageName = document.getDocumentElement().getAttribute("package");
            }
            NodeList activities = document.getElementsByTagName("activity");
            for (int i = 0; i < activities.getLength(); i++) {
                // getAttributeNS relies on the namespace-aware factory set above; an activity
                // without android:name yields "" and is skipped.
                String name = ((Element) activities.item(i)).getAttributeNS(ANDROID_NS, "name");
                if (!name.equals("")) {
                    list.add(resolve(packageName, name));
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is only logged, and the list returns with whatever was
            // added before the failure.
            Logger.e("Manifest", "Parse Fail : " + manifestPath);
        }
        return list;
    }

    /**
     * ".Main" and "Main" are relative to the package; "com.app.Main" stays.
     */
    private static String resolve(String packageName, String name) {
        if (name.startsWith(".")) {
            return packageName + name;
        }
        // With an empty package, a bare name such as Main becomes ".Main".
        if (!name.contains(".")) {
            return packageName + "." + name;
        }
        return name;
    }
}
