/*
 * Holds no state of its own: a set of static helpers that screens call one at a time for input
 * checks, network and system intents, RSA encryption of a password with a key read from
 * ShareConfigs, server time parsing and formatting, two-decimal numbers, and image and file work.
 * Many helpers log a failure and return a fallback ("", 0, false, null or the input path), so
 * callers test the result rather than catch. The upload path runs needCompressImage, then
 * compressByFilePath, which decodes downsampled and rewrites through saveFile. Gallery URIs become
 * file paths through getPath_above19 or getFilePath_below19, and both end in getDataColumn.
 */
package com.brirobex.helper.commons;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.player.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Helpers shared by the screens: checks, time and money formats, files and images, the system.
 */
public class Tools {

    private static final String TAG = "Tools";

    /**
     * Images larger than this are compressed before they are uploaded.
     */
    private static final long MAX_IMAGE_BYTES = 300 * 1024;
    /**
     * Longest side, in pixels, that compressByFilePath aims for when it picks its power-of-two
     * sample size.
     */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * The server's times, longest pattern first.
     */
    private static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Null, empty or only blanks.
     */
    public static boolean isEmpty(String str) {
        // trim() makes a string of only spaces or tabs count as empty, so "  " is empty while " a
        // " is not.
        return str == null || str.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkMobile(String mobile) {
        // Pattern.matches needs the whole string to match, so 11 digits with a leading 1 pass,
        // while spaces or a +86 prefix fail; null is rejected before the regex runs.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    public static boolean isContainChinese(String str) {
        // find() succeeds on the first character in U+4E00–U+9FA5, the basic CJK ideograph block,
        // so one such character anywhere is enough; CJK punctuation falls outside the range.
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean checkNetworkEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which reads as offline just like a missing manager.
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected network of type Wi-Fi counts; connected mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void toWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Encrypts the password with the server's public key saved by ShareConfigs.savePublicKey
     * (Base64 of an X.509 key, PEM armour allowed): RSA with PKCS#1 padding, Base64 result.
     * Returns "" when there is no usable key.
     */
    public static String getRSAPwd(String password) {
        String key = ShareConfigs.getPublicKey();
        if (isEmpty(key) || password == null) {
            return "";
        }
        try {
            // Strips PEM lines such as -----BEGIN PUBLIC KEY----- and all whitespace, leaving bare
            // Base64 that decodes to the X.509 key bytes.
            key = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding is random, so the same password gives a different result on each
            // call; it also caps the input at the key size minus 11 bytes, for example 245 bytes
            // for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(password.getBytes("UTF-8"));
            // NO_WRAP keeps the output on one line, without the newlines that DEFAULT inserts
            // every 76 characters.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from a malformed key to an over-long password, ends as "", just like
            // the no-key case.
            Logger.e(TAG, "RSA " + e.toString());
            return "";
        }
    }

    // time

    public static String formatTime(long time, String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads; the
        // time is shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Milliseconds of a server time such as "2017-03-01 20:30:00" (seconds or the time may be
     * left out); 0 when it can't be read.
     */
    public static long getTimeByStr(String time) {
        if (isEmpty(time)) {
            return 0;
        }
        // Order matters: parse(String) may stop before the end of the text, so "yyyy-MM-dd" tried
        // first would accept "2017-03-01 20:30:00" and drop the time. Trying the longest pattern
        // first gives each input the most detailed pattern it fits.
        for (String pattern : TIME_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them into the next year.
                format.setLenient(false);
                return format.parse(time.trim()).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    /**
     * A server time cut to the minute, "yyyy-MM-dd HH:mm"; text that isn't a time comes back as is.
     */
    public static String getTimeToMin(String time) {
        long ms = getTimeByStr(time);
        // 0 means the text was empty or couldn't be read, so the caller's text is returned
        // unchanged.
        if (ms == 0) {
            return time;
        }
        // For example, "2017-03-01 20:30:45" prints as "2017-03-01 20:30", and "2017-03-01" gains
        // " 00:00".
        return formatTime(ms, "yyyy-MM-dd HH:mm");
    }

    /**
     * A duration in seconds as "HH:mm:ss"; hours go past 24.
     */
    public static String getTimeBySecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 90061 s is 25 h (90061/3600), 1 min (61/60) and 1 s, which prints as
        // "25:01:01"; Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // numbers

    public static String getDouble2(double value) {
        // This constructor uses the default locale's symbols, so the separator may be a comma; 3
        // gives "3.00", and rounding is HALF_EVEN.
        return new DecimalFormat("0.00").format(value);
    }

    public static String formatString(double value) {
        return getDouble2(value);
    }

    // text

    /**
     * Wraps an HTML fragment in a page that fits the phone's width.
     */
    public static String makeStandardH5(String body) {
        // The viewport meta stops the WebView from zooming out to desktop width, and the style
        // shrinks wide images and breaks long words.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    public static void doCopy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // system

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there's no window token, so nothing happens.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void telphoneCall(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package that isn't there, and that is
            // the only way this returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when it isn't found, giving a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the permission is held. From API 23 a missing permission is asked for, with
     * requestCode, and false is returned.
     */
    public static boolean checkPermissionAbove23(Activity activity, String permission, int requestCode) {
        // Below API 23, permissions are granted at install, so the manifest entry is taken as
        // enough.
        if (Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer comes later, in the activity's onRequestPermissionsResult with
        // requestCode; this call returns false at once.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    // images and files

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 keeps a one-module border around the code instead of ZXing's default
            // of 4, and UTF-8 lets Chinese text encode.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // A row-major pixel array: pixel (x, y) sits at y*width+x, so (5, 2) in a 200-wide
            // image is at index 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Logger.e(TAG, "QR " + e.toString());
            return null;
        }
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, so changing the result also changes
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1; clamping to 1
        // gives a 1×1 bitmap instead of an exception from createBitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG to path, making its folder, and returns path.
     */
    public static String saveFile(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // If the folders can't be made, opening the stream throws, and the IOException goes to the
        // caller.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
        return path;
    }

    /**
     * A new, unused picture path in the camera folder.
     */
    public static String getRandomFilePath() {
        // Milliseconds plus a random suffix from 0 to 9999; the name is appended directly to the
        // camera path, with no separator added.
        return Commons.SDCARD_CAMERA_PATH + System.currentTimeMillis() + "_" + new Random().nextInt(10000) + ".jpg";
    }

    public static boolean needCompressImage(String path) {
        // File.length() is 0 for a missing file, so a path that doesn't exist never needs
        // compressing.
        return new File(path).length() > MAX_IMAGE_BYTES;
    }

    /**
     * Scales the picture down to MAX_IMAGE_SIDE and lowers the JPEG quality until it fits in
     * MAX_IMAGE_BYTES; writes it beside the original and returns the new path (the original path
     * when it can't be read).
     */
    public static String compressByFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: for 4000×3000 the checks are 4000, then
        // 2000, then 1000 ≤ 1280, so the sample is 4. An unreadable file reports sizes of -1 and
        // keeps a sample of 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        // The copy goes beside the original with a c_ prefix, so /dir/a.jpg becomes /dir/c_a.jpg,
        // and any earlier copy is overwritten.
        String resPath = new File(source.getParentFile(), "c_" + source.getName()).getAbsolutePath();
        try {
            int quality = 90;
            saveFile(bitmap, resPath, quality);
            // Quality steps through 90, 75, 60, 45 and 30, rewriting the file each time. It stops
            // once the file is under MAX_IMAGE_BYTES or at 30, so there are at most five writes,
            // and the last file may still be larger.
            while (new File(resPath).length() > MAX_IMAGE_BYTES && quality > 30) {
                quality -= 15;
                saveFile(bitmap, resPath, quality);
            }
        } catch (IOException e) {
            Logger.e(TAG, "compress " + e.toString());
            return path;
        }
        return resPath;
    }

    /**
     * File path of a picture picked from the gallery, API 19 and later (document URIs too).
     */
    public static String getPath_above19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // A document id such as "primary:DCIM/a.jpg" maps to external storage plus
                // "/DCIM/a.jpg"; other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // For downloads, the document id is read as a numeric row id and appended to the
                // public downloads URI.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                // A media id such as "image:42" yields 42, which is looked up as _ID in the
                // external images table.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
            }
            return null;
        }
        return getFilePath_below19(context, uri);
    }

    /**
     * File path of a content or file URI.
     */
    public static String getFilePath_below19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; an empty result falls through to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Logger.e(TAG, "path " + e.toString());
        } finally {
            // The cursor is closed in finally, so it is released both on return and on error.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
