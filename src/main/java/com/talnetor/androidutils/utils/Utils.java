/*
 * Gathers small helpers for ids, version, screen sizes, network state, the login and logout
 * writes, media folders and saving, and text for price input and display. The login and logout
 * helpers write the keys that PrefUtils reads, through one editor each, so SharedPrefLoader.init
 * must have run.
 */
package com.talnetor.androidutils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.widget.EditText;

import com.talnetor.androidutils.resp.LoginRespInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Utils {

    /**
     * A new random id, sent as the clientId of a login.
     */
    public static String GetGUID() {
        // Returns a random version 4 UUID as 36 characters with hyphens, new on every call.
        return UUID.randomUUID().toString();
    }

    /**
     * The app's versionName, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
        // 10 dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses the same rounding with scaledDensity, which also follows the user's font size
        // setting.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is read as offline. A connected network need not reach the
        // internet.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (1 is Wi-Fi, 0 mobile), or -1 with none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns the platform's status_bar_height dimension in pixels, or 0 when the resource is
        // absent.
        return id > 0 ? context.getResources().getDimension(id) : 0;
    }

    /**
     * The theme's action bar height.
     */
    public static float getToolbarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Reads the single requested attribute, or 0 if the theme lacks it. recycle hands the
        // TypedArray back for reuse, so it must not be read afterwards.
        float height = a.getDimension(0, 0);
        a.recycle();
        return height;
    }

    /**
     * Stores a successful login: the session, the chat password and the member's profile.
     */
    public static void loginOkToSaveInfo(LoginRespInfo info) {
        // All values go through one editor and one apply, so a reader never sees the new session
        // without isLogin true. A null string from info removes its key, since putString with null
        // acts as remove.
        SharedPrefLoader.getPrefs().edit()
                .putString(PrefUtils.AUTH_CODE, info.getAuthCode())
                .putString(PrefUtils.USER_ID, info.getUserId())
                .putString(PrefUtils.PWD, info.getPassword())
                .putString(PrefUtils.MOBILE_NO, info.getMobileNo())
                .putString(PrefUtils.COUNTRY_ID, info.getCountryId())
                .putString(PrefUtils.AVATAR_PATH, info.getHeadPortraitUrl())
                .putString(PrefUtils.NICK_NAME, info.getNickname())
                .putString(PrefUtils.SEX, info.getSex())
                .putInt(PrefUtils.MEMBER_TYPE, info.getMemberType())
                .putBoolean(PrefUtils.IS_LOGIN, true)
                .apply();
    }

    /**
     * Drops the session. The number, area code, avatar and nickname stay for the re-login screen.
     */
    public static void logoutToSaveInfo(Context context) {
        // Clears the session keys in one apply; removing MEMBER_TYPE makes getMemberType fall back
        // to 0.
        SharedPrefLoader.getPrefs().edit()
                .remove(PrefUtils.AUTH_CODE)
                .remove(PrefUtils.USER_ID)
                .remove(PrefUtils.PWD)
                .remove(PrefUtils.MEMBER_TYPE)
                .putBoolean(PrefUtils.IS_LOGIN, false)
                .apply();
    }

    /**
     * Reads the device's own phone number into PrefUtils.getMachineNumber. Needs READ_PHONE_STATE;
     * where the system also wants READ_PHONE_NUMBERS the stored number is left as it was.
     */
    public static void getTel(Context context) {
        try {
            // getLine1Number can return null or an empty string when the SIM does not hold the
            // number; a null then removes the stored key.
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            SharedPrefLoader.getPrefs().edit().putString(PrefUtils.MACHINE_NUMBER, number).apply();
        } catch (SecurityException e) {
            LogCat.d("Utils", "getTel: " + e);
        }
    }

    /**
     * The app's folder for pictures it takes, crops and downloads.
     */
    public static String getImagePath(Context context) {
        // Lives under the app's external files folder, which the system creates when it is missing
        // and removes with the app.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * The app's folder for videos it records and downloads.
     */
    public static String getVideoPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /**
     * The address to load a smaller copy of an image from. The media hosts keep one size only, so
     * this is the image's own address.
     */
    public static String getImageCompress(String url) {
        return url;
    }

    public static boolean existSDCard() {
        // True only when shared storage is mounted read-write; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasCamera(Context context) {
        // Any camera counts, front or back.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Saves bitmap as a JPEG in the picture folder and tells the media scanner. Returns the file's
     * path, or null if it could not be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File file = new File(getImagePath(context), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100. The try-with-resources closes the stream before the scan below runs, so
            // the scanner reads a complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogCat.d("Utils", "saveImageToGallery: " + e);
            return null;
        }
        // Null mime types and a null callback let the scanner infer the type from the extension
        // and report nothing back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /**
     * Keeps a money input to two decimals; a leading "." becomes "0.".
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int point = text.indexOf('.');
                // A dot typed first: inserting "0" re-enters this watcher with "0.", where point
                // is 1 and nothing more changes.
                if (point == 0) {
                    s.insert(0, "0");
                } else if (point > 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, text.length());
                }
            }
        });
    }

    /**
     * amount followed by chargeType (e.g. "100" + "元/小时"), with amount drawn scale times larger.
     */
    public static CharSequence scaleText(String amount, String chargeType, float scale) {
        SpannableString text = new SpannableString(amount + chargeType);
        // The span ends at the length of amount. A null amount shows as "null", and the span then
        // covers those four characters.
        text.setSpan(new RelativeSizeSpan(scale), 0, String.valueOf(amount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
