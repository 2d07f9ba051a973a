// Stand-in for the mobile carriers' one-key login service (number authentication over the SIM's
// data connection): it answers from the device's SIM state and line number, and sends nothing.
package com.carrier.numberauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

public class NumberAuthClient {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILED = 1001;
    private static NumberAuthClient sInstance;
    /** The tokens given out and not yet used, with their line numbers: the carrier's own records. */
    private static final java.util.Map<String, String> TOKENS = new java.util.HashMap<>();
    private final TelephonyManager telephony;

    private NumberAuthClient(Context context) {
        telephony = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized NumberAuthClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NumberAuthClient(context);
        }
        return sInstance;
    }

    private String lineNumber() {
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM is ready and its number is known to the carrier. */
    public boolean checkEnvAvailable() {
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY
                && !TextUtils.isEmpty(lineNumber());
    }

    /** The masked line number, or "" when one-key login is not available. */
    public String getMaskedNumber() {
        String number = lineNumber();
        if (!checkEnvAvailable() || number.length() < 7) {
            return "";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** The carrier's check that a login service makes: the line number of a token, once; null for an unknown or used one. */
    public static String numberOfToken(String token) {
        synchronized (TOKENS) {
            return token == null ? null : TOKENS.remove(token);
        }
    }

    public interface TokenListener {
        void onResult(int code, String json);
    }

    /** A one-time login token for the SIM's number. */
    public void getLoginToken(TokenListener listener) {
        try {
            JSONObject json = new JSONObject();
            if (checkEnvAvailable()) {
                String token = UUID.nameUUIDFromBytes((lineNumber() + System.nanoTime()).getBytes()).toString();
                synchronized (TOKENS) {
                    TOKENS.put(token, lineNumber());
                }
                json.put("token", token);
                json.put("innerCode", "0");
                json.put("innerDesc", "ok");
                listener.onResult(CODE_SUCCESS, json.toString());
            } else {
                json.put("innerCode", "600008");
                json.put("innerDesc", "no SIM with a mobile number");
                listener.onResult(CODE_FAILED, json.toString());
            }
        } catch (Exception e) {
            listener.onResult(CODE_FAILED, "{}");
        }
    }
}
