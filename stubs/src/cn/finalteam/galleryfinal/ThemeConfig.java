// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.ThemeConfig (library not served). The system's picker and
// camera draw themselves, so the theme's colours and icons have nothing to act on. Setters keep the called names.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static class Builder {
        public Builder a(int titleBarTextColor) { return this; }
        public Builder b(int titleBarBgColor) { return this; }
        public Builder e(int color) { return this; }
        public Builder f(int color) { return this; }
        public Builder g(int color) { return this; }
        public Builder h(int color) { return this; }
        public Builder i(int iconBack) { return this; }
        public Builder q(int iconCheck) { return this; }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
