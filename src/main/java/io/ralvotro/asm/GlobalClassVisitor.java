/*
 * Entry class visitor that sends each class to the finders enabled by BuildOption flags. In visit
 * it records the class, superclass and interfaces, and calls init on each finder whose find
 * matches. Each method's visitor is then passed through every finder in list order, and each
 * finder returns either that visitor or a wrapper around it. At visitEnd each finder may add
 * members to the delegate before it ends.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.BuildOption;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class GlobalClassVisitor extends ClassVisitor {

    /**
     * Built in the constructor, so each instance has its own list; isFinderExist only guards
     * against duplicates within this list.
     */
    List<Finder> finderList = new ArrayList<>();

    String superClass = "";
    String className = "";
    String[] interfaces;

    boolean eventClass = false;
    boolean webviewClass = false;

    public GlobalClassVisitor(ClassVisitor cv) {
        super(Opcodes.ASM5, cv);

        if(BuildOption.eventListenerInject && !isFinderExist(EventFinder.class))
            finderList.add(new EventFinder());

        if(BuildOption.webViewInject && !isFinderExist(WebviewFinder.class))
            finderList.add(new WebviewFinder());

        if(BuildOption.fragmentInject && !isFinderExist(FragmentMakerFinder.class))
            finderList.add(new FragmentMakerFinder());
    }

    /**
     * Compares exact runtime classes with ==, so a subclass of a finder would not count as already
     * present.
     */
    private boolean isFinderExist(Class _class){
        boolean isExist = false;
        for(Finder finder : finderList){
            if(finder.getClass() == _class){
                isExist = true;
            }
        }
        return isExist;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        cv.visit(version, access, name, signature, superName, interfaces);
        this.className = name;
        this.superClass = superName;
        this.interfaces = interfaces;

        // init runs only for finders whose find matches the superclass; for FragmentMakerFinder
        // this resets the lifecycle flags before any method is visited.
        for(Finder finder : finderList){
            if(finder.find(name, superName, interfaces)){
                finder.init();
            }
        }
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);

        for(Finder finder : finderList){
            // Each finder receives the visitor returned by the one before it, so a method matched
            // by several finders ends up with nested wrappers.
            mv = finder.getVisitor(interfaces, className, superClass, access, name, desc, mv);
        }

        return mv;
    }

    @Override
    public void visitEnd() {
        for(Finder finder : finderList){
            // Finders get the delegate visitor itself so that the methods they add are written
            // into the same class.
            finder.visitEnd(cv, className, superClass, interfaces);
        }

        cv.visitEnd();
    }
}
