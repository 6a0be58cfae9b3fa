package app.push;

public final class DefaultFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Shared instance passed to FcmTokenSync.scope. Each invoke() call builds a new OkHttpClient.
     */
    public static final DefaultFactory INSTANCE = new DefaultFactory(0);

    public DefaultFactory(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        return new okhttp3.OkHttpClient();
    }
}
