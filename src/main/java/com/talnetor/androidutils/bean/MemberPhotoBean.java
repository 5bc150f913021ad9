/*
 * Holds one member photo as a photo number paired with an image string, through plain getters and
 * setters.
 */
package com.talnetor.androidutils.bean;

/**
 * 会员照片实体类
 */
public class MemberPhotoBean {

    private String photoNo;

    private String image;

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
