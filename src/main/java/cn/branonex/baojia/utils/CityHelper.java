package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.model.CityInfo;


import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 城市解析帮助类
 * 通过定位成功的城市名转换成cityid
 */

public class CityHelper {

    /**
     * Returns an empty CityInfo, never null, when the city is null or the mapping file cannot be
     * read. Every key contained in the name matches, and a later match overwrites an earlier one.
     * Key order is unspecified.
     */
    public static CityInfo resolveCity(Context context,String locationCity) {
        CityInfo cityInfo=new CityInfo();
        if (locationCity != null) {
            try {
                Properties prop = new Properties();
                try (InputStream in = context.getAssets().open("cityIdMapping.properties")) {
                    prop.load(in);
                }
                for (String key : prop.stringPropertyNames()) {
                    if (locationCity.contains(key)) {
                        cityInfo.setCityId(prop.getProperty(key));
                        cityInfo.setCityName(key);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  cityInfo;
    }

    /**
     * The list is fixed-size, so add or remove throws UnsupportedOperationException.
     */
    public static List<String> excludedCityIds = Arrays.asList("19", "27", "44", "377", "419", "436", "467");
}
