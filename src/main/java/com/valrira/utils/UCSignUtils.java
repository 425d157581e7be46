/*
 * Produces a lowercase MD5 signature over the sorted, separator-free key=value pairs followed by
 * the key.
 */
package com.valrira.utils;

import java.util.Map;
import java.util.TreeMap;

public class UCSignUtils {

    /**
     * 签名算法
     */
    public static String sign(Map<String, String> requestMap, String signKey) {
        // TreeMap fixes key order regardless of the caller's map; a null key throws here.
        Map<String, String> sortedParams = new TreeMap<String, String>(requestMap);
        StringBuilder stringBuffer = new StringBuilder(1024);
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            if ("sign".equals(param.getKey()) || "signType".equals(param.getKey()) || null == param.getValue()) {
                continue;
            }
            stringBuffer.append(param.getKey()).append("=").append(param.getValue());
        }
        stringBuffer.append(signKey);
        // Removes ampersands everywhere, values and key included, so a=1&2 contributes "a=12".
        String signStr = stringBuffer.toString().replaceAll("&", "");
        String sign = MD5Util.md5(signStr);
        return sign.toLowerCase();
    }
}
