/*
 * Holds one video record read from the server's JSON and flattens it into a Parcel so it can be
 * passed as an Intent extra. writeToParcel and the private Parcel constructor must handle the six
 * fields in the same order, because a Parcel is read back by position, not by name. CREATOR is
 * what Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.cymevan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable video. It travels to the player in the "videos" extra, so it is Parcelable; server
 * + video is the address that is played.
 */
public class Video extends ModelBase implements Parcelable
{
    public int id;
    public String name;
    public String image;
    public String server;
    public String video;
    public String info;

    public Video()
    {
    }

    private Video(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        server = in.readString();
        video = in.readString();
        info = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(server);
        dest.writeString(video);
        dest.writeString(info);
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling, so renaming it breaks
     * reading the extra.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>()
    {
        @Override
        public Video createFromParcel(Parcel in)
        {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size)
        {
            return new Video[size];
        }
    };
}
