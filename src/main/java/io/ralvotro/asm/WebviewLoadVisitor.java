/*
 * Injects calls to static MPMWebviewInterface methods at the start of WebView client callbacks.
 * onMethodEnter switches on the method name and then requires an exact descriptor, so an overload
 * with any other descriptor is left unchanged. Each branch loads this and chosen parameters by
 * local slot: slot 0 is this, and the parameters follow in order, none of them wide. Nothing is
 * added on exit.
 */
package io.ralvotro.asm;

import io.ralvotro.injector.util.Logger;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public class WebviewLoadVisitor extends AdviceAdapter {
    protected String className;
    protected String methodName;
    protected String desc;

    protected WebviewLoadVisitor(String className, int access, String name, String desc, MethodVisitor mv) {
        super(Opcodes.ASM5, mv, access, name, desc);
        this.className = className;
        this.methodName = name;
        this.desc = desc;
    }

    @Override
    protected void onMethodEnter() {
        Logger.d("Webview Method name", methodName);
        Logger.d("Webview Method desc", desc);
        // Methods with other names fall through the switch and get no added code.
        switch (methodName) {
            case "onReceivedError":
                if (desc.equals("(Landroid/webkit/WebView;ILjava/lang/String;Ljava/lang/String;)V")) {
                    // The locals are 1 the WebView, 2 the int code, and 3 and 4 the two strings.
                    // They are pushed as this, the fourth parameter, the code, then the third, to
                    // fit receivedError's argument order.
                    super.visitVarInsn(ALOAD, 0);
                    super.visitVarInsn(ALOAD, 4);
                    // the error code parameter is an int
                    super.visitVarInsn(ILOAD, 2);
                    super.visitVarInsn(ALOAD, 3);
                    // With this four-argument form, ASM derives the interface flag from the
                    // opcode, which gives false for INVOKESTATIC.
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "receivedError", "(Landroid/webkit/WebViewClient;Ljava/lang/String;ILjava/lang/String;)V");
                }
                break;
            case "shouldInterceptRequest":
                if (desc.equals("(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Landroid/webkit/WebResourceResponse;")) {
                    super.visitVarInsn(ALOAD, 0);
                    super.visitVarInsn(ALOAD, 2);
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "urlStart", "(Landroid/webkit/WebViewClient;Landroid/webkit/WebResourceRequest;)V");
                }else if (desc.equals("(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;")) {
                        super.visitVarInsn(ALOAD, 0);
                        super.visitVarInsn(ALOAD, 2);
                        // This overload receives only a URL, so the constant GET is pushed as the
                        // third argument.
                        super.visitLdcInsn("GET");
                        super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "urlStart", "(Landroid/webkit/WebViewClient;Ljava/lang/String;Ljava/lang/String;)V");
                    }
                break;
            case "onPageFinished":
                if (desc.equals("(Landroid/webkit/WebView;Ljava/lang/String;)V")) {
                    super.visitVarInsn(ALOAD, 0);
                    super.visitVarInsn(ALOAD, 1);
                    super.visitVarInsn(ALOAD, 2);
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "loadEndJavascript",
                            "(Landroid/webkit/WebViewClient;Landroid/webkit/WebView;Ljava/lang/String;)Ljava/lang/String;");
                    // The returned script is not used.
                    super.visitInsn(POP);
                }
                break;
            case "shouldOverrideUrlLoading":
                if (desc.equals("(Landroid/webkit/WebView;Ljava/lang/String;)Z")) {
                    // Unlike the other branches, this one does not load this. The owner, name and
                    // descriptor match one of the fixed signatures that GlobalTransformer hands to
                    // its checker.
                    super.visitVarInsn(ALOAD, 1);
                    super.visitVarInsn(ALOAD, 2);
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "requestHttp",
                            "(Landroid/webkit/WebView;Ljava/lang/String;)V");
                }
                break;
            case "onReceivedHttpError":
                if (desc.equals("(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceResponse;)V")) {
                    // Slots 2 and 3 hold the request and response. They follow this to fit
                    // receivedError's three-argument overload.
                    super.visitVarInsn(ALOAD, 0);
                    super.visitVarInsn(ALOAD, 2);
                    super.visitVarInsn(ALOAD, 3);
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "receivedError",
                            "(Landroid/webkit/WebViewClient;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceResponse;)V");
                }
                break;
            case "onPageStarted":
                if (desc.equals("(Landroid/webkit/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V")) {
                    // Only this is passed; the URL and Bitmap parameters are not loaded.
                    super.visitVarInsn(ALOAD, 0);
                    super.visitMethodInsn(INVOKESTATIC, "io/ralvotro/mpm/network/MPMWebviewInterface", "onPageStarted",
                            "(Landroid/webkit/WebViewClient;)V");
                }
                break;
        }
    }

    @Override
    protected void onMethodExit(int opcode) {

    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        super.visitMaxs(maxStack, maxLocals);
    }
}
