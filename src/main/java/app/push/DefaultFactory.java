package app.push;

public final class DefaultFactory extends i2.f implements h2.a_2 {
    /**
     * Shared instance passed to FcmTokenSync.scope. Each b() call builds a new u2.q_2.
     */
    public static final DefaultFactory INSTANCE = new DefaultFactory(0);

    public DefaultFactory(int i) {
        super(i);
    }

    @Override
    public final Object b() {
        return new u2.q_2();
    }
}
