/*
 * Decides whether the app runs on an emulator by combining five independent checks: build
 * properties and operator name, CPU info read through a shell command, Bluetooth support, the
 * default light sensor's description, and known emulator packages or files. detectEmulator is the
 * entry point that runs them. Three of the checks write their evidence into one shared
 * StringBuilder, so the report follows the order in which the checks run, and a summary of all
 * five flags ends it. Any single flag makes the verdict true, and a device without Bluetooth
 * counts as an emulator.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaviro.sdk.inner.callback.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * desc   : 关于判断是否是模拟器
 */

public abstract class EmulatorDetector {

    // 模拟器中的已知包名
    private static final String[] emulatorPackages = new String[]{
            "com.mumu.launcher",
            "com.ami.duosupdater.ui",
            "com.ami.launchmetro",
            "com.ami.syncduosservices",
            "com.bluestacks.home",
            "com.bluestacks.windowsfilemanager",
            "com.bluestacks.settings",
            "com.bluestacks.bluestackslocationprovider",
            "com.bluestacks.appsettings",
            "com.bluestacks.bstfolder",
            "com.bluestacks.BstCommandProcessor",
            "com.bluestacks.s2p",
            "com.bluestacks.setup",
            "com.bluestacks.appmart",
            "com.kaopu001.tiantianserver",
            "com.kpzs.helpercenter",
            "com.kaopu001.tiantianime",
            "com.android.development_settings",
            "com.android.development",
            "com.android.customlocale2",
            "com.genymotion.superuser",
            "com.genymotion.clipboardproxy",
            "com.uc.xxzs.keyboard",
            "com.uc.xxzs",
            "com.blue.huang17.agent",
            "com.blue.huang17.launcher",
            "com.blue.huang17.ime",
            "com.microvirt.guide",
            "com.microvirt.market",
            "com.microvirt.memuime",
            "cn.itools.vm.launcher",
            "cn.itools.vm.proxy",
            "cn.itools.vm.softkeyboard",
            "cn.itools.avdmarket",
            "com.syd.IME",
            "com.bignox.app.store.hd",
            "com.bignox.launcher",
            "com.bignox.app.phone",
            "com.bignox.app.noxservice",
            "com.android.noxpush",
            "com.haimawan.push",
            "me.haima.helpcenter",
            "com.windroy.launcher",
            "com.windroy.superuser",
            "com.windroy.launcher",
            "com.windroy.ime",
            "com.android.flysilkworm",
            "com.android.emu.inputservice",
            "com.tiantian.ime",
            "com.microvirt.launcher",
            "me.le8.androidassist",
            "com.vphone.helper",
            "com.vphone.launcher",
            "com.duoyi.giftcenter.giftcenter"
    };

    // 模拟器文件地址
    private static final String[] emulatorFilePaths = new String[]{
            "/system/lib/libc_malloc_debug_qemu.so",
            "/data/data/com.android.flysilkworm",
            "/data/data/com.bluestacks.filemanager",
            "/sys/qemu_trace",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/baseband_genyd",
            "/dev/socket/genyd"
    };

    private static List cachedSpecialApps = new ArrayList<>();

    private static boolean initialized = false;

    /**
     * The callback, when given, receives code -1 together with the full report whatever the
     * verdict, so only the returned boolean carries the decision.
     */
    public static boolean detectEmulator(Context context, ResultCallback callback) {
        // checkBuildProperties, checkCpuInfo and hasSpecialApp append to this buffer in call
        // order, before the summary lines.
        StringBuilder result = new StringBuilder();
        // 判断build信息
        boolean isKnownEmulator = checkBuildProperties(context, result);
        // 判断CPU数据
        boolean isPcCpu = checkCpuInfo(result);
        // 判断蓝牙功能
        boolean hasBluetooth = hasBluetooth(context);


        boolean isSpecialLightSensor = hasSpecialLightSensor(context);

        boolean hasSpecialApp = hasSpecialApp(context, result);
        result.append("isKnownEmulator: ").append(isKnownEmulator).append("\n");
        result.append("isPcCpu: ").append(isPcCpu).append("\n");
        result.append("hasBluetooth: ").append(hasBluetooth).append("\n");
        result.append("isSpecialLightSensor: ").append(isSpecialLightSensor).append("\n");
        result.append("hasSpecialApp: ").append(hasSpecialApp).append("\n");
        if (callback != null) {
            callback.onResult(-1, result.toString());
        }

        // For example, a device with Bluetooth, a non-PC CPU and clean build values still returns
        // true if one listed package is installed.
        return isKnownEmulator || isPcCpu || !hasBluetooth || isSpecialLightSensor || hasSpecialApp;
    }

    /**
     * Matches on the lowercased toString of the default light sensor. A missing sensor becomes an
     * empty string and so gives false, and any exception, such as a null SensorManager, also gives
     * false.
     */
    private static boolean hasSpecialLightSensor(Context context) {
        /*传感器设备判断*/
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            String sensorText;

            if (sensor == null) {
                sensorText = "";
            } else {
                sensorText = sensor.toString().toLowerCase();
            }
            String name_null = "name=\"null\"";
            String vendor_null = "vendor=\"null\"";
            String max_range = "maxrange=0.0";

            // Any mention of bluestacks in the sensor text decides the check on its own.
            if (sensorText.contains("bluestacks")) {
                return true;
            }

            // Otherwise all three markers must appear together: a null name, a null vendor and a
            // zero maximum range. A sensor named "null" that has a real vendor returns false.
            if (sensorText.contains(name_null)) {
                if (sensorText.contains(vendor_null)) {
                    return sensorText.contains(max_range);
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 硬件参数判断
     *
     * @return 是否为模拟器
     */
    private static boolean checkBuildProperties(Context context, StringBuilder sb) {
        /*硬件参数判断*/
        String fingerprint = Build.FINGERPRINT;
        // Each flag is computed separately and combined only at the end, so every property reaches
        // the report even after an early match. startsWith here is case-sensitive, unlike the
        // lowercased contains checks.
        boolean genericFingerprint = fingerprint.startsWith("generic");
        boolean vboxFingerprint = fingerprint.toLowerCase().contains("vbox");
        boolean testKeysFingerprint = fingerprint.toLowerCase().contains("test-keys");
        sb.append("Build.FINGERPRINT: ").append(fingerprint).append("\n");

        String model = Build.MODEL;
        boolean googleSdkModel = model.contains("google_sdk");
        boolean cloudPhoneModel = model.toLowerCase().contains("cloudphone");
        boolean emulatorModel = model.contains("Emulator");
        boolean mumuModel = model.toLowerCase().contains("mumu");
        boolean virtualModel = model.toLowerCase().contains("virtual");
        sb.append("Build.MODEL: ").append(model).append("\n");

        String serial = Build.SERIAL;
        boolean androidSerial = serial.equalsIgnoreCase("android");
        sb.append("Build.SERIAL: ").append(serial).append("\n");

        String manufacturer = Build.MANUFACTURER;
        boolean genymotionManufacturer = manufacturer.contains("Genymotion");
        sb.append("Build.MANUFACTURER: ").append(manufacturer).append("\n");

        String brand = Build.BRAND;

        // Brand and device must both start with generic, so a generic brand alone does not count.
        boolean genericBrandAndDevice = Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        sb.append("Build.BRAND: ").append(brand).append("\n");

        String product = Build.PRODUCT;
        boolean googleSdkProduct = "google_sdk".equals(Build.PRODUCT);
        sb.append("Build.PRODUCT: ").append(product).append("\n");

        String name;
        boolean mumuOperator = false;

        // Without telephony the operator-name check is skipped and mumuOperator stays false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // An operator name equal to android in any letter case sets the flag.
            name = telephonyManager.getNetworkOperatorName().toLowerCase();
            mumuOperator = name.equals("android");
            sb.append("NetworkOperatorName: ").append(name).append("\n");
        }

        // Thirteen flags are combined, and any one of them marks the device as an emulator.
        return genericFingerprint || vboxFingerprint || testKeysFingerprint || googleSdkModel || emulatorModel || mumuModel || virtualModel
                || androidSerial || genymotionManufacturer || genericBrandAndDevice || googleSdkProduct || mumuOperator || cloudPhoneModel;
    }

    /**
     * cpu信息检测
     *
     * @return 是否检测到PC架构的cpu信息
     */
    private static boolean checkCpuInfo(StringBuilder sb) {
        final String cmd = "/system/bin/cat /proc/cpuinfo";
        // runCommand returns lowercased output, or an empty string on failure, so an unreadable
        // cpuinfo simply produces no hit.
        String result = runCommand(cmd.split(" "));

        String[] keywords = {"intel", "amd", "placeholder"};

        int hitIndex = 0;
        final int charsBefore = 20;
        final int charsAfter = 100;
        String cpuExcerpt = "";

        // Keywords are tried in order, and the first one found supplies the excerpt.
        for (int i = 0; i < keywords.length; i++) {
            hitIndex = result.toLowerCase().indexOf(keywords[i]);
            if (hitIndex != -1) {
                // The excerpt runs from up to 20 characters before the match to 100 characters
                // after its start. For a hit at index 10 in a 500-character text, it spans 0 to
                // 110.
                int start = Math.max(hitIndex - charsBefore, 0);
                int end = Math.min(hitIndex + charsAfter, result.length());
                cpuExcerpt = result.substring(start, end);
                // A match always yields a non-empty excerpt, because the end lies past the hit
                // index, so the loop stops at the first hit.
                if (!TextUtils.isEmpty(cpuExcerpt)) {
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(cpuExcerpt)) {
            // sb may be null; the true result is returned with or without a report.
            if (sb != null) {
                sb.append("cpuInfo: ").append(cpuExcerpt);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when findSpecialApps lists anything, and appends each entry under a pkg label,
     * including entries that are file paths. Any exception gives false.
     */
    public static boolean hasSpecialApp(Context context, StringBuilder stringBuilder) {
        try {
            List apps = findSpecialApps(context);
            if (apps.size() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(" special path or app: ");
                Iterator iterator = apps.iterator();

                while (iterator.hasNext()) {
                    String app = (String) iterator.next();
                    stringBuilder.append("pkg: ").append(app).append("\n");
                }
            }

            return apps.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Each listed package is probed through PackageManager, where NameNotFoundException means it
     * is not installed. File paths are checked only when no package was found, so the list holds
     * either packages or paths, never both.
     */
    private static List findSpecialApps(Context context) {
        List found = new ArrayList();

        try {
            // com.windroy.launcher appears twice in the array, so if installed it is added twice.
            for (int i = 0; i < emulatorPackages.length; ++i) {
                try {
                    context.getPackageManager().getPackageInfo(emulatorPackages[i], PackageManager.GET_ACTIVITIES);
                    found.add(emulatorPackages[i]);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            // 未找到包名时再检查模拟器文件
            if (found.size() == 0) {
                for (int i = 0; i < emulatorFilePaths.length; ++i) {
                    File file = new File(emulatorFilePaths[i]);
                    if (file.exists()) {
                        found.add(emulatorFilePaths[i]);
                    }
                }
            }
        } catch (Exception e) {
            // An unexpected error returns whatever had been collected up to that point.
            e.printStackTrace();
        }

        return found;
    }

    /**
     * 系统运行命令
     *
     * @param command 命令及其参数
     * @return 命令执行信息
     */
    public static String runCommand(String[] command) {
        // Returns the command's standard output, with a newline after each line, or an empty
        // string if starting or reading fails. Standard error is not read.
        String result = "";
        Process process = null;
        try {
            process = new ProcessBuilder(command).start();
            StringBuffer output = new StringBuffer();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;

            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            // The output is lowercased, so callers must match it against lowercase keywords.
            result = output.toString().toLowerCase();
        } catch (IOException ignored) {
        } finally {
            // Ends the process and closes its streams.
            if (process != null) {
                // destroy runs on both success and failure, ending the process and closing its
                // streams.
                process.destroy();
            }
        }
        return result;
    }


    /**
     * 蓝牙信息检测
     *
     * @param context 上下文环境
     * @return 是否存在蓝牙功能，true 为有蓝牙功能，false为无蓝牙功能
     */
    private static boolean hasBluetooth(Context context) {
        // Reports the declared system feature, not whether Bluetooth is switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }
}
