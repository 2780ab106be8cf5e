/*
 * One APK download as a Parcelable. The public constructor fixes the URL, the file name and the
 * isMust value. The save path, headers, total length, bytes so far and the full flag are filled in
 * later through setters. The Parcel constructor reads the eight fields in exactly the order
 * writeToParcel writes them. A field added to one must go at the same place in the other, or every
 * later field is read wrong.
 */
package com.norbevan.upgrade.upgrade.down;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;

/**
 * The APK to download (URL, file name, whether the update is mandatory) and how far it came; it
 * travels from the upgrade receiver to DownLoadService and back in the install broadcast.
 */
public class DownLoadInfo implements Parcelable {
    private String url;
    private String fileName;
    private int isMust;
    /**
     * A directory prefix that exist() joins straight onto fileName, so it has to end with a
     * separator.
     */
    private String savePath;
    private HashMap<String, String> headers;
    private long length;
    /**
     * Bytes written so far, set by whoever drives the download.
     */
    private long downloadlenth;
    private boolean full;

    public DownLoadInfo(String url, String fileName, int isMust) {
        this.url = url;
        this.fileName = fileName;
        this.isMust = isMust;
    }

    /**
     * readSerializable returns a Serializable; the cast holds because writeToParcel writes this
     * HashMap field, or null.
     */
    @SuppressWarnings("unchecked")
    protected DownLoadInfo(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        isMust = in.readInt();
        savePath = in.readString();
        headers = (HashMap<String, String>) in.readSerializable();
        length = in.readLong();
        downloadlenth = in.readLong();
        // writeToParcel writes only 1 or 0, so 1 reads back as true and anything else as false.
        full = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeInt(isMust);
        dest.writeString(savePath);
        dest.writeSerializable(headers);
        dest.writeLong(length);
        dest.writeLong(downloadlenth);
        dest.writeInt(full ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable looks up this static field by name to rebuild instances on the receiving side.
     */
    public static final Creator<DownLoadInfo> CREATOR = new Creator<DownLoadInfo>() {
        @Override
        public DownLoadInfo createFromParcel(Parcel in) {
            return new DownLoadInfo(in);
        }

        @Override
        public DownLoadInfo[] newArray(int size) {
            return new DownLoadInfo[size];
        }
    };

    /** The downloaded file is there. */
    public boolean exist() {
        // For example, savePath "/sdcard/Download/" with fileName "a.apk" checks
        // "/sdcard/Download/a.apk"; without the trailing slash it would check
        // "/sdcard/Downloada.apk". A null savePath gives false before any disk access.
        return savePath != null && new File(savePath + fileName).exists();
    }

    public String getUrl() {
        return url;
    }

    /** The download's tag: its file name. */
    public String getTag() {
        // Two infos with the same file name therefore share a tag.
        return fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIsMust() {
        return isMust;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getDownloadlenth() {
        return downloadlenth;
    }

    public void setDownloadlenth(long downloadlenth) {
        this.downloadlenth = downloadlenth;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
