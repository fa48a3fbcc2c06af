/*
 * Holds one entry's position, name, file flag and size, passes it between Android components as a
 * Parcelable, and sorts entries by name. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. equals and hashCode use index, name
 * and isFile, and size plays no part in either.
 */
package com.jallarix.kankan.bt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileItem implements Parcelable, Comparable<FileItem> {
    public int index;
    public String name;
    public boolean isFile;
    public long size;

    @Override
    public int compareTo(@NonNull FileItem o) {
        // Items are ordered by name alone with String.compareTo, so two items with equal names but
        // different index or size compare as 0.
        return name.compareTo(o.name);
    }

    public FileItem(int index, String name, boolean isFile, long size) {
        this.index = index;
        this.name = name;
        this.isFile = isFile;
        this.size = size;
    }

    public FileItem(Parcel in) {
        index = in.readInt();
        name = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, which matches
        // writeToParcel.
        isFile = in.readByte() != 0;
        size = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeByte((byte) (isFile ? 1 : 0));
        dest.writeLong(size);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(!(obj instanceof FileItem)){
            return false;
        }
        if(obj == this){
            return true;
        }
        FileItem fileItem = (FileItem) obj;
        return index == fileItem.index && (name == null || name.equals(fileItem.name)) && isFile == fileItem.isFile;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        // index is mixed in only for files. For name "a" (hash 97) the result is 31+97=128, so a
        // file with index 2 hashes to 128*31+2=3970 and a non-file hashes to 128.
        return isFile ? result * 31 + index : result;
    }

    @NonNull
    @Override
    public String toString() {
        return "FileItem{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", isFile=" + isFile +
                ", size=" + size +
                '}';
    }
}
