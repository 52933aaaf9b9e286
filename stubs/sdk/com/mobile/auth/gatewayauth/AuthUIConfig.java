// Stand-in for the Aliyun number-auth (one-key login) SDK, which no registry serves: only the
// members the SDK calls. Not part of the library jar.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Look of the one-key login page. The stand-in shows no page, so the builder only chains.
 */
public class AuthUIConfig {

    public static class Builder {

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setPageBackgroundDrawable(Drawable drawable) {
            return this;
        }

        public Builder setSwitchOffsetY(int offsetY) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setProtocolAction(String action) {
            return this;
        }

        public Builder setPackageName(String packageName) {
            return this;
        }

        public Builder setSwitchAccText(String text) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setDialogWidth(int width) {
            return this;
        }

        public Builder setDialogHeight(int height) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            return this;
        }

        public Builder setCheckBoxHeight(int height) {
            return this;
        }

        public Builder setCheckBoxWidth(int width) {
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            return this;
        }

        public Builder setUncheckedImgPath(String path) {
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean close) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        /**
         * create hands back a fresh config that holds none of the values passed to the setters
         * above, unlike the SDK's builder, whose config carries them to the login page it draws.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
