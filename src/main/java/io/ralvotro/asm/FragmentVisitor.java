/*
 * Wraps fragment lifecycle methods with IMQAMpmAgent timing calls. On entry it passes the
 * fragment's getContext() to setActivityContext and then calls startFragmentRender with the
 * runtime class name and the method name. Before each exit it repeats the same chain but calls
 * endFragmentRender. Because the name comes from getClass().getName() at run time, a subclass
 * reports its own name.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class FragmentVisitor extends AdviceAdapter {

    protected String className;
    protected String methodName;

    protected String renderName;

    protected FragmentVisitor(String name, int access, String methodName, String desc, MethodVisitor visitor) {
        super(Opcodes.ASM5, visitor, access, methodName, desc);
        this.className = name;
        this.methodName = methodName;

        renderName = checkCycle(methodName);
    }

    @Override
    public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
        super.visitLocalVariable(name, desc, signature, start, end, index);
    }

    protected void onMethodEnter() {
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance", "()Lio/ralvotro/mpm/IMQAMpmAgent;");
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        // getContext is called with the instrumented class as owner; setActivityContext returns
        // the agent, so the agent stays on the stack for the startFragmentRender call at the end
        // of the chain.
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, className, "getContext", MappingDecoder.getInstance().decodeDesc("()Landroid/content/Context;"));
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "setActivityContext", MappingDecoder.getInstance().decodeDesc("(Landroid/content/Context;)Lio/ralvotro/mpm/IMQAMpmAgent;"));
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/Object"), "getClass", MappingDecoder.getInstance().decodeDesc("()Ljava/lang/Class;"));
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/Class"), "getName", MappingDecoder.getInstance().decodeDesc("()Ljava/lang/String;"));
        // The Java literal "\\." is the regex \. that matches a literal dot, so
        // "com.app.HomeFragment" becomes "com/app/HomeFragment" before the method name is pushed.
        mv.visitLdcInsn("\\.");
        mv.visitLdcInsn("/");
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/String"), "replaceAll", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"));
        mv.visitLdcInsn(methodName);
        // Stack just before this call is agent, slash-separated class name, method name; the void
        // call consumes all three.
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "startFragmentRender", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)V"));
    }

    protected void onMethodExit(int opcode) {

        // At onCreateView's ARETURN the View is on top of the stack, so it is stored in local 4
        // (after this and three parameters) while the agent calls run; at an athrow the throwable
        // is stored and reloaded the same way.
        switch (methodName) {
            case "onCreateView":
                mv.visitVarInsn(Opcodes.ASTORE, 4);
                break;
        }

        mv.visitMethodInsn(Opcodes.INVOKESTATIC, "io/ralvotro/mpm/IMQAMpmAgent", "getInstance", "()Lio/ralvotro/mpm/IMQAMpmAgent;");
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, className, "getContext", MappingDecoder.getInstance().decodeDesc("()Landroid/content/Context;"));
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "setActivityContext", MappingDecoder.getInstance().decodeDesc("(Landroid/content/Context;)Lio/ralvotro/mpm/IMQAMpmAgent;"));
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/Object"), "getClass", MappingDecoder.getInstance().decodeDesc("()Ljava/lang/Class;"));
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/Class"), "getName", MappingDecoder.getInstance().decodeDesc("()Ljava/lang/String;"));
        mv.visitLdcInsn("\\.");
        mv.visitLdcInsn("/");
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, MappingDecoder.getInstance().findClass("java/lang/String"), "replaceAll", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"));
        mv.visitLdcInsn(methodName);
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "io/ralvotro/mpm/IMQAMpmAgent", "endFragmentRender", MappingDecoder.getInstance().decodeDesc("(Ljava/lang/String;Ljava/lang/String;)V"));

        switch (methodName) {
            case "onCreateView":
                // Puts the saved value back on top so the original return or throw instruction
                // still finds it.
                mv.visitVarInsn(Opcodes.ALOAD, 4);
                break;
        }
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals){
        super.visitMaxs(maxStack, maxLocals);
    }

    /**
     * Maps lifecycle method names to state labels; any other name, such as onViewStateRestored,
     * comes back unchanged.
     */
    protected String checkCycle(String eventName){
        switch(eventName){
            case "onCreate":
                eventName = "CREATED";
                break;
            case "onCreateView":
                eventName = "VIEW_CREATED";
                break;
            case "onActivityCreated":
                eventName = "ACTIVITY_CREATED";
                break;
            case "onStart":
                eventName = "STARTED";
                break;
            case "onResume":
                eventName = "RESUMED";
                break;
        }
        return eventName;
    }

}
