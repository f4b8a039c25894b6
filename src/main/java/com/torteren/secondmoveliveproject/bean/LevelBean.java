/*
 * One row of a level table built in code: both values are final and set only by the constructor,
 * so a row never changes after creation.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 等级表的一行：等级和达到该等级所需的分值
 */
public class LevelBean {
    private final int level;
    private final int score;

    public LevelBean(int level, int score) {
        this.level = level;
        this.score = score;
    }

    public int getLevel() { return level; }
    public int getScore() { return score; }
}
