/*
 * Instruments click, long-click, focus-change, key and touch callbacks in app classes by wrapping
 * them in EventVisitor. find accepts a class when the name passed as superClass equals one of the
 * five View listener names resolved through MappingDecoder, and the class is not a framework or
 * excluded support class. getEventMethod turns that listener into its single callback name, and
 * getVisitor checks the superclass first and then each interface in the same way. init and
 * visitEnd do nothing, so this finder keeps no state between classes.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;
import io.ralvotro.injector.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;

public class EventFinder implements Finder {

    @Override
    public void init() {
    }

    @Override
    public boolean find(String name, String superClass, String[] interfaces) {
        // Only the superClass argument is tested and interfaces is ignored here; getVisitor calls
        // this again with each interface name in the superClass slot, which is how listener
        // implementations are matched.
        return !checkAndroidClass(name) && (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnClickListener")) ||
                superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnLongClickListener")) ||
                superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnFocusChangeListener")) ||
                superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnKeyListener")) ||
                superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnTouchListener")));
    }

    private boolean checkAndroidClass(String className) {
        // A name such as "android/widget/Button" splits to the first segment "android" and is
        // excluded at once.
        if (className.split("/")[0].equals("android"))
            return true;

        // The package is everything before the last slash, so "com/app/Main" gives "com/app"; a
        // name without a slash gives -1 from lastIndexOf, which Math.max clamps to 0, yielding an
        // empty package rather than an exception.
        String packageName = className.substring(0, Math.max(0, className.lastIndexOf("/")));
        return packageName.equals(MappingDecoder.getInstance().findClass("androidx/appcompat/app")) || packageName.equals(MappingDecoder.getInstance().findClass("android/support/v7/app"));
    }

    /**
     * Linear membership test on the method name alone; an empty array always yields false.
     */
    private boolean checkMethod(String name, String[] method) {
        boolean result = false;
        for (String m : method) {
            if (name.equals(m)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * At most one callback name is returned, for the first listener that matches; an unmatched
     * name gives an empty array, which makes checkMethod false.
     */
    private String[] getEventMethod(String superClass) {
        List<String> mList = new ArrayList<>();
        if (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnClickListener")))
            mList.add("onClick");
        else if (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnLongClickListener")))
            mList.add("onLongClick");
        else if (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnFocusChangeListener")))
            mList.add("onFocusChange");
        else if (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnKeyListener")))
            mList.add("onKey");
        else if (superClass.equals(MappingDecoder.getInstance().findClass("android/view/View$OnTouchListener")))
            mList.add("onTouch");

        String[] method = new String[mList.size()];
        mList.toArray(method);

        return method;
    }

    @Override
    public MethodVisitor getVisitor(String[] interfaces, String className, String superClass, int access, String name, String desc, MethodVisitor visitor) {
        // Only the method name is compared, not the descriptor, so every overload with the
        // callback's name in a matching class is wrapped.
        if (find(className, superClass, interfaces) && checkMethod(name, getEventMethod(superClass))) {
            return new EventVisitor(className, access, name, desc, visitor);
        } else {
            // The first interface that matches wins and returns at once; only this path logs the
            // injection.
            for (String s : interfaces) {
                if (find(className, s, interfaces) && checkMethod(name, getEventMethod(s))) {
                    Logger.d("Event Inject", className + ", Method : " + name);
                    return new EventVisitor(className, access, name, desc, visitor);
                }
            }
        }
        // Unmatched methods get back the incoming visitor unchanged, so the next finder in the
        // chain still sees the original method.
        return visitor;
    }

    @Override
    public void visitEnd(ClassVisitor visitor, String name, String superClass, String[] interfaces) {
    }
}
