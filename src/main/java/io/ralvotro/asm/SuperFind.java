/*
 * Reads superclass names from class files on disk. The File form returns the direct superclass, or
 * the empty string if the file cannot be read. The directory form climbs from className through
 * directory/name.class files, with a FindClassVisitor looking for a method by name and descriptor,
 * until the method is found or the root is reached.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

public class SuperFind {
    public static String find(File file) {
        String superClass = "";
        try {
            InputStream is = new FileInputStream(file);
            ClassReader reader = new ClassReader(is);
            superClass = reader.getSuperName(); // super ClassName
            is.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return superClass;
    }

    public static String find(String directory, String className, String name, String desc) {
        String superName = className;
        boolean isDone = false;
        do {
            isDone = true;
            Logger.d("FINDING");
            try {
                InputStream is = new FileInputStream(directory + "/" + className + ".class");
                ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                ClassReader reader = new ClassReader(is);
                FindClassVisitor findClassVisitor = new FindClassVisitor(classWriter, name, desc);
                reader.accept(findClassVisitor, ClassReader.SKIP_FRAMES);
                is.close();

                // The result is the superclass of the last class read, not that class itself. For
                // A extends B extends C with the method found in B, A and then B are read, and C
                // is returned.
                superName = findClassVisitor.getSuperClass();

                if (findClassVisitor.isFind() == false && findClassVisitor.isRoot() == false) {
                    isDone = false;
                    className = superName;
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } while (!isDone);

        return superName;
    }
}
