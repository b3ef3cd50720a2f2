/*
 * Holds saved plans. The tax fragment fills one Data entry with string figures and reads the
 * stored list only to count its entries when it titles a new plan.
 */
package com.bravirel.maifangzhushou.model;

import java.util.List;

public class Fangan {
    public List<Data> data;

    public class Data {
        public String title;
        public String mianji;
        public String zongjia;
        public String shuifei;
        public String daikuan;
        public String shangdai;
        public String gongjijin;
        public String shoufu;
        public String shoufushuifei;
        public String yuegong;
        public Double zonglixiDouble;
        public String zonglixi;
    }
}
