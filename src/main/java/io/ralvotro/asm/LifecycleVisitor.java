/*
 * Wraps a lifecycle method so that it reports render timing to IMQAMpmAgent. On entry it calls
 * startRender, and before exit it calls endRender, each with this and a name read from a static
 * String field of ActivityRenderData. Field and method descriptors pass through MappingDecoder
 * before being emitted, while owner names are used as written.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class LifecycleVisitor extends AdviceAdapter {
    protected String methodName;
    protected String desc;
    protected String renderName;

    protected LifecycleVisitor(int access, String name, String desc, MethodVisitor mv) {
        super(Opcodes.ASM5, mv, access, name, desc);
        methodName = name;
        this.desc = desc;
        // checkCycle maps onCreate, onStart and onResume to CREATED, STARTED and RESUMED. Any
        // other name is kept as it is, so onPause would read a field named onPause.
        renderName = checkCycle(name);
    }

    @Override
    protected void onMethodEnter() {
        super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance",
                "()Lio/ralvotro/mpm/IMQAMpmAgent;", false);
        super.visitVarInsn(ALOAD, 0);
        super.visitFieldInsn(GETSTATIC, "io/ralvotro/core/dump/ActivityRenderData", renderName,
                MappingDecoder.getInstance().decodeField("Ljava/lang/String;"));

        super.visitMethodInsn(INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "startRender",
                MappingDecoder.getInstance().decodeDesc("(Landroid/app/Activity;Ljava/lang/String;)V"), false);
    }

    /**
     * AdviceAdapter calls this before each return instruction and each athrow in the body, so
     * endRender runs on every such exit path.
     */
    @Override
    protected void onMethodExit(int opcode) {
        super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance",
                "()Lio/ralvotro/mpm/IMQAMpmAgent;", false);
        super.visitVarInsn(ALOAD, 0);
        super.visitFieldInsn(GETSTATIC, "io/ralvotro/core/dump/ActivityRenderData", renderName,
                MappingDecoder.getInstance().decodeField("Ljava/lang/String;"));
        super.visitMethodInsn(INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "endRender",
                MappingDecoder.getInstance().decodeDesc("(Landroid/app/Activity;Ljava/lang/String;)V"), false);
    }

    protected String checkCycle(String name) {
        switch (name) {
            case "onCreate": name = "CREATED";break;
            case "onStart": name = "STARTED";break;
            case "onResume": name = "RESUMED";break;
        }
        return name;
    }

}
