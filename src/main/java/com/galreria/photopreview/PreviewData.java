package com.galreria.photopreview;

import java.util.ArrayList;

/** 预览数据*/
public class PreviewData {
    /** 当前查看的位置*/
    public int index = 0;
    /** 图片路径列表*/
    public ArrayList<String> paths = new ArrayList<String>();
}
