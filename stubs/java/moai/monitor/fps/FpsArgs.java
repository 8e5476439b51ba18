// Stand-in for the in-house "moai.monitor" frame-rate monitor, which no registry serves: the
// arguments of a dropped-frame monitor.
package moai.monitor.fps;

import android.content.Context;

public class FpsArgs {
    public final Context context;
    public final long dropThresholdMs;

    private FpsArgs(Builder builder) {
        this.context = builder.context;
        this.dropThresholdMs = builder.dropThresholdMs;
    }

    public static class Builder {
        final Context context;
        long dropThresholdMs = 100;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dropThresholdMs(long ms) {
            this.dropThresholdMs = ms;
            return this;
        }

        public FpsArgs build() {
            return new FpsArgs(this);
        }
    }
}
