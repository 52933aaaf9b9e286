/*
 * Static helpers used across the SDK: they build request URLs with shared query parameters, read
 * the app's installer and signing-certificate fingerprints from PackageManager, check phone and
 * ID-card numbers, pull province and city names out of JSON-like text, and turn network and SSL
 * failures into messages. Most methods stand alone. The signature path runs getSignatureHash
 * through getCertMd5 and then toColonHex, and isValidIdCard relies on DateUtil.isValidDate for the
 * birth date. The class keeps no state of its own; appendCommonParams reads the PackageUtil values
 * and the session token at call time.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;

import com.quaviro.sdk.inner.session.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonUtil {

    /**
     * Only null, empty and length are checked, so any 11-character string passes whether or not it
     * holds digits.
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    /**
     * Returns the first run of CJK characters that sits directly between "pro":" and the next
     * quote, or an empty string. A value that mixes in Latin letters, digits or other characters
     * does not match at that spot.
     */
    public static String extractProvince(String string) {
        // 使用正则表达式规则
        Pattern pattern = Pattern.compile("(?<=(\"pro\":\"))[\\u4e00-\\u9fa5]+?(?=(\"))");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Same lookaround match as extractProvince, keyed on "city" instead of "pro".
     */
    public static String extractCity(String string) {
        // 使用正则表达式规则
        Pattern pattern = Pattern.compile("(?<=(\"city\":\"))[\\u4e00-\\u9fa5]+?(?=(\"))");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Always includes the session token.
     */
    public static String buildUrl(Context context, String url) {
        return appendCommonParams(context, url, true);
    }

    /**
     * Appends appNumber, teamCompanyNumber, channelNumber, number, the optional token and
     * deviceType=Android in that fixed order, each followed by '&'. A null or empty url gives an
     * empty string.
     */
    public static String appendCommonParams(Context context, String url, boolean needToken) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // A url that already has a query continues with '&', otherwise with '?', so "path?x=1"
        // becomes "path?x=1&appNumber=...".
        if (url.contains("?")) {
            builder.append(url).append("&");
        } else {
            builder.append(url).append("?");
        }
        builder.append("appNumber").append("=").append(PackageUtil.getAppNumber()).append("&");
        builder.append("teamCompanyNumber").append("=").append(PackageUtil.getTeamCompanyNumber()).append("&");
        builder.append("channelNumber").append("=").append(PackageUtil.getChannelNumber()).append("&");
        builder.append("number").append("=").append(PackageUtil.getDispatchNumber()).append("&");
        if (needToken) {
            builder.append("token").append("=").append(SessionManager.getInstance().getToken()).append("&");
        }
        builder.append("deviceType").append("=").append("Android").append("&");
        // Drops the '&' left after deviceType, so the result never ends with a separator.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 获取安装来源
     *
     * @param context Context
     * @return String 获取安装来源包名
     */
    public static String getInstallerPackage(Context context) {
        if (context == null) {
            return "";
        }

        final PackageManager packageManager = context.getPackageManager();
        return packageManager.getInstallerPackageName(context.getPackageName());

    }

    /**
     * Returns the colon-separated MD5 fingerprints of the app's signing certificates joined by
     * "||", for example "AB:...:01||CD:...:02" for two certificates. A null context or
     * PackageManager, or a package that cannot be found, gives an empty string.
     */
    public static String getSignatureHash(Context context) {
        if (context == null) {
            return "";
        }

        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        // 使用摘要工具，转换提取到的证书为MD5格式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                final SigningInfo signingInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                final Signature[] signatures = signingInfo.getSigningCertificateHistory();
                if (signatures == null) {
                    return "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (Signature signature : signatures) {
                        builder.append(getCertMd5(signature.toByteArray()));
                        builder.append("||");
                    }
                    // Removes the trailing "||" added after the last certificate.
                    builder.delete(builder.length() - 2, builder.length());
                    return builder.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                final Signature[] signatures = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures;
                StringBuilder builder = new StringBuilder();
                for (Signature signature : signatures) {
                    builder.append(getCertMd5(signature.toByteArray()));
                    builder.append("||");
                }
                builder.delete(builder.length() - 2, builder.length());
                return builder.toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Parses the DER bytes as an X.509 certificate, re-encodes it and hashes that encoding with
     * MD5. Each stage catches and logs its own exception. A failed stage leaves cf or cert null,
     * so the next stage fails too and the method returns an empty string.
     */
    private static String getCertMd5(byte[] btCert) {
        String strCertMD5 = "";
        ByteArrayInputStream bais = new ByteArrayInputStream(btCert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) cf.generateCertificate(bais);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // md5
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(cert.getEncoded());
            strCertMD5 = toColonHex(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCertMD5;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and is cut to its
     * last two digits, "FF"; 10 gives "a" and is padded to "0A". Bytes are joined by ':' with none
     * after the last, so a 16-byte MD5 gives 47 characters.
     */
    private static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = "0" + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            sb.append(hex.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * Only unknown-host and timeout failures get a user-facing message. Any other IOException,
     * null included, returns null, and the caller must supply its own text.
     */
    public static String getNetworkErrorMessage(IOException ex) {
        if (ex instanceof UnknownHostException) {
            return "服务器地址解析错误";
        } else if (ex instanceof SocketTimeoutException) {
            return "服务器连接超时";
        }
        return null;
    }

    /**
     * Scans every installed package in turn and compares names exactly; a null list counts as not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int index = 0; index < packageInfoList.size(); ++index) {
                final PackageInfo packageInfo = packageInfoList.get(index);
                if (pkgName.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 验证身份证是否有效
     *
     * @param IDStr 身份证号
     * @return 是否有效
     */
    public static boolean isValidIdCard(String IDStr) {
        if (IDStr == null) {
            return false;
        }

        // Lowercasing lets an uppercase X check digit match the "x" entry in ValCodeArr.
        IDStr = IDStr.toLowerCase();

        if (IDStr.length() != 18 && IDStr.length() != 15) {//判断号码的长度 15位或18位
            return false;
        }

        // Indexed by the weighted sum mod 11. For example, a sum of 189 gives 189 % 11 = 2, so the
        // expected check digit is x.
        String[] ValCodeArr = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};

        try {
            // Eighteen-character numbers hold an eight-digit birth date at positions 6 to 13 and a
            // check digit at 17. Each of the first 17 characters must parse as a digit; otherwise
            // NumberFormatException lands in the catch and the method returns false.
            if (IDStr.length() == 18) {
                String birthDate = IDStr.substring(6, 14);
                boolean isDate = DateUtil.isValidDate(birthDate);
                int[] Wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
                        9, 10, 5, 8, 4, 2};//加权因子
                int TotalmulAiWi = 0;
                for (int i = 0; i < IDStr.length() - 1; i++) {
                    TotalmulAiWi = TotalmulAiWi + Integer.parseInt(IDStr.substring(i, i + 1)) * Wi[i];
                }
                int modValue = TotalmulAiWi % 11;//计算出校验码所在数组的位置
                String strVerifyCode = ValCodeArr[modValue];
                // The check digit and the birth date must both be valid; the date result was
                // worked out before the sum.
                return strVerifyCode.equals(IDStr.substring(17)) && isDate;
            } else {
                // Fifteen-character numbers have no check digit. Their six-digit birth date is
                // taken to be in the 1900s and is the only thing checked.
                String birthDate = IDStr.substring(6, 12);
                return DateUtil.isValidDate("19" + birthDate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 如果传入值x大于等于min，且小于等于max，则返回x原值，否则，返回min或max。
     * @param x 传入值
     * @param min 范围值
     * @param max 范围值
     * @return 如果传入值x大于等于min，且小于等于max，则返回x原值，否则，返回min或max。
     */
    public static int clamp(int x, int min, int max) {
        // If min is greater than max the result is always min. For example, clamp(15, 0, 10) is 10
        // and clamp(-3, 0, 10) is 0.
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Maps the SslError primary error codes to English messages; any other code gets the
     * unknown-error text.
     */
    public static String getSslErrorMessage(int errCode) {
        String message;
        switch (errCode) {
            case SslError.SSL_DATE_INVALID:
                message = "SSL error: The date of the certificate is invalid";
                break;
            case SslError.SSL_EXPIRED:
                message = "SSL error: The certificate has expired";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "SSL error: The certificate Hostname mismatch";
                break;
            case SslError.SSL_INVALID:
                message = "SSL error: A generic error occurred";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "SSL error: The certificate is not yet valid";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "SSL error: The certificate authority is not trusted";
                break;
            default:
                message = "SSL error: Unknown error";
                break;
        }
        return message;
    }
}
