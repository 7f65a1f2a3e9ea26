package com.evsafen.jieubike.vo;

import com.evsafen.jieubike.R;

/**
 * UBike站點。
 */
public class JieUbikeStop implements Cloneable {

    public String sno = "";        //站點代號
    public String sna = "";        //站點名稱
    public String sarea = "";      //行政區
    public String ar = "";         //地址
    public String city = "";       //城市鍵值
    public String type = "";       //站點類型
    public String areaCode = "";   //區域代碼
    public String updateTime = ""; //更新時間

    // sbi and bemp both -1 means the stop's counts have not loaded yet.
    public int sbi = -1;           //可借車數
    public int bemp = -1;          //可停空位數
    public int tot = 0;            //總停車格
    public int availableESpaces = 0; //電輔車數

    public double lat = 0;
    public double lng = 0;
    public double distance = 0;    //距離(公里)

    public JieUbikeStop copy() {
        try {
            return (JieUbikeStop) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 取得站點狀態的地圖標記圖示：未載入、無車可借、無位可停、正常。
     */
    public int getMarkerDrawableResourseId() {
        if (sbi == -1 && bemp == -1) {
            return R.drawable.ic_marker_loading;
        }
        if (sbi == 0) {
            return R.drawable.ic_marker_no_bike;
        }
        if (bemp == 0) {
            return R.drawable.ic_marker_no_dock;
        }
        return R.drawable.ic_marker_normal;
    }
}
