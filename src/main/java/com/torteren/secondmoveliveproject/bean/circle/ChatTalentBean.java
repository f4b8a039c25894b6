package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 聊天达人（与城市达人同样显示昵称、头像、所在地）
 */
public class ChatTalentBean extends CityTalentBean {
}
