/*
 * File helpers for the build. They extract zips and jars under a target folder, refusing any entry
 * whose canonical path lands outside it. They build zip archives in three layouts: paths relative
 * to a root, bare top-level names, or recursive entries with folder entries. They also run a shell
 * command and capture its output, and delete folder trees. The extract and compress methods
 * rethrow I/O failures to the caller.
 */
package io.ralvotro.injector.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.taskdefs.condition.Os;

public class FileUtil {

  /**
   * Streams the archive once. Directory entries become folders, and file entries are written
   * through createFile from the stream's current position.
   */
  public static void decompress(String zipFileName, String outputFolder) throws Throwable {
    File zipFile = new File(zipFileName);
    FileInputStream inputStream = null;
    ZipInputStream zis = null;
    ZipEntry zipEntry;

    try {
      final File baseDir = new File(outputFolder, "");
      inputStream = new FileInputStream(zipFile);
      zis = new ZipInputStream(inputStream);
      while ((zipEntry = zis.getNextEntry()) != null) {
        String fileName = zipEntry.getName();
        final File file = new File(outputFolder, fileName);
        // An entry such as "../evil.txt" resolves outside outputFolder and stops the whole
        // extraction with an IOException.
        if (!isWithinDirectory(baseDir, file)) {
          throw new IOException("Entry is outside of the target dir: " + fileName);
        }
        if (zipEntry.isDirectory()) {
          file.mkdirs();
        } else {
          createFile(file, zis);
        }
      }
      zis.closeEntry();
      inputStream.close();
    } catch (final Throwable e) {
      throw e;
    } finally {
      if(zis!=null){
        zis.closeEntry();
      }
      if(inputStream != null){
        inputStream.close();
      }
    }
  }
  /**
   * Compares canonical paths, so ".." and symlinks are resolved first. The added separator stops
   * base "/out" from matching the sibling "/out2/a".
   */
  private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
    String base = baseDir.getCanonicalPath();
    String target = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }

  /**
   * Writes the current entry's bytes to file. Parent folders are created first because a zip need
   * not list them as entries.
   */
  private static void createFile(File file, ZipInputStream zis) throws Throwable {
    // Create the parent directory if it does not exist.
    File parent = new File(file.getParent());
    if (!parent.exists()) {
      parent.mkdirs();
    }
    FileOutputStream fos = null;

    try {
      fos = new FileOutputStream(file);
      byte[] buffer = new byte[256];
      int size = 0;
      // ZipInputStream.read signals the end of the current entry, not of the whole archive, so
      // this copies exactly one entry.
      while ((size = zis.read(buffer)) > 0) {
        fos.write(buffer, 0, size);
      }
      fos.close();
    } catch (final Throwable e) {
      throw e;
    } finally {
      if(fos != null){
        fos.close();
      }
    }
  }

  /**
   * Zips every regular file under originPath into filename. searchDirectory makes each entry name
   * relative to originPath, and empty folders get no entry.
   */
  public static void compress(String originPath, String filename) throws Throwable {
    // Backslashes become "/" so the root path matches the normalised entry paths built in
    // compressZip.
    if(originPath.contains("\\")){
      originPath=originPath.replace("\\", "/");
    }
    File originFile = new File(originPath);

    // Compares the text from the last dot case-insensitively: "out.ZIP" is kept as is, "out.tar"
    // becomes "out.tar.zip".
    if(!(filename.substring(filename.lastIndexOf("."))).equalsIgnoreCase(".zip")){
      filename +=".zip";
    }

    if(!originFile.exists()){
      throw new Exception("Not File!");
    }

    FileOutputStream fileOutputStream = null;
    ZipOutputStream zipOutputStream = null;

    try {
      fileOutputStream = new FileOutputStream(new File(filename));
      zipOutputStream = new ZipOutputStream(fileOutputStream);
      searchDirectory(originFile, zipOutputStream);
      zipOutputStream.close();
      fileOutputStream.close();
    } catch (final Throwable e) {
      throw e;
    } finally {
      if(zipOutputStream != null){
        zipOutputStream.close();
      }
      if (fileOutputStream != null) {
        fileOutputStream.close();
      }
    }
  }

  /**
   * Unlike compress, a folder's direct children are stored under their own names. Subfolders
   * become recursive entries through zipFile, and a single file is stored under its bare name.
   */
  public static void compress2(String originPath, String filename) throws Throwable {
    if(originPath.contains("\\")){
      originPath=originPath.replace("\\", "/");
    }
    File originFile = new File(originPath);

    if(!(filename.substring(filename.lastIndexOf("."))).equalsIgnoreCase(".zip")){
      filename +=".zip";
    }

    if (!originFile.exists()){
      throw new Exception("Not File!");
    }

    if(originFile.isDirectory()) {
      File[] tempFiles = originFile.listFiles();
      // When the folder cannot be listed, it returns without creating any archive.
      if(tempFiles==null){
       return;
      }
      FileUtil.multiCompress(tempFiles, filename);
    }else{
      FileUtil.singleCompress(originFile.getAbsolutePath(), filename);
    }
  }

  /**
   * Stores one file, or a folder tree through zipFile, under the input's own name.
   */
  public static void singleCompress(String filePath, String filename) throws IOException {

    FileOutputStream fileOutputStream = new FileOutputStream(filename);
    ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
    File inputFile = new File(filePath);

    zipFile(inputFile, inputFile.getName(), zipOutputStream);

    zipOutputStream.close();
    fileOutputStream.close();

  }


  public static void multiCompress(File[] files, String filename) throws IOException {
    FileOutputStream outputStream = new FileOutputStream(filename);
    ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
    FileInputStream inputStream = null;

    // Plain files at the top level are copied directly, so even hidden ones are included here.
    // Only folders go through zipFile, which skips hidden items.
    for (File file : files) {
      if (!file.isDirectory()) {
        inputStream = new FileInputStream(file);
        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));

        byte[] buf = new byte[1024];

        int length;
        while ((length = inputStream.read(buf)) >= 0) {
          zipOutputStream.write(buf, 0, length);
        }

        inputStream.close();

      } else {
        zipFile(file, file.getName(), zipOutputStream);
      }
    }

    zipOutputStream.close();
    outputStream.close();

  }

  /**
   * Recursive writer. A folder gets an entry ending in "/" and then its children: "res" gives
   * "res/", then "res/a.png". Hidden files and folders are skipped entirely.
   */
  private static void zipFile(File inputFile, String pathNameInZip, ZipOutputStream zipOutputStream) throws IOException {
    if(inputFile.isHidden()){
      return;
    }
    if (inputFile.isDirectory()) {
      if (pathNameInZip.endsWith("/")) {
        zipOutputStream.putNextEntry(new ZipEntry(pathNameInZip));
        zipOutputStream.closeEntry();
      } else {
        zipOutputStream.putNextEntry(new ZipEntry(pathNameInZip + "/"));
        zipOutputStream.closeEntry();
      }

      File[] tempFiles = inputFile.listFiles();
      for (File file : tempFiles) {
        zipFile(file, pathNameInZip + "/" + file.getName(), zipOutputStream);
      }

      return;
    } else {
      FileInputStream inputStream = new FileInputStream(inputFile);
      zipOutputStream.putNextEntry(new ZipEntry(pathNameInZip));
      byte[] buf = new byte[1024];

      int length;
      while ((length = inputStream.read(buf)) >= 0) {
        zipOutputStream.write(buf, 0, length);
      }

      inputStream.close();
    }
  }

  /**
   * Fixes the starting path as the prefix that every entry name is made relative to.
   */
  private static void searchDirectory(File input, ZipOutputStream zipOutputStream) throws Throwable {
    searchDirectory(input,input.getPath(), zipOutputStream);
  }

  /**
   * Recurses through folders and emits only regular files, so folder structure survives only
   * through the path inside each entry name.
   */
  private static void searchDirectory(final File input, String path, ZipOutputStream zipStream) throws Exception {

    if (input.isDirectory()) {
      final File[] files = input.listFiles();
      for (final File file : files) {
        searchDirectory(file, path, zipStream);
      }
    } else {
      compressZip(input,path, zipStream);
    }
  }

  private static void compressZip(File file, String path, ZipOutputStream zipStream) throws Exception {
    FileInputStream fileInputStream = null;

    try {
      // Normalises separators to "/" before removing the root prefix. Path "/tmp/src" and file
      // "/tmp/src/a/b.txt" give the entry "a/b.txt".
      String entryName = file.getPath().replace(File.separator, "/").replace(path.replace(File.separator, "/") + "/", "");
      fileInputStream = new FileInputStream(file);

      zipStream.putNextEntry(new ZipEntry(entryName));

      // Reads the whole file into one buffer the size of the file.
      int len = (int)file.length();

      byte[] buf = new byte[len];
      fileInputStream.read(buf, 0, len);
      zipStream.write(buf, 0, len);
      fileInputStream.close();
    } catch (final Throwable e) {
      throw e;
    } finally {
      if(fileInputStream != null){
        fileInputStream.close();
      }
    }
  }

  /**
   * Extracts a jar under destinationDir. Each entry is checked against the folder with the same
   * canonical-path test as decompress before anything is created.
   */
  public static void unzipJar(String destinationDir, String jarPath) throws IOException {
    File file = new File(jarPath);
    JarFile jar = new JarFile(file);

    String separator;
    // Entry names always use "/", so they are rewritten with the host separator. On Windows,
    // "a/b.class" becomes "a\b.class".
    if (Os.isFamily(Os.FAMILY_WINDOWS)) {
      separator = "\\";
    } else {
      separator = "/";
    }

    // The first pass creates every directory entry; the second pass also creates a file's folders,
    // which a jar need not list.
    File baseDir = new File(destinationDir + File.separator);

    Enumeration<JarEntry> enumEntries = jar.entries();
    while (enumEntries.hasMoreElements()) {
      JarEntry e = enumEntries.nextElement();
      String name = (destinationDir + File.separator + e.getName()).replace("/", separator);
      File f = new File(name);
      if (!isWithinDirectory(baseDir, f)) {
        jar.close();
        throw new IOException("Entry is outside of the target dir: " + e.getName());
      }
      // An entry is a directory exactly when its rewritten name ends with the separator.
      if (name.endsWith(separator)) {
        f.mkdirs();
      }

    }

    enumEntries = jar.entries();
    while (enumEntries.hasMoreElements()) {
      JarEntry e = enumEntries.nextElement();
      String name = (destinationDir + File.separator + e.getName()).replace("/", separator);
      File f = new File(name);
      if (!isWithinDirectory(baseDir, f)) {
        jar.close();
        throw new IOException("Entry is outside of the target dir: " + e.getName());
      }
      if (!name.endsWith(separator)) {
        InputStream is = jar.getInputStream(e);
        // Creates the file's folders here, since the first pass only made folders the jar lists
        // explicitly.
        f.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(f);
        // Copies one byte at a time for as long as the stream reports bytes available.
        while (is.available() > 0) {
          fos.write(is.read());
        }
        fos.close();
        is.close();
      }
    }
    jar.close();
  }

  /**
   * The command is split on single spaces, so no argument may contain a space. Stderr is merged
   * into stdout, so a full stderr pipe cannot block the command. Lines are joined with no separator.
   */
  public static String execCmd(String cmd) throws java.io.IOException {
    StringBuilder str = new StringBuilder("");
    Process process = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();

    BufferedReader stdInput = new BufferedReader(new
            InputStreamReader(process.getInputStream()));

    BufferedReader stdError = new BufferedReader(new
            InputStreamReader(process.getErrorStream()));

    // Read the output from the command
    String s = null;
    while ((s = stdInput.readLine()) != null) {
      str.append(s);
    }

    // Errors came with the output above, so the error stream is empty here
    while ((s = stdError.readLine()) != null) {
      str.append(s);
    }

    // Waits for exit only after all output has been read. If interrupted, it prints a stack trace
    // and still returns the output collected so far.
    try{
      stdInput.close();
      stdError.close();
      process.waitFor();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return str.toString();
  }

  public static boolean deleteDirectory(String directoryPath){
    return deleteDirectory(new File(directoryPath));
  }

  /**
   * Deletes recursively. It returns false for a missing path, deletes a plain file directly, and
   * otherwise returns only whether the final folder delete succeeded; failures on children are not
   * reported.
   */
  public static boolean deleteDirectory(File directory) {
    if (!directory.exists()) {
      return false;
    }

    if (directory.isFile()) {
      return directory.delete();
    }

    File[] files = directory.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.isDirectory()) {
          deleteDirectory(f);
        } else {
          f.delete();
        }
      }
    }
    return directory.delete();
  }

  /**
   * Empties a folder through deleteDirectory and plain deletes, then removes the folder itself. It
   * returns false when the folder does not exist.
   */
  public static boolean removeDirectory(File directory){

    if (!directory.exists()) {
      return false;
    }

    File[] files = directory.listFiles();
    for (File f : files) {
      if (f.isDirectory()) {
        deleteDirectory(f);
      } else {
        f.delete();
      }
    }
    return directory.delete();
  }

}
