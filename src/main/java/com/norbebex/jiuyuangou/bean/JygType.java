/*
 * Category list held as two lists aligned by index: child.get(i) is the id and name.get(i) is its
 * label.
 */
package com.norbebex.jiuyuangou.bean;

import java.util.ArrayList;

/**
 * 分类：child 为分类id，name 为对应的分类名
 */
public class JygType {

    public ArrayList<String> child = new ArrayList<String>();
    public ArrayList<String> name = new ArrayList<String>();
}
