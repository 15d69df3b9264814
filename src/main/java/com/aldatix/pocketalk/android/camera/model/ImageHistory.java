/*
 * Plain holder for one camera history row: id, detected text, translated text and image reference.
 * CameraHistoryDBHandler fills it from query results or builds one to insert.
 */
package com.aldatix.pocketalk.android.camera.model;

public class ImageHistory {

    String image;
    String detectedData;

    public String getTranslatedData() {
        return translatedData;
    }

    String translatedData;
    int id;
    int type;

    public String getDetectedData() {
        return detectedData;
    }
    public ImageHistory(){

    }

    /**
     * The parameter order follows the table's column order, so callers can pass cursor columns 0
     * to 3 directly.
     */
    public ImageHistory(final int id,final String detectedData,
                        final String translatedData,final String image) {
        this.id = id;
        this.detectedData = detectedData;
        this.translatedData = translatedData;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setDetectedData(final String detectedData) {
        this.detectedData = detectedData;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setTranslatedData(String translatedData) {
        this.translatedData = translatedData;
    }

    @Override
    public String toString() {
        // Debug text listing all five fields, including type.
        return "ImageHistory{" +
                "mImage='" + image + '\'' +
                ", mDetectedData='" + detectedData + '\'' +
                ", mTranslatedData='" + translatedData + '\'' +
                ", mId=" + id +
                ", mType=" + type +
                '}';
    }
}
