/*
 * Runs one ASM step for a UAF message. start stores the listener, then execute passes the message,
 * cipher, token and ids to ASMOperator.parseMessage, with this object as the result callback, and
 * calls handle on the operator it returns. The result comes back through onHandleResult, which
 * forwards it to the stored listener.
 */
package com.teltevio.stonepass.libstonepass_sdk.ssInterface;

import android.app.Activity;

import com.teltevio.stonepass.libstonepass_sdk.op.ASMOperator;

import javax.crypto.Cipher;

public class ASMOperation implements ASMOperator.HandleResultCallback {
    private static final String TAG = "ASMOperation";
    /**
     * Each start call replaces this listener, so when one instance is shared, the latest caller
     * receives the next result.
     */
    private FidoASMEventListener eventListener = null;

    void execute(Activity activity, Cipher cipher, String token, String appId, String uafMsg, String currentWho) {
        executeOperation(activity, cipher, token, appId, uafMsg, currentWho);
    }

    private void executeOperation(Activity activity, Cipher cipher, String token, String appId, String uafMsg, String currentWho) {
        ASMOperator op = ASMOperator.parseMessage(activity,cipher, token, appId, uafMsg, currentWho,this);
        op.handle();
    }

    public interface FidoASMEventListener {
        void onASMReceivedEvent(Activity activity, String request, String response);
    }

    public void start(FidoASMEventListener callback, Activity activity, Cipher cipher, String token, String appId, String uafMsg, String currentWho){

        eventListener = callback;

        execute(activity, cipher, token, appId, uafMsg, currentWho);
    }

    @Override
    public void onHandleResult(String response) {
        // Activity and request always reach the listener as null; only the response is passed on.
        // start must have set the listener before this runs.
        eventListener.onASMReceivedEvent(null,  null,  response);
    }
}
