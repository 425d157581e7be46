/*
 * Mutable holder for one role report, filled from page JSON and handed to the channel.
 */
package com.valrira.commonlib.entity;

/**
 * 角色上报数据，字段名即页面 JSON 的 key。
 */
public class GameData {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String areaId;
    public String areaName;
}
