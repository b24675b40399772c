package com.brivezo.lib.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the background play list, with what the notification shows for it.
 */
public class Audio implements Parcelable {
    public String title;
    public String content;
    public String playUri;
    /** Image URI for the notification; iconDefault is used when it is empty. */
    public String icon;
    public String iconDefault;
    /** Small notification icon resource; 0 or less means the default one. */
    public int iconSmallNotification;

    public Audio() {
    }

    protected Audio(Parcel in) {
        title = in.readString();
        content = in.readString();
        playUri = in.readString();
        icon = in.readString();
        iconDefault = in.readString();
        iconSmallNotification = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(playUri);
        dest.writeString(icon);
        dest.writeString(iconDefault);
        dest.writeInt(iconSmallNotification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
