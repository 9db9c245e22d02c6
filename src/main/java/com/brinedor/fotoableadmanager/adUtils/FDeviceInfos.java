package com.brinedor.fotoableadmanager.adUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinedor.ad.http.AsyncHttpClient;
import com.brinedor.ad.http.HttpJsonResponse;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class FDeviceInfos {

    public static final String DeviceTestSharedPreferences = "DeviceTestSharedPreferences";
    public static final String DeviceTestSharedPreferencesTag = "DeviceTestSharedPreferencesTag";
    public static final String DeviceTestUniqueIDTag = "DeviceTestUniqueIDTag";

    /**
     * Stays "" until checkDeviceUniqueId sets it. Both fotouuid getters return it as is.
     */
    public static String KDeviceUniqueID = "";

    /**
     * mad广告组件附加参数，当前固定返回空串
     *
     * @return uuid
     */
    public static String getAduuid() {
        return "";
    }


    /**
     * 获取当前应用内fotoable uuid
     *
     *
     */
    public static String getFotouuid(Context ctx) {
        return KDeviceUniqueID;
    }

    /**
     * 获取当前应用内fotoable uuid的短id，与完整uuid相同
     *
     *
     */

    public static String getShortFotouuid(Context ctx) {
        return KDeviceUniqueID;

    }

    /**
     * 获取设备IMEI
     *
     * @return
     */
    public static String getDeviceIMEI(Context context) {
        String imei = null;
        try {
            imei = getIMEI(context);
        } catch (Throwable e) {
            imei = null;
        }
        return imei;
    }

    /**
     * 获取设备名，例如“GT-N7108”
     *
     * @return
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {

            deviceName = Build.MODEL;

        } catch (Throwable e) {
            deviceName = "";
        }
        return deviceName;
    }

    /**
     * 获取设备生产商的名字，例如“samsung”
     *
     * @return
     */
    public static String getDeviceType() {
        String deviceType = "";

        try {
            deviceType = Build.MANUFACTURER;
        } catch (Throwable e) {
            deviceType = "";
        }
        return deviceType;
    }

    /**
     * 获取系统平台，固定为android
     *
     * @return
     */
    public static String getSystemName() {
        return "android";
    }

    /**
     * 获取系统平台版本号
     *
     * @return
     */
    public static String getSystemVersion() {
        // API level as text, e.g. "23". getSystemVersionName returns the release string instead,
        // e.g. "6.0".
        String osver = "";

        try {
            osver = String.format("%d", Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }
        return osver;
    }

    /**
     * 获取系统版本
     *
     * @return
     */
    public static String getSystemVersionName() {
        String osver = "";

        try {
            osver = String.format("%s", Build.VERSION.RELEASE);
        } catch (Exception e) {
        }
        return osver;

    }

    /**
     * 获取应用标识，即应用包名
     *
     * @return
     */
    public static String getAppID(Context context) {
        return getPackageName(context);
    }

    /**
     * 获取安装本应用的商店包名
     *
     * @return
     */
    public static String getAppInstallId(Context context) {
        // The installer name may be null when no installer is recorded. "" is returned only if the
        // call throws.
        String appinstallid = "";

        try {
            appinstallid = context.getPackageManager().getInstallerPackageName(
                    context.getPackageName());
        } catch (Exception e) {
        }
        return appinstallid;
    }

    /**
     * 获取应用包名
     *
     * @return
     */
    public static String getPackageName(Context context) {

        String appPackageName = "";
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            appPackageName = context.getPackageName();
        }

        return appPackageName;
    }

    /**
     * 获取应用的版本
     *
     * @return
     */
    public static String getAppVer(Context context) {

        String appversion = "";
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            // versionName may be null if the manifest declares none.
            appversion = pInfo.versionName;

        }

        return appversion;
    }

    /**
     * 获取应用版本号
     *
     * @return
     */
    public static String getAppVerNum(Context context) {
        String verNum = "";
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            // versionCode 42 gives "42"; "" if the package can't be resolved.
            verNum = "" + pInfo.versionCode;
        }

        return verNum;
    }

    /**
     * 获取设备分辨率宽
     *
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备分辨率高
     *
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 设备所在时区(默认的展示名字)
    public static String getTimezone(Context context) {
        String timezone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            if (tz != null) {
                timezone = tz.getDisplayName(false, TimeZone.SHORT);
            }
        } catch (Exception e) {
        }
        return timezone;
    }

    /**
     * 获取本机IP地址
     */
    public static String getIP(Context context) {
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Address 0 means no Wi-Fi address, so the fallbacks below run.
            if (wifiInfo.getIpAddress() != 0)
                ip = int2ip(wifiInfo.getIpAddress());
        } catch (Throwable e) {
            ip = null;
        }
        if (ip == null) {
            ip = null;
            try {
                // The probe host is a setting (system property fdeviceinfos.iphost), 10.40.73.41 by default.
                Socket socket = new Socket(System.getProperty("fdeviceinfos.iphost", "10.40.73.41"), 80);
                ip = socket.getLocalAddress().getHostAddress();
                socket.close();
            } catch (Throwable e) {
                ip = null;
            }
        }
        if (ip == null) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                // Only the first interface is examined. Each non-link-local match overwrites the
                // previous one, so the last one wins.
                NetworkInterface inf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = inf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress address = enumIpAddr.nextElement();
                    if (!address.isLinkLocalAddress()) {
                        ip = address.getHostAddress();
                    }
                }
            } catch (Throwable e) {
                ip = null;
            }

        }

        return ip;
    }


    private static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }


    /**
     * 获取IMEI号
     */
    public static String getIMEI(Context context) {
        String szImei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            szImei = telephonyManager.getDeviceId();
        } catch (Throwable e) {
            szImei = null;
        }
        return szImei;
    }


    /**
     * Returns "" only when an exception is thrown. Otherwise it returns whatever getSubscriberId
     * gives, which may be null.
     */
    public static String getIMSI(Context context) {
        String szImsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            szImsi = telephonyManager.getSubscriberId();
        } catch (Throwable e) {
            szImsi = "";
        }
        return szImsi;
    }

    /**
     * 获取Android ID
     *
     * @param context
     * @return
     */
    public static String getAndroidID(Context context) {
        String szAndroidID = null;
        try {
            szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            szAndroidID = null;
        }
        return szAndroidID;
    }


    public static String getWLANMAC(Context context) {
        String szWLANMAC = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            szWLANMAC = info.getMacAddress();

        } catch (Throwable e) {
            szWLANMAC = null;
        }
        return szWLANMAC;
    }

    /**
     * Creates a new WebView on every call and destroys it once the user agent is read. Off the UI
     * thread Android throws and this returns null.
     */
    public static String getUserAgent(Context context) {
        String ua = null;
        try {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            ua = webSettings.getUserAgentString();
            webView.destroy();
        } catch (Throwable e) {
            ua = null;
        }

        return ua;
    }

    /**
     * Builds a UUID from Build fields alone. The high half hashes "35" plus one digit per field,
     * each digit being the field length mod 10: a 7-character BOARD adds "7", a 12-character one
     * adds "2". The low half hashes SERIAL. Devices with equal Build strings differ only through
     * SERIAL, and all unreadable serials share "sampleco". Returns "" if anything throws.
     */
    public static String getUniquePsuedoID() {
        String m_szLongID = "";
        try {
            // 利用BUILD信息
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                    (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                    (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            String serial = "sampleco";
            try {
                // Read by reflection. A missing field, or a null value whose toString throws,
                // keeps the "sampleco" fallback.
                Field field = Build.class.getField("SERIAL");
                serial = field.get(null).toString();
            } catch (Throwable e) {
                serial = "sampleco";
            }

            // The int hash codes are sign-extended to long, so the upper 32 bits of each half are
            // all 0 or all 1.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            m_szLongID = deviceUuid.toString();
        } catch (Throwable e) {
            m_szLongID = "";
        }

        return m_szLongID;
    }

    /**
     * Starts the async country lookup, then loads the stored ID into KDeviceUniqueID. Until this
     * succeeds, getFotouuid returns "". Any failure leaves KDeviceUniqueID as it was.
     */
    public static void checkDeviceUniqueId(Context mContext) {

        try {
            FDeviceInfos.requestRealInfo(mContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        try {

            KDeviceUniqueID = FDeviceInfos.getDeviceUniqueID(mContext);

            // A stored ID always wins, so the value stays the same across launches. A pseudo ID is
            // generated and saved only when nothing is stored, which happens on first run or after
            // the preferences file is cleared.
            if (KDeviceUniqueID == null || KDeviceUniqueID.length() <= 0) {
                String fotoid = FDeviceInfos.getUniquePsuedoID();
                if (null != fotoid && fotoid.length() > 0) {

                    KDeviceUniqueID = fotoid;

                    FDeviceInfos.setDeviceUniqueID(mContext, fotoid);

                }
            }
        } catch (Throwable e) {

        }


    }

    /**
     * 获取网络类型
     */
    public enum NetWork {
        None, Wifi, _2G, _3G, _4G
    }

    /**
     * Returns None when disconnected, on any error, and for connections that are neither Wi-Fi nor
     * mobile. An unlisted mobile subtype gives 3G only if its subtype name matches one of the
     * three names below, otherwise None.
     */
    public static NetWork getNetworkType(Context context) {


        NetWork type = NetWork.None;
        try {
            type = NetWork.None;
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = NetWork.Wifi;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    String subTypeName = networkInfo.getSubtypeName();
                    int networkType = networkInfo.getSubtype();
                    switch (networkType) {

                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            type = NetWork._2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            type = NetWork._3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = NetWork._4G;
                            break;
                        default:
                            // A null subtype name throws here, and the outer catch turns that into
                            // None.
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                type = NetWork._3G;
                            }

                            break;
                    }
                }
            }
        } catch (Throwable e) {
            type = NetWork.None;
        }
        return type;
    }

    /**
     * 国内三大运营商
     */
    public enum NetCarrier {
        None, CMCC, CDMA, CHINANET
    }

    /**
     * Matches the IMSI's first five digits. A null IMSI (no SIM or no permission) throws at
     * startsWith and yields None.
     */
    public static NetCarrier getNetCarrier(Context context) {
        NetCarrier carrier = NetCarrier.None;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            System.out.println(IMSI);
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                // 中国移动
                carrier = NetCarrier.CMCC;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                // 中国联通
                carrier = NetCarrier.CDMA;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                // 中国电信
                carrier = NetCarrier.CHINANET;
            } else {
                // 其他
                carrier = NetCarrier.None;
            }

        } catch (Throwable e) {
            carrier = NetCarrier.None;
        }
        return carrier;
    }

    /**
     * Any exception discards the whole object and returns null. Optional identifiers are added
     * only when non-null. getIP connects a socket, which Android refuses on the UI thread, while
     * getUserAgent builds a WebView, which needs the UI thread. Either failure is caught and drops
     * only that field.
     */
    public static JSONObject getDeviceData(Context context) {

        JSONObject deviceData = null;

        try {
            deviceData = new JSONObject();
            deviceData.put("os", "android");
            deviceData.put("osver", android.os.Build.VERSION.RELEASE);
            deviceData.put("appid", getPackageName(context));
            deviceData.put("ver", getAppVer(context));
            deviceData.put("vernum", FDeviceInfos.getAppVerNum(context));
            deviceData.put("countrycode", getCountryCode());
            deviceData.put("langcode", getLangCode());
            deviceData.put("realCountryCode", getRealCountryCode());
            deviceData.put("realCountryName", getRealCountryName());
            deviceData.put("prelang", getPrelang());
            deviceData.put("devicename", getDeviceName());
            deviceData.put("devicetype", getDeviceType());
            deviceData.put("fotouuid", FDeviceInfos.getFotouuid(context));
            deviceData.put("mac", getWLANMAC(context));
            deviceData.put("conn", getMadConn(context));
            deviceData.put("carrier", getMadCarrier(context));
            deviceData.put("screenWidth", FDeviceInfos.getScreenWidth(context));
            deviceData.put("screenHeight", FDeviceInfos.getScreenHeight(context));

            String imei = FDeviceInfos.getIMEI(context);
            if (null != imei)
                deviceData.put("imei", imei);

            String androidId = FDeviceInfos.getAndroidID(context);
            if (null != androidId)
                deviceData.put("androidid", androidId);

            String ip = FDeviceInfos.getIP(context);
            if (null != ip)
                deviceData.put("deviceip", ip);

            String imsi = FDeviceInfos.getIMSI(context);
            if (null != imsi)
                deviceData.put("imsi", imsi);

            String useragent = FDeviceInfos.getUserAgent(context);
            if (null != useragent)
                deviceData.put("useragent", useragent);

        } catch (Throwable e) {
            deviceData = null;
        }


        return deviceData;
    }


    /**
     * Same data as getDeviceData under partly different keys (bundle, verName, verCode,
     * countryCode, deviceModel, deviceBrand), plus density, timezone, mcc, mnc and an empty gaid.
     */
    public static JSONObject getNewDeviceData(Context context) {

        JSONObject deviceData = null;

        try {
            deviceData = new JSONObject();
            deviceData.put("os", "android");
            deviceData.put("osver", Build.VERSION.RELEASE);
            deviceData.put("bundle", getPackageName(context));
            deviceData.put("verName", getAppVer(context));
            deviceData.put("verCode", getAppVerNum(context));
            deviceData.put("countryCode", getCountryCode());
            deviceData.put("langcode", getLangCode());
            deviceData.put("realCountryCode", getRealCountryCode());
            deviceData.put("realCountryName", getRealCountryName());
            deviceData.put("prelang", getPrelang());
            deviceData.put("deviceModel", getDeviceName());
            deviceData.put("deviceBrand", getDeviceType());
            deviceData.put("fotouuid", getFotouuid(context));
            deviceData.put("mac", getWLANMAC(context));
            deviceData.put("conn", getMadConn(context));
            deviceData.put("carrier", getMadCarrier(context));
            deviceData.put("screenWidth", getScreenWidth(context));
            deviceData.put("screenHeight", getScreenHeight(context));
            deviceData.put("screenDensity", context.getResources().getDisplayMetrics().density);
            deviceData.put("gaid", "");
            // Not guarded like getTimezone, so a failure here nulls the whole object.
            deviceData.put("tzone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            String imei = FDeviceInfos.getIMEI(context);
            if (null != imei)
                deviceData.put("imei", imei);

            String androidId = FDeviceInfos.getAndroidID(context);
            if (null != androidId)
                deviceData.put("androidid", androidId);

            // An IMSI longer than 5 characters gives mcc from its first 3 digits and mnc from the
            // rest of the SIM operator (mcc and mnc together), or from the next 2 digits when the
            // operator does not match: "123456789012345" gives "123" and "45". Anything shorter or
            // null sends the fixed defaults.
            String mcc;
            String mnc;
            String imsi = FDeviceInfos.getIMSI(context);
            if (null != imsi && imsi.length() > 5) {
                mcc = imsi.substring(0, 3);
                String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
                mnc = operator != null && operator.length() > 3 && imsi.startsWith(operator) ? operator.substring(3) : imsi.substring(3, 5);
            } else {
                mcc = "310";
                mnc = "004";
            }
            deviceData.put("mnc", mnc);
            deviceData.put("mcc", mcc);
            // Put unconditionally, and org.json drops a key whose value is null.
            deviceData.put("imsi", imsi);

            String ip = FDeviceInfos.getIP(context);
            if (null != ip)
                deviceData.put("deviceip", ip);


            String useragent = FDeviceInfos.getUserAgent(context);
            if (null != useragent)
                deviceData.put("useragent", useragent);

        } catch (Throwable e) {
            deviceData = null;
        }


        return deviceData;
    }


    /**
     * Maps NetWork to the "conn" string: 0 none or unknown, 1 Wi-Fi, 2 to 4 for 2G to 4G.
     */
    private static String getMadConn(Context context) {
        String strConn = "0";
        NetWork connVal = getNetworkType(context);
        switch (connVal) {
            case None:
                strConn = "0";
                break;
            case Wifi:
                strConn = "1";
                break;
            case _2G:
                strConn = "2";
                break;
            case _3G:
                strConn = "3";
                break;
            case _4G:
                strConn = "4";
                break;
            default:
                strConn = "0";
                break;
        }


        return strConn;
    }

    /**
     * Maps NetCarrier to the "carrier" string, 0 to 3 in enum order.
     */
    private static String getMadCarrier(Context context) {
        String strCarrier = "0";
        NetCarrier carrierVal = getNetCarrier(context);
        switch (carrierVal) {
            case None:
                strCarrier = "0";
                break;
            case CMCC:
                strCarrier = "1";
                break;
            case CDMA:
                strCarrier = "2";
                break;
            case CHINANET:
                strCarrier = "3";
                break;
            default:
                strCarrier = "0";
                break;
        }


        return strCarrier;
    }


    // 拼接设备信息查询参数
    public static String getDeviceInfosString(Context context) {
        // Here devicetype carries the model name, while the JSON builders use that key for the
        // manufacturer. An exception stops appending and returns the pairs built so far.
        StringBuilder userInforBuilder = new StringBuilder();

        try {
            userInforBuilder.append("os=" + FDeviceInfos.getSystemName());
            userInforBuilder.append("&osver=" + FDeviceInfos.getSystemVersion());
            userInforBuilder.append("&appid=" + FDeviceInfos.getAppID(context));
            userInforBuilder.append("&packagename=" + FDeviceInfos.getPackageName(context));
            userInforBuilder.append("&appversion=" + URLEncoder.encode("" + FDeviceInfos.getAppVer(context), "UTF-8"));
            userInforBuilder.append("&countrycode=" + FDeviceInfos.getCountryCode());
            userInforBuilder.append("&langcode=" + FDeviceInfos.getLangCode());
            userInforBuilder.append("&prelang=" + FDeviceInfos.getPrelang());
            userInforBuilder.append("&devicetype=" + URLEncoder.encode(FDeviceInfos.getDeviceName(), "UTF-8"));
            userInforBuilder.append(String.format("&screenWidth=%d", FDeviceInfos.getScreenWidth(context)));
            userInforBuilder.append(String.format("&screenHeight=%d", FDeviceInfos.getScreenHeight(context)));
        } catch (Exception e) {

        }

        return userInforBuilder.toString();
    }

    /**
     * The test flag and the unique ID share one preferences file. apply() writes in the
     * background, but reads in this process see the value at once.
     */
    public static void setDeviceTest(Context context, boolean isDeviceTest) {
        SharedPreferences preferences = context.getSharedPreferences(DeviceTestSharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DeviceTestSharedPreferencesTag, isDeviceTest);
        editor.apply();
    }

    public static boolean isDeviceTest(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DeviceTestSharedPreferences, Context.MODE_PRIVATE);
        return preferences.getBoolean(DeviceTestSharedPreferencesTag, false);
    }

    public static void setDeviceUniqueID(Context context, String deviceUniqueID) {
        SharedPreferences preferences = context.getSharedPreferences(DeviceTestSharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DeviceTestUniqueIDTag, deviceUniqueID);
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored, which checkDeviceUniqueId treats as missing.
     */
    public static String getDeviceUniqueID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DeviceTestSharedPreferences, Context.MODE_PRIVATE);
        return preferences.getString(DeviceTestUniqueIDTag, "");
    }

    /**
     * Set only by the success callback in requestRealInfo; "" until then.
     */
    public static String KDeviceRealCuntryCode = "";
    public static String KDeviceRealCuntryName = "";

    /**
     * 从服务器请求设备真实所在的国家信息
     *
     * @param mContext
     */
    public static void requestRealInfo(Context mContext) {

        try {


            String requestUrl = "http://geoip-cn.example/";
            String countryCode = getCountryCode();
            if(!countryCode.equalsIgnoreCase("cn")) {
                requestUrl = "http://geoip-global.example/";
            }

            AsyncHttpClient ahc = new AsyncHttpClient();
            ahc.get(mContext, requestUrl, new HttpJsonResponse() {
                @Override
                public void onFailure(int statusCode, String description) {


                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    if (statusCode == 200) {
                        try {

                            // If "ip" is missing this throws and neither field is updated. If only
                            // "countryName" is missing, the code is updated but the name keeps its
                            // old value.
                            response.getString("ip");
                            String strCountryCode = response.getString("countryCode");
                            KDeviceRealCuntryCode = strCountryCode;
                            String strCountryName = response.getString("countryName");
                            KDeviceRealCuntryName = strCountryName;
                        } catch (Throwable e) {

                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getRealCountryCode() {
        return KDeviceRealCuntryCode;
    }

    public static String getRealCountryName() {
        return KDeviceRealCuntryName;
    }

    // 设备国家
    public static String getCountryCode() {
        Locale l = Locale.getDefault();
        return l.getCountry();
    }

    // 设备展示语言
    public static String getLangCode() {
        Locale l = Locale.getDefault();
        return l.getLanguage();
    }

    // 设备首选语言
    public static String getPrelang() {
        Locale l = Locale.getDefault();
        String countrycode = l.getCountry();
        String langcode = l.getLanguage();

        if (langcode.equalsIgnoreCase("zh")) {
            if (countrycode.equalsIgnoreCase("CN")) {
                langcode = "zh-Hans";
            } else {
                langcode = "zh-Hant";
            }
        }

        return langcode;
    }


    /**
     * Uses the Locale country, not the server-resolved one. Unlisted countries give "Others".
     */
    public static String getDispalyCountryName() {
        String ret = "Others";
        if (FDeviceInfos.getCountryCode().equalsIgnoreCase("CN")) {
            ret = "China";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("JP")) {
            ret = "Japan";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("TH")) {
            ret = "Thailand";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("BR")) {
            ret = "Brazil";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("US")) {
            ret = "America";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("RU")) {
            ret = "Russia";
        } else if (FDeviceInfos.getCountryCode().equalsIgnoreCase("IN")) {
            ret = "India";
        }


        return ret;
    }


    public static int getOpenTimesByContext(Context context) {
        int bgTimes = -1;

        if (context == null) {
            return bgTimes;
        }
        return bgTimes;
    }

    /**
     * -1 gives null, and other values up to 10 return the number itself. Above that come 5-wide
     * buckets up to 50 and 10-wide buckets up to 100: 47 gives "46~50", 55 gives "51~60", 101
     * gives ">100".
     */
    public static String getOpentimesDisplayName(int times) {
        if (times == -1) {
            return null;
        }

        if (times <= 10) {
            return times + "";
        } else if (times <= 15 && times > 10) {
            return "11~15";
        } else if (times <= 20 && times > 15) {
            return "16~20";
        } else if (times <= 25 && times > 20) {
            return "21~25";
        } else if (times <= 30 && times > 25) {
            return "26~30";
        } else if (times <= 35 && times > 30) {
            return "31~35";
        } else if (times <= 40 && times > 35) {
            return "36~40";
        } else if (times <= 45 && times > 40) {
            return "41~45";
        } else if (times <= 50 && times > 45) {
            return "46~50";
        } else if (times <= 60 && times > 50) {
            return "51~60";
        } else if (times <= 70 && times > 60) {
            return "61~70";
        } else if (times <= 80 && times > 70) {
            return "71~80";
        } else if (times <= 90 && times > 80) {
            return "81~90";
        } else if (times <= 100 && times > 90) {
            return "91~100";
        } else {
            return ">100";
        }

    }


}
