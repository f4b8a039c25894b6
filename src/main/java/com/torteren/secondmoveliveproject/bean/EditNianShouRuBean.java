package com.torteren.secondmoveliveproject.bean;

/**
 * 年收入选项
 */
public class EditNianShouRuBean extends EditShenGaoBean {
}
