package com.zy.devicelibrary.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/** CPU facts read from the kernel's /proc and /sys files; "" where a file cannot be read. */
public class CpuInfoUtils {
    private static final String CPU_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /** The CPU's name from /proc/cpuinfo ("Hardware" or "model name"), else Build.HARDWARE. */
    public static String getCpuType() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        return Build.HARDWARE;
    }

    /** The number of cores: the cpuN folders under /sys/devices/system/cpu. */
    public static int getCpuNumber() {
        Pattern core = Pattern.compile("cpu[0-9]+");
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(file -> core.matcher(file.getName()).matches());
        return cores != null && cores.length > 0 ? cores.length : Runtime.getRuntime().availableProcessors();
    }

    /** Frequencies in kHz as the kernel writes them. */
    public static String getMinCpuFreq() {
        return readLine(CPU_FREQ + "cpuinfo_min_freq");
    }

    public static String getMaxCpuFreq() {
        return readLine(CPU_FREQ + "cpuinfo_max_freq");
    }

    public static String getCurCpuFreq() {
        return readLine(CPU_FREQ + "scaling_cur_freq");
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
