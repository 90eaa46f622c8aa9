/* Stand-in for the Vungle SDK's ad config (an ad service, not rebuilt here): the banner size alone. */
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER(320, 50);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** In dp. */
        public int getWidth() {
            return width;
        }

        /** In dp. */
        public int getHeight() {
            return height;
        }
    }
}
