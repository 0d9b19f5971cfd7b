package com.garrobex.xutils3lib.api.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The server's answer {status, result, errorMessage}; status holds a TaskResult name.
 */
public class ServerResponse<T> {

    /**
     * Compare status against TaskResult names, not free text.
     */
    private String status;
    private T result;
    private String errorMessage;

    /**
     * Parses the answer with clazz as the type of result.
     */
    public static ServerResponse<?> fromJson(String json, Class<?> clazz) {
        // The parameterized type makes Gson build result as clazz. With the bare ServerResponse
        // class, result would come back as a generic map.
        return new Gson().fromJson(json, TypeToken.getParameterized(ServerResponse.class, clazz).getType());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
