package com.belrimex.knifemarket.bean;

/**
 * 发布求购. Named by IssueBuyActivity, which declares a field of this type but never uses it: the
 * request it publishes is posted straight from the form fields.
 */
public class IssueBuyInfo {
}
