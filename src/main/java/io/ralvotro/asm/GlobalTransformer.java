/*
 * Rewrites a compiled class file in place when a pre-scan says it needs it. doTransform opens the
 * file twice: one stream feeds transformCheck, which runs a ClassVisitChecker over the class, and
 * the other feeds the ClassReader used for the rewrite. When the check returns false, the class
 * passes through GlobalClassVisitor and GlobalMethodVisitor into a ClassWriter, and the new bytes
 * replace the file. The static globalCheck map is shared by both steps and should be set through
 * setGlobalCheck before doTransform runs; otherwise it is empty, so only the three fixed
 * signatures are checked.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

public class GlobalTransformer {
    /**
     * Maps each CheckList to an InjectMethod. transformCheck reads only the values, while
     * GlobalMethodVisitor receives the whole map.
     */
    private static HashMap<CheckList, InjectMethod> globalCheck = new HashMap<>();

    public static void doTransform(File file) {
        try {
            InputStream checkStream = new FileInputStream(file);
            InputStream classStream = new FileInputStream(file);

            // COMPUTE_MAXS has the writer recompute the max stack and locals, so the visitors need
            // not keep those sizes exact for the code they inject.
            ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            ClassReader classReader = new ClassReader(classStream);

            if (transformCheck(checkStream) == false) {
                Logger.d("GlobalCheck", "overriding... " + file.getAbsolutePath());
                GlobalMethodVisitor methodVisitor = new GlobalMethodVisitor(classWriter);
                methodVisitor.addCheckList(globalCheck);
                GlobalClassVisitor visitor = new GlobalClassVisitor(methodVisitor);
                classReader.accept(visitor, ClassReader.SKIP_FRAMES);
                byte[] bytes = classWriter.toByteArray();
                // The file is deleted only once the new bytes are made, so a failing visitor or
                // writer leaves it in place. The new bytes go back to the same path.
                file.delete();
                File destinationFile = new File(file.getAbsolutePath());

                FileOutputStream fos = new FileOutputStream(destinationFile);
                fos.write(bytes);
                fos.close();
            }

            classStream.close();
            checkStream.close();
        } catch (FileNotFoundException ex) {
            Logger.e("Global Inject", "Not Found class");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    private static boolean transformCheck(InputStream is) {
        ClassVisitChecker classVisitChecker = new ClassVisitChecker();
        try {
            ClassReader reader = new ClassReader(is);
            classVisitChecker.addCheckList(new CheckList(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "startEvent", "(Ljava/lang/String;Ljava/lang/String;)V"));
            classVisitChecker.addCheckList(new CheckList(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "startFragmentRender", "(Ljava/lang/String;Ljava/lang/String;)V"));
            classVisitChecker.addCheckList(new CheckList(Opcodes.INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "requestHttp", "(Landroid/webkit/WebView;Ljava/lang/String;)V"));
            // The call signature of each InjectMethod in the map is also handed to the checker,
            // alongside the three fixed ones.
            for (CheckList c : globalCheck.keySet()) {
                InjectMethod method = globalCheck.get(c);
                classVisitChecker.addCheckList(new CheckList(method.opcode, method.className, method.methodName, method.desc));
            }
            reader.accept(classVisitChecker, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If reading fails, the result comes from a checker that saw none of the class, or only
        // part of it.
        return classVisitChecker.isOverrided();
    }

    public static void setGlobalCheck(HashMap<CheckList, InjectMethod> globalCheck) {
        GlobalTransformer.globalCheck = globalCheck;
    }

}
