package com.belrimex.knifemarket.adapter;

/**
 * Named by LogisticsQueryActivity, which declares a field of this type but never uses it (its
 * tracking task is never run).
 */
public class LogisticsQueryAdapter {
}
