/*
 * Read-only record for one guard ranking row, with intimacy held as a long.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 守护榜的一行：守护者的头像、昵称、亲密度
 */
public class CircleGuardBean {

    private String pic;
    private String nick;
    private long intimacy;

    public String getPic() {
        return pic;
    }

    public String getNick() {
        return nick;
    }

    public long getIntimacy() {
        return intimacy;
    }
}
