/*
 * Holds areas. The static nested class province has code and name fields for the province, city
 * and county levels, but only a name for the village level. It is nested static, so it can be
 * created without an outer provinceModel instance. The outer class has no members of its own.
 */
package com.norsazo.xuexi.bean;

/**
 * Areas from getArea: one province entry per level (省, 市, 县, 乡镇).
 */
public class provinceModel {

    /**
     * Which of these fields a given entry fills is not fixed here; every field stays null unless
     * its setter is called.
     */
    public static class province {
        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;
        private String countyCode;
        private String countyName;
        /**
         * Village entries have a name but no code field, so nothing can identify a village by
         * code.
         */
        private String villageName;

        public String getProvinceCode() { return provinceCode; }
        public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
        public String getProvinceName() { return provinceName; }
        public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
        public String getCityCode() { return cityCode; }
        public void setCityCode(String cityCode) { this.cityCode = cityCode; }
        public String getCityName() { return cityName; }
        public void setCityName(String cityName) { this.cityName = cityName; }
        public String getCountyCode() { return countyCode; }
        public void setCountyCode(String countyCode) { this.countyCode = countyCode; }
        public String getCountyName() { return countyName; }
        public void setCountyName(String countyName) { this.countyName = countyName; }
        public String getVillageName() { return villageName; }
        public void setVillageName(String villageName) { this.villageName = villageName; }
    }
}
