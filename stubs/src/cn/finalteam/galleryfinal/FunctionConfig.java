// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.FunctionConfig (library not served). Only the limit on the
// number of photos picked at once matters to the system picker; the other flags (edit, crop, rotate, camera button,
// preview...) are kept but have nothing to act on. Builder setters keep the names the app calls.
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class FunctionConfig implements Serializable {
    final int maxSize;
    final int flags;

    FunctionConfig(int maxSize, int flags) {
        this.maxSize = maxSize;
        this.flags = flags;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 1;
        private int flags;

        private Builder flag(int bit, boolean on) {
            flags = on ? flags | bit : flags & ~bit;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = Math.max(1, maxSize);
            return this;
        }

        public Builder b(boolean on) { return flag(1, on); }
        public Builder c(boolean on) { return flag(2, on); }
        public Builder d(boolean on) { return flag(4, on); }
        public Builder e(boolean on) { return flag(8, on); }
        public Builder f(boolean on) { return flag(16, on); }
        public Builder i(boolean on) { return flag(32, on); }
        public Builder k(boolean on) { return flag(64, on); }

        public FunctionConfig build() {
            return new FunctionConfig(maxSize, flags);
        }
    }
}
