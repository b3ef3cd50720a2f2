/*
 * Holds a product recommendation response with three sections: credit, credit-loan and mortgage
 * offers, each carrying its own list of products.
 */
package com.bravirel.maifangzhushou.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductRec {
    public Integer status;
    public Data data;
    public class Data{
        public Credit credit;
        public Xinyongdai xinyongdai;
        public Fangdai fangdai;

        public class Credit{
            public String more_url;
            public List<Plist> p_list;

            /**
             * Each section declares its own Plist, so the three product types are distinct
             * classes. This credit one has no feature field.
             */
            public class Plist{
                public String name;
                public String url;
                public String logo;
            }
        }

        public class Xinyongdai{
            public List<Plist> p_list;
            public class Plist{
                public String name;
                public String url;
                public String logo;
                public String feature;
            }
        }

        public class Fangdai{
            public String more_url;
            public String minRateValue;
            public String minRateScore;
            public String minRateNum;
            /**
             * p_num is a primitive int, so it reads 0 rather than null when unset, unlike the
             * string fields beside it.
             */
            public int p_num;
            public List<Plist> p_list;

            public class Plist{
                public String name;
                public String url;
                public String logo;
                public String feature;
                public String bank_name;
                public RateInfo rateInfo;

                public class RateInfo{
                    @SerializedName("1")
                    public rateInfo rinfo1;
                    @SerializedName("2")
                    public rateInfo rinfo2;
                    public class rateInfo{
                        public String rate_desc;
                        public String rate_score;
                    }
                }

            }
        }
    }

}
