/*
 * Turns a JSON version with three numeric parts into one integer code and compares that code with
 * the fixed threshold 10013.
 */
package com.pelravan.zaly.util;

import com.bralavex.proto.core.Site;

public class VersionUtils {


    /**
     * 解析版本信息，返回版本code
     *
     * @param version
     * @return 成功返回版本code，异常返回 0
     */
    public static int parseVersionCode(String version) {
        Site.Version v = ProtoJsonUtils.fromVersionJson(version);
        return toVersionCode(v);
    }

    //将 Version 转成 int 版本号
    public static int toVersionCode(Site.Version version) {
        int code = 0;
        if (version == null) {
            return code;
        }
        // Each part is padded to two digits, so the code keeps the order of versions whose parts
        // are below 100.
        code = joinVersionParts(version.getFirst(), version.getSecond(), version.getThird());
        return code;
    }

    //[2,1,9] -> "020109" -> 20109
    private static int joinVersionParts(int first, int second, int third) {
        String fString = padTwoDigits(first);
        String sString = padTwoDigits(second);
        String tString = padTwoDigits(third);
        return Integer.parseInt(fString + sString + tString);
    }

    private static String padTwoDigits(int n) {
        // Only single digits are padded, so a part of 100 or more adds three digits: (1,100,2)
        // becomes "0110002", which is code 110002.
        return (n >= 10) ? String.valueOf(n) : ("0" + n);
    }

    /**
     * 判断当前version的版本code是否低于 10013
     *
     * @param version 服务端当前的版本号
     * @return true 低于 10013，false 不低于 10013
     */
    public static boolean isVersionSupported(String version) {
        int code = parseVersionCode(version);
        return isCodeSupported(code);
    }

    //判断当前的code是否低于 10013
    private static boolean isCodeSupported(int code) {
        int codeConfig = 10013;
        // Example: 1.0.12 gives 10012, which is below 10013, so the result is true; 1.0.13 gives
        // false. Null, empty or unparsable JSON gives code 0 and therefore true.
        if (code < codeConfig) {
            return true;
        } else {
            return false;
        }
    }

}
