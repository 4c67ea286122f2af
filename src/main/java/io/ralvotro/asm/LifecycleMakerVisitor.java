/*
 * After LifecycleVisitor's startRender call, this also invokes the superclass method of the same
 * name and descriptor on this.
 */
package io.ralvotro.asm;

import org.objectweb.asm.MethodVisitor;

public class LifecycleMakerVisitor extends LifecycleVisitor {

    String superClass;

    protected LifecycleMakerVisitor(int access, String name, String superClass, String desc, MethodVisitor mv) {
        super(access, name, desc, mv);
        this.superClass = superClass;
    }

    @Override
    protected void onMethodEnter() {
        super.onMethodEnter();
        onMethodMiddle();
    }

    /**
     * Only onCreate passes its first argument along. Any other name is called with no arguments,
     * so its descriptor must take none, as with onStart()V.
     */
    protected void onMethodMiddle() {
        super.visitVarInsn(ALOAD, 0);
        if( methodName.equals("onCreate") ) {
            super.visitVarInsn(ALOAD, 1);
        }
        super.visitMethodInsn(INVOKESPECIAL, superClass, methodName, desc, false);
    }

    @Override
    protected void onMethodExit(int opcode) {
        super.onMethodExit(opcode);
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        maxStack += 2;
        super.visitMaxs(maxStack, maxLocals);
    }
}
