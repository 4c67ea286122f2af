package io.ralvotro.asm;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;

/**
 * 각 InjectSDK에서 구현하여 처리하는 인터페이스 입니다.
 */
public interface Finder {

    /**
     * 각 SDK가 Inject가 필요한 class인지 확인합니다.
     *
     * @param name class internal name
     * @param superClass super class internal name
     * @return 처리를 대상인지 여부
     */
    public boolean find(String name, String superClass, String[] interfaces);

    /**
     * Resets per-class state. GlobalClassVisitor calls it at the start of each class, and only
     * when find returned true for that class.
     */
    public void init();
    /**
     * visitor를 반환합니다.
     *
     * @param name class internal name
     * @param superClass super class internal name
     * @return visitor
     */
    public MethodVisitor getVisitor(String[] interfaces, String name, String superClass, int access, String methodName, String methodDesc, MethodVisitor visitor);

    /**
     * 클래스가 종료되었을때 호출 됩니다.
     *
     * @param visitor class visitor
     */
    public void visitEnd(ClassVisitor visitor, String name, String superClass, String[] interfaces);
}
