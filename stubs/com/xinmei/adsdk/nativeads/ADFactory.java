// Stand-in for the Xinmei/KIKA ad SDK's request factory: holds the request setting.
package com.xinmei.adsdk.nativeads;

public class ADFactory {

    /** One ad request: the placement (oid) and what the caller asks of it. */
    public static class ADRequestSetting {
        private final String oid;
        private String adSource;
        private String pkgname;
        private String category;
        private String imageSize;
        private String facebookAdUnitId;
        private String admobAdUnitId;

        public ADRequestSetting(String oid) {
            this.oid = oid;
        }

        public String getOid() {
            return oid;
        }

        public String getAdSource() {
            return adSource;
        }

        public void setAdSource(String adSource) {
            this.adSource = adSource;
        }

        public String getPkgname() {
            return pkgname;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getImageSize() {
            return imageSize;
        }

        public void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        public String getFacebookAdUnitId() {
            return facebookAdUnitId;
        }

        public void setFacebookAdUnitId(String facebookAdUnitId) {
            this.facebookAdUnitId = facebookAdUnitId;
        }

        public String getAdmobAdUnitId() {
            return admobAdUnitId;
        }

        public void setAdmobAdUnitId(String admobAdUnitId) {
            this.admobAdUnitId = admobAdUnitId;
        }
    }
}
