/*
 * Rewrites HTTP connection calls in one class file so they go through a static wrap method.
 * beforeInject builds a checklist keyed by call site (opcode, owner class, method name and
 * descriptor). It covers the two URL.openConnection overloads, the two OkHttpClient.open overloads
 * and OkUrlFactory.open, each mapped to an INVOKESTATIC of ConnectionWrapper.wrap, and hands the
 * list to GlobalTransformer. inject then has GlobalTransformer transform the file at
 * buildLocation/targetClass. Owner names and descriptors pass through MappingDecoder so they match
 * renamed code when a mapping is loaded; otherwise they come back unchanged.
 */
package io.ralvotro.injector;

import io.ralvotro.asm.CheckList;
import io.ralvotro.asm.GlobalTransformer;
import io.ralvotro.asm.InjectMethod;

import java.io.File;
import java.util.HashMap;

import org.objectweb.asm.Opcodes;

public class GlobalInjector extends BaseGlobalInjector {
    public GlobalInjector(String targetClass, String buildLocation) {
        super(targetClass, buildLocation);
    }

    @Override
    protected void beforeInject() {
        GlobalTransformer.setGlobalCheck(getInjectCheckList());
    }

    @Override
    protected void inject() {
        // A plain string join: buildLocation "/out" and targetClass "a/B.class" give
        // "/out/a/B.class".
        GlobalTransformer.doTransform(new File(buildLocation+"/"+targetClass));
    }

    @Override
    protected void afterInject() {

    }

    private HashMap<CheckList, InjectMethod> getInjectCheckList()
    {
       // All five keys share the single InjectMethod built below, so changing one of its fields
       // changes the replacement for every call site.
       HashMap<CheckList, InjectMethod> checklist = new HashMap<>();
       InjectMethod injectMethod = new InjectMethod();

       injectMethod.opcode = Opcodes.INVOKESTATIC;
       injectMethod.className = "io/ralvotro/core/http/ConnectionWrapper";
       injectMethod.methodName = "wrap";
       injectMethod.desc = MappingDecoder.getInstance().decodeDesc("(Ljava/net/HttpURLConnection;)Ljava/net/URLConnection;");


       checklist.put(new CheckList(
                        Opcodes.INVOKEVIRTUAL
                        , MappingDecoder.getInstance().findClass("java/net/URL")
                        , "openConnection"
                        , MappingDecoder.getInstance().decodeDesc("()Ljava/net/URLConnection;")),
               injectMethod);

        checklist.put(new CheckList(
                        Opcodes.INVOKEVIRTUAL
                        , MappingDecoder.getInstance().findClass("java/net/URL")
                        , "openConnection"
                        , MappingDecoder.getInstance().decodeDesc("(Ljava/net/Proxy;)Ljava/net/URLConnection;")),
                injectMethod);


       // These keys name OkHttp under com/squareup. A call matches only if its opcode, owner, name
       // and descriptor all agree with a key.
       checklist.put(new CheckList(
                        Opcodes.INVOKEVIRTUAL
                        , MappingDecoder.getInstance().findClass("com/squareup/okhttp/OkHttpClient")
                        , "open"
                        , MappingDecoder.getInstance().decodeDesc("(Ljava/net/URL;)Ljava/net/HttpURLConnection;")),
               injectMethod);

       checklist.put(new CheckList(
                        Opcodes.INVOKEVIRTUAL
                        , MappingDecoder.getInstance().findClass("com/squareup/okhttp/OkHttpClient")
                        , "open"
                        , MappingDecoder.getInstance().decodeDesc("(Ljava/net/URL;Ljava/net/Proxy;)Ljava/net/HttpURLConnection;")),
               injectMethod);

        checklist.put(new CheckList(
                        Opcodes.INVOKEVIRTUAL
                        , MappingDecoder.getInstance().findClass("com/squareup/okhttp/OkUrlFactory")
                        , "open"
                        , MappingDecoder.getInstance().decodeDesc("(Ljava/net/URL;)Ljava/net/HttpURLConnection;")),
               injectMethod);


       return checklist;
    }
}
