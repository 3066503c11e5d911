package com.belrimex.knifemarket.adapter;

/**
 * Named by SaledetailesActivity, which declares a field of this type but never uses it: its picture
 * gallery is fed by a CommonAdapter of the picture URLs.
 */
public class GalleryAdapter {
}
