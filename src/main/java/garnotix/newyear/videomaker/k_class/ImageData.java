/*
 * A serializable record of one image: its path, folder name, image count, an enabled flag that
 * starts true, and a private position set and read through accessors.
 */
package garnotix.newyear.videomaker.k_class;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageData implements Serializable {
    public String imagePath;
    public String folderName;
    public int imageCount = 0;
    public boolean enabled = true;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // With a null or empty path, falls back to Object's default class-and-hash text instead of
        // the field dump.
        if (TextUtils.isEmpty(imagePath)) {
            return super.toString();
        }
        // Builds text such as ImageData { imagePath=/a/b.jpg,folderName=Camera,imageCount=3 };
        // enabled and position are left out.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ImageData { ");
        stringBuilder.append("imagePath=");
        stringBuilder.append(imagePath);
        stringBuilder.append(",");
        stringBuilder.append("folderName=");
        stringBuilder.append(folderName);
        stringBuilder.append(",");
        stringBuilder.append("imageCount=");
        stringBuilder.append(imageCount);
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
}
