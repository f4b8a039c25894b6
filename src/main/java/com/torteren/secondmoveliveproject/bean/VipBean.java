/*
 * Models the membership response. It holds the list of purchasable plans and the current user's
 * membership status, and is reached through getData().
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 会员套餐列表与我的会员状态
 */
public class VipBean {
    /**
     * Stays null until filled from the response; callers must check it before calling
     * getData().getList() or getUser().
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    /**
     * Groups the plan list and the user block. Either one can be null if the response leaves it
     * out.
     */
    public static class DataDTO {
        private List<ListDTO> list;
        private UserDTO user;

        public List<ListDTO> getList() {
            return list;
        }

        public UserDTO getUser() {
            return user;
        }

        /** 套餐：id、名称（strKey）、价格 */
        public static class ListDTO {
            private int id;
            private String strKey;
            /**
             * Price is kept as text, so callers must parse it themselves before doing any
             * arithmetic.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getStrKey() {
                return strKey;
            }

            public String getPrice() {
                return price;
            }
        }

        /** 当前用户：头像、昵称、是否会员（"1"）、到期日 */
        public static class UserDTO {
            private String pic;
            private String nick;
            /**
             * A string, so a membership check compares against "1" rather than a number; a null
             * value is read as not a member.
             */
            private String isVip;
            private String vipEndDate;

            public String getPic() {
                return pic;
            }

            public String getNick() {
                return nick;
            }

            public String getIsVip() {
                return isVip;
            }

            public String getVipEndDate() {
                return vipEndDate;
            }
        }
    }
}
