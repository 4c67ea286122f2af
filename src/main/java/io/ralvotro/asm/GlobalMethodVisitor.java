/*
 * Rewrites selected call sites in every method of a class. When BuildOption.networkInject is on,
 * each method call is compared with the CheckList entries by opcode, owner, name and descriptor.
 * On a match, the visitor emits the original call, casts its result to HttpURLConnection, and then
 * calls the registered InjectMethod, whose return value takes the place of the original result.
 * The check list must be filled through addCheckList before methods are visited.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;
import io.ralvotro.injector.util.BuildOption;
import io.ralvotro.injector.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class GlobalMethodVisitor extends ClassVisitor {

    private HashMap<CheckList, InjectMethod> checkList = new HashMap<>();

    public GlobalMethodVisitor(ClassVisitor cv){
        super(Opcodes.ASM5, cv);
    }

    public void addCheckList(HashMap<CheckList, InjectMethod> checkList){
        // Replaces the map reference instead of copying it, so later additions through the other
        // overloads go into the caller's map.
        this.checkList = checkList;
    }

    public void addCheckList(CheckList checkList, InjectMethod injectMethod){
        this.checkList.put(checkList, injectMethod);
    }

    public void addCheckList(int opcode, String owner, String method, String desc, InjectMethod injectMethod){
        checkList.put(new CheckList(opcode, owner, method, desc), injectMethod);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
        // Every method is wrapped regardless of its name; filtering happens per call instruction
        // in inject.
        return new CheckListMethodVisitor(Opcodes.ASM5, name, desc, mv);
    }

    class CheckListMethodVisitor extends AdviceAdapter {

        private String className = "";
        private String classDesc = "";

        protected CheckListMethodVisitor(int access, String name, String desc, MethodVisitor methodVisitor) {
            super(Opcodes.ASM5, methodVisitor, access, name, desc);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean isInterface) {

            // When inject returns true the original call has already been emitted inside it, so
            // returning here keeps it from being emitted twice.
            if(BuildOption.networkInject && inject(opcode, owner, name, desc))
                return;

            super.visitMethodInsn(opcode, owner, name, desc, isInterface);
        }

        public boolean inject(int opcode, String owner, String name, String desc){
            boolean isInject = false;
            // Keys are scanned and compared field by field rather than looked up by hash, and get
            // below uses the very key object taken from the key set.
            Iterator<CheckList> iterator = checkList.keySet().iterator();

            while(iterator.hasNext()){
                CheckList entry = iterator.next();

                // All four of opcode, owner, name and descriptor must match; the isInterface flag
                // takes no part in matching.
                if(entry.opcode == opcode && entry.owner.equals(owner) && entry.name.equals(name) && entry.desc.equals(desc)){

                    InjectMethod injectMethod = checkList.get(entry);
                    super.visitMethodInsn(opcode, owner, name, desc, false);
                    // After the original call its result is on top of the stack; the cast lets the
                    // injected method, which is called next, take it as an HttpURLConnection and
                    // leave its own return value in its place.
                    super.visitTypeInsn(Opcodes.CHECKCAST, MappingDecoder.getInstance().findClass("java/net/HttpURLConnection"));
                    super.visitMethodInsn(injectMethod.opcode, injectMethod.className, injectMethod.methodName, injectMethod.desc, false);
                    Logger.d("HTTP_INJECT", className + ", " + classDesc + ", " + owner + ", " + name + ", " + desc);
                    isInject = true;
                }

            }
            return isInject;
        }


    }
}
