/*
 * Passes a class through to the delegate unchanged while recording its superclass name and whether
 * it declares a method with exactly the given name and descriptor. The results are filled in as
 * the class is visited and are read afterwards through getSuperClass, isRoot and isFind.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.Logger;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class FindClassVisitor extends ClassVisitor {

    private String findName;
    private String findDesc;

    /**
     * Holds "" until visit runs, then the superclass internal name, which may be null.
     */
    private String superClass = "";
    private boolean isRoot = false;
    private boolean isFind = false;

    public FindClassVisitor(ClassVisitor classVisitor, String findName, String findDesc) {
        super(Opcodes.ASM6, classVisitor);
        this.findName = findName;
        this.findDesc = findDesc;
        Logger.d("METHOD > "+findName+", "+findDesc);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        cv.visit(version, access, name, signature, superName, interfaces);
        this.superClass = superName;
        Logger.d("SUPER NAME : "+superClass);

        // A class file has a null superclass only for java/lang/Object; that case, or an empty
        // name, sets isRoot.
        if(superClass == null || superClass.equals("")){
            Logger.d("SUPER EMPTY");
            isRoot = true;
        }
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        Logger.d("METHOD < "+name+", "+descriptor);

        // Name and descriptor must both match exactly; the flag is never reset, so one instance
        // answers for one visited class.
        if(name.equals(findName) && descriptor.equals(findDesc)){
            Logger.d("METHOD FIND");
            isFind = true;
        }
        return super.visitMethod(access, name, descriptor, signature, exceptions);
    }

    @Override
    public void visitEnd() {
        cv.visitEnd();
    }

    public String getSuperClass(){
        return superClass;
    }

    public boolean isRoot(){
        return isRoot;
    }

    public boolean isFind(){
        return isFind;
    }

}
