/*
 * Maps UserDataBean objects to rows of USER_DATA_BEAN for greenDAO. One column order is shared by
 * four places: the Properties ordinals, the CREATE TABLE column list, the 1-based parameters in
 * bindValues (ordinal plus one) and the cursor reads in readEntity (offset plus ordinal), so all
 * four must change together. The id is the key: a null id lets SQLite choose the row id on insert,
 * and updateKeyAfterInsert writes it back into the bean. DaoMaster creates and drops the table
 * through the static methods here.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA_BEAN".
 */
public class UserDataBeanDao extends AbstractDao<UserDataBean, Long> {

    /**
     * The SQL below spells out "USER_DATA_BEAN" in its own strings, so a rename must change both
     * this constant and those strings.
     */
    public static final String TABLENAME = "USER_DATA_BEAN";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
     * greenDAO queries use them to name columns.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key; its column is named _id rather than ID.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An int type marks a NOT NULL column, as it also does for Iswanshan, Isguizu, Nobleid,
         * Issendimg and RealNameStatus.
         */
        public static final Property States = new Property(1, int.class, "states", false, "STATES");
        public static final Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public static final Property Charmvalue = new Property(3, String.class, "charmvalue", false, "CHARMVALUE");
        public static final Property Code = new Property(4, String.class, "code", false, "CODE");
        public static final Property Createtime = new Property(5, String.class, "createtime", false, "CREATETIME");
        public static final Property Diamonds = new Property(6, String.class, "diamonds", false, "DIAMONDS");
        public static final Property Dongtai = new Property(7, String.class, "dongtai", false, "DONGTAI");
        public static final Property Dongtaiall = new Property(8, String.class, "dongtaiall", false, "DONGTAIALL");
        public static final Property Endonlinetime = new Property(9, String.class, "endonlinetime", false, "ENDONLINETIME");
        public static final Property Fansnumall = new Property(10, String.class, "fansnumall", false, "FANSNUMALL");
        public static final Property Friendmessage = new Property(11, String.class, "friendmessage", false, "FRIENDMESSAGE");
        public static final Property Giftfunction = new Property(12, String.class, "giftfunction", false, "GIFTFUNCTION");
        public static final Property Guanzhu = new Property(13, String.class, "guanzhu", false, "GUANZHU");
        public static final Property Invitationcode = new Property(14, String.class, "invitationcode", false, "INVITATIONCODE");
        public static final Property Jinbi = new Property(15, String.class, "jinbi", false, "JINBI");
        public static final Property Loginname = new Property(16, String.class, "loginname", false, "LOGINNAME");
        public static final Property Messagealert = new Property(17, String.class, "messagealert", false, "MESSAGEALERT");
        public static final Property Mi = new Property(18, String.class, "mi", false, "MI");
        public static final Property Nearfunction = new Property(19, String.class, "nearfunction", false, "NEARFUNCTION");
        public static final Property Onlinestatus = new Property(20, String.class, "onlinestatus", false, "ONLINESTATUS");
        public static final Property Pic = new Property(21, String.class, "pic", false, "PIC");
        public static final Property Sex = new Property(22, String.class, "sex", false, "SEX");
        public static final Property Shipinstate = new Property(23, String.class, "shipinstate", false, "SHIPINSTATE");
        public static final Property Shipinzb = new Property(24, String.class, "shipinzb", false, "SHIPINZB");
        public static final Property Teenagers = new Property(25, String.class, "teenagers", false, "TEENAGERS");
        public static final Property Usercode = new Property(26, String.class, "usercode", false, "USERCODE");
        public static final Property Yinpinzb = new Property(27, String.class, "yinpinzb", false, "YINPINZB");
        public static final Property Tengxuncode = new Property(28, String.class, "tengxuncode", false, "TENGXUNCODE");
        public static final Property Fansnum = new Property(29, String.class, "fansnum", false, "FANSNUM");
        public static final Property Lat = new Property(30, String.class, "lat", false, "LAT");
        public static final Property Lon = new Property(31, String.class, "lon", false, "LON");
        public static final Property Iswanshan = new Property(32, int.class, "iswanshan", false, "ISWANSHAN");
        /**
         * Integer rather than int, so IS_REAL is nullable and readEntity checks isNull for it.
         */
        public static final Property IsReal = new Property(33, Integer.class, "isReal", false, "IS_REAL");
        public static final Property Status = new Property(34, String.class, "status", false, "STATUS");
        public static final Property Address = new Property(35, String.class, "address", false, "ADDRESS");
        public static final Property Xingxiang = new Property(36, String.class, "xingxiang", false, "XINGXIANG");
        public static final Property Birthday = new Property(37, String.class, "birthday", false, "BIRTHDAY");
        public static final Property Mysign = new Property(38, String.class, "mysign", false, "MYSIGN");
        public static final Property Nick = new Property(39, String.class, "nick", false, "NICK");
        public static final Property Biaoqianname = new Property(40, String.class, "biaoqianname", false, "BIAOQIANNAME");
        public static final Property Nianshouru = new Property(41, String.class, "nianshouru", false, "NIANSHOURU");
        public static final Property Shengao = new Property(42, String.class, "shengao", false, "SHENGAO");
        public static final Property Zhiyename = new Property(43, String.class, "zhiyename", false, "ZHIYENAME");
        public static final Property Tizhong = new Property(44, String.class, "tizhong", false, "TIZHONG");
        public static final Property Isguizu = new Property(45, int.class, "isguizu", false, "ISGUIZU");
        public static final Property Medal = new Property(46, String.class, "medal", false, "MEDAL");
        public static final Property Guizutime = new Property(47, String.class, "guizutime", false, "GUIZUTIME");
        public static final Property Nobleid = new Property(48, int.class, "nobleid", false, "NOBLEID");
        /**
         * Field headWear becomes column HEAD_WEAR, with an underscore before each former capital
         * letter.
         */
        public static final Property HeadWear = new Property(49, String.class, "headWear", false, "HEAD_WEAR");
        public static final Property Roomcollectnum = new Property(50, String.class, "roomcollectnum", false, "ROOMCOLLECTNUM");
        public static final Property Issendimg = new Property(51, int.class, "issendimg", false, "ISSENDIMG");
        public static final Property Minimgmoney = new Property(52, String.class, "minimgmoney", false, "MINIMGMONEY");
        public static final Property RealNameStatus = new Property(53, int.class, "realNameStatus", false, "REAL_NAME_STATUS");
        public static final Property IsVip = new Property(54, String.class, "isVip", false, "IS_VIP");
        public static final Property VipState = new Property(55, String.class, "vipState", false, "VIP_STATE");
        /**
         * Ordinal 56 is the last, so a row spans 57 columns starting at the cursor offset.
         */
        public static final Property VipType = new Property(56, String.class, "vipType", false, "VIP_TYPE");
    }

    public UserDataBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes its cloned config so that each session keeps its own
     * identity scope.
     */
    public UserDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true, reopening an existing database leaves the table and its rows alone; with
        // false, a second call throws because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY is SQLite's row-id alias, so inserting NULL there assigns the
        // next row id. The six NOT NULL columns match the six primitive int fields, and every
        // other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"STATES\" INTEGER NOT NULL," +
                "\"TOKEN\" TEXT," +
                "\"CHARMVALUE\" TEXT," +
                "\"CODE\" TEXT," +
                "\"CREATETIME\" TEXT," +
                "\"DIAMONDS\" TEXT," +
                "\"DONGTAI\" TEXT," +
                "\"DONGTAIALL\" TEXT," +
                "\"ENDONLINETIME\" TEXT," +
                "\"FANSNUMALL\" TEXT," +
                "\"FRIENDMESSAGE\" TEXT," +
                "\"GIFTFUNCTION\" TEXT," +
                "\"GUANZHU\" TEXT," +
                "\"INVITATIONCODE\" TEXT," +
                "\"JINBI\" TEXT," +
                "\"LOGINNAME\" TEXT," +
                "\"MESSAGEALERT\" TEXT," +
                "\"MI\" TEXT," +
                "\"NEARFUNCTION\" TEXT," +
                "\"ONLINESTATUS\" TEXT," +
                "\"PIC\" TEXT," +
                "\"SEX\" TEXT," +
                "\"SHIPINSTATE\" TEXT," +
                "\"SHIPINZB\" TEXT," +
                "\"TEENAGERS\" TEXT," +
                "\"USERCODE\" TEXT," +
                "\"YINPINZB\" TEXT," +
                "\"TENGXUNCODE\" TEXT," +
                "\"FANSNUM\" TEXT," +
                "\"LAT\" TEXT," +
                "\"LON\" TEXT," +
                "\"ISWANSHAN\" INTEGER NOT NULL," +
                "\"IS_REAL\" INTEGER," +
                "\"STATUS\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"XINGXIANG\" TEXT," +
                "\"BIRTHDAY\" TEXT," +
                "\"MYSIGN\" TEXT," +
                "\"NICK\" TEXT," +
                "\"BIAOQIANNAME\" TEXT," +
                "\"NIANSHOURU\" TEXT," +
                "\"SHENGAO\" TEXT," +
                "\"ZHIYENAME\" TEXT," +
                "\"TIZHONG\" TEXT," +
                "\"ISGUIZU\" INTEGER NOT NULL," +
                "\"MEDAL\" TEXT," +
                "\"GUIZUTIME\" TEXT," +
                "\"NOBLEID\" INTEGER NOT NULL," +
                "\"HEAD_WEAR\" TEXT," +
                "\"ROOMCOLLECTNUM\" TEXT," +
                "\"ISSENDIMG\" INTEGER NOT NULL," +
                "\"MINIMGMONEY\" TEXT," +
                "\"REAL_NAME_STATUS\" INTEGER NOT NULL," +
                "\"IS_VIP\" TEXT," +
                "\"VIP_STATE\" TEXT," +
                "\"VIP_TYPE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is already gone; without it a missing table
        // makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataBean entity) {
        // Statements are reused across entities, so old values are cleared first. Each null field
        // below is then skipped and stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so SQLite assigns the row id; a set id is written
            // as the key itself.
            stmt.bindLong(1, id);
        }
        // Primitive and always bound; a bean whose states was never set writes 0.
        stmt.bindLong(2, entity.getStates());
        String token = entity.getToken();
        if (token != null) {
            // Parameter 3 is TOKEN, the third column. Every string below follows the same
            // ordinal-plus-one rule, for example nick at ordinal 39 binds at 40.
            stmt.bindString(3, token);
        }
        String charmvalue = entity.getCharmvalue();
        if (charmvalue != null) {
            stmt.bindString(4, charmvalue);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(6, createtime);
        }
        String diamonds = entity.getDiamonds();
        if (diamonds != null) {
            stmt.bindString(7, diamonds);
        }
        String dongtai = entity.getDongtai();
        if (dongtai != null) {
            stmt.bindString(8, dongtai);
        }
        String dongtaiall = entity.getDongtaiall();
        if (dongtaiall != null) {
            stmt.bindString(9, dongtaiall);
        }
        String endonlinetime = entity.getEndonlinetime();
        if (endonlinetime != null) {
            stmt.bindString(10, endonlinetime);
        }
        String fansnumall = entity.getFansnumall();
        if (fansnumall != null) {
            stmt.bindString(11, fansnumall);
        }
        String friendmessage = entity.getFriendmessage();
        if (friendmessage != null) {
            stmt.bindString(12, friendmessage);
        }
        String giftfunction = entity.getGiftfunction();
        if (giftfunction != null) {
            stmt.bindString(13, giftfunction);
        }
        String guanzhu = entity.getGuanzhu();
        if (guanzhu != null) {
            stmt.bindString(14, guanzhu);
        }
        String invitationcode = entity.getInvitationcode();
        if (invitationcode != null) {
            stmt.bindString(15, invitationcode);
        }
        String jinbi = entity.getJinbi();
        if (jinbi != null) {
            stmt.bindString(16, jinbi);
        }
        String loginname = entity.getLoginname();
        if (loginname != null) {
            stmt.bindString(17, loginname);
        }
        String messagealert = entity.getMessagealert();
        if (messagealert != null) {
            stmt.bindString(18, messagealert);
        }
        String mi = entity.getMi();
        if (mi != null) {
            stmt.bindString(19, mi);
        }
        String nearfunction = entity.getNearfunction();
        if (nearfunction != null) {
            stmt.bindString(20, nearfunction);
        }
        String onlinestatus = entity.getOnlinestatus();
        if (onlinestatus != null) {
            stmt.bindString(21, onlinestatus);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(22, pic);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(23, sex);
        }
        String shipinstate = entity.getShipinstate();
        if (shipinstate != null) {
            stmt.bindString(24, shipinstate);
        }
        String shipinzb = entity.getShipinzb();
        if (shipinzb != null) {
            stmt.bindString(25, shipinzb);
        }
        String teenagers = entity.getTeenagers();
        if (teenagers != null) {
            stmt.bindString(26, teenagers);
        }
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(27, usercode);
        }
        String yinpinzb = entity.getYinpinzb();
        if (yinpinzb != null) {
            stmt.bindString(28, yinpinzb);
        }
        String tengxuncode = entity.getTengxuncode();
        if (tengxuncode != null) {
            stmt.bindString(29, tengxuncode);
        }
        String fansnum = entity.getFansnum();
        if (fansnum != null) {
            stmt.bindString(30, fansnum);
        }
        String lat = entity.getLat();
        if (lat != null) {
            // Coordinates are bound as text exactly as held; nothing is parsed or validated.
            stmt.bindString(31, lat);
        }
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(32, lon);
        }
        // Always bound at 33, since ISWANSHAN is NOT NULL and an int cannot be null.
        stmt.bindLong(33, entity.getIswanshan());
        Integer isReal = entity.getIsReal();
        if (isReal != null) {
            // Unboxing happens only inside the null check, so a null isReal leaves IS_REAL NULL
            // instead of throwing.
            stmt.bindLong(34, isReal);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(35, status);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(36, address);
        }
        String xingxiang = entity.getXingxiang();
        if (xingxiang != null) {
            stmt.bindString(37, xingxiang);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(38, birthday);
        }
        String mysign = entity.getMysign();
        if (mysign != null) {
            stmt.bindString(39, mysign);
        }
        String nick = entity.getNick();
        if (nick != null) {
            // The nick bound here is the value getUserInfo reads after a reload.
            stmt.bindString(40, nick);
        }
        String biaoqianname = entity.getBiaoqianname();
        if (biaoqianname != null) {
            stmt.bindString(41, biaoqianname);
        }
        String nianshouru = entity.getNianshouru();
        if (nianshouru != null) {
            stmt.bindString(42, nianshouru);
        }
        String shengao = entity.getShengao();
        if (shengao != null) {
            stmt.bindString(43, shengao);
        }
        String zhiyename = entity.getZhiyename();
        if (zhiyename != null) {
            stmt.bindString(44, zhiyename);
        }
        String tizhong = entity.getTizhong();
        if (tizhong != null) {
            stmt.bindString(45, tizhong);
        }
        // isguizu, ordinal 45, always bound at parameter 46 for its NOT NULL column.
        stmt.bindLong(46, entity.getIsguizu());
        String medal = entity.getMedal();
        if (medal != null) {
            stmt.bindString(47, medal);
        }
        String guizutime = entity.getGuizutime();
        if (guizutime != null) {
            stmt.bindString(48, guizutime);
        }
        // nobleid, ordinal 48, always bound at 49; an unset value writes 0.
        stmt.bindLong(49, entity.getNobleid());
        String headWear = entity.getHeadWear();
        if (headWear != null) {
            stmt.bindString(50, headWear);
        }
        String roomcollectnum = entity.getRoomcollectnum();
        if (roomcollectnum != null) {
            stmt.bindString(51, roomcollectnum);
        }
        // issendimg, ordinal 51, always bound at 52.
        stmt.bindLong(52, entity.getIssendimg());
        String minimgmoney = entity.getMinimgmoney();
        if (minimgmoney != null) {
            stmt.bindString(53, minimgmoney);
        }
        // realNameStatus, ordinal 53, always bound at 54, the last NOT NULL column.
        stmt.bindLong(54, entity.getRealNameStatus());
        String isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindString(55, isVip);
        }
        String vipState = entity.getVipState();
        if (vipState != null) {
            stmt.bindString(56, vipState);
        }
        String vipType = entity.getVipType();
        if (vipType != null) {
            // Parameter 57 is the last one and matches the 57th column, VIP_TYPE.
            stmt.bindString(57, vipType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataBean entity) {
        // Wraps a raw platform statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's window, at offset + 0; it is null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDataBean readEntity(Cursor cursor, int offset) {
        // Makes a fresh bean and fills it through the three-argument overload, so both read paths
        // set fields identically.
        UserDataBean entity = new UserDataBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDataBean entity, int offset) {
        // offset is where this entity's columns begin in the cursor and may be non-zero when other
        // columns come first; each field reads offset plus its ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL column, so it is read with getInt and no isNull check.
        entity.setStates(cursor.getInt(offset + 1));
        // String columns check isNull first, so a NULL column becomes a null field.
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCharmvalue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatetime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDiamonds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDongtai(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDongtaiall(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndonlinetime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFansnumall(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFriendmessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGiftfunction(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGuanzhu(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInvitationcode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setJinbi(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLoginname(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMessagealert(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMi(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNearfunction(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOnlinestatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPic(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSex(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setShipinstate(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setShipinzb(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTeenagers(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUsercode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setYinpinzb(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTengxuncode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFansnum(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLat(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLon(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Primitive field, read directly with getInt.
        entity.setIswanshan(cursor.getInt(offset + 32));
        // isNull keeps a NULL IS_REAL as null instead of turning it into a number.
        entity.setIsReal(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setStatus(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setAddress(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setXingxiang(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setBirthday(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMysign(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Offset + 39 matches ordinal 39, and bindValues writes this field at parameter 40.
        entity.setNick(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setBiaoqianname(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setNianshouru(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setShengao(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setZhiyename(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setTizhong(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setIsguizu(cursor.getInt(offset + 45));
        entity.setMedal(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setGuizutime(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setNobleid(cursor.getInt(offset + 48));
        entity.setHeadWear(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setRoomcollectnum(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setIssendimg(cursor.getInt(offset + 51));
        entity.setMinimgmoney(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // Offset + 53 is REAL_NAME_STATUS, the last NOT NULL column.
        entity.setRealNameStatus(cursor.getInt(offset + 53));
        entity.setIsVip(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setVipState(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        // Offset + 56 reads the last of the 57 columns.
        entity.setVipType(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataBean entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite row id equals the stored key, so the bean
        // gets its real id; the first insert into an empty table yields 1.
        entity.setId(rowId);
        // Returned so greenDAO can file the bean under this key in the identity scope.
        return rowId;
    }

    @Override
    public Long getKey(UserDataBean entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserDataBean entity) {
        // True once an id is present, whether set by the caller, by an insert or by a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on rows of this table.
        return true;
    }
}
