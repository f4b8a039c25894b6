/*
 * Mutable row object for the USER_DATA_BEAN table. UserDataBeanDao copies each field to and from
 * one column by position and assigns id after an insert. Reference fields may be null and are
 * stored as NULL. The six primitive int fields map to NOT NULL columns and are written as 0 when
 * never set.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

/**
 * 本地缓存的登录用户（greenDAO 实体，表 USER_DATA_BEAN；states 为 1 表示当前登录）
 */
public class UserDataBean {

    /**
     * Null until the row is inserted; UserDataBeanDao.updateKeyAfterInsert then sets it to the row
     * id, and hasKey tests it.
     */
    private Long id;
    /**
     * Primitive, so it is always written to the NOT NULL column STATES; a new bean holds 0.
     */
    private int states;
    /**
     * Column TOKEN. PostRequest does not read this field; it sends the token saved in
     * SharedPreferences.
     */
    private String token;
    private String charmvalue;
    private String code;
    private String createtime;
    private String diamonds;
    private String dongtai;
    private String dongtaiall;
    private String endonlinetime;
    private String fansnumall;
    private String friendmessage;
    private String giftfunction;
    private String guanzhu;
    private String invitationcode;
    private String jinbi;
    private String loginname;
    private String messagealert;
    private String mi;
    private String nearfunction;
    private String onlinestatus;
    private String pic;
    private String sex;
    private String shipinstate;
    private String shipinzb;
    private String teenagers;
    private String usercode;
    private String yinpinzb;
    private String tengxuncode;
    private String fansnum;
    /**
     * Lat and lon are held as text, so any numeric parsing is left to callers.
     */
    private String lat;
    private String lon;
    /**
     * Like states, isguizu, nobleid, issendimg and realNameStatus, this is an int that cannot be
     * null and is stored in a NOT NULL column.
     */
    private int iswanshan;
    /**
     * The only boxed Integer besides id, so unlike iswanshan it can be null and is then stored as
     * NULL in IS_REAL.
     */
    private Integer isReal;
    /**
     * A String column, STATUS, separate from the int field states.
     */
    private String status;
    private String address;
    private String xingxiang;
    private String birthday;
    private String mysign;
    private String nick;
    private String biaoqianname;
    private String nianshouru;
    private String shengao;
    private String zhiyename;
    private String tizhong;
    private int isguizu;
    private String medal;
    private String guizutime;
    private int nobleid;
    /**
     * Column HEAD_WEAR: a capital letter in a field name starts an underscore-separated word, as
     * with isReal, realNameStatus, isVip, vipState and vipType.
     */
    private String headWear;
    private String roomcollectnum;
    private int issendimg;
    private String minimgmoney;
    private int realNameStatus;
    private String isVip;
    private String vipState;
    /**
     * Last field, at position 56. A new field must be added at the same position in the DAO's
     * Properties, CREATE TABLE, bindValues and readEntity.
     */
    private String vipType;

    /**
     * Returns null for a bean that has not been inserted or loaded.
     */
    public Long getId() {
        return id;
    }

    /**
     * Called by the DAO after an insert and when reading rows; an id set by hand before insert
     * becomes that row's key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns 0 for a bean built in code whose states was never set.
     */
    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCharmvalue() {
        return charmvalue;
    }

    public void setCharmvalue(String charmvalue) {
        this.charmvalue = charmvalue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public String getDongtai() {
        return dongtai;
    }

    public void setDongtai(String dongtai) {
        this.dongtai = dongtai;
    }

    public String getDongtaiall() {
        return dongtaiall;
    }

    public void setDongtaiall(String dongtaiall) {
        this.dongtaiall = dongtaiall;
    }

    public String getEndonlinetime() {
        return endonlinetime;
    }

    public void setEndonlinetime(String endonlinetime) {
        this.endonlinetime = endonlinetime;
    }

    public String getFansnumall() {
        return fansnumall;
    }

    public void setFansnumall(String fansnumall) {
        this.fansnumall = fansnumall;
    }

    public String getFriendmessage() {
        return friendmessage;
    }

    public void setFriendmessage(String friendmessage) {
        this.friendmessage = friendmessage;
    }

    public String getGiftfunction() {
        return giftfunction;
    }

    public void setGiftfunction(String giftfunction) {
        this.giftfunction = giftfunction;
    }

    public String getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(String guanzhu) {
        this.guanzhu = guanzhu;
    }

    public String getInvitationcode() {
        return invitationcode;
    }

    public void setInvitationcode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    public String getJinbi() {
        return jinbi;
    }

    public void setJinbi(String jinbi) {
        this.jinbi = jinbi;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getMessagealert() {
        return messagealert;
    }

    public void setMessagealert(String messagealert) {
        this.messagealert = messagealert;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getNearfunction() {
        return nearfunction;
    }

    public void setNearfunction(String nearfunction) {
        this.nearfunction = nearfunction;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShipinstate() {
        return shipinstate;
    }

    public void setShipinstate(String shipinstate) {
        this.shipinstate = shipinstate;
    }

    public String getShipinzb() {
        return shipinzb;
    }

    public void setShipinzb(String shipinzb) {
        this.shipinzb = shipinzb;
    }

    public String getTeenagers() {
        return teenagers;
    }

    public void setTeenagers(String teenagers) {
        this.teenagers = teenagers;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getYinpinzb() {
        return yinpinzb;
    }

    public void setYinpinzb(String yinpinzb) {
        this.yinpinzb = yinpinzb;
    }

    public String getTengxuncode() {
        return tengxuncode;
    }

    public void setTengxuncode(String tengxuncode) {
        this.tengxuncode = tengxuncode;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getIswanshan() {
        return iswanshan;
    }

    public void setIswanshan(int iswanshan) {
        this.iswanshan = iswanshan;
    }

    /**
     * May return null; unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getIsReal() {
        return isReal;
    }

    /**
     * Passing null is allowed and is stored as NULL.
     */
    public void setIsReal(Integer isReal) {
        this.isReal = isReal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getXingxiang() {
        return xingxiang;
    }

    public void setXingxiang(String xingxiang) {
        this.xingxiang = xingxiang;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMysign() {
        return mysign;
    }

    public void setMysign(String mysign) {
        this.mysign = mysign;
    }

    /**
     * Also used by getUserInfo; null when the column was NULL.
     */
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBiaoqianname() {
        return biaoqianname;
    }

    public void setBiaoqianname(String biaoqianname) {
        this.biaoqianname = biaoqianname;
    }

    public String getNianshouru() {
        return nianshouru;
    }

    public void setNianshouru(String nianshouru) {
        this.nianshouru = nianshouru;
    }

    public String getShengao() {
        return shengao;
    }

    public void setShengao(String shengao) {
        this.shengao = shengao;
    }

    public String getZhiyename() {
        return zhiyename;
    }

    public void setZhiyename(String zhiyename) {
        this.zhiyename = zhiyename;
    }

    public String getTizhong() {
        return tizhong;
    }

    public void setTizhong(String tizhong) {
        this.tizhong = tizhong;
    }

    public int getIsguizu() {
        return isguizu;
    }

    public void setIsguizu(int isguizu) {
        this.isguizu = isguizu;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getGuizutime() {
        return guizutime;
    }

    public void setGuizutime(String guizutime) {
        this.guizutime = guizutime;
    }

    public int getNobleid() {
        return nobleid;
    }

    public void setNobleid(int nobleid) {
        this.nobleid = nobleid;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getRoomcollectnum() {
        return roomcollectnum;
    }

    public void setRoomcollectnum(String roomcollectnum) {
        this.roomcollectnum = roomcollectnum;
    }

    public int getIssendimg() {
        return issendimg;
    }

    public void setIssendimg(int issendimg) {
        this.issendimg = issendimg;
    }

    public String getMinimgmoney() {
        return minimgmoney;
    }

    public void setMinimgmoney(String minimgmoney) {
        this.minimgmoney = minimgmoney;
    }

    /**
     * Returns 0 when never set, since the field is a primitive.
     */
    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVipState() {
        return vipState;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    /** 日志中的用户：id 与昵称 */
    public String getUserInfo() {
        // String concatenation prints null as "null": id 5 with nick "Amy" gives "5 Amy", and a
        // new bean with no nick gives "null null".
        return id + " " + nick;
    }
}
