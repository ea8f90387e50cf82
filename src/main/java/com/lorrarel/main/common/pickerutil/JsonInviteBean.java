/*
 * Holds one province entry parsed from the province JSON asset: its name, which is shown on the
 * province wheel through getPickerViewText, and its CityBean list, whose names fill the city
 * wheel.
 */
package com.lorrarel.main.common.pickerutil;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class JsonInviteBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }


    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }


    /**
     * One city inside a province. Only its name is read.
     */
    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }
}
