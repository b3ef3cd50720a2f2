/*
 * Holds tax amounts as display strings. shuifeiDouble is the numeric figure the tax fragment
 * copies into a plan.
 */
package com.bravirel.maifangzhushou.model;

public class ShuiFeiResult {
    public String total;
    public String qishui;
    public String zengzhi;
    public String geren;
    public String yingye;
    public String zonghe;

    public Double shuifeiDouble;
}
