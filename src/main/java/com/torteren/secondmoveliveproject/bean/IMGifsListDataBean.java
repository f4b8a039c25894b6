/*
 * Only the nested GiftListBean carries data: one gift with an id, name, image address and price,
 * with the price kept as text. The outer classes have no fields of their own.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 礼物
 */
public class IMGifsListDataBean {

    public static class DataBean {
        public static class GiftListBean {
            private int id;
            private String name;
            private String image;
            private String price;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getImage() { return image; }
            public String getPrice() { return price; }
        }
    }
}
