// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

/** OpenRTB 2.5 video values, sent in the auction request as their numbers. */
public class Signals {
    private Signals() {
    }

    /**
     * Signals values here have no equals, so they compare by identity; Prebid Mobile's values
     * compare equal when their numbers match.
     */
    public abstract static class Value {
        final int value;

        Value(int value) {
            this.value = value;
        }
    }

    public static class Api extends Value {
        public static final Api VPAID_1 = new Api(1);
        public static final Api VPAID_2 = new Api(2);
        public static final Api MRAID_1 = new Api(3);
        public static final Api ORMMA = new Api(4);
        public static final Api MRAID_2 = new Api(5);
        public static final Api MRAID_3 = new Api(6);

        private Api(int value) {
            super(value);
        }
    }

    public static class Protocols extends Value {
        public static final Protocols VAST_1_0 = new Protocols(1);
        public static final Protocols VAST_2_0 = new Protocols(2);
        public static final Protocols VAST_3_0 = new Protocols(3);
        public static final Protocols VAST_1_0_Wrapper = new Protocols(4);
        public static final Protocols VAST_2_0_Wrapper = new Protocols(5);
        public static final Protocols VAST_3_0_Wrapper = new Protocols(6);
        public static final Protocols VAST_4_0_Wrapper = new Protocols(8);

        private Protocols(int value) {
            super(value);
        }
    }

    public static class PlaybackMethod extends Value {
        public static final PlaybackMethod AutoPlaySoundOn = new PlaybackMethod(1);

        public PlaybackMethod(int value) {
            super(value);
        }
    }

    public static class Placement extends Value {
        public static final Placement InStream = new Placement(1);

        public Placement(int value) {
            super(value);
        }
    }

    public static class StartDelay extends Value {
        public StartDelay(int value) {
            super(value);
        }
    }
}
