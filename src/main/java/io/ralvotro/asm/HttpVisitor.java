/*
 * Method visitor that, for every method call instruction it meets, emits NEW, DUP, CHECKCAST and
 * an INVOKESPECIAL of the InjectMethod's class and method in place of the visited call.
 */
package io.ralvotro.asm;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class HttpVisitor extends MethodVisitor {
    private InjectMethod injectMethod;

    protected HttpVisitor(int api, MethodVisitor mv, InjectMethod method) {
        super(api, mv);
        injectMethod = method;
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
        onMethodBody();
    }

    protected void onMethodBody() {
        // INVOKESPECIAL consumes the duplicate, so one reference stays on the stack. Because
        // nothing else is pushed, the descriptor must take no arguments.
        mv.visitTypeInsn(Opcodes.NEW, injectMethod.className);
        mv.visitInsn(Opcodes.DUP);
        mv.visitTypeInsn(Opcodes.CHECKCAST, injectMethod.className);
        mv.visitMethodInsn(Opcodes.INVOKESPECIAL, injectMethod.className, injectMethod.methodName, injectMethod.desc, false);
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        super.visitMaxs(maxStack, maxLocals);
    }
}
