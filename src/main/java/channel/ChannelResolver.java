package channel;

/**
 * Which payment channel a payer account belongs to. Without the provider's account data every
 * account resolves to the unknown channel ("-").
 */
public final class ChannelResolver {
    private ChannelResolver() {
    }

    public static Channel resolve(String userId) {
        return Channel.UNKNOWN;
    }

    public enum Channel {
        UNKNOWN("-");

        private final String name;

        Channel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
