/*
 * Builds a one-time snapshot of the device's build, CPU and screen facts in public fields, from
 * android.os.Build constants and from values returned by DeviceInfoUtils and CpuInfoUtils. Model,
 * brand, product and release come from field initializers, which Java runs before the constructor
 * body. The constructor then fills the remaining fields in order and ends by joining the supported
 * ABIs into abis. The class never re-reads any value, so changing readings such as current CPU
 * frequency need a new instance. toString renders every field as one line for logging or display.
 */
package com.zy.devicelibrary.bean;

import android.os.Build;

import com.zy.devicelibrary.utils.CpuInfoUtils;
import com.zy.devicelibrary.utils.DeviceInfoUtils;

public class HardwareData {

    public HardwareData() {
        // SDK_INT is an int that is stored as its decimal string, so API level 33 becomes "33".
        sdk_version_code = String.valueOf(Build.VERSION.SDK_INT);
        physical_size = DeviceInfoUtils.getPhysicalSize();
        screen_refresh = DeviceInfoUtils.getRefreshRate();
        cpu_type = CpuInfoUtils.getCpuType();
        cpu_number = CpuInfoUtils.getCpuNumber();
        cpu_min = CpuInfoUtils.getMinCpuFreq();
        cpu_max = CpuInfoUtils.getMaxCpuFreq();
        cpu_cur = CpuInfoUtils.getCurCpuFreq();
        manufacturer_name = Build.MANUFACTURER;
        board = Build.BOARD;
        serial_number = DeviceInfoUtils.getSerialNumber();
        display = Build.DISPLAY;
        id = Build.ID;
        bootloader = Build.BOOTLOADER;
        finger_print = Build.FINGERPRINT;
        host = Build.HOST;
        hardware = Build.HARDWARE;
        device = Build.DEVICE;
        user = Build.USER;
        radio_version = Build.RADIO;
        tags = Build.TAGS;
        // Build.TIME is a long in milliseconds, stored as its decimal string rather than a
        // formatted date.
        time = String.valueOf(Build.TIME);
        type = Build.TYPE;
        // Below API 23 this branch is skipped, so base_os keeps its default null and toString
        // prints 'null'.
        if (Build.VERSION.SDK_INT >= 23)
            base_os = Build.VERSION.BASE_OS;
        baseband_ver = DeviceInfoUtils.getBasebandVersion();
        resolution = DeviceInfoUtils.getResolution();
        // getScreenSize is called separately for the x and y values, and each call reads the size
        // again.
        widthPixels = DeviceInfoUtils.getScreenSize().x;
        heightPixels = DeviceInfoUtils.getScreenSize().y;
        screen_density = String.valueOf(DeviceInfoUtils.getScreenDensity());
        screen_density_dpi = String.valueOf(DeviceInfoUtils.getScreenDensityDpi());
        // These hold only a primary and a secondary ABI; the full supported list is joined into
        // abis below.
        cpu_abi = Build.CPU_ABI;
        cpu_abi2 = Build.CPU_ABI2;
        is_tablet = DeviceInfoUtils.getIsTablet();
        // 以逗号拼接支持的ABI列表
        String[] supported_abis = Build.SUPPORTED_ABIS;
        // A comma is added after every entry except the last, so {"arm64-v8a","armeabi-v7a"}
        // yields "arm64-v8a,armeabi-v7a". An empty array leaves abis as "".
        for (int i = 0; i < supported_abis.length; i++) {
            if (i == supported_abis.length - 1) {
                abis += supported_abis[i];
            } else {
                abis += supported_abis[i] + ",";
            }
        }
    }

    //手机型号
    public String model = android.os.Build.MODEL;
    //手机品牌
    public String brand = android.os.Build.BRAND;
    //产品名
    public String product = android.os.Build.PRODUCT;
    //系统版本
    public String release = Build.VERSION.RELEASE;
    // 系统版本号
    public String sdk_version_code;
    //物理尺寸
    public String physical_size;
    //cpu类型
    public String cpu_type;
    //cpu核数
    public int cpu_number;
    //cpu最小频率
    public String cpu_min;
    //cpu最大频率
    public String cpu_max;
    //cpu当前频率
    public String cpu_cur;
    //制造商名称
    public String manufacturer_name;
    //主板版本
    public String board;
    //序列号
    public String serial_number;
    //内部版本
    public String display;
    //标识
    public String id;
    //引导程序版本号
    public String bootloader;
    //系统定制标识
    public String finger_print;
    //构建主机
    public String host;
    //硬件
    public String hardware;
    //工业设置名称
    public String device;
    //构建者账号
    public String user;
    //无线界面底层(包括modem和驱动)的版本号
    public String radio_version;
    //构建的描述标签
    public String tags;
    //构建时间
    public String time;
    //构建类型
    public String type;
    //底层操作系统
    public String base_os;
    //基带版本
    public String baseband_ver;
    //分辨率
    public String resolution;
    //分辨率宽
    public int widthPixels;
    //分辨率高
    public int heightPixels;
    //密度
    public String screen_density;
    //密度dpi
    public String screen_density_dpi;
    //刷新率
    public float screen_refresh;
    public String cpu_abi;
    public String cpu_abi2;
    /**
     * This must start as "" because the constructor appends with +=. Starting from null would put
     * the text "null" in front of the first ABI.
     */
    public String abis = "";
    public int is_tablet;


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and null strings show as 'null'. The numeric
        // fields cpu_number, widthPixels, heightPixels, screen_refresh and is_tablet are printed
        // without quotes.
        return "HardwareData{" +
                "model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", product='" + product + '\'' +
                ", release='" + release + '\'' +
                ", sdk_version_code='" + sdk_version_code + '\'' +
                ", physical_size='" + physical_size + '\'' +
                ", cpu_type='" + cpu_type + '\'' +
                ", cpu_number=" + cpu_number +
                ", cpu_min='" + cpu_min + '\'' +
                ", cpu_max='" + cpu_max + '\'' +
                ", cpu_cur='" + cpu_cur + '\'' +
                ", manufacturer_name='" + manufacturer_name + '\'' +
                ", board='" + board + '\'' +
                ", serial_number='" + serial_number + '\'' +
                ", display='" + display + '\'' +
                ", id='" + id + '\'' +
                ", bootloader='" + bootloader + '\'' +
                ", finger_print='" + finger_print + '\'' +
                ", host='" + host + '\'' +
                ", hardware='" + hardware + '\'' +
                ", device='" + device + '\'' +
                ", user='" + user + '\'' +
                ", radio_version='" + radio_version + '\'' +
                ", tags='" + tags + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", base_os='" + base_os + '\'' +
                ", baseband_ver='" + baseband_ver + '\'' +
                ", resolution='" + resolution + '\'' +
                ", widthPixels=" + widthPixels +
                ", heightPixels=" + heightPixels +
                ", screen_density='" + screen_density + '\'' +
                ", screen_density_dpi='" + screen_density_dpi + '\'' +
                ", screen_refresh=" + screen_refresh +
                ", cpu_abi='" + cpu_abi + '\'' +
                ", cpu_abi2='" + cpu_abi2 + '\'' +
                ", abis='" + abis + '\'' +
                ", is_tablet=" + is_tablet +
                '}';
    }
}
