/*
 * Routes a FIDO UAF protocol message to registration, authentication or deregistration and reports
 * every outcome to the FidoEventListener as a JSON string. initialize must run first: it stores
 * the listener, context and cipher, creates the shared ASMOperation and builds the Reg, Auth and
 * Dereg handlers for the resolved biometric type, then calls handleMessage. dispatchMessage picks
 * the operation by a quoted marker and turns the message into an ASM request with the handler's In
 * method. It then runs that request through ASMOperation. For Reg and Auth the ASM response is
 * converted with the handler's Out method; for Dereg it is reported as is.
 */
package com.teltevio.stonepass.libstonepass_sdk.ssInterface;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;
import com.teltevio.stonepass.libstonepass_sdk.constants.Constants;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyDeriver;
import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.op.Auth;
import com.teltevio.stonepass.libstonepass_sdk.op.Dereg;
import com.teltevio.stonepass.libstonepass_sdk.op.Reg;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import java.util.Arrays;

import javax.crypto.Cipher;

public class UAFClient{
    private static final String TAG = UAFClient.class.getSimpleName();

    /**
     * Operations are picked by substring search for these quoted names, in the order Reg, Auth,
     * Dereg. A message holding more than one marker is treated as the first that matches.
     */
    private String regMarker = "\"Reg\"";
    private String authMarker = "\"Auth\"";
    private String deregMarker = "\"Dereg\"";

    /**
     * These are created in initialize only after bio_name resolves, and dispatchMessage uses them
     * without null checks, so it depends on that order.
     */
    private Reg regHandler = null;
    private Auth authHandler = null;
    private Dereg deregHandler = null;

    private FidoEventListener eventListener = null;
    /**
     * After an initialize call, one ASMOperation is shared by every dispatch, and each start
     * replaces its listener.
     */
    private ASMOperation asmOperation = null;

    private Context context = null;
    private Cipher cipher = null;

    public UAFClient() {

    }

    public interface FidoEventListener {
        void onReceivedEvent(Activity activity, String response);
    }

    /**
     * A message containing the text uafProtocolMessage is first passed through Utils.extract; any
     * other text is dispatched unchanged.
     */
    private void preprocessMessage(Activity activity, String appId, String uafMsg, String facetID, String token_val, String bio_name) {
        if(uafMsg.contains("uafProtocolMessage")) {
            dispatchMessage(activity, appId, Utils.extract(uafMsg), facetID, token_val, bio_name);
        }else {
            dispatchMessage(activity, appId, uafMsg, facetID, token_val, bio_name);
        }
    }

    /**
     * facetID is always empty on this path.
     */
    void handleMessage(Activity activity, String appId, String uafMsg, String token_val, String bio_name) {

        preprocessMessage(activity, appId, uafMsg, "", token_val, bio_name);
    }

    /**
     * An empty or null token is reported as statusCode 5. A missing token on a chosen operation,
     * or no matching marker, gives 6, and an empty request from a handler gives 255. Exceptions
     * thrown inside each try, including during the synchronous ASM step, become statusCode 255.
     * The In calls sit outside those try blocks.
     */
    protected void dispatchMessage(Activity activity, String appId, String uafMsg, String facetID, String token_val, String bio_name) {

        // Single quotes become double quotes so that single-quoted JSON still matches the quoted
        // markers; for example 'Reg' becomes "Reg".
        uafMsg = uafMsg.replace("'", "\"");

        if (token_val == null || token_val.length() < 1) {
            eventListener.onReceivedEvent(activity, "{\"statusCode\":5}");
        } else {
            // aaid stays empty unless bio_name appears exactly in bio_list. In that case it is the
            // literal prefix 0042# followed by the aaid_model_list entry at the first index whose
            // bio_list entry equals bio_name ignoring case. It is used only when storing a
            // registration below.
            String aaid = "";
            if( Arrays.asList(Constants.bio_list).contains(bio_name) )
            {
                for( int i = 0; i < Constants.bio_list.length; ++i )
                {
                    if( Constants.bio_list[i].equalsIgnoreCase(bio_name) )
                    {
                        aaid = "0042#"+Constants.aaid_model_list[i];

                        break;

                    }
                }
            }


            if(uafMsg.contains(regMarker)) {
                // When the caller passes the biometric name itself as the token, a new token is
                // built: the derived key is encoded with ByteCodec, and its string bytes are
                // Base64-encoded URL-safe, without padding or line breaks. appId and aaid are then
                // stored; a storage failure is only logged, and registration continues.
                if(bio_name.equalsIgnoreCase(token_val))
                {
                    token_val = Base64.encodeToString(ByteCodec.encode(KeyDeriver.derive()).getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    try
                    {
                        AuthDatabase database = AuthDatabase.getInstance(context);
                        SQLiteDatabase wdb = database.getReadableDatabase();
                        database.store(wdb, appId, aaid);
                    }
                    catch(Exception e){
                        Log.d(TAG, "[parseMessage][REG][e] "+e.getMessage());
                    }
                }

                if (token_val == null || token_val.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                } else {
                    // handleRegIn runs outside the try below, so an exception from it reaches the
                    // caller instead of becoming statusCode 255.
                    String regResp = regHandler.handleRegIn(uafMsg, facetID);
                    try {
                        if (regResp == null || regResp.length() < 1) {
                            eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
                        } else {
                            // token_val goes in as the token argument and bio_name as currentWho.
                            // If handleRegOut throws, the raw ASM response is forwarded instead.
                            asmOperation.start(new ASMOperation.FidoASMEventListener() {
                                @Override
                                public void onASMReceivedEvent(Activity asmActivity, String request, String response) {
                                    try {
                                        // The outer activity captured by dispatchMessage is
                                        // reported, because ASMOperation always passes asmActivity
                                        // as null.
                                        String authOut = regHandler.handleRegOut(response);

                                        eventListener.onReceivedEvent(activity, authOut);
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                        eventListener.onReceivedEvent(activity, response);
                                    }
                                }
                            }, activity, cipher, token_val, appId, regResp, bio_name);
                        }
                    } catch (Exception e) {
                        eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
                    }
                }

            } else if(uafMsg.contains(authMarker)) {
                if (token_val == null || token_val.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                } else {
                    // Besides an ASM request, the result may be the word protocol_failed or
                    // policy_failed, compared ignoring case. Each maps to its own statusCode and
                    // errorString, and policy_failed is reported as user_failed.
                    String authResp = authHandler.handleAuthIn(uafMsg, facetID);
                    try {
                        if (authResp == null || authResp.length() < 1) {
                            eventListener.onReceivedEvent(activity, "{\"statusCode\":255,\"errorString\":\"msg_null\"}");
                        }
                        else if(authResp.equalsIgnoreCase("protocol_failed"))
                        {
                            eventListener.onReceivedEvent(activity, "{\"statusCode\":6,\"errorString\":\"protocol_failed\"}");
                        }
                        else if(authResp.equalsIgnoreCase("policy_failed"))
                        {
                            eventListener.onReceivedEvent(activity, "{\"statusCode\":202,\"errorString\":\"user_failed\"}");
                        }
                        else {

                            asmOperation.start(new ASMOperation.FidoASMEventListener() {
                                @Override
                                public void onASMReceivedEvent(Activity asmActivity, String request, String response) {
                                    try {
                                        // As in registration, any exception from handleAuthOut
                                        // makes the raw ASM response the reported result.
                                        String authOut = authHandler.handleAuthOut(response);

                                        eventListener.onReceivedEvent(activity, authOut);
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                        eventListener.onReceivedEvent(activity, response);
                                    }
                                }
                            }, activity, cipher, token_val, appId, authResp, bio_name);
                        }
                    } catch (Exception e) {
                        eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
                        Log.d(TAG, "[AUTH] MSG");
                    }
                }
            } else if(uafMsg.contains(deregMarker)) {
                if (token_val == null || token_val.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                    Log.d(TAG, "[DEREG] UID");
                } else {
                    String deregResp = deregHandler.handleDeregIn(uafMsg);
                    try {
                        if (deregResp == null || deregResp.length() < 1) {
                            eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
                            Log.d(TAG, "[DEREG] MSG");
                        } else {
                            asmOperation.start(new ASMOperation.FidoASMEventListener() {
                                @Override
                                public void onASMReceivedEvent(Activity asmActivity, String request, String response) {
                                    try {
                                        // Deregistration has no Out conversion, so the ASM
                                        // response is reported unchanged.
                                        eventListener.onReceivedEvent(activity, response);
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                        eventListener.onReceivedEvent(activity, response);
                                    }
                                }
                            }, activity, cipher, token_val, appId, deregResp, bio_name);
                        }
                    } catch (Exception e) {
                        eventListener.onReceivedEvent(activity,"{\"statusCode\":255}");
                        Log.d(TAG, "[DEREG] MSG");
                    }
                }
            } else {
                Log.d(TAG, "[OP] NOT SET");
                eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
            }
        }
    }

    /**
     * Stores the listener, context and cipher, creates a new ASMOperation, and resolves bio_name
     * to bio_type. An unknown bio_name reports statusCode 255 and ends there, without handlers or
     * handleMessage.
     */
    public void initialize(FidoEventListener callback, Context context, Cipher cipher, Activity activity, String appId, String uafMsg, String token_val, String bio_name) {
        eventListener = callback;
        this.context = context;
        this.cipher = cipher;
        asmOperation = new ASMOperation();

        // This stays -1 when bio_name is not found. The contains test is exact, so a name
        // differing only in case fails before the case-insensitive loop runs. For example, a name
        // equal to bio_list[2] gives 3.
        int bio_type = -1;

        if( Arrays.asList(Constants.bio_list).contains(bio_name) ){
            for( int i = 0; i < Constants.bio_list.length; ++i ) {
                if ( Constants.bio_list[i].equalsIgnoreCase(bio_name) ) {
                    // one-based position in bio_list
                    bio_type = i + 1;
                    break;
                }
            }
        }

        if ( bio_type == -1 ) {
            eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
            return;
        }
        else{
            // New handlers are built on every initialize call, all sharing this context, cipher,
            // appId and bio_type.
            regHandler = new Reg(this.context, this.cipher, appId, bio_type);
            authHandler = new Auth(this.context, this.cipher, appId, bio_type);
            deregHandler = new Dereg(this.context, this.cipher, appId, bio_type);
        }
        // This runs only after every field that dispatchMessage reads has been set.
        handleMessage(activity, appId, uafMsg, token_val, bio_name);
    }

}
