/*
 * Holds one filter's icon, type, selection state and optional value range.
 */
package com.galreria.photofilter.model;

import com.galreria.photofilter.effect.FilterType;

/**
 * Description : 滤镜item
 */
public class FilterItem {
    public int iconRes; // ICON
    public boolean selected; // 当前下是否被选中
    public FilterType filterType; // 滤镜类型
    public float minValue; // 属性最小值
    public float maxValue; // 属性最大值
    public float defaultValue; // 属性默认值
    public boolean adjustable;

    /**
     * Returns true when either bound is non-zero; a 0..0 range counts as no range.
     */
    public boolean hasRange() {
        return minValue != 0 || maxValue != 0;
    }
}
