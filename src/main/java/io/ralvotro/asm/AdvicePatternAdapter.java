/*
 * Base for method adapters that run a subclass hook, the no-argument visitInsn, just before each
 * stack map frame and each label is passed on.
 */
package io.ralvotro.asm;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.commons.AdviceAdapter;

public abstract class AdvicePatternAdapter extends AdviceAdapter {
    protected AdvicePatternAdapter(int api, MethodVisitor mv, int access, String name, String desc) {
        super(api, mv, access, name, desc);
    }

    protected abstract void visitInsn();

    @Override
    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        visitInsn();
        // This calls mv directly instead of super, so the superclasses' own visitFrame and
        // visitLabel handling is not run.
        mv.visitFrame(type, nLocal, local, nStack, stack);
    }

    @Override
    public void visitLabel(Label label) {
        visitInsn();
        mv.visitLabel(label);
    }
}
