/*
 * Holds one company shown at an expo as read from JSON: name, logo, brand, booth number, product
 * category, links and a favourite flag. Several fields take JSON keys unlike their Java names
 * through @JSONField, so renaming a field keeps the key, but editing an annotation changes which
 * key is read. createdAt and cid carry no annotation and bind by their own names.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class ExpoCompany implements Serializable {

    /**
     * The key is spelled is_fvorited exactly; the setter is setIsFav while the getter is isFav, so
     * the two do not share one bean name.
     */
    @JSONField(name = "is_fvorited")
    private boolean isFav;
    private int id;
    @JSONField(name = "name")
    private String companyName;

    @JSONField(name = "logo")
    private String companyLogo;

    // 公司品牌
    @JSONField(name = "brand_name")
    private String companyBrand;

    /**
     * The booth_no value is read into expoNo and kept as text with no parsing.
     */
    @JSONField(name = "booth_no")
    private String expoNo;

    // 产品类别
    @JSONField(name = "product_category")
    private String companyProduct;

    @JSONField(name = "sharelink")
    private String shareLink;
    /**
     * The link key fills url, separate from the sharelink value kept in shareLink.
     */
    @JSONField(name = "link")
    private String url;

    private Date createdAt;
    private int cid;

    public int getCid() {
        return cid;
    }

    public String getCompanyBrand() {
        return companyBrand;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyProduct() {
        return companyProduct;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getExpoNo() {
        return expoNo;
    }

    public int getId() {
        return id;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCompanyBrand(String companyBrand) {
        this.companyBrand = companyBrand;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyProduct(String companyProduct) {
        this.companyProduct = companyProduct;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpoNo(String expoNo) {
        this.expoNo = expoNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
