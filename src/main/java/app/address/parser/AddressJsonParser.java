/*
 * Turns JSON array text into a three-level tree of province, city and county entities. getCities
 * is the entry point. It hands the parsed array to parseProvinceArray, which calls parseCities for
 * each province, which in turn calls parseCounties for each city. Every field lookup goes through
 * the ParserKeys instance held in keys, so one set of names governs all three levels. By default
 * each level reads its name from region_name and its nested array from children.
 */
package app.address.parser;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.ktt.picker.address_picker.entity.CityEntity;
import com.valdanor.ktt.picker.address_picker.entity.CountyEntity;
import com.valdanor.ktt.picker.address_picker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import address.picker.ProvinceProvider;

public class AddressJsonParser implements ProvinceProvider {
    /**
     * Read at every lookup, so changing a field of this object after construction affects later
     * parses made by the same parser.
     */
    public final ParserKeys keys;

    public AddressJsonParser() {
        this(new ParserKeys());
    }

    public AddressJsonParser(ParserKeys keys) {
        this.keys = keys;
    }

    /**
     * Mutable set of JSON field names for each level. The static getters simply read the fields of
     * the instance they are given.
     */
    public static class ParserKeys {
        public String provinceCodeKey = "";
        public String provinceNameKey = "region_name";
        public String provinceChildrenKey = "children";

        public String cityCodeKey = "";
        public String cityNameKey = "region_name";
        public String cityChildrenKey = "children";

        public String countyCodeKey = "";
        public String countyNameKey = "region_name";
        public final String countyChildrenKey = "children";

        public static String getProvinceCodeKey(ParserKeys keys) {
            return keys.provinceCodeKey;
        }

        public static String getProvinceNameKey(ParserKeys keys) {
            return keys.provinceNameKey;
        }

        public static String getProvinceChildrenKey(ParserKeys keys) {
            return keys.provinceChildrenKey;
        }

        public static String getCityCodeKey(ParserKeys keys) {
            return keys.cityCodeKey;
        }

        public static String getCityNameKey(ParserKeys keys) {
            return keys.cityNameKey;
        }

        public static String getCityChildrenKey(ParserKeys keys) {
            return keys.cityChildrenKey;
        }

        public static String getCountyCodeKey(ParserKeys keys) {
            return keys.countyCodeKey;
        }

        public static String getCountyNameKey(ParserKeys keys) {
            return keys.countyNameKey;
        }
    }

    /**
     * Malformed JSON text is logged and yields a new empty list instead of an exception, so a
     * parse failure still gives the caller a usable list.
     */
    @NonNull
    @Override
    public List<ProvinceEntity> getCities(@NonNull String text) {
        try {
            return parseProvinceArray(new JSONArray(text));
        } catch (JSONException e) {
            String errorMessage = e.getMessage();
            PLog.i("AddressJsonParser", errorMessage == null ? "" : errorMessage);
            return new ArrayList<>();
        }
    }

    /**
     * Appends one CityEntity per array element to the province's city list, which must already be
     * set. A null or empty array leaves that list empty.
     */
    public final void parseCities(ProvinceEntity provinceEntity, JSONArray cityArray) {
        if (cityArray == null || cityArray.length() == 0) {
            return;
        }
        int length = cityArray.length();
        for (int i = 0; i < length; i++) {
            CityEntity cityEntity = new CityEntity();
            JSONObject cityObj = cityArray.optJSONObject(i);
            // optInt and optString give 0 and an empty string when the key is absent, so a missing
            // field does not throw.
            cityEntity.setCode(cityObj.optInt(ParserKeys.getCityCodeKey(keys)));
            cityEntity.setName(cityObj.optString(ParserKeys.getCityNameKey(keys)));
            // Set before parseCounties, which appends to this list, so a city without children
            // ends up with an empty list rather than null.
            cityEntity.setCountyList(new ArrayList<>());
            provinceEntity.getCityList().add(cityEntity);
            JSONArray countyArray = cityObj.optJSONArray(ParserKeys.getCityChildrenKey(keys));
            parseCounties(cityEntity, countyArray);
        }
    }

    public final void parseCounties(CityEntity cityEntity, JSONArray countyArray) {
        if (countyArray == null || countyArray.length() == 0) {
            return;
        }
        int length = countyArray.length();
        for (int i = 0; i < length; i++) {
            CountyEntity countyEntity = new CountyEntity();
            JSONObject countyObj = countyArray.optJSONObject(i);
            countyEntity.setCode(countyObj.optInt(ParserKeys.getCountyCodeKey(keys)));
            countyEntity.setName(countyObj.optString(ParserKeys.getCountyNameKey(keys)));
            cityEntity.getCountyList().add(countyEntity);
        }
    }

    /**
     * Builds a fresh list in array order, and an empty array gives an empty list.
     */
    public final List<ProvinceEntity> parseProvinceArray(JSONArray provinceArray) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        int length = provinceArray.length();
        for (int i = 0; i < length; i++) {
            ProvinceEntity provinceEntity = new ProvinceEntity();
            JSONObject provinceObj = provinceArray.optJSONObject(i);
            provinceEntity.setCode(provinceObj.optInt(ParserKeys.getProvinceCodeKey(keys)));
            provinceEntity.setName(provinceObj.optString(ParserKeys.getProvinceNameKey(keys)));
            // Must come before parseCities, which adds each city through getCityList.
            provinceEntity.setCityList(new ArrayList<>());
            JSONArray cityArray = provinceObj.optJSONArray(ParserKeys.getProvinceChildrenKey(keys));
            parseCities(provinceEntity, cityArray);
            provinces.add(provinceEntity);
        }
        return provinces;
    }
}
