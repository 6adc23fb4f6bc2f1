/*
 * Carries one int message number, and compares, hashes and prints objects by that value alone.
 */
package cn.branonex.transfer.data;

public final class MsgNumberEvent {
    private int number;

    public MsgNumberEvent(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MsgNumberEvent) {
                MsgNumberEvent event = (MsgNumberEvent)other;
                // Two events are equal exactly when their numbers match, which keeps equals
                // consistent with hashCode.
                if ((this.number == event.number)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        // Integer.hashCode returns the int itself, so an event for 5 hashes to 5.
        return (Integer.hashCode(this.number));
    }

    public String toString() {
        return "MsgNumberEvent(number=" + this.number + ")";
    }
}
