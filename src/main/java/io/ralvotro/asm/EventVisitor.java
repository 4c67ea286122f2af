/*
 * Wraps a method body so that it calls IMQAMpmAgent.getInstance().startEvent(className,
 * methodName) on entry and endEvent with the same two strings at each exit. It uses AdviceAdapter
 * hooks, and the descriptor for both calls goes through MappingDecoder.decodeDesc. Constructors
 * pass through without any added calls.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class EventVisitor extends AdviceAdapter {

    protected String className;
    protected String eventName;

    /**
     * Cleared in the constructor for "<init>", so constructors never get event calls.
     */
    protected boolean isVisit = true;

    protected EventVisitor(String name, int access, String methodName, String methodDesc, MethodVisitor visitor) {
        super(Opcodes.ASM5, visitor, access, methodName, methodDesc);
        this.className = name;
        this.eventName = methodName;

        if(methodName.equals("<init>")){
            isVisit = false;
        }
    }

    protected void onMethodEnter() {
        if(isVisit){
            // Pushes the agent, then the two string constants; the void startEvent call consumes
            // all three, leaving the operand stack as the original code expects.
            super.visitMethodInsn(Opcodes.INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance", "()Lio/ralvotro/mpm/IMQAMpmAgent;");
            super.visitLdcInsn(className);
            super.visitLdcInsn(eventName);
            super.visitMethodInsn(INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "startEvent", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)V"));
        }
    }

    /**
     * AdviceAdapter runs this before each return and athrow instruction, so endEvent is emitted on
     * every one of those exit paths.
     */
    protected void onMethodExit(int opcode) {
        if(isVisit){
            super.visitMethodInsn(Opcodes.INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance", "()Lio/ralvotro/mpm/IMQAMpmAgent;");
            super.visitLdcInsn(className);
            super.visitLdcInsn(eventName);
            super.visitMethodInsn(INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "endEvent", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)V"));
        }
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals){
        super.visitMaxs(maxStack, maxLocals);
    }

}
