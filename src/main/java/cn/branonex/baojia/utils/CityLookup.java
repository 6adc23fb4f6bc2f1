/*
 * Finds the city named in free text by loading a name-to-id table from the app's assets and
 * checking whether each name occurs in the input. It returns an empty CityInfo when the input is
 * null, when no name matches or when the asset cannot be read.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.model.CityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class CityLookup {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws, while set still
     * changes entries.
     */
    public static List<String> excludedCityIds = Arrays.asList("19", "27", "44", "377", "419", "436", "467");

    public static CityInfo lookupCity(Context context, String input) {
        CityInfo cityInfo = new CityInfo();
        if (input != null) {
            try{
                Properties properties = new Properties();
                InputStream in = context.getAssets().open("cityIdMapping.properties");
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                Set<String> cityNames = properties.stringPropertyNames();
                // Property names come back in no defined order, and later matches overwrite
                // earlier ones, so when several names occur in the input the result is whichever
                // was visited last.
                for (String key : cityNames) {
                    if (input.contains(key)) {
                        cityInfo.setCityId(properties.getProperty(key));
                        cityInfo.setCityName(key);
                    }
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return cityInfo;
    }
}
