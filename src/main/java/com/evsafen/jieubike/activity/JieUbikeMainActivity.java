/*
 * Main bike screen built on the weather main activity. It adds a stop list, a floating action
 * button and weather chosen by UBike city. When the launching intent carries nonzero doubles under
 * extras "0" and "1", createView skips the normal screen. checkDefaultQuery then waits one second,
 * loads and updates stop data, opens JieUbikeNearStopActivity for that point and finishes.
 * Otherwise initView adds the list content, wires the button by whether defaultCity is TAIWAN, and
 * loads weather once header content is ready. The static JieUbikeCityDAO.currentCity and
 * defaultCity are shared state read and written here.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.content.JieUbikeMainListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.weather.activity.JieWeatherMainActivity;

/**
 * UBike主頁面Activity。
 */
public class JieUbikeMainActivity extends JieWeatherMainActivity {

    /**
     * JieUbikeMainListContent物件。
     */
    private JieUbikeMainListContent mainListContent = null;

    /**
     * checkDefaultQuery runs first and only starts its delayed chain. When it returns true,
     * super.createView is skipped entirely for this launch.
     */
    @Override
    protected void createView(JiePassObject passObject) {

        //若沒有預設查詢，呼叫父類別事件。
        if(!checkDefaultQuery()) {
            super.createView(passObject);
        }
    }

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        //初始化mainListContent物件。
        mainListContent = new JieUbikeMainListContent();
        addBodyContent(mainListContent);

        //浮動按鍵物件。
        enableFloatingActionButton(enableHeaderOrBodyBannerAd(), new JieCallback() {
            // With the TAIWAN default the button opens city selection, passing 0. Any other
            // default city opens stop search directly.
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //若為全台用戶。
                if(JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN)) {

                    // 開啟切換城市頁面。
                    openActivity(JieUbikeCityActivity.class, 0);
                }
                else {

                    // 開啟站點搜尋內容頁面。
                    openActivity(JieUbikeSearchStopActivity.class);
                }
            }
        });

        //Header Add Content Complete。
        addHeaderContentCompleteCallback(new JieCallback() {
            // Weather loading waits until header content has been added. getCurrentCityWeather
            // maps each of the nine listed cities to a weather city name. A currentCity matching
            // no case leaves weatherContent.defaultCity unchanged before the first updateWeather
            // call.
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //取得目前城市天氣。
                getCurrentCityWeather();
            }
        });
    }

    /**
     * 取得目前城市天氣。
     */
    private void getCurrentCityWeather() {

        //根據目前UBike城市。
        switch (JieUbikeCityDAO.currentCity) {

            //台北市。
            case JieUbikeCityDAO.TAIPEI:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "臺北市";
                break;

            //桃園市。
            case JieUbikeCityDAO.TAOYUAN:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "桃園市";
                break;

            //台中市。
            case JieUbikeCityDAO.TAICHUNG:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "臺中市";
                break;

            //台南市。
            case JieUbikeCityDAO.TAINAN:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "臺南市";
                break;

            //高雄市。
            case JieUbikeCityDAO.KAOHSIUNG:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "高雄市";
                break;

            //新竹市。
            case JieUbikeCityDAO.HSINCHU:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "新竹市";
                break;

            //彰化縣。
            case JieUbikeCityDAO.CHANGHUA:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "彰化縣";
                break;

            //屏東縣。
            case JieUbikeCityDAO.PINGTUNG:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "屏東縣";
                break;

            //金門縣。
            case JieUbikeCityDAO.KINMEN:

                //更新天氣內容預設城市。
                weatherContent.defaultCity = "金門縣";
                break;
        }

        //更新天氣。
        weatherContent.updateWeather();

        //取得用戶地點。
        JieLocationTools.getLocation(new JieResponse() {
            // Only with the TAIWAN default does the located city override the mapped one, which
            // triggers a second updateWeather. Other users keep their mapped city. Until this
            // response arrives, the weather from the first call stays shown.
            @Override
            public void onSuccess(Object object, JiePassObject responseObject) {

                //若為全台灣。
                if(JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN)) {

                    //更新天氣內容預設城市。
                    weatherContent.defaultCity = JieLocationTools.userLocation.city;

                    //更新天氣。
                    weatherContent.updateWeather();
                }
            }

            @Override
            public void onFailure(String error, JiePassObject responseObject) {
                // A location failure is only printed, so the weather from the first updateWeather
                // call remains.
                JiePrint.print(error);
            }
        });
    }

    /**
     * 檢查有預設查詢。
     * @return true:有預設查詢。false:沒有預設查詢。
     */
    private boolean checkDefaultQuery() {
        // isOk reflects only the synchronous check. It becomes true as soon as both coordinates
        // are nonzero, before any stop data loads, so createView's decision never waits for the
        // network chain.
        boolean isOk = false;
        // getDoubleExtra returns the default 0 for a missing key, so a missing coordinate and an
        // exact 0.0 both count as no query. For example, extras "0"=25.04 and "1"=121.5 pass,
        // while "0"=25.04 with no "1" fails.
        try {

            //若為預設查詢。
            if(getIntent().getDoubleExtra("0", 0) != 0 && getIntent().getDoubleExtra("1", 0) != 0) {
                isOk = true;

                //取得緯度與經度。
                double lat = getIntent().getDoubleExtra("0", 0);
                double lng = getIntent().getDoubleExtra("1", 0);

                //取得站點名稱與查詢UBike縣市。
                String name = "";
                // Name and city are taken only when both string extras exist. If either is
                // missing, the city falls back to TAIPEI and the name stays empty, which is
                // replaced by the placeholder label below.
                if(getIntent().getStringExtra("2") != null && getIntent().getStringExtra("3") != null) {
                    name = getIntent().getStringExtra("2");
                    JieUbikeCityDAO.currentCity = getIntent().getStringExtra("3");
                }
                else {

                    //查詢台北。
                    JieUbikeCityDAO.currentCity = JieUbikeCityDAO.TAIPEI;
                }

                //輸出測試資訊。
                JiePrint.print("lat = " + lat + ", lng = " + lng + ", name = " + name + ", city = " + JieUbikeCityDAO.currentCity);

                //取得地點資訊。
                final JieLocation nearLocation = new JieLocation(name, "", lat, lng);

                //若名稱為空字串。
                if(nearLocation.name.equals("")) {

                    //更新地點名稱。
                    nearLocation.name = "您查詢的地點";
                }

                //延遲一秒呼叫。
                JieDelayCall.delay(1, new JieCallback() {
                    // After the one-second delay, stops are loaded and then updated. The list
                    // handed to getStopList's callback is not used here, and the near-stop screen
                    // opens only from updateStopList's success.
                    @Override
                    public void onComplete(Object object, JiePassObject callbackObject) {

                        //取得站點清單。
                        JieUbikeStopDAO.getStopList(new JieCallback() {
                            @Override
                            public void onComplete(Object object, JiePassObject callbackObject) {

                                //更新站點清單。
                                JieUbikeStopDAO.updateStopList(new JieResponse() {
                                    @Override
                                    public void onSuccess(Object object, JiePassObject responseObject) {

                                        //開啟取得附近站點內容頁面。
                                        openActivity(JieUbikeNearStopActivity.class, nearLocation);

                                        //結束目前Activity。
                                        finish();
                                    }

                                    // On failure, an alert with a single back button is shown, and
                                    // dismissing it finishes this activity.
                                    @Override
                                    public void onFailure(String errorMessage, JiePassObject responseObject) {

                                        //顯示無結果提示。
                                        JieAlert.show("很抱歉", "附近查無站點", null, "返回", new JieCallback() {
                                            @Override
                                            public void onComplete(Object object, JiePassObject callbackObject) {

                                                //結束目前Activity。
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
        catch (Exception e) {
            // Exceptions are only printed, and isOk keeps whatever value it had already reached.
            JiePrint.print(e);
        }

        return isOk;
    }
}
