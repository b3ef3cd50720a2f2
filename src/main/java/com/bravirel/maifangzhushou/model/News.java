/*
 * Holds a news list response: a status plus entries with an id, title, description, link and
 * numeric creation time.
 */
package com.bravirel.maifangzhushou.model;

import java.util.List;

public class News {
    public Integer status;
    public List<Data> data;
    public class Data{
        public String id;
        public String title;
        public String desc;
        public String url;
        public long create_time;
    }
}
