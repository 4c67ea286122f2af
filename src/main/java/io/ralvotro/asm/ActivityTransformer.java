/*
 * Instruments one compiled class file in place. doTransform first scans it with ClassVisitChecker.
 * Unless the class is in a skipped package or already reads the ActivityRenderData lifecycle
 * fields, it is rewritten through ActivityClassVisitor and written back to the same file. A class
 * already referencing those fields is left unchanged.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;
import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

public class ActivityTransformer {
    /**
     * Holds the directory passed to the most recent doTransform call.
     */
    public static String buildLocation = "";

    public static void doTransform(String dirPath, String className) {

        buildLocation = dirPath;

        File targetFile = new File(dirPath + "/" + className);

        Logger.d("Lifecycle Class Name", targetFile.getName());
        try {
            // Two streams are opened because the check's ClassReader consumes the first.
            // ClassReader reads the whole class into memory when it is built, so the file can be
            // overwritten afterwards.
            InputStream checkStream = new FileInputStream(targetFile);

            if(!transformCheck(checkStream)){
                InputStream is = new FileInputStream(targetFile);

                // Stack and local sizes are recomputed, frames are not. EXPAND_FRAMES hands
                // uncompressed frames to the visitors.
                ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                ClassReader classReader = new ClassReader(is);
                ActivityClassVisitor classVisitor = new ActivityClassVisitor(classWriter);
                classReader.accept(classVisitor, ClassReader.EXPAND_FRAMES);

                FileOutputStream fos = new FileOutputStream(targetFile);
                fos.write(classWriter.toByteArray());
                fos.close();
                is.close();
            }
            checkStream.close();
        } catch (FileNotFoundException e) {

            // A missing file is logged and skipped rather than treated as a failure.
            Logger.e("Activity Inject", "Not Project Activity");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the checker's flag. If reading fails, the flag stays false. Parsing flags of 0 mean
     * method bodies are fully visited.
     */
    private static boolean transformCheck(InputStream is){
        ClassVisitChecker classVisitChecker = new ClassVisitChecker();

        try {
            ClassReader classReader = new ClassReader(is);

            classVisitChecker.addCheckList(Opcodes.GETSTATIC, "io/ralvotro/core/dump/ActivityRenderData", "CREATED", MappingDecoder.getInstance().decodeField("Ljava/lang/String;"));
            classVisitChecker.addCheckList(Opcodes.GETSTATIC, "io/ralvotro/core/dump/ActivityRenderData", "STARTED", MappingDecoder.getInstance().decodeField("Ljava/lang/String;"));
            classVisitChecker.addCheckList(Opcodes.GETSTATIC, "io/ralvotro/core/dump/ActivityRenderData", "RESUMED", MappingDecoder.getInstance().decodeField("Ljava/lang/String;"));

            classReader.accept(classVisitChecker, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classVisitChecker.isOverrided();
    }
}
