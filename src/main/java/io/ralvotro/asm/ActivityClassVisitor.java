/*
 * Rewrites an Activity class so that onCreate, onStart and onResume each pass through lifecycle
 * instrumentation. Existing methods with those names have their bodies wrapped by
 * LifecycleVisitor. visitEnd generates whichever of the three the class lacks, routed through
 * LifecycleMakerVisitor with the recorded superclass. visit must run first, because it records the
 * superclass name that visitEnd uses.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;
import io.ralvotro.injector.util.Logger;

import java.util.HashMap;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ActivityClassVisitor extends ClassVisitor {
    /**
     * Tracks which of the three methods were seen; only these three keys exist.
     */
    HashMap<String, Boolean> lifeCycle;
    String superClass = "";

    public ActivityClassVisitor(ClassVisitor cv) {
        super(Opcodes.ASM5, cv);
        lifeCycle = new HashMap<>();
        lifeCycle.put("onCreate", false);
        lifeCycle.put("onStart", false);
        lifeCycle.put("onResume", false);
    }


    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        cv.visit(version, access, name, signature, superName, interfaces);
        superClass = superName;

        Logger.d("Lifecycle Super Name", superClass);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        // Matching is by name only, so any method named onCreate, onStart or onResume counts as
        // present, whatever its descriptor.
        MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);


        switch (name) {
            case "onCreate":
                Logger.d("Lifecycle Name", name+", "+descriptor+", "+signature+", "+access);

                lifeCycle.replace("onCreate", true);
                mv = new LifecycleVisitor(access,name, descriptor, mv);
                break;
            case "onResume":
                lifeCycle.replace("onResume", true);
                Logger.d("Lifecycle Name", name+", "+descriptor+", "+signature+", "+access);

                mv = new LifecycleVisitor(access,name, descriptor, mv);
                break;
            case "onStart":
                Logger.d("Lifecycle Name", name+", "+descriptor+", "+signature+", "+access);
                lifeCycle.replace("onStart", true);
                mv = new LifecycleVisitor(access,name, descriptor, mv);
                break;
        }

        return mv;
    }

    @Override
    public void visitEnd() {
        // HashMap order is not fixed, so the generated methods may appear in any order.
        for(String key  : lifeCycle.keySet()){
            if(!lifeCycle.get(key)){
                String desc = getDesc(key);

                Logger.d("Lifecycle Super Class", superClass);
                Logger.d("Lifecycle Super Desc", desc);

                MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PROTECTED, key, desc, null, null);

                mv = new LifecycleMakerVisitor(Opcodes.ACC_PROTECTED, key, superClass, desc, mv);

                // Only a bare RETURN body is sent through LifecycleMakerVisitor. The sizes 1,1
                // given here are recomputed when the writer uses COMPUTE_MAXS, as
                // ActivityTransformer's does.
                mv.visitCode();
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(1,1);
                mv.visitEnd();
            }
        }

        cv.visitEnd();
    }

    /**
     * Returns the descriptor for a generated method: onCreate's Bundle descriptor passed through
     * MappingDecoder.decodeDesc, ()V for onStart and onResume, and an empty string for any other
     * name.
     */
    protected String getDesc(String name){
        String desc = "";
        switch (name){
            case "onCreate":
                desc = MappingDecoder.getInstance().decodeDesc("(Landroid/os/Bundle;)V");
                break;
            case "onStart":
            case "onResume":
                desc = "()V";
                break;
        }

        return desc;
    }
}
