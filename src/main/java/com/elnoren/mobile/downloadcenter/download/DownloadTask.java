package com.elnoren.mobile.downloadcenter.download;

/**
 * A download kept by DownloadManager.
 */
public class DownloadTask {
}
