package com.valtavo.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.ErrorResponse;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Reads the error body the API sends with a failed request.
 */
public class ErrorHelper {

    /** The parsed body of an HTTP error, or null for other failures and unreadable bodies. */
    public static ErrorResponse parseError(Throwable throwable) {
        if (!(throwable instanceof HttpException)) return null;
        try {
            ResponseBody body = ((HttpException) throwable).response().errorBody();
            // body.string() consumes the body, so it can be read only once.
            return body == null ? null : new Gson().fromJson(body.string(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getErrorMessage(String error, Context context) {
        // Null or empty falls back to the generic connection message.
        if (error == null || error.isEmpty()) return context.getString(R.string.error_check_connection);
        return error;
    }
}
