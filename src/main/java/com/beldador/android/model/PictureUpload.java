/*
 * Serializable record of one picture, with id, imagePath, index, imageUrl and an empty flag.
 * Identity rests on imagePath alone: two entries with the same path but different index or
 * imageUrl are equal. A Set or a contains check therefore treats them as one.
 */
package com.beldador.android.model;

import java.io.Serializable;

public class PictureUpload implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -6924189158992975815L;
    public String id;
    public String imagePath;
    public int index;
    public String imageUrl;
    public boolean empty;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass, not instanceof, means an instance of a subclass never equals a plain
        // PictureUpload.
        if (getClass() != obj.getClass())
            return false;
        PictureUpload other = (PictureUpload) obj;
        // Two null paths count as equal, so every entry without a path matches every other such
        // entry.
        if (imagePath == null) {
            if (other.imagePath != null)
                return false;
        } else if (!imagePath.equals(other.imagePath))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "PictureUpload{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
