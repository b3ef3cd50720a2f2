/*
 * Holds a city list response: string keys mapping to lists of named, numbered cities, plus a
 * status.
 */
package com.bravirel.maifangzhushou.model;

import java.util.List;
import java.util.Map;

public class CityList {

    public Map<String,List<CityInfo>> city;
    public Integer status;

    public class CityInfo{
        public String name;
        public int id;
    }
}
