/*
 * Decides which methods get a WebviewLoadVisitor. A class qualifies when it lies outside the
 * android packages and its superclass is WebViewClient or WebChromeClient, or when WebViewClient
 * appears among its interface names. Every method of a qualifying class is wrapped, and
 * WebviewLoadVisitor picks by name and descriptor what to inject.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.Logger;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;

public class WebviewFinder implements Finder {
    @Override
    public boolean find(String className, String superClassName, String[] interfaceName) {
        if( !checkAndroidClass(className) ){
            switch (superClassName) {
                case "android/webkit/WebViewClient":
                case "android/webkit/WebChromeClient":
                    Logger.d("SuperClass name", superClassName);
                    return true;
            }
        }
        return false;
    }

    /**
     * A class in the default package has the package "".
     */
    private boolean checkAndroidClass(String className) {
        // Returns true when the first segment is android, or when the package is exactly
        // androidx/core/app or androidx/appcompat/app. For
        // androidx/appcompat/app/AppCompatActivity, the text before the last slash is
        // androidx/appcompat/app.
        String[] split_name = className.split("/");
        if( split_name[0].equals("android")) return true;

        switch(className.substring(0,Math.max(0, className.lastIndexOf("/")))) {
            case "androidx/core/app":
            case "androidx/appcompat/app": return true;
            default: return false;
        }
    }

    @Override
    public void visitEnd(ClassVisitor cv, String fullClassName, String superClassName, String[] interfaceName) {
    }

    @Override
    public MethodVisitor getVisitor(String[] interName, String className, String superName, int access, String name, String desc, MethodVisitor mv) {
        MethodVisitor visitor = mv;
        if(find(className, superName, interName)) {
            visitor = new WebviewLoadVisitor(className, access, name, desc, mv);
        } else {
            // This branch skips the android package check. The break leaves only the switch, so
            // the loop still runs through the remaining names.
            for (String interfaceName : interName) {
                switch (interfaceName) {
                    case "android/webkit/WebViewClient":
                        Logger.d("Interface name", interfaceName);
                        visitor = new WebviewLoadVisitor(className, access, name, desc, mv );break;
                }
            }
        }
        return visitor;
    }

    @Override
    public void init() {

    }
}
