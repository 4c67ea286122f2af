/*
 * Scans a class without writing anything and raises one flag, read by isOverrided. The flag is set
 * when the class lies in a skipped package, or when any of its methods contains a method or field
 * instruction matching a check entry by opcode, owner, name and descriptor. Entries must be added
 * before the class is read. The flag is only ever set, never cleared, so each check needs a new
 * instance.
 */
package io.ralvotro.asm;

import java.util.ArrayList;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ClassVisitChecker extends ClassVisitor {
    private ArrayList<CheckList> checkList;
    private boolean overrided = false;

    public ClassVisitChecker () {
        super(Opcodes.ASM5);

        checkList = new ArrayList<>();
    }

    /**
     * Ignores an entry equal on all four parts to one already listed; the four-argument overload
     * adds without this test.
     */
    public void addCheckList(CheckList entry) {

        for(CheckList c : checkList) {
            if( c.opcode == entry.opcode && c.owner.equals(entry.owner) && c.name.equals(entry.name) && c.desc.equals(entry.desc) ) return;
        }

        checkList.add(entry);
    }

    public void addCheckList(int opcode, String owner, String name, String desc) {
        checkList.add(new CheckList(opcode, owner, name, desc));
    }

    public boolean isOverrided() {
        return overrided;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {

        if(checkSkipEvaluation(name)) overrided = true;

        super.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        // With no delegate visitor, the superclass returns null, so the wrapper only inspects
        // instructions and forwards nothing.
        MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);

        mv = new MethodVisitChecker(Opcodes.ASM5, mv);

        return  mv;
    }

    class MethodVisitChecker extends MethodVisitor {

        public MethodVisitChecker(int api) {
            super(api);
        }

        public MethodVisitChecker(int api, MethodVisitor mv) {
            super(api, mv);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {

            if(check(opcode, owner, name, desc)) {
                overrided = true;
            }

            super.visitMethodInsn(opcode, owner, name, desc, itf);
        }

        @Override
        public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
            if(check(opcode, owner, name, descriptor)) {
                overrided = true;
            }
            super.visitFieldInsn(opcode, owner, name, descriptor);
        }

        /**
         * Scans every entry without stopping early and returns true if any entry matches.
         */
        public boolean check(int opcode, String owner, String name, String descriptor) {

            boolean res = false;

            for(CheckList c : checkList) {
                if( c.opcode == opcode && c.owner.equals(owner) && c.name.equals(name) && c.desc.equals(descriptor) ) res = true;
            }

            return res;
        }
    }

    /**
     * Takes a slash-separated internal name; a first segment of android is skipped at once.
     * Otherwise the simple class name is dropped and the package path is searched by substring.
     * For example, io/ralvotro/core/Foo gives io/ralvotro/core, which contains io/ralvotro. A name
     * with no slash becomes the empty string and matches nothing.
     */
    private boolean checkSkipEvaluation(String path){
        String[] packages = path.split("/");

        if(packages[0].equals("android")) return true;

        path = path.substring(0, Math.max(0, path.lastIndexOf("/")));

        return path.contains("androidx/appcompat/app") || path.contains("androidx/core/app") || path.contains("io/ralvotro") || path.contains("io/ralvotro/mpm") || path.contains("io/ralvotro/core") || path.contains("io/ralvotro/crash")
                || path.contains("io/ralvotro/injector") || path.contains("io/ralvotro/asm");
    }
}
