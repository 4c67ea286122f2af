/*
 * A generic ASM response holding a status code and typed data. fromJson builds the full
 * parameterized type, so Gson fills responseData with the given class.
 */
package com.teltevio.stonepass.libstonepass_sdk.msg;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ASMResponse<T> {
    public short statusCode;
    public T responseData;

    public static <T> ASMResponse<T> fromJson(String json, Class<T> responseDataClass) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ASMResponse.class, responseDataClass).getType());
    }
}
