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

    public interface TokenListener {
        void onResult(int code, String json);
    }

    /** A one-time login token for the SIM's number. */
    public void getLoginToken(TokenListener listener) {
        try {
            JSONObject json = new JSONObject();
            if (checkEnvAvailable()) {
                json.put("token", UUID.nameUUIDFromBytes((lineNumber() + System.nanoTime()).getBytes()).toString());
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
