/*
 * Fills the body of an override added by FragmentMakerFinder. After FragmentVisitor's start-render
 * call, it loads this and the method's parameters and calls the same method on the superclass with
 * invokespecial, so the added override keeps the parent's behavior inside the timing calls. Exit
 * handling is inherited unchanged.
 */
package io.ralvotro.asm;

import org.objectweb.asm.MethodVisitor;

public class FragmentMakerVisitor extends FragmentVisitor {

    String superClass;
    String desc;

    protected FragmentMakerVisitor(String name, int access, String methodName, String superClass, String desc, MethodVisitor visitor) {
        super(name, access, methodName, desc, visitor);
        this.superClass = superClass;
        this.desc = desc;
    }

    @Override
    protected void onMethodEnter(){
        super.onMethodEnter();
        onMethodMiddle(mv, superClass);
    }

    protected void onMethodMiddle(MethodVisitor visitor, String superName) {
        // Slot 0 is this; onCreateView's three reference parameters are in slots 1 to 3 and
        // onCreate's Bundle is in slot 1, while onStart and onResume load nothing more.
        super.visitVarInsn(ALOAD, 0);

        switch (methodName) {
            case "onCreateView":
                visitor.visitVarInsn(ALOAD, 1);
                visitor.visitVarInsn(ALOAD, 2);
                visitor.visitVarInsn(ALOAD, 3);
                break;
            case "onCreate":
                visitor.visitVarInsn(ALOAD, 1); // load parameters
                break;
        }
        // For onCreateView the View returned by the superclass stays on the stack for the ARETURN
        // that makeVisit emits afterwards.
        super.visitMethodInsn(INVOKESPECIAL, superClass, methodName, desc);
    }

    @Override
    protected void onMethodExit(int opcode){
        super.onMethodExit(opcode);
    }
}
