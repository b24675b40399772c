/*
 * Carries one download's settings across Parcel boundaries, such as intent extras.
 * DownloadUtils.download reads downloadUrl and filePath from it and passes the same object back to
 * every listener callback.
 */
package com.brivezo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file to download: display name, source URL, target path, the notification icons, and whether
 * a downloaded APK is installed at once.
 */
public class Downloader implements Parcelable {
    public String name;
    public String downloadUrl;
    public String filePath;
    public int largeIcon;
    public int smallIcon;
    public boolean installDirectly;

    public Downloader(String name, String downloadUrl, String filePath, int largeIcon,
                      int smallIcon, boolean installDirectly) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.installDirectly = installDirectly;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both, or values land in the wrong fields.
     */
    protected Downloader(Parcel in) {
        name = in.readString();
        downloadUrl = in.readString();
        filePath = in.readString();
        largeIcon = in.readInt();
        smallIcon = in.readInt();
        installDirectly = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
        dest.writeInt(largeIcon);
        dest.writeInt(smallIcon);
        // Written as 1 or 0, and read back with any nonzero int counting as true.
        dest.writeInt(installDirectly ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework rebuilds instances through this public static CREATOR field, for example in
     * getParcelableExtra.
     */
    public static final Creator<Downloader> CREATOR = new Creator<Downloader>() {
        @Override
        public Downloader createFromParcel(Parcel in) {
            return new Downloader(in);
        }

        @Override
        public Downloader[] newArray(int size) {
            return new Downloader[size];
        }
    };

}
