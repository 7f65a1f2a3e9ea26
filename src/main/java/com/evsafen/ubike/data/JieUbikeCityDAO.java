/*
 * Holds the city keys, the city being shown (currentCity) and the default read from settings
 * (defaultCity). From defaultCity it derives the selectable cities, their labels, whether a
 * selector is offered and a fallback user location. The key arrays and label arrays are matched by
 * index, so getCityArray and getCityLabel must switch on the same cases. The last queried city is
 * persisted in one local file and falls back to the first selectable key. getRegister maps a key
 * to its sign-in entry, and updateCurrentLocation wraps a location request.
 */
package com.evsafen.ubike.data;

import com.evsafen.ubike.vo.JieUbikeRegister;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public class JieUbikeCityDAO {

    public static final String TAIPEI = "taipei";
    public static final String TAOYUAN = "taoyuan";
    public static final String HSINCHU = "hsinchu";
    public static final String MIAOLI = "miaoli";
    public static final String TAICHUNG = "taichung";
    public static final String CHIAYI = "chiayi";
    public static final String TAINAN = "tainan";
    public static final String KAOHSIUNG = "kaohsiung";
    public static final String PINGTUNG = "pingtung";

    public static final String TAIWAN = "taiwan"; // 全台灣
    public static final String TAIPEI2 = "taipei2"; // 雙北YouBike2.0
    public static final String MIAOLI2 = "miaoli2"; // 苗栗YouBike2.0

    // 目前顯示
    public static String currentCity = TAIPEI2;

    // 讀取設定
    public static String defaultCity = TAIWAN;

    // 台灣 > 台北 > 苗栗
    public static final String[] registerCityArray = {TAIPEI, TAOYUAN, HSINCHU, MIAOLI, TAICHUNG, CHIAYI, TAINAN, KAOHSIUNG, PINGTUNG};
    /**
     * Each key array must keep the same length and order as its label array below. taiwanCityArray
     * and its labels both hold 11 entries; for example index 3, HSINCHU, maps to 新竹YouBike2.0.
     */
    private static final String[] taiwanCityArray = {TAIPEI2, TAIPEI, TAOYUAN, HSINCHU, MIAOLI2, MIAOLI, TAICHUNG, CHIAYI, TAINAN, KAOHSIUNG, PINGTUNG};
    private static final String[] taipeiCityArray = {TAIPEI2, TAIPEI};
    private static final String[] miaoliCityArray = {MIAOLI2, MIAOLI};

    // 台灣 > 台北 > 苗栗
    private static final String[] taiwanCityLabelArray = {"雙北YouBike2.0", "新北YouBike1.0", "桃園YouBike1.0", "新竹YouBike2.0", "苗栗YouBike2.0", "苗栗YouBike1.0", "台中YouBike2.0", "嘉義YouBike2.0", "台南YouBike2.0", "高雄YouBike2.0", "屏東YouBike2.0"};
    private static final String[] taipeiCityLabelArray = {"雙北YouBike2.0", "新北YouBike1.0"};
    private static final String[] miaoliCityLabelArray = {"苗栗YouBike2.0", "苗栗YouBike1.0"};

    /**
     * updateLastQueryCity clears this store before inserting, so only the newest city is kept.
     */
    private static final JieLocalData lastQueryCityLocalData = new JieLocalData("lastQueryCityV02.data");

    /**
     * A TAIPEI or MIAOLI default limits the choice to that area's two keys; any other default,
     * TAIWAN included, gets all 11 keys.
     */
    public static String[] getCityArray() {
        switch (defaultCity) {
            case TAIPEI:
                return taipeiCityArray;
            case MIAOLI:
                return miaoliCityArray;
            default:
                return taiwanCityArray;
        }
    }

    /**
     * Only the TAIPEI, MIAOLI and TAIWAN defaults return true; other defaults return false,
     * although getCityArray gives them the full 11-key list.
     */
    public static boolean defaultEnableCitySelector() {
        switch (defaultCity) {
            case TAIPEI:
            case MIAOLI:
            case TAIWAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Example: with defaultCity TAIWAN, city hsinchu is found at index 3 and returns 新竹YouBike2.0.
     * With defaultCity TAIPEI the same key is not in the two-key list, so the result is an empty
     * string. A null city throws on equals.
     */
    public static String getCityLabel(String city) {
        String[] cityArray = getCityArray();
        String[] labelArray = taiwanCityLabelArray;
        switch (defaultCity) {
            case TAIPEI:
                labelArray = taipeiCityLabelArray;
                break;
            case MIAOLI:
                labelArray = miaoliCityLabelArray;
                break;
        }

        int index = -1;
        for (int i=0; i<cityArray.length; i++) {
            if (city.equals(cityArray[i])) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return labelArray[index];
        }

        return "";
    }

    public static String getCurrentCityLabel() {
        return getCityLabel(currentCity);
    }

    public static void updateLastQueryCity(String city) {
        JieLocalData localData = lastQueryCityLocalData;
        localData.clear();
        localData.insert(city);
    }

    public static String getLastQueryCity() {
        // This local shadows the defaultCity field, and getCityArray still reads the field. With
        // nothing stored, the first selectable key is returned: TAIPEI2 for a TAIWAN or TAIPEI
        // default, MIAOLI2 for MIAOLI. A stored entry is cast to String.
        String defaultCity = getCityArray()[0];
        JieLocalData localData = lastQueryCityLocalData;
        return (localData.getDataList().size() > 0) ? (String) localData.getDataList().get(0) : defaultCity;
    }

    /**
     * Only the eight keys with a case get their own region entry; every other key, including
     * TAIPEI, TAIPEI2, MIAOLI2 and TAIWAN, falls to the default Taipei entry.
     */
    public static JieUbikeRegister getRegister(String cityText) {
        JieUbikeRegister register = new JieUbikeRegister();

        switch (cityText) {
            case TAOYUAN:
                register.title = "桃園YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/tycg/login/";
                break;
            case HSINCHU:
                register.title = "新竹YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/hccg/login/";
                break;
            case MIAOLI:
                register.title = "苗栗YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/miaoli/login/";
                break;
            case TAICHUNG:
                register.title = "台中YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/i/login/";
                break;
            case CHIAYI:
                register.title = "嘉義YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/chiayi/login/";
                break;
            case TAINAN:
                register.title = "台南YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/tainan/login/";
                break;
            case KAOHSIUNG:
                register.title = "高雄YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/kcg/login/";
                break;
            case PINGTUNG:
                register.title = "屏東YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/pthg/login/";
                break;
            default:
                register.title = "雙北YouBike";
                register.desc = "會員開卡註冊/登入管理卡片";
                register.value = "註冊/登入";
                register.url = "https://www.youbike.com.tw/region/taipei/login/";
                break;
        }

        return register;
    }

    /**
     * callback runs on a lastLocation result, or on failure after updates are stopped. A
     * changedLocation result only stops updates and does not call it.
     */
    public static void updateCurrentLocation(JieCallback callback) {
        JieLocationTools.getLocation(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                if (object.equals("lastLocation")) {
                    callback.onComplete();
                } else if (object.equals("changedLocation")) {
                    JieLocationTools.stopUpdate();
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JieLocationTools.stopUpdate();
                callback.onComplete();
                JiePrint.print(errorMessage);
            }
        });
    }

    /**
     * Each single-city default sets JieLocationTools.userLocation to that city's location. TAIWAN,
     * TAIPEI2 and MIAOLI2 have no case and leave userLocation as it was, so the print below needs
     * it already set.
     */
    public static void setDefaultLocation() {
        switch (defaultCity) {
            case TAIPEI:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺北市");
                break;
            case TAOYUAN:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("桃園市");
                break;
            case HSINCHU:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("新竹市");
                break;
            case MIAOLI:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("苗栗縣");
                break;
            case TAICHUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺中市");
                break;
            case CHIAYI:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("嘉義市");
                break;
            case TAINAN:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺南市");
                break;
            case KAOHSIUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("高雄市");
                break;
            case PINGTUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("屏東縣");
                break;
        }
        JiePrint.print("預設定位：" + JieLocationTools.userLocation.name);
    }

}
