/*
 * Holds one queued image download: the image Guid and the pixel size to fetch it at.
 */
package com.bratalor.movie;

class ImageDownloadItem {

    android.core.Guid image;
    int width;
    int height;
    final SettingActivity activity;

    public ImageDownloadItem(SettingActivity context, android.core.Guid imageGuid, int w, int h) {
        activity = context;
        image = imageGuid;
        width = w;
        height = h;
    }
}
