/*
 * Region tree parsed from JSON: data.list holds provinces, each province holds its cities, and
 * each city holds its areas, with a name and a numeric id at every level. A picker walks getList,
 * then getCitiesList, then getAreaList.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 省、市、区
 */
public class CityJsonBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no list; every nested list can likewise be null, so check each
         * level before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String province;
            private long provinceid;
            private List<CitiesListBean> citiesList;

            public String getProvince() {
                return province;
            }

            public long getProvinceid() {
                return provinceid;
            }

            public List<CitiesListBean> getCitiesList() {
                return citiesList;
            }

            public static class CitiesListBean {
                private String city;
                private long cityid;
                private List<AreaListBean> areaList;

                public String getCity() {
                    return city;
                }

                public long getCityid() {
                    return cityid;
                }

                public List<AreaListBean> getAreaList() {
                    return areaList;
                }

                /**
                 * Leaf level: an area has no children.
                 */
                public static class AreaListBean {
                    private String name;
                    private long id;

                    public String getName() {
                        return name;
                    }

                    public long getId() {
                        return id;
                    }
                }
            }
        }
    }
}
