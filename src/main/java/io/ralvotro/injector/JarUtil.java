/*
 * Unpacks a jar into a temp folder beside it, writes files back into jar streams and deletes the
 * folder afterwards. jarExtracting stores the jar's manifest on this instance, so it must run
 * before jarReCompressing on the same object. jarAdd names its entries through cutDirectoryPath,
 * which keeps only the part after the first "/temp". Files must therefore sit under a folder of
 * that name.
 */
package io.ralvotro.injector;

import io.ralvotro.injector.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarUtil {

    private Manifest jarManifest;

    public String jarExtracting(String jarLocation) throws IOException, FileNotFoundException {
        // Example: "/p/jars/classes.jar" gives "/p/jars/temp". A location with no "/" makes
        // lastIndexOf return -1 and substring throw.
        String path = jarLocation.substring(0, jarLocation.lastIndexOf("/")) + "/temp";
        File out_folder = new File(path);
        if (!out_folder.exists()) {
            out_folder.mkdir();
        }

        JarFile jarFile = new JarFile(jarLocation);
        //이 jar에서 가져온 manifest를 보관해두고 re-compress할 때 적용할 것이다
        jarManifest = jarFile.getManifest();

        Enumeration<JarEntry> enumEntries = jarFile.entries();
        String basePath = out_folder.getCanonicalPath();

        while (enumEntries.hasMoreElements()) {
            JarEntry jarEntry = enumEntries.nextElement();

            File target = new File(path + "/" + jarEntry.getName());
            String targetPath = target.getCanonicalPath();
            // Rejects any entry whose canonical path leaves the temp folder, such as "../x",
            // before writing anything for it; the jar is closed first.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                jarFile.close();
                throw new IOException("Entry is outside of the target dir: " + jarEntry.getName());
            }
            if (jarEntry.isDirectory()) {
                target.mkdir();
            } else {
                InputStream is = jarFile.getInputStream(jarEntry);
                // An entry can come before its folders' entries, so missing parent folders are
                // created here.
                target.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(target);

                while (is.available() > 0) {
                    fos.write(is.read());
                }

                fos.close();
                is.close();
            }
        }

        jarFile.close();

        return path + "/";
    }

    public void jarReCompressing(String extractedPath, String jarLocation) throws IOException, FileNotFoundException {

        Logger.d(extractedPath);
        // Creates or truncates the jar at jarLocation and writes into it the manifest kept by
        // jarExtracting.
        JarOutputStream os = new JarOutputStream(new FileOutputStream(jarLocation), jarManifest);
        os.close();
    }

    public void jarAdd(File f, JarOutputStream jos) throws IOException, FileNotFoundException{
        BufferedInputStream bis = null;
        try {
            // A directory becomes an entry ending in "/" with its modification time, and then each
            // child is added recursively, so parents come before their contents.
            if (f.isDirectory()) {
                String path = f.getCanonicalPath().replace("\\", "/");
                if (!path.isEmpty()) {
                    if (!path.endsWith("/"))
                        path += "/";
                    JarEntry je = new JarEntry(cutDirectoryPath(path));
                    je.setTime(f.lastModified());
                    jos.putNextEntry(je);
                    jos.closeEntry();
                }
                for (File c: f.listFiles())
                    jarAdd(c, jos);
                return;
            } else {
                // A nested classes.jar and any MANIFEST.MF file are left out of the output.
                if (f.getName().equals("classes.jar"))
                        return;
                if (f.getName().equals("MANIFEST.MF"))
                    return;
            }
            String path = f.getCanonicalPath().replace("\\", "/");
            JarEntry je = new JarEntry(cutDirectoryPath(path));
            jos.putNextEntry(je);
            bis = new BufferedInputStream(new FileInputStream(f));
            // Copies in 1024-byte chunks until read returns -1. The finally block closes the input
            // even when a write fails.
            byte[] buffer = new byte[1024];
            for (int count = bis.read(buffer); count != -1; count = bis.read(buffer))
                jos.write(buffer, 0, count);
            jos.closeEntry();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    public String cutDirectoryPath(String origin)
    {

        String dirName = "/temp"; //Temp  file

        String result = "";

        if(origin.length() > 0) {

            Logger.d("Cut Detecting","Origin: " + origin);
            Logger.d("Cut Detecting","origin Length: " + origin.length());
            Logger.d("Cut Detecting", "sourceDirName Length: " + dirName.length());

            // Example: in "/a/b/temp/com/x/A.class", "/temp" is found at 4, so loc is 9. Since
            // data remains, substring(10) drops the slash and gives "com/x/A.class". A path that
            // ends exactly in "/temp" gives "".
            int loc = origin.indexOf(dirName) + dirName.length();
            int datalength = origin.length() - loc;

            Logger.d("Cut Detecting", "Data: " + loc + ", " + datalength);


            if(datalength > 0)
                result = origin.substring(loc+1);
            else
                result = origin.substring(loc);

            Logger.d("Cut Detecting", "After: " + result);
        }

        return result;

    }

    /**
     * Deletes files and recurses into subfolders before removing the folder itself, since
     * File.delete fails on a non-empty directory.
     */
    public void deleteFolder(String path) {
        File folder = new File(path);
        String[] childFileList = folder.list();
        for(String childFile : childFileList)
        {
            File childPath = new File(path + "/" + childFile);
            if (!childPath.isDirectory()) {
                childPath.delete();
            } else {
                deleteFolder(path + "/" + childFile);
            }
        }
        folder.delete();
    }
}
