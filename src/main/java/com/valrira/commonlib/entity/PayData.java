package com.valrira.commonlib.entity;

import org.json.JSONObject;

/**
 * 支付参数，字段名即页面 JSON 的 key；price 单位为分，jsParams 为页面传来的整个 JSON 对象。
 */
public class PayData {
    public String orderId;
    public String extend;
    public String callbackUrl;
    public int price;
    public String accessKey;
    public String sign;
    public JSONObject jsParams;
}
