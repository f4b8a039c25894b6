package com.torteren.secondmoveliveproject.bean;

/**
 * 体重选项
 */
public class EditTizhongBean extends EditShenGaoBean {
}
