// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.CoreConfig (library not served): the context, loader, theme
// and default function config given to GalleryFinal at start. Builder setters keep the names the app calls.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    final Context context;
    final ImageLoader imageLoader;
    final ThemeConfig themeConfig;
    final FunctionConfig functionConfig;
    final boolean noAnimation;

    CoreConfig(Builder b) {
        context = b.context;
        imageLoader = b.imageLoader;
        themeConfig = b.themeConfig;
        functionConfig = b.functionConfig;
        noAnimation = b.noAnimation;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private boolean noAnimation;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            // Keeping the application context is what lets GalleryFinal.init in this stub follow
            // activities; any other context there would leave every open call failing at once.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        /** setNoAnimcation */
        public Builder a(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
