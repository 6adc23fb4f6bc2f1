/*
 * Set of UI states built as nested subclasses: two shared singletons, Loading and Idle, a
 * TextState carrying text and an ErrorState carrying a message and a cause.
 */
package cn.branonex.transfer.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ViewState {
    private ViewState() {}

    /**
     * The nested subclasses pass null here, and this constructor only forwards to the private one
     * without reading the marker.
     */
    public ViewState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Loading extends ViewState {
        /**
         * Single shared instance, since the private constructor allows no others.
         */
        public static final Loading INSTANCE = new Loading();

        private Loading() {

            super((DefaultConstructorMarker) (null));
        }
    }

    public static final class Idle extends ViewState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super((DefaultConstructorMarker) (null));
        }
    }

    public static final class TextState extends ViewState {
        private final String text;

        /**
         * The no-argument form sets mask 1, so text becomes null.
         */
        public TextState() {
            this((String) null, 1, (DefaultConstructorMarker) null);
        }

        public TextState(String text) {
            super((DefaultConstructorMarker) null);
            this.text = text;
        }

        // Bits set in the mask replace the matching arguments with their defaults.
        public TextState(String text, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? (String) null : text);
        }
    }

    public static final class ErrorState extends ViewState {
        private final String message;
        private final Throwable cause;

        public ErrorState() {
            // Mask 3 sets both bits, so message and cause both become null.
            this((String) null, (Throwable) null, 3, (DefaultConstructorMarker) null);
        }

        public final String getMessage() {
            return this.message;
        }

        public ErrorState(String message, Throwable cause) {
            super((DefaultConstructorMarker) null);
            this.message = message;
            this.cause = cause;
        }

        // Bits set in the mask replace the matching arguments with their defaults.
        public ErrorState(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? (String) null : message,
                    (mask & 2) != 0 ? (Throwable) null : cause);

        }

    }
}
