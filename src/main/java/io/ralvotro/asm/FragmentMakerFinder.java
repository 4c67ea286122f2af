/*
 * Instruments fragment subclasses in the app. getVisitor wraps lifecycle methods that match by
 * name in FragmentVisitor and marks them in lifeCycle. For onCreate, onCreateView, onStart and
 * onResume that the class never declared, visitEnd then adds public overrides built by
 * FragmentMakerVisitor, which call the superclass method inside the same timing calls. The
 * lifeCycle map is the shared state: init must reset it when a class starts, getVisitor fills it
 * during method visits, and visitEnd reads it last.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.MappingDecoder;
import io.ralvotro.injector.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class FragmentMakerFinder implements Finder {

    /**
     * Keys exist only after init, one for each of the four lifecycle names; a value becomes true
     * once the class declares that method. Before init the map is empty, so makeVisit adds
     * nothing.
     */
    HashMap<String, Boolean> lifeCycle = new HashMap<>();

    @Override
    public void init() {
        // Cleared and reset to false so that flags from a previously visited class do not stop
        // methods being added to the next one.
        lifeCycle.clear();
        lifeCycle.put("onCreate", false);
        lifeCycle.put("onCreateView", false);
        lifeCycle.put("onStart", false);
        lifeCycle.put("onResume", false);
    }

    @Override
    public boolean find(String name, String superClass, String[] interfaces) {
        // The direct superclass (or an interface passed in its place) must be one of the fragment
        // types, and the class itself must not be a framework or excluded androidx class.
        if(checkFragmentClass(superClass) && !checkAndroidClass(name)){
            Logger.d("SuperClass name", superClass);
            return true;
        }
        return false;
    }

    private boolean checkFragmentClass(String name){
        // The comparison is against names resolved through MappingDecoder, and only the immediate
        // parent is checked, so a class whose parent is an app-defined fragment subclass does not
        // match here.
        if(name.equals(MappingDecoder.getInstance().findClass("androidx/fragment/app/Fragment")) ||
                name.equals(MappingDecoder.getInstance().findClass("androidx/fragment/app/DialogFragment")) ||
                name.equals(MappingDecoder.getInstance().findClass("androidx/fragment/app/ListFragment")) ||
                name.equals(MappingDecoder.getInstance().findClass("androidx/preference/PreferenceFragmentCompat")) ||
                name.equals(MappingDecoder.getInstance().findClass("androidx/fragment/app/Fragment")) ||
                name.equals(MappingDecoder.getInstance().findClass("android/app/Fragment"))){
            Logger.d("Fragment class", name);
            return true;
        }
        return false;
    }

    private boolean checkAndroidClass(String className) {
        if (className.split("/")[0].equals("android"))
            return true;

        // The package is the text before the last slash; a name with no slash gives an empty
        // package through the Math.max clamp.
        String packageName = className.substring(0, Math.max(0, className.lastIndexOf("/")));
        return packageName.equals(MappingDecoder.getInstance().findClass("androidx/appcompat/app")) || packageName.equals(MappingDecoder.getInstance().findClass("androidx/core/app")) || packageName.equals(MappingDecoder.getInstance().findClass("androidx/fragment/app"));
    }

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
     * 삽입 대상 Method
     */
    private String[] getFragmentMethod() {
        // Six names are wrapped when present, but only the four keys in lifeCycle can be added
        // when absent; onActivityCreated and onViewStateRestored are never added.
        List<String> mList = new ArrayList<>();
        mList.add("onCreate");
        mList.add("onCreateView");
        mList.add("onActivityCreated");
        mList.add("onViewStateRestored");
        mList.add("onStart");
        mList.add("onResume");

        String[] method = new String[mList.size()];
        mList.toArray(method);

        return method;
    }

    @Override
    public MethodVisitor getVisitor(String[] interfaces, String className, String superClass, int access, String name, String desc, MethodVisitor visitor) {
        // Matching is by method name only, so any overload named like a lifecycle method is
        // wrapped and marked as visited.
        if (find(className, superClass, interfaces) && checkMethod(name, getFragmentMethod())) {
            Logger.d("Fragment Inject", className + ", Method : " + name);
            // Recording the method here is what stops visitEnd from adding a second method with
            // the same name.
            setVisited(name);
            return new FragmentVisitor(className, access, name, desc, visitor);
        } else {
            for (String s : interfaces) {
                if (find(className, s, interfaces) && checkMethod(name, getFragmentMethod())) {
                    Logger.d("Fragment Inject", className + ", Method : " + name);
                    setVisited(name);
                    return new FragmentVisitor(className, access, name, desc, visitor);
                }
            }
        }
        return visitor;
    }

    @Override
    public void visitEnd(ClassVisitor visitor, String className, String superClass, String[] interfaces) {
        boolean isMaked = false;
        // isMaked keeps makeVisit to a single run even when the superclass and several interfaces
        // all match; running it twice would add duplicate methods.
        if(find(className, superClass, interfaces)){
            makeVisit(visitor, className, superClass);
            isMaked = true;
        }
        for(String s : interfaces){
            if(find(className, s, interfaces) && !isMaked){
                makeVisit(visitor, className, superClass);
                isMaked = true;
            }
        }
        // The added methods must reach the class visitor before its visitEnd, so this call comes
        // after makeVisit.
        visitor.visitEnd();
    }

    protected void setVisited(String name){
        // Only the four tracked names change the map; other names fall through, and replace would
        // do nothing for a missing key.
        switch (name){
            case "onCreate":
            case "onCreateView":
            case "onStart":
            case "onResume":
                lifeCycle.replace(name, true);
                break;
        }
    }

    protected void makeVisit(ClassVisitor cv, String name, String superClass){
        // HashMap iteration order is unspecified, so the order in which missing methods are added
        // can vary; each added method does not depend on the others.
        for(String k : lifeCycle.keySet()){
            if(!lifeCycle.get(k)){
                // onStart and onResume keep the default ()V; the other two get their parameter and
                // return types decoded through MappingDecoder.
                String desc = "()V";
                switch(k){
                    case "onCreateView":
                        desc = MappingDecoder.getInstance().decodeDesc("(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
                        break;
                    case "onCreate":
                        desc = MappingDecoder.getInstance().decodeDesc("(Landroid/os/Bundle;)V");
                        break;
                }

                MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, k, desc, null, null);
                FragmentMakerVisitor sdkCycleVisitor = new FragmentMakerVisitor(name, Opcodes.ACC_PUBLIC, k, superClass, desc, mv);
                // visitCode makes AdviceAdapter run FragmentMakerVisitor.onMethodEnter, which
                // emits the start call and the superclass call; the explicit return below then
                // makes it run onMethodExit.
                sdkCycleVisitor.visitCode();

                if(k.equals("onCreateView")){
                    // onCreateView must return the View left on the stack by the superclass call;
                    // the other three methods return void.
                    sdkCycleVisitor.visitInsn(Opcodes.ARETURN);
                }else{
                    sdkCycleVisitor.visitInsn(Opcodes.RETURN);
                }
                // endMethod emits zero max values and ends the method, so the real stack and local
                // sizes must be computed when the class is written.
                sdkCycleVisitor.endMethod();
            }
        }
    }
}
