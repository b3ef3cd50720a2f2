/*
 * Holds a banner response: a status, an error string, an image and web link with start and end
 * strings, and nested app version information.
 */
package com.bravirel.maifangzhushou.model;

public class Banner {
    public String errStr;
    public int status;
    public Data data;

    public class Data{
        public String imgUrl;
        public String web_url;
        public String start;
        public String end;
        public AppInfo appInfo;
        public class AppInfo{
            public String url;
            public String versionName;
            public Integer versionCode;
        }
    }
}
