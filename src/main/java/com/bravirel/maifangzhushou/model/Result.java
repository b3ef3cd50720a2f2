/*
 * Holds two repayment results, Benxi and Benjin. The constructor builds both, so neither is null
 * after new Result(). They share CommonData's fields, and Benjin adds mjian with its string form.
 */
package com.bravirel.maifangzhushou.model;

public class Result {
    public Benxi benxi;
    public Benjin benjin;

    public Result(){
        benxi = new Benxi();
        benjin = new Benjin();
    }

    public class CommonData{
        public Integer daikuan;
        public Integer time;
        public Double zonglixi;
        public String zongliString;
        public String benxiString;
        public Double mpay;
        public String mpayString;
        public Double benxi;
    }

    public class Benxi extends CommonData{

    }

    public class Benjin extends CommonData{
        public Double mjian;
        public String mjianString;
    }
}
