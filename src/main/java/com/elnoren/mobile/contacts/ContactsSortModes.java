package com.elnoren.mobile.contacts;

/** 好友排序方式，下标即排序模式：0 默认，1 按字母，2 按使用量，3 按阅读时长。 */
public class ContactsSortModes {
    public static final String[] NAMES = {"默认排序", "按字母排序", "按使用量排序", "按阅读时长排序"};
}
